/*
 * Shows one vehicle's realtime snapshot, taken from the fragment arguments, and offers
 * lock/unlock, roll call and map navigation for it. onCreateView inflates the layout and then runs
 * findViews, readArguments and bindClickListeners in that order, since each step needs the views
 * or listeners set up by the one before. Lock and roll call each build a VEHICLE_CONTROL JSON
 * request and send it through CommandClient, disabling their button until the callback's onFinish
 * enables it again. Each call to showRealtimeInfo also sends a LATLNG_COMMAND address lookup,
 * whose reply fills the summary text. Toggling the line-status checkbox posts a MessageEvent on
 * the default EventBus.
 */
package app.ui.deviceinfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseFragment;
import app.command.CommandClient;
import app.command.StringCallback;
import app.vehicle.realtime.AlarmTextHelper;
import app.vehicle.realtime.DirectionSpeedFormatter;
import app.vehicle.realtime.MapNavigator;
import app.vehicle.realtime.StatusIconBinder;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.vos.FunctionId;
import com.sytaro.wx.vos.MessageEvent;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.greenrobot.eventbus.EventBus;

public class DeviceInfoFragment extends BaseFragment implements android.view.View.OnClickListener{

	
	public android.view.View rootView;
	/**
	 * Set only by readArguments from the "realtimeinfo" argument. While it is null, the buttons
	 * and the checkbox do nothing.
	 */
	public ResourceProto.Realtimeinfo realtimeInfo;
	public TextView licenceText = null;
	public TextView lockButton = null;
	public TextView rollCallButton = null;
	public TextView navigationButton = null;
	public TextView speedText = null;
	public ImageView icon1 = null;
	public ImageView icon2= null;
	public ImageView icon3 = null;
	public ImageView icon4= null;
	public ImageView icon5 = null;
	public ImageView icon6= null;
	public ImageView icon7 = null;
	public TextView alarmStatusText = null;
	public TextView dtimeText = null;
	public TextView positionText = null;
	public TextView descSummaryText = null;
	public CheckBox lineStatusBox = null;
	
	@Override
	public void onClick(View v) {


		// Without a snapshot there is no vehicle id, relay or position, so every button click is
		// ignored.
		if(realtimeInfo==null){
			return;
    	}
		
	
		if(v.getId()==navigationButton.getId()){
    		MapNavigator.openLocationInMap(getActivity(), realtimeInfo.getPositionx(),realtimeInfo.getPositiony());
    	}else if(v.getId()==lockButton.getId()){
    		//无网络
    		
    		if((realtimeInfo.getAntennastatus()& 4)>0){
    			// Only runs when the antenna status has bit value 4 set, for example 6 but not 3.
    			// The button's current label ("lock" or "unlock") is passed on so the later toasts
    			// can name the action.
    			showPswDialog(((TextView)v).getText().toString());
    		}else{
    			showToast(R.string.realtime_status_rollcall_not_online);
    		}
    	}else if(v.getId()==rollCallButton.getId()){
    		//无网络
    		if((realtimeInfo.getAntennastatus()&4)>0){
        		String actionLabel = ((TextView)v).getText().toString();
        		// Unlike lock, roll call is sent at once with no password prompt, under the same
        		// online check.
        		sendRollCallCommand(actionLabel, realtimeInfo.getVehicleid());
        		// This "calling" toast appears as soon as the request goes out, before any reply
        		// arrives.
        		showToast(getString(R.string.realtime_tracking_roll_calling, actionLabel));
    		}else{
    			showToast(R.string.realtime_status_rollcall_not_online);
    		}
    	}
		
		
	}

	@Override
	public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_device_info, null);
		// Must run before readArguments, which writes into these views.
		findViews();
		readArguments();
		// Runs after readArguments, so checking the box there does not post an event.
		bindClickListeners();
		
		return rootView;
	}

	
	
	/**
	 * Sends a one-vehicle relay command (command code 22) on relay 1. The lock flag is the inverse
	 * of relay bit 0: relay 0 sends lock=true and relay 1 sends lock=false, which matches the
	 * label set in showRealtimeInfo.
	 */
	public final void sendLockCommand(final String actionLabel,ResourceProto.Realtimeinfo realtimeinfo){
		
        JSONObject obj = new JSONObject();
        
        try {
			
			JSONObject vehicle_control = new JSONObject();
			
			JSONObject lock = new JSONObject();
			lock.put("relay_number", 1);
			// toggle: lock when relay bit 1 is clear
			lock.put("lock", (realtimeinfo.getRelay()& 1)==0);
			vehicle_control.put("lock", lock);
			ArrayList<Integer> list = new ArrayList<Integer>();
			
			// The request targets only the given vehicle, yet uses the JSON array form.
			list.add(realtimeinfo.getVehicleid());
			vehicle_control.put("vehicle_ids",  new JSONArray(list));
			vehicle_control.put("command", 22);
			
			
			obj.put("vehicle_control", vehicle_control);
			obj.put("command", "VEHICLE_CONTROL");
		} catch (JSONException e1) {
		}
		
		StringCallback command = new StringCallback() {

			@Override
			public void onFinish() {
				// The reply can arrive after the fragment has left its activity. The guard keeps
				// the code from touching views or resources then.
				if(getActivity()==null||getActivity().isFinishing()||isDetached()){
					return;
				}
				// Enables again the button that was disabled right after the send.
				lockButton.setEnabled(true);
			}

			@Override
			public void onSuccess(String data) {
				if(getActivity()==null||getActivity().isFinishing()||isDetached()){
					return;
				}
				JSONObject ret = null;
       			try {
       				ret = new JSONObject(data);
       			// A toast appears only when status equals ES_EXIT_SUCCESS. Other statuses, missing
       			// status or unparsable data show nothing, and the lock reply reuses the roll-call
       			// success text.
       			if(ret.has("status")&&ret.get("status")!=null&&"ES_EXIT_SUCCESS".equals(ret.getString("status"))){
    				showToast(getString(R.string.realtime_tracking_roll_call_success,actionLabel));
       			}
       			} catch (JSONException e) {
       			}
				
			}

			@Override
			public void onError(String msg) {
			}
		};
		
		
		CommandClient.getInstance().sendCommandRaw(getActivity(),obj.toString(),command);
		// Disabled right after sending, so repeated taps cannot send again until onFinish runs.
		lockButton.setEnabled(false);
	}
	/**
	 * Fills the card from one snapshot. The lock button reads "lock" when relay bit 0 is clear and
	 * "unlock" when it is set. The method ends by starting the address lookup.
	 */
	public final void showRealtimeInfo(ResourceProto.Realtimeinfo info) {
		int relay = info.getRelay();
		lockButton.setText(getString((relay&1)==0?
				R.string.realtime_tracking_lock:R.string.realtime_tracking_unlock));
 		licenceText.setText(info.getLicence());
        dtimeText.setText(getString(R.string.my_vehicle_dialog_dtime, info.getDtime()));
        alarmStatusText.setText(getString(R.string.my_vehicle_dialog_alarmstatus, 
        		AlarmTextHelper.getAlarmDescription(getActivity(), info.getAlarmstatus())));
        speedText.setText(getString(R.string.my_vehicle_dialog_speed_azimuth,
                DirectionSpeedFormatter.getSpeedAndDirectionText(info.getSpeed(), info.getAzimuth())));
		// The seven icon views are passed in a fixed order, so swapping arguments changes which
		// status each icon shows.
		StatusIconBinder.bindStatusIcons(info, icon1, icon2, icon3, icon4, icon5, icon6, icon7);
		requestPositionSummary(info);
	}

	/**
	 * Asks one vehicle to report its position under the TIMING policy, with interval 10 and
	 * duration 60, using command code 19. Otherwise it follows the same send, disable and
	 * re-enable pattern as sendLockCommand.
	 */
	public final void sendRollCallCommand(final String actionLabel,int vehicleId){
		
        JSONObject obj = new JSONObject();
        
        try {
			
			JSONObject vehicle_control = new JSONObject();
			
			JSONObject call_position = new JSONObject();
			call_position.put("report_policy", "TIMING");
			call_position.put("interval", 10);
			call_position.put("duration", 60);
			vehicle_control.put("call_position", call_position);
			ArrayList<Integer> list = new ArrayList<Integer>();
			
			list.add(vehicleId);
			vehicle_control.put("vehicle_ids",  new JSONArray(list));
			vehicle_control.put("command", 19);
			
			
			obj.put("vehicle_control", vehicle_control);
			obj.put("command", "VEHICLE_CONTROL");
		} catch (JSONException e1) {
		}
		
		StringCallback command = new StringCallback() {

			@Override
			public void onFinish() {
				if(getActivity()==null||getActivity().isFinishing()||isDetached()){
					return;
				}
				rollCallButton.setEnabled(true);
			}

			@Override
			public void onSuccess(String data) {
				if(getActivity()==null||getActivity().isFinishing()||isDetached()){
					return;
				}
				JSONObject ret = null;
       			try {
       				ret = new JSONObject(data);
       			if(ret.has("status")&&ret.get("status")!=null&&"ES_EXIT_SUCCESS".equals(ret.getString("status"))){
    				showToast(getString(R.string.realtime_tracking_roll_call_success,actionLabel));
       			
       				}
       			} catch (JSONException e) {
       			}
				
			}

			@Override
			public void onError(String msg) {
			}
		};
		
		
		CommandClient.getInstance().sendCommandRaw(getActivity(),obj.toString(),command);
		// Kept disabled until this request's onFinish runs.
		rollCallButton.setEnabled(false);
	}
	
	/**
	 * Asks for the user's password before a lock command is sent. The input is compared with the
	 * "psw" value saved in the "userinfo" preferences. Empty input opens the dialog again, a match
	 * sends the lock, and anything else shows an error toast.
	 */
	public final void showPswDialog(final String actionLabel) {

    	
    	final EditText pswEditText = new EditText(getActivity());
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	
   
    	builder.setTitle(this.getString(R.string.action_dialog_operating_title));
    	pswEditText.setHint(this.getString(R.string.login_et_input_psw));
    	// The password text is masked.
    	pswEditText.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD);
    	pswEditText.setMaxLines(1);
    	pswEditText.setPadding(100, 30, 100, 30);
    	builder.setView(pswEditText);
    	builder.setPositiveButton(DeviceInfoFragment.this.getString(R.string.action_confirm),
			new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed first, so reopening it on empty input does not stack
				// dialogs.
				dialog.dismiss();
				// If no password is stored, psw is null and equals never matches, so every
				// non-empty entry is rejected.
				String psw = MainApplication.getInstance().getSharedPreferences("userinfo", Context.MODE_PRIVATE)
						.getString("psw", null);
				if(TextUtils.isEmpty(pswEditText.getText())){
    					showToast(MainApplication.getInstance().getString(R.string.login_et_input_psw));
    					showPswDialog(actionLabel);
    				}else if(pswEditText.getText().toString().equals(psw)){
    				
    					// Uses the realtimeInfo field, not a captured copy, so it locks whichever
    					// snapshot the fragment holds when confirm is pressed.
    					sendLockCommand(actionLabel,realtimeInfo);
    					showToast(MainApplication.getInstance().getString(R.string.realtime_tracking_roll_calling,actionLabel));
    				} else{
    					showToast(MainApplication.getInstance().getString(R.string.action_network_connect_psw_error));
    				}
    			
    		}
    	});
    	builder.setNegativeButton(this.getString(R.string.action_cancel),
			new DialogInterface.OnClickListener() {public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
    	});
    	
    	// The back key cannot close the dialog; only confirm or cancel can.
    	builder.setCancelable(false);
   	
    	builder.create().show();
	}
    
	
	/**
	 * Needs non-null arguments; it reads the keys "trackstatus", "position" and "realtimeinfo". It
	 * sets the checkbox, the snapshot views, the lock visibility, the navigation enablement and
	 * the plain position text.
	 */
	public final void readArguments(){
		Bundle bundle = this.getArguments();
		boolean status = bundle.getBoolean("trackstatus");
		String position = bundle.getString("position");
		realtimeInfo = (ResourceProto.Realtimeinfo) bundle.getSerializable("realtimeinfo");
		// The checked-change listener is not attached yet, so this initial state posts no
		// MessageEvent.
		lineStatusBox.setChecked(status);
		if(realtimeInfo!=null){
			showRealtimeInfo(realtimeInfo);
		}
		//是否显示锁车按钮
		if(MainApplication.getInstance().hasFunction(FunctionId.ALL)
		||MainApplication.getInstance().hasFunction(FunctionId.CTRL_TERMINALPARAMETER)
		||MainApplication.getInstance().hasFunction(FunctionId.CTRL_LOCK)){
			// The lock button shows if the user has any of ALL, CTRL_TERMINALPARAMETER or
			// CTRL_LOCK.
			lockButton.setVisibility(View.VISIBLE);
		}else{
			lockButton.setVisibility(View.GONE);
		}
		
		//是否启用导航按钮
		if(realtimeInfo==null||!realtimeInfo.hasPositiony()||!realtimeInfo.hasPositionx()||realtimeInfo.getPositiony()==0
		||realtimeInfo.getPositionx()==0){
			// Navigation is disabled when the snapshot is missing or either coordinate is absent
			// or zero. A vehicle at x=0 therefore cannot be opened in the map.
			navigationButton.setEnabled(false);
		}else{
			navigationButton.setEnabled(true);
		}
		
		// The position text is hidden when the argument is null or empty.
		if(!TextUtils.isEmpty(position)){
			positionText.setText(position);
			positionText.setVisibility(View.VISIBLE);
		}else{
			positionText.setVisibility(View.GONE);
		}
	}

	/**
	 * Every view this fragment uses is looked up from rootView, so it must run after inflation.
	 */
	public final void findViews() {
		licenceText = rootView.findViewById(R.id.tv_licence);
		lockButton =  rootView.findViewById(R.id.tv_lock);
		rollCallButton = rootView.findViewById(R.id.tv_roll_call);
		navigationButton = rootView.findViewById(R.id.tv_navigation);
		icon1 = rootView.findViewById(R.id.iv1);
		icon2= rootView.findViewById(R.id.iv2);
		icon3 = rootView.findViewById(R.id.iv3);
		icon4= rootView.findViewById(R.id.iv4);
		icon5 = rootView.findViewById(R.id.iv5);
		icon6= rootView.findViewById(R.id.iv6);
		icon7 = rootView.findViewById(R.id.iv7);
		alarmStatusText = rootView.findViewById(R.id.tv_alarm_status);
		dtimeText = rootView.findViewById(R.id.tv_dtime);
		speedText = rootView.findViewById(R.id.tv_speed);
		positionText = rootView.findViewById(R.id.tv_position);
		descSummaryText = rootView.findViewById(R.id.tv_descsummary);
		lineStatusBox = rootView.findViewById(R.id.cb_line_status);
	}
	
	/**
	 * Requests an address for the vehicle's coordinates, sent as one string with y first, then x,
	 * for example y 30 and x 120 give "30|120". The reply fills descSummaryText.
	 */
	public final void requestPositionSummary(ResourceProto.Realtimeinfo realtimeinfo){
		JSONObject obj = new JSONObject();
		
		try {
			
			JSONObject latlng_command = new JSONObject();
			
			latlng_command.put("type", 1);
			ArrayList<String> latlngs = new ArrayList<>();
			latlngs.add(realtimeinfo.getPositiony() + "|" + realtimeinfo.getPositionx());
			latlng_command.put("latlng",  new JSONArray(latlngs));
			latlng_command.put("command_type", 1);
			
			obj.put("latlng_command", latlng_command);
			obj.put("command", "LATLNG_COMMAND");
		} catch (JSONException e) {
		}
		StringCallback command = new StringCallback() {

			@Override
			public void onFinish() {

			}
			@Override
			public void onSuccess(String data) {
				//如果已经脱离了Activity 不处理
				if(!isAdded()) {
					return;
				}
   			JSONObject ret = null;
   			try {
   				ret = new JSONObject(data);
   			// On ES_EXIT_SUCCESS it reads latlng_command.result. A missing key or wrong type
   			// throws JSONException, which is caught, and the text is left unchanged.
   			if(ret.has("status")&&ret.get("status")!=null&&"ES_EXIT_SUCCESS".equals(ret.getString("status"))){
					JSONObject retObj = ret.getJSONObject("latlng_command");
					
					//地址信息
					JSONArray positionArray = retObj.getJSONArray("result");
					
					// Only the first result is used, and it is shown only when longer than five
					// characters; "abcde" is ignored and "abcdef" is shown.
					String pos = positionArray.get(0).toString();
					if(pos.length()>5){
						 descSummaryText.setText(
								 getString(R.string.my_vehicle_dialog_descsummary, 
										 getString(R.string.my_vehicle_dialog_descsummary_name), pos));
					}
					
				}
   			} catch (JSONException e) {
   			}
   			
				
			}
			@Override
			public void onError(String msg) {
			}
		};
		
	
		CommandClient.getInstance().sendCommandRaw(getActivity(),obj.toString(),command);
		
	}
	/**
	 * Routes the three buttons to onClick and links the checkbox to the EventBus.
	 */
	public final void bindClickListeners() {
		lockButton.setOnClickListener(this);
		
		rollCallButton.setOnClickListener(this);
		navigationButton.setOnClickListener(this);
		lineStatusBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(realtimeInfo==null){
					return;
				}
				MessageEvent event = new MessageEvent();
				event.setStatus(isChecked);
				event.setVehicleId(realtimeInfo.getVehicleid());
				// Posts the new checked state together with this vehicle's id for any EventBus
				// subscriber.
				EventBus.getDefault().post(event);
			}
		});
	}



}

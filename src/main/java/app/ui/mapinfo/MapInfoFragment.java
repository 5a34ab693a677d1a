/*
 * Shows a read-only card for one vehicle's realtime snapshot, taken from the fragment arguments,
 * with links to the vehicle's detail, track and playback screens. onCreateView runs findViews,
 * readArguments and bindClickListeners in that order, so the views exist before they are filled
 * and before listeners are attached. bindRealtimeInfo fills licence, speed, time, alarm and icon
 * views and then sends a LATLNG_COMMAND address lookup through CommandClient; the reply sets the
 * summary text. Unlike a control card, it sends no vehicle commands and has no online check.
 */
package app.ui.mapinfo;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseFragment;
import app.command.CommandClient;
import app.command.StringCallback;
import app.vehicle.realtime.AlarmTextHelper;
import app.vehicle.realtime.DirectionSpeedFormatter;
import app.vehicle.realtime.StatusIconBinder;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.ui.home.DeviceDetailActivity;
import com.sytaro.wx.ui.playback.PlaybackActivity;
import com.sytaro.wx.ui.track.TrackActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapInfoFragment extends BaseFragment implements android.view.View.OnClickListener{

	
	public android.view.View rootView;
	/**
	 * Set only by readArguments from the "realtimeinfo" argument. While it is null, every click is
	 * ignored.
	 */
	public ResourceProto.Realtimeinfo realtimeInfo;
	public TextView licenceText = null;
	public TextView trackButton = null;
	public TextView playbackButton = null;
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
	
	@Override
	public void onClick(View v) {
		if(realtimeInfo==null){
			return;
		}
		
		// The licence text doubles as a link to the vehicle's detail screen.
		if(v.getId()==licenceText.getId()){
			DeviceDetailActivity.start(getContext(), realtimeInfo);
		}else if(v.getId()==trackButton.getId()){
			// The track screen gets the same snapshot along with a true flag.
			TrackActivity.launchWithCard(getContext(),realtimeInfo,true);
		}else if(v.getId()==playbackButton.getId()){
			PlaybackActivity.launch(getContext(),realtimeInfo);
		}
		
		
	}
	
	

	@Override
	public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_map_info, null);
		// Must run before readArguments, which writes into these views.
		findViews();
		readArguments();
		bindClickListeners();
		
		return rootView;
	}
	
	
	/**
	 * Sends a single "y|x" coordinate string, for example "30|120", as a LATLNG_COMMAND. The reply
	 * is used only if the fragment is still added.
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
   			// Parse errors, a non-success status or a missing result array leave the summary
   			// unchanged.
   			if(ret.has("status")&&ret.get("status")!=null&&"ES_EXIT_SUCCESS".equals(ret.getString("status"))){
					JSONObject retObj = ret.getJSONObject("latlng_command");
					
					//地址信息
					JSONArray positionArray = retObj.getJSONArray("result");
					
					// The first result is shown only when longer than five characters, for example
					// "abcdef".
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
	public final void bindClickListeners() {
		
		// The licence text takes clicks as well as the two buttons.
		licenceText.setOnClickListener(this);
		trackButton.setOnClickListener(this);
		playbackButton.setOnClickListener(this);
	}



	
	/**
	 * Needs non-null arguments. Unlike the snapshot, the "position" text is shown even when no
	 * snapshot was passed.
	 */
	public final void readArguments(){
		Bundle bundle = this.getArguments();
		realtimeInfo = (ResourceProto.Realtimeinfo) bundle.getSerializable("realtimeinfo");
		if(realtimeInfo!=null){
			bindRealtimeInfo(realtimeInfo);
		}
		
		String position = bundle.getString("position");
		if(!TextUtils.isEmpty(position)){
			positionText.setText(position);
			positionText.setVisibility(View.VISIBLE);
		}else{
			positionText.setVisibility(View.GONE);
		}
	}

	public final void findViews() {
		trackButton = rootView.findViewById(R.id.tv_track);
		playbackButton =  rootView.findViewById(R.id.tv_playback);
		licenceText = rootView.findViewById(R.id.tv_licence);
		speedText = rootView.findViewById(R.id.tv_speed);
		icon1 = rootView.findViewById(R.id.iv1);
		icon2= rootView.findViewById(R.id.iv2);
		icon3 = rootView.findViewById(R.id.iv3);
		icon4= rootView.findViewById(R.id.iv4);
		icon5 = rootView.findViewById(R.id.iv5);
		icon6= rootView.findViewById(R.id.iv6);
		icon7 = rootView.findViewById(R.id.iv7);
		alarmStatusText = rootView.findViewById(R.id.tv_alarm_status);
		dtimeText = rootView.findViewById(R.id.tv_dtime);
		positionText = rootView.findViewById(R.id.tv_position);
		descSummaryText = rootView.findViewById(R.id.tv_descsummary);
	}
	
	

	/**
	 * Fills the card from the snapshot and ends by starting the address lookup, so each call sends
	 * one network request.
	 */
	public final void bindRealtimeInfo(ResourceProto.Realtimeinfo info) {
		licenceText.setText(info.getLicence());
		
		//速度
		speedText.setText(getString(R.string.my_vehicle_dialog_speed_azimuth,
                DirectionSpeedFormatter.getSpeedAndDirectionText(info.getSpeed(), info.getAzimuth())));
		
		dtimeText.setText(getString(R.string.my_vehicle_dialog_dtime, info.getDtime()));
		
		alarmStatusText.setText(getString(R.string.my_vehicle_dialog_alarmstatus, 
				AlarmTextHelper.getAlarmDescription(getActivity(), info.getAlarmstatus())));
		
		// The seven icon views are passed in a fixed order, so swapping arguments changes which
		// status each icon shows.
		StatusIconBinder.bindStatusIcons(info, icon1, icon2, icon3, icon4, icon5, icon6, icon7);
		requestPositionSummary(info);
	}
	
	
	
}

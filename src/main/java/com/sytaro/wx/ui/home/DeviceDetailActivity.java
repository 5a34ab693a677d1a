/*
 * Shows one vehicle's latest realtime record and offers track, playback, extra options, an expiry
 * notice and a shareable link for it. The screen starts either with a full Realtimeinfo or with
 * only a vehicle id and licence, and every resume or pull-down asks the server for fresh fields.
 * Each reply is merged into the stored realtimeInfo and rebound to the views, and binding also
 * starts an address lookup when the user may view positions. Sharing runs from a date dialog to a
 * vehicledelivery POST, then to a chooser limited to a few messaging and mail targets.
 */
package com.sytaro.wx.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity;
import app.command.CommandClient;
import app.command.ResourceCallback;
import app.command.StringCallback;
import app.vehicle.realtime.AlarmTextHelper;
import app.vehicle.realtime.DirectionSpeedFormatter;
import app.vehicle.realtime.ExpiryUtil;
import app.vehicle.realtime.StatusIconBinder;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.BuglyLog;
import com.sytaro.lib.proto.ResourceProto.BaseResource;
import com.sytaro.lib.proto.ResourceProto.Daybrief;
import com.sytaro.lib.proto.ResourceProto.Realtimeinfo;
import com.sytaro.lib.proto.ResourceProto.Resource;
import com.sytaro.lib.proto.ResourceProto.ResourceOperator;
import com.sytaro.lib.proto.ResourceProto.Vehicledelivery;
import com.sytaro.wx.R;
import com.sytaro.wx.ui.more.MoreActivity;
import com.sytaro.wx.ui.playback.PlaybackActivity;
import com.sytaro.wx.ui.track.TrackActivity;
import com.sytaro.wx.ui.web.WebViewActivity;
import com.sytaro.wx.vos.FunctionId;
import com.sytaro.wx.widget.SelectTimeDialog;

import im.chengyong.resourcelib.widget.DropdownFreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener, DropdownFreshView.OnHeaderRefreshListener {
    /**
     * Read from the intent in onPostLoad, falling back to 0 when the extra is absent; this value
     * keys every realtimeinfo request.
     */
    public int vehicleId;
    public String licence;
    /**
     * Never null once onPostLoad has run: it holds either the record passed in the intent or a
     * placeholder, and each server reply is merged into it.
     */
    public Realtimeinfo realtimeInfo;

    public DropdownFreshView refreshView;
    public ImageView backIcon;
    public TextView titleText;
    public TextView headTipText;
    public ImageView optionIcon;

    public TextView autonoText;
    public TextView devicenoText;
    public TextView groupText;
    public TextView speedAzimuthText;
    public TextView dtimeText;
    public ImageView statusIcon1;
    public ImageView statusIcon2;
    public ImageView statusIcon3;
    public ImageView statusIcon4;
    public ImageView statusIcon5;
    public ImageView statusIcon6;
    public ImageView statusIcon7;
    public TextView alarmStatusText;
    public TextView enddateText;
    public TextView descSummaryText;
    public TextView positionText;
    public TextView deviceStatusText;

    public Button trackButton;
    public Button playbackButton;
    public ImageView sendIcon;

    /**
     * Passes no realtimeinfo extra, so onPostLoad builds a placeholder and the detail fields stay
     * unbound until the first load in onResume returns.
     */
    public static final void startFromDaybrief(Context context, Daybrief daybrief) {
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("vehicleId", daybrief.getVehicleid());
        intent.putExtra("licence", daybrief.getLicence());
        context.startActivity(intent);
    }

    /**
     * The whole record travels as an extra, which onPostLoad reads back with getSerializableExtra
     * so the screen can bind at once, before any request.
     */
    public static final void start(Context context, Realtimeinfo realtimeinfo) {
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("realtimeinfo", realtimeinfo);
        intent.putExtra("vehicleId", realtimeinfo.getVehicleid());
        intent.putExtra("licence", realtimeinfo.getLicence());
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: onReset looks up the views, onPostLoad reads the intent and may bind
        // into those views, and onPreLoad then attaches listeners to the same views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);
        onReset();
        onPostLoad();
        onPreLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs right after onCreate and again whenever the screen returns, so the first network
        // load happens here rather than in onCreate.
        loadRealtimeInfo(vehicleId);
    }

    @Override
    public void onHeaderRefresh(DropdownFreshView view) {
        loadRealtimeInfo(vehicleId);
    }

    @Override
    public void onClick(View v) {
        // All clickable views share this listener, and the view id picks the action.
        if (v.getId() == backIcon.getId()) {
            this.finish();
        } else if (v.getId() == optionIcon.getId()) {
            MoreActivity.start(currentActivity, vehicleId, licence);
        } else if (v.getId() == trackButton.getId()) {
            // The permission is checked again at click time because, on the placeholder path,
            // bindRealtimeInfo has not yet run to disable the button.
            if (app.hasFunction(FunctionId.CTRL_TRACK)) {
                TrackActivity.launch(currentActivity, realtimeInfo);
            } else {
                showToast(R.string.action_user_no_authority);
            }
        } else if (v.getId() == playbackButton.getId()) {
            if (app.hasFunction(FunctionId.CTRL_PLAYBACK)) {
                PlaybackActivity.launch(currentActivity, realtimeInfo);
            } else {
                showToast(R.string.action_user_no_authority);
            }
        } else if (v.getId() == sendIcon.getId()) {
            // A completed dialog passes its chosen date on as the validity time of the shared
            // link; cancelling only shows a toast.
            new SelectTimeDialog(currentActivity, new SelectTimeDialog.OnButtonClickListener() {
                @Override
                public void onClick(boolean isComplete, String date) {
                    if (isComplete) {
                        postVehicleDelivery(realtimeInfo, date);
                    } else {
                        showToast(R.string.my_vehicle_share_cancel);
                    }
                }
            }).show();
        } else if (v.getId() == headTipText.getId()) {
            // The web page receives the vehicle id and licence as a Gson-built JSON object with
            // those two keys.
            HashMap<String, Object> map = new HashMap<>();
            map.put("vehicleId", vehicleId);
            map.put("licence", licence);
            WebViewActivity.start(DeviceDetailActivity.this, new Gson().toJson(map));
        }
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        backIcon.setOnClickListener(this);
        optionIcon.setOnClickListener(this);
        trackButton.setOnClickListener(this);
        playbackButton.setOnClickListener(this);
        sendIcon.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        headTipText.setOnClickListener(this);
    }

    @Override
    public void onPostLoad() {
        // The header spinner starts here and is stopped by onHeaderRefreshComplete when the first
        // load in onResume finishes.
        refreshView.setDropMode(DropdownFreshView.DropMode.HEAD);
        refreshView.showHeaderRefreshing();
        vehicleId = getIntent().getIntExtra("vehicleId", 0);
        licence = getIntent().getStringExtra("licence");
        // A missing licence becomes an empty string, so the title and later string joins never
        // show the word null.
        if (TextUtils.isEmpty(licence)) {
            licence = "";
        }
        optionIcon.setImageResource(R.mipmap.icon_more);
        optionIcon.setVisibility(View.VISIBLE);
        titleText.setText(licence);
        // Binding here is safe because onReset has already found the views.
        if (getIntent().hasExtra("realtimeinfo")) {
            realtimeInfo = (Realtimeinfo) getIntent().getSerializableExtra("realtimeinfo");
            bindRealtimeInfo(realtimeInfo);
        } else {
            // The placeholder sets id and vehicleid to the same number, as loadRealtimeInfo does
            // for its request key. The merge and the track and playback launches then always have
            // a record to use.
            Realtimeinfo.Builder builder = Realtimeinfo.newBuilder();
            builder.setId(vehicleId);
            builder.setVehicleid(vehicleId);
            builder.setLicence(licence);
            realtimeInfo = builder.build();
        }
    }

    @Override
    public void onReset() {
        super.onReset();
        // Must run before onPostLoad and onPreLoad, which use these references.
        refreshView = findViewById(R.id.refresh_view);
        backIcon = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        headTipText = findViewById(R.id.tv_head_tip);
        optionIcon = findViewById(R.id.iv_option);


        autonoText = findViewById(R.id.tvAutono);
        devicenoText = findViewById(R.id.tvDeviceno);
        groupText = findViewById(R.id.tvGroup);
        speedAzimuthText = findViewById(R.id.tvSpeedAndAzimuth);
        dtimeText = findViewById(R.id.tvDtime);
        statusIcon1 = findViewById(R.id.iv1);
        statusIcon2 = findViewById(R.id.iv2);
        statusIcon3 = findViewById(R.id.iv3);
        statusIcon4 = findViewById(R.id.iv4);
        statusIcon5 = findViewById(R.id.iv5);
        statusIcon6 = findViewById(R.id.iv6);
        statusIcon7 = findViewById(R.id.iv7);
        alarmStatusText = findViewById(R.id.tvAlarmstatus);
        enddateText = findViewById(R.id.tvEnddate);
        descSummaryText = findViewById(R.id.tvDescsummary);
        positionText = findViewById(R.id.tvPosition);
        deviceStatusText = findViewById(R.id.tv_device_status);

        trackButton = findViewById(R.id.btnTrack);
        playbackButton = findViewById(R.id.btnPlayback);
        sendIcon = findViewById(R.id.iv_send);
    }

    //请求实时信息
    public void loadRealtimeInfo(int vehicleId) {
        // The request is a GET on the realtimeinfo resource, with the field list naming which
        // columns to return. One Realtimeinfo whose id is the vehicle id selects the row.
        Resource.Builder resourceBuilder = Resource.newBuilder();
        resourceBuilder.setResourceName("realtimeinfo");
        resourceBuilder.setOperator(ResourceOperator.GET);

        BaseResource.Builder baseResourceBuilder = BaseResource.newBuilder();
        baseResourceBuilder.addField("id");
        baseResourceBuilder.addField("vehicleid");
        baseResourceBuilder.addField("groupid");
        baseResourceBuilder.addField("companyid");
        baseResourceBuilder.addField("speed");
        baseResourceBuilder.addField("autono");
        baseResourceBuilder.addField("licence");
        baseResourceBuilder.addField("deviceno");
        baseResourceBuilder.addField("iconid");
        baseResourceBuilder.addField("enddate");
        baseResourceBuilder.addField("dtime");
        baseResourceBuilder.addField("positionx");
        baseResourceBuilder.addField("positiony");
        baseResourceBuilder.addField("azimuth");
        baseResourceBuilder.addField("vehiclestatus");
        baseResourceBuilder.addField("altitude");
        baseResourceBuilder.addField("antennastatus");
        baseResourceBuilder.addField("alarmstatus");
        baseResourceBuilder.addField("terminalstatus");
        baseResourceBuilder.addField("regionstatus");
        baseResourceBuilder.addField("relay");
        baseResourceBuilder.addField("batteryquantity");
        baseResourceBuilder.addField("switch");
        baseResourceBuilder.addField("oilusage");
        baseResourceBuilder.addField("temperature");
        baseResourceBuilder.addField("rawdata");
        baseResourceBuilder.addField("descsummary");
        resourceBuilder.setBase(baseResourceBuilder.build());

        Realtimeinfo.Builder realtimeinfoBuilder = Realtimeinfo.newBuilder();
        realtimeinfoBuilder.setId(vehicleId);
        resourceBuilder.addRealtimeinfo(realtimeinfoBuilder);

        CommandClient.getInstance().sendResource(currentActivity, resourceBuilder.build(), new ResourceCallback() {
            @Override
            public void onSuccess(Resource resource) {
                // Only the first returned record is used; an empty list leaves the current display
                // untouched.
                if (resource.getRealtimeinfoList() != null && resource.getRealtimeinfoList().size() > 0) {
                    // Merging the stored record first and the reply second lets reply values
                    // override, while fields missing from the reply, such as the intent's licence,
                    // keep their earlier values.
                    Realtimeinfo.Builder merged = Realtimeinfo.newBuilder();
                    merged.mergeFrom(realtimeInfo);
                    merged.mergeFrom(resource.getRealtimeinfoList().get(0));
                    realtimeInfo = merged.build();
                    bindRealtimeInfo(realtimeInfo);
                }
            }

            @Override
            public void onError(String code) {
                showToast(code);
            }

            @Override
            public void onFinish() {
                // Ends the spinner from onPostLoad or from a pull-down.
                refreshView.onHeaderRefreshComplete();
            }
        });
    }

    //显示实时信息
    public void bindRealtimeInfo(Realtimeinfo realtimeinfo) {
        // The title is refreshed from the record, so a licence corrected by the server replaces
        // the one from the intent.
        titleText.setText(realtimeinfo.getLicence());
        autonoText.setText(getString(R.string.my_vehicle_dialog_autono, realtimeinfo.getAutono()));

        speedAzimuthText.setText(getString(R.string.my_vehicle_dialog_speed_azimuth,
                DirectionSpeedFormatter.getSpeedAndDirectionText(realtimeinfo.getSpeed(), realtimeinfo.getAzimuth())));

        devicenoText.setText(getString(R.string.my_vehicle_dialog_deviceno, realtimeinfo.getDeviceno()));

        // Coordinates arrive as integers scaled by a million; for example, 116397428 becomes
        // 116.397428 before formatting.
        positionText.setText(getString(R.string.my_vehicle_dialog_position,
                realtimeinfo.getPositionx() / 1000000f, realtimeinfo.getPositiony() / 1000000f));

        // The group line is hidden when there is no user info or the group id is unknown locally,
        // which avoids calling getName on a null group.
        if (app.getUserInfo() == null || app.getGroupById(realtimeinfo.getGroupid()) == null) {
            groupText.setVisibility(View.GONE);
        } else {
            groupText.setVisibility(View.VISIBLE);
            groupText.setText(getString(R.string.my_vehicle_dialog_group, app.getGroupById(realtimeinfo.getGroupid()).getName()));
        }

        dtimeText.setText(getString(R.string.my_vehicle_dialog_dtime, realtimeinfo.getDtime()));

        alarmStatusText.setText(getString(R.string.my_vehicle_dialog_alarmstatus,
                AlarmTextHelper.getAlarmDescription(currentActivity, realtimeinfo.getAlarmstatus())));

        String enddate;

        // A blank or all-space end date is replaced by a fallback string, and that same string is
        // then passed to getDaysRemaining below.
        if("".equals(realtimeinfo.getEnddate().trim())){
            enddate = getString(R.string.my_vehicle_enddate);
        }else{
            enddate =realtimeinfo.getEnddate();
        }

        enddateText.setText(getString(R.string.my_vehicle_dialog_enddate, enddate));

        descSummaryText.setText(getString(R.string.my_vehicle_dialog_descsummary,
                getString(R.string.my_vehicle_dialog_descsummary_name), realtimeinfo.getDescsummary()));

        // Shown on every bind, so it stays hidden until some record has been bound.
        deviceStatusText.setVisibility(View.VISIBLE);

        StatusIconBinder.bindStatusIcons(realtimeinfo, statusIcon1, statusIcon2, statusIcon3,
                statusIcon4, statusIcon5, statusIcon6, statusIcon7);

        // Without the position permission, both texts are hidden and no address lookup is sent;
        // otherwise requestAddress may later overwrite the description text.
        if (!app.hasFunction(FunctionId.VIEW_POSITION)) {
            descSummaryText.setVisibility(View.GONE);
            positionText.setVisibility(View.GONE);
        } else {
            requestAddress(realtimeinfo);
        }

        // Buttons are only disabled here, never re-enabled; the click handler performs its own
        // check as well.
        if (!app.hasFunction(FunctionId.CTRL_TRACK)) {
            trackButton.setEnabled(false);
        }

        if (!app.hasFunction(FunctionId.CTRL_PLAYBACK)) {
            playbackButton.setEnabled(false);
        }

        // The share icon follows the permission on every bind, unlike the buttons.
        if (app.hasFunction(FunctionId.CTRL_VEHICLE_SHARE)) {
            sendIcon.setVisibility(View.VISIBLE);
        } else {
            sendIcon.setVisibility(View.GONE);
        }

        // For example, -1 shows the expired notice, 12 shows the head tip with "12", and 31 or
        // more hides the tip. Tapping the tip opens the web view in onClick.
        if (ExpiryUtil.getDaysRemaining(enddate) < 0) {  // 已过期
            headTipText.setVisibility(View.VISIBLE);
            headTipText.setText(getString(R.string.my_vehicle_enddate_out));
        } else if (ExpiryUtil.getDaysRemaining(enddate) < 31) {
            headTipText.setVisibility(View.VISIBLE);
            headTipText.setText(getString(R.string.my_vehicle_dialog_head_tip, ExpiryUtil.getDaysRemaining(enddate) + ""));
        } else {
            headTipText.setVisibility(View.GONE);
        }
    }

    //获取位置
    public final void requestAddress(Realtimeinfo realtimeinfo) {
        // Builds a LATLNG_COMMAND request holding one "positiony|positionx" pair of the raw scaled
        // integers, for example "39908722|116397428", with type and command_type set to 1.
        JSONObject jsonObject = new JSONObject();
        try {
            JSONObject latlngObject = new JSONObject();
            latlngObject.put("type", 1);

            List<String> latlngList = new ArrayList<>();
            latlngList.add(realtimeinfo.getPositiony() + "|" + realtimeinfo.getPositionx());
            latlngObject.put("latlng", new JSONArray(latlngList));
            latlngObject.put("command_type", 1);

            jsonObject.put("latlng_command", latlngObject);
            jsonObject.put("command", "LATLNG_COMMAND");
        } catch (JSONException e) {

        }

        // The reply is handled on the callback; the views may already have been rebound by a newer
        // load before it arrives.
        CommandClient.getInstance().sendCommandRaw(currentActivity, jsonObject.toString(), new StringCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a status of ES_EXIT_SUCCESS is accepted, and the address is the first
                    // element of latlng_command.result.
                    if (jsonObject.has("status") && jsonObject.get("status") != null
                            && "ES_EXIT_SUCCESS".equals(jsonObject.getString("status"))) {

                        String address = jsonObject.getJSONObject("latlng_command").getJSONArray("result").get(0).toString();
                        // Results of five characters or fewer are ignored, leaving the server's
                        // description summary on screen.
                        if (address.length() > 5) {
                            descSummaryText.setText(getString(R.string.my_vehicle_dialog_descsummary,
                                    getString(R.string.my_vehicle_dialog_descsummary_name), address));
                        }
                    }
                } catch (JSONException e) {

                }
            }

            // Lookup failures are silent; the description keeps the descsummary bound earlier.
            @Override
            public void onError(String code) {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    //开始临时授权操作
    public final void postVehicleDelivery(Realtimeinfo realtimeinfo, String date) {
        // POSTs one vehicledelivery made of the vehicle id, the record's last report time and the
        // date picked in the dialog as the validity time.
        Resource.Builder resourceBuilder = Resource.newBuilder();
        resourceBuilder.setResourceName("vehicledelivery");
        resourceBuilder.setOperator(ResourceOperator.POST);

        Vehicledelivery.Builder vehicledeliveryBuilder = Vehicledelivery.newBuilder();
        vehicledeliveryBuilder.setVehicleid(realtimeinfo.getVehicleid());
        vehicledeliveryBuilder.setDtime(realtimeinfo.getDtime());
        vehicledeliveryBuilder.setValidatetime(date);

        resourceBuilder.addVehicledelivery(vehicledeliveryBuilder.build());

        CommandClient.getInstance().sendResource(currentActivity, resourceBuilder.build(), new ResourceCallback() {
            @Override
            public void onSuccess(Resource resource) {
                // Only the first delivery in the reply is used, and a reply without one shares
                // nothing. Its URL is shared under the licence captured by this activity.
                Vehicledelivery vehicledelivery = resource.getVehicledeliveryCount() > 0 ? resource.getVehicledelivery(0) : null;
                if (vehicledelivery != null) {
                    shareVehicleInfo(licence, vehicledelivery.getUrl());
                }
            }

            // The error code is shown as is, and onFinish still dismisses the progress dialog.
            @Override
            public void onError(String code) {
                showToast(code);
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }
        });
        // The progress dialog is shown after the send call and is dismissed in onFinish.
        showProgress(R.string.my_vehicle_create_send_url);
    }

    //分享车辆信息给其他人
    public final void shareVehicleInfo(String licence, String shareUrl) {
        // This intent is only used to ask the package manager which activities accept plain-text
        // ACTION_SEND. Its text, including the suffix, is never sent, because each target below
        // gets its own text of licence, a space and the URL.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, licence);
        shareIntent.putExtra(Intent.EXTRA_TEXT, licence + "的车辆信息" + " " + shareUrl);
        // NEW_TASK is set on the query intent and on each target intent.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(shareIntent, 0);
        List<Intent> targetSharedIntents = new ArrayList<Intent>();
        Intent intent;
        for (ResolveInfo info : resInfo) {
            ActivityInfo activityInfo = info.activityInfo;
            // Every candidate's package and class are logged at error level with the activity tag.
            BuglyLog.e(tag, "packageName=" + activityInfo.packageName + ";name="
                    + activityInfo.name);
            // Candidates are kept only when the activity class name contains one of the two listed
            // class names or the substrings messaging, mms or email; all others are left out of
            // the chooser.
            if (activityInfo.name.contains("com.tencent.mobileqq.activity.JumpActivity")
                    || activityInfo.name.contains("com.tencent.mm.ui.tools.ShareImgUI")
                    || activityInfo.name.contains("messaging")
                    || activityInfo.name.contains("mms")
                    || activityInfo.name.contains("email")) {
                // Each kept target gets an explicit class and package, so the chooser entry opens
                // that exact activity.
                intent = new Intent(Intent.ACTION_SEND);
                intent.setClassName(activityInfo.packageName, activityInfo.name);
                intent.setPackage(activityInfo.packageName);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_SUBJECT, "" + licence);
                intent.putExtra(Intent.EXTRA_TEXT, licence + " " + shareUrl);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                targetSharedIntents.add(intent);
            }
        }
        try {
            // The first kept target becomes the chooser's main intent and the rest are offered as
            // initial intents. With no match, remove(0) throws, and the catch shows the no-app
            // toast; a failing startActivity lands there too.
            Intent originIntent = targetSharedIntents.remove(0);
            Intent chooserIntent = Intent.createChooser(
                    originIntent, getString(R.string.my_vehicle_send_url_to_other));
            chooserIntent.putExtra(
                    Intent.EXTRA_INITIAL_INTENTS, targetSharedIntents.toArray(new Parcelable[]{}));
            startActivity(chooserIntent);
        } catch (Exception e) {
            showToast(R.string.my_vehicle_send_url_no_app);
        }
    }
}

/*
 * Shows one vehicle's latest reported status, or its recorded status at one moment when opened
 * with a time, in a pull-to-refresh screen. onCreate binds the views, reads the launch extras,
 * wires the listeners and then starts the first request. requestRealtime fetches one record and
 * hands it to updateStatusIcons for the bit-flag icons and to updateRealtimeText for the numbers.
 * updateRealtimeText may call loadFaultInfo, which fetches fault text for a code carried in the
 * record's rawdata. The dtime field chooses between live and history mode, and rollCallButton and
 * navigateButton keep state across refreshes: the button's enabled flag and the record stored as
 * its tag.
 */
package com.sytaro.wx.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseActivity;
import app.command.CommandClient;
import app.command.ResourceCallback;
import app.command.StringCallback;
import app.command.UrlLoader;
import app.config.ApiPaths;
import app.vehicle.realtime.DirectionSpeedFormatter;
import app.vehicle.realtime.LocationIcons;
import app.vehicle.realtime.MapNavigator;
import app.vehicle.realtime.OperationNames;
import app.vehicle.realtime.PowerIcons;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.vos.FunctionId;

import im.chengyong.resourcelib.widget.DropdownFreshView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆实时状态
 */
public class VehicleStatusActivity extends BaseActivity implements
        View.OnClickListener, DropdownFreshView.OnHeaderRefreshListener {

    public DropdownFreshView refreshView;
    public LinearLayout statusLayout;
    /**
     * Read from the "vehicleid" extra, and 0 when that extra is missing. In live mode it is sent
     * as the record id; in history mode it is sent as the vehicleid filter.
     */
    public int vehicleId;
    /**
     * Used only to fill the title text.
     */
    public String licence;

    /** 返回 */
    public ImageView backIcon;
    /** 标题 */
    public TextView titleText;
    /** 回溯日期 */
    public String dtime;

    /** 日期 */
    public TextView dtimeText;
    /** 定位按钮 */
    public TextView navigateButton;
    /** 点名按钮 */
    public TextView rollCallButton;
    /** 车队 */
    public TextView groupText;
    /** 自编号 */
    public TextView autonoText;
    /** 设备号 */
    public TextView devicenoText;
    /** 电源图标 */
    public ImageView powerIcon;
    /** 充电图标 */
    public ImageView chargingIcon;
    /** 工作图标 */
    public ImageView workingIcon;
    /** 在线图标 */
    public ImageView onlineIcon;
    /** 设备电压 */
    public TextView deviceVoltageText;
    /** 充电电流 */
    public TextView chargeCurrentText;
    /** 放电电流 */
    public TextView dischargeCurrentText;
    /** 液位 */
    public ImageView liquidLevelIcon;
    /** 工作状态 */
    public TextView workStatusText;
    /** 充电电量 */
    public TextView chargeQuantityText;
    /** 放电电量 */
    public TextView dischargeQuantityText;
    /** 终端温度 */
    public TextView terminalTempText;
    /** 超速报警 */
    public ImageView overspeedIcon;
    /** 定位图标 */
    public ImageView positioningIcon;
    /** 内电压 */
    public TextView internalVoltageText;
    /** 通电图标 */
    public ImageView powerConnectIcon;
    /** 速度 */
    public TextView speedText;
    /** 防拆报警 */
    public ImageView dismantleAlarmIcon;
    /** A控图标 */
    public ImageView remoteControlIcon;
    /** 交流电压 */
    public TextView acVoltageText;
    /** 方向 */
    public TextView directionText;
    /** 换卡报警 */
    public ImageView cardAlarmIcon;
    /** B控图标 */
    public ImageView secondRemoteIcon;
    /** 转速 */
    public TextView rotationSpeedText;
    /**故障原因布局**/
    public LinearLayout faultLayout;
    /**故障代码**/
    public TextView faultCodeText;
    /**故障原因**/
    public TextView faultReasonText;
    /** 上一次请求的故障代码 */
    public int lastFaultCode = 0;

    /**
     * Starts the screen in live mode. No "dtime" extra is put, so onPostLoad leaves dtime null and
     * requestRealtime asks for "realtimeinfo".
     */
    public static void startVehicleStatus(Context context, int id,
                                          String licence) {
        Intent intent = new Intent(context, VehicleStatusActivity.class);
        intent.putExtra("vehicleid", id);
        intent.putExtra("licence", licence);
        context.startActivity(intent);
    }

    /**
     * Starts the screen in history mode. onPostLoad only checks whether the "dtime" extra is
     * present, so passing any dtime, even null, selects this mode, hides roll call and the status
     * indicators, and changes the title.
     */
    public static void launchWithTime(Context context, int vehicleId,
                                      String licence, String dtime) {
        Intent intent = new Intent(context, VehicleStatusActivity.class);
        intent.putExtra("vehicleid", vehicleId);
        intent.putExtra("licence", licence);
        intent.putExtra("dtime", dtime);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // Branches by comparing view ids, so each listened view must have a distinct id in the
        // layout.
        if (v.getId() == backIcon.getId()) {
            finish();
        } else if (v.getId() == rollCallButton.getId()) {
            // 点名
            String name = ((TextView) v).getText().toString();
            // The vehicle name sent with the roll call is the button's current label text, not the
            // licence field.
            sendRollCall(name, vehicleId);
            showToast(getString(R.string.realtime_tracking_roll_calling, name));
        } else if (v.getId() == navigateButton.getId()) {
            // 定位
            ResourceProto.Realtimeinfo info = (ResourceProto.Realtimeinfo) navigateButton
                    .getTag();
            // The tag is set only by updateRealtimeText, and only for a record with both
            // coordinates present and nonzero. Before such a record arrives the tag is null, and a
            // tap does nothing.
            if (info != null) {
                MapNavigator.openLocationInMap(currentActivity, info.getPositionx(),
                        info.getPositiony());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before onReset, because onReset looks up every view with
        // findViewById.
        setContentView(R.layout.activity_vehicle_status);
        // The order matters: onReset binds the views, onPostLoad uses them and sets vehicleId and
        // dtime from the intent, and onPreLoad attaches the listeners. Only then does the manual
        // refresh call send the first request with those values.
        onReset();
        onPostLoad();
        onPreLoad();
        onHeaderRefresh(refreshView);
    }

    @Override
    public void onHeaderRefresh(DropdownFreshView view) {
        // Both the pull gesture and onCreate's first load come here, so each refresh reloads the
        // whole record.
        requestRealtime(vehicleId);
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        backIcon.setOnClickListener(this);
        rollCallButton.setOnClickListener(this);
        navigateButton.setOnClickListener(this);
        // This screen is itself the listener, so a pull calls onHeaderRefresh, which calls
        // requestRealtime.
        refreshView.setOnHeaderRefreshListener(this);
    }

    @Override
    public void onPostLoad() {
        super.onPostLoad();
        refreshView.setDropMode(DropdownFreshView.DropMode.HEAD);
        // The header spinner is shown up front and stops in the request callback's onFinish.
        refreshView.showHeaderRefreshing();

        // 取数据
        Intent in = getIntent();
        vehicleId = in.getIntExtra("vehicleid", 0);
        licence = in.getStringExtra("licence");
        // Checks whether the extra is present, not whether it is null. This matches
        // launchWithTime, which always puts it.
        if (in.hasExtra("dtime")) {
            dtime = in.getStringExtra("dtime");

            // 回溯，不可点名
            rollCallButton.setVisibility(View.GONE);
            // 状态指示，隐藏
            statusLayout.setVisibility(View.GONE);
            // 标题显示回溯
            titleText.setText(getString(R.string.fault_analysis_detail_title_name, licence));
        } else {
            // 实时，可点名
            rollCallButton.setVisibility(View.VISIBLE);
            // 状态指示，显示
            statusLayout.setVisibility(View.VISIBLE);
            // 标题显示实时
            titleText.setText(getString(R.string.realtime_status_title_name, licence));
        }

        // This check runs in both modes, so without the VIEW_POSITION function the navigate button
        // stays hidden even for history records.
        if (!app.hasFunction(FunctionId.VIEW_POSITION)) {
            navigateButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReset() {
        super.onReset();

        // Binds every view field. All other methods dereference these fields, so this has to run
        // before them.
        statusLayout = findViewById(R.id.view_status);
        backIcon = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        refreshView = findViewById(R.id.refresh_view);
        dtimeText = findViewById(R.id.tvDtime);
        navigateButton = findViewById(R.id.btnNavigate);
        rollCallButton = findViewById(R.id.btnRollCall);
        groupText = findViewById(R.id.tvGroup);
        autonoText = findViewById(R.id.tvAutono);
        devicenoText = findViewById(R.id.tvDeviceno);
        powerIcon = findViewById(R.id.ivDianyuan);
        chargingIcon = findViewById(R.id.ivChongdian);
        workingIcon = findViewById(R.id.ivGongzuo);
        onlineIcon = findViewById(R.id.ivZaixian);
        deviceVoltageText = findViewById(R.id.tvShebeidianya);
        chargeCurrentText = findViewById(R.id.tvChongdiandianliu);
        dischargeCurrentText = findViewById(R.id.tvFangdiandianliu);
        liquidLevelIcon = findViewById(R.id.ivYewei);
        workStatusText = findViewById(R.id.tvGongzuozhuangtai);
        chargeQuantityText = findViewById(R.id.tvChongdiandianliang);
        dischargeQuantityText = findViewById(R.id.tvFangdiandianliang);
        terminalTempText = findViewById(R.id.tvZhongduanwendu);
        overspeedIcon = findViewById(R.id.ivChaosu);
        positioningIcon = findViewById(R.id.ivDingwei);
        internalVoltageText = findViewById(R.id.tvNeidianya);
        powerConnectIcon = findViewById(R.id.ivTongdian);
        speedText = findViewById(R.id.tvSudu);
        dismantleAlarmIcon = findViewById(R.id.ivFangchai);
        remoteControlIcon = findViewById(R.id.ivAkong);
        acVoltageText = findViewById(R.id.tvJiaoliudianya);
        directionText = findViewById(R.id.tvFangxiang);
        cardAlarmIcon = findViewById(R.id.ivHuanka);
        secondRemoteIcon = findViewById(R.id.ivBkong);
        rotationSpeedText = findViewById(R.id.tvZhuansu);
        faultLayout=findViewById(R.id.llFault);
        faultCodeText=findViewById(R.id.tvFaultCode);
        faultReasonText=findViewById(R.id.tvFaultReasonAndSolution);
    }

    /**
     * Shows the fault panel for a code; 0 hides it, and a nonzero code equal to the last one sends
     * no request unless that one's request failed.
     */
    public final void loadFaultInfo(int faultCode){
        // Code 0 hides the panel and, through the assignment at the end, sets lastFaultCode to 0,
        // so the next nonzero code always sends a request.
        if(0==faultCode){
            faultLayout.setVisibility(View.GONE);
        }else{
            //一样的错误 不需要在刷新
            if(lastFaultCode==faultCode){
                return;
            }
            // The URL is the device-error base path with the decimal code appended, for example
            // code 37 gives the base followed by "37".
            UrlLoader.getInstance().fetchUrl(currentActivity,
                    ApiPaths.getInstance().getDeviceErrorUrl() + faultCode,new
                            StringCallback() {
                                @Override
                                public void onFinish() {

                                }

                                @Override
                                public void onSuccess(String response) {
                                    // The panel is shown and both texts are cleared before
                                    // parsing, so a reply missing some keys never shows text from
                                    // an earlier fault.
                                    faultLayout.setVisibility(View.VISIBLE);
                                    faultCodeText.setText("");
                                    faultReasonText.setText("");
                                    try{
                                        JSONObject json=new JSONObject(response);

                                        // "cn" wins over "message" when both are present; if
                                        // neither is, the code text stays empty.
                                        if(json.has("cn")){
                                            faultCodeText.setText(""+json.getString("cn"));
                                        }else if(json.has("message")){

                                            faultCodeText.setText(""+json.getString("message"));
                                        }
                                        if(json.has("desc1")){
                                            // HTML line breaks in the description become newlines,
                                            // because a TextView shows the raw string.
                                            String desc1=json.getString("desc1").replaceAll
                                                    ("<br>","\n");
                                            faultReasonText.setText(""+desc1);
                                        }
                                    }catch(JSONException e){

                                    }

                                }

                                @Override
                                public void onError(String error) {
                                    showToast(error);
                                    // the next refresh with this code asks again
                                    lastFaultCode = 0;
                                }
                            });

        }
        // This runs as soon as the request is sent, not when it finishes, so refreshes that repeat
        // the same code while the reply is pending also send nothing. onError later puts it back
        // to 0.
        lastFaultCode=faultCode;
    }

    /**
     * Fills the text fields from one record. It runs after updateStatusIcons in the request
     * callback.
     */
    public final void updateRealtimeText(ResourceProto.Realtimeinfo record) {
        // 车辆信息
        if (record.hasAutono()) {
            autonoText.setText(record.getAutono());
        }
        if (record.hasDeviceno()) {
            devicenoText.setText(record.getDeviceno());
        }
        // The group name is looked up only when getUserRole is nonzero and the record has a group
        // id; otherwise a dash is shown.
        if (app.getUserRole() != 0 && record.hasGroupid()) {
            groupText.setText(MainApplication.getInstance().getGroupById(record.getGroupid()).getName());
        } else {
            groupText.setText("—");
        }

        // 通用
        speedText.setText(getString(R.string.realtime_status_description_kmh, "" + record.getSpeed() / 10));
        directionText.setText(DirectionSpeedFormatter.getDirectionName(record
                .getAzimuth()));
        dtimeText.setText(record.getDtime());

        // Every extension-backed field goes back to a dash first. A value missing from this
        // record's rawdata then shows a dash rather than the previous refresh's value.
        workStatusText.setText("—");
        deviceVoltageText.setText("—");
        internalVoltageText.setText("—");
        chargeQuantityText.setText("—");
        chargeCurrentText.setText("—");
        dischargeQuantityText.setText("—");
        dischargeCurrentText.setText("—");
        acVoltageText.setText("—");
        rotationSpeedText.setText("—");

        // Oilusage is in tenths of a volt and is rounded half up to one decimal, for example 123
        // gives 12.3.
        deviceVoltageText.setText(getString(R.string.realtime_status_description_voltage, new BigDecimal(record
                .getOilusage() / 10.0f).setScale(1, BigDecimal.ROUND_HALF_UP)
                .toString()));

        // Battery quantity is scaled the same way, for example 48 gives 4.8.
        internalVoltageText.setText(getString(R.string.realtime_status_description_voltage, new BigDecimal(record
                .getBatteryquantity() / 10.0f).setScale(1,
                BigDecimal.ROUND_HALF_UP).toString()));
        // 扩展
        if (record.getRawdata() != null && !"".equals(record.getRawdata())) {
            // A JSONException stops at the failing key. Keys before it are already shown, and the
            // fields for later keys keep their dash defaults.
            try {
                JSONObject json = new JSONObject(record.getRawdata());
                // A key the rawdata lacks leaves its field at the dash default.
                if (json.has("cc") && json.get("cc") != null && !"".equals(json.get("cc"))) {
                    // The charge current is divided by 5 and rounded half up to one decimal, for
                    // example 23 gives 4.6.
                    double current = json.getDouble("cc");
                    chargeCurrentText.setText(getString(
                            R.string.realtime_status_description_ampere,
                            new BigDecimal(current / 5.0).setScale(1,
                                    BigDecimal.ROUND_HALF_UP).toString()));
                }
                if (json.has("dc") && json.get("dc") != null && !"".equals(json.get("dc"))) {
                    // The discharge current is doubled and rounded to a whole number, for example
                    // 7 gives 14.
                    double current = json.getDouble("dc");
                    dischargeCurrentText.setText(getString(
                            R.string.realtime_status_description_ampere,
                            new BigDecimal(current * 2.0).setScale(0,
                                    BigDecimal.ROUND_HALF_UP).toString()));
                }
                if (json.has("vac") && json.get("vac") != null && !"".equals(json.get("vac"))) {
                    // The AC voltage is doubled and rounded to a whole number, for example 110
                    // gives 220.
                    double acVoltage = json.getDouble("vac");
                    acVoltageText.setText(getString(
                            R.string.realtime_status_description_voltage,
                            new BigDecimal(acVoltage * 2.0).setScale(0,
                                    BigDecimal.ROUND_HALF_UP).toString()));
                }
                if (json.has("ec") && json.get("ec") != null && !"".equals(json.get("ec"))) {
                    // A signed quantity feeds both fields. A positive value goes to charge with
                    // discharge at 0; zero or a negative value goes to discharge as its absolute
                    // value with charge at 0. For example -15 shows charge 0 and discharge 15.
                    int quantity = json.getInt("ec");
                    if (quantity > 0) {
                        chargeQuantityText.setText(getString(
                                R.string.realtime_status_description_dianliang,
                                "" + quantity));
                        dischargeQuantityText.setText(getString(
                                R.string.realtime_status_description_dianliang,
                                "" + 0));
                    } else {
                        chargeQuantityText.setText(getString(
                                R.string.realtime_status_description_dianliang,
                                "" + 0));
                        dischargeQuantityText.setText(getString(
                                R.string.realtime_status_description_dianliang, ""
                                        + quantity * -1));
                    }
                }
                if (json.has("st") && json.get("st") != null && !"".equals(json.get("st"))) {
                    // Only positive states are looked up by name; 0 or a negative value keeps the
                    // dash.
                    int workState = json.getInt("st");
                    if (workState > 0) {
                        workStatusText.setText(OperationNames.getOperationName(workState));
                    } else {
                        workStatusText.setText("—");
                    }
                }
                if(json.has("er") && json.get("er") != null && !"".equals(json.get("er"))){
                    // When this record has no "er" key, loadFaultInfo is not called and the fault
                    // panel keeps whatever it last showed.
                    int faultCode = json.getInt("er");
                    loadFaultInfo(faultCode);
                }
            } catch (JSONException e) {
            }
        }

        // 终端温度
        terminalTempText.setText(getString(R.string.realtime_status_description_temperature, "" + record.getTemperature()));

        // 转速
        if (record.getUserval() == 9) {
            rotationSpeedText.setText("" + record.getField1());
        }

        // 在线时可点名
        if ((record.getAntennastatus() & (1 << 2)) > 0) {
            rollCallButton.setEnabled(true);
        } else {
            rollCallButton.setEnabled(false);
        }
        // 定位
        if (record.hasPositiony()
                && record.hasPositionx() && record.getPositiony() != 0
                && record.getPositionx() != 0) {
            navigateButton.setTag(record);
            navigateButton.setEnabled(true);
        } else {
            navigateButton.setEnabled(false);
        }
    }

    /**
     * Builds one GET query on a protobuf resource: "position_history" when dtime is set, else
     * "realtimeinfo", with the same list of requested fields in both cases.
     */
    public void requestRealtime(int vehicleId) {
        ResourceProto.Resource.Builder resourceBuilder = ResourceProto.Resource.newBuilder();
        if (dtime != null) {
            resourceBuilder.setResourceName("position_history");
        } else {
            resourceBuilder.setResourceName("realtimeinfo");
        }

        resourceBuilder.setOperator(ResourceProto.ResourceOperator.GET);

        ResourceProto.BaseResource.Builder baseBuilder = ResourceProto.BaseResource.newBuilder();
        baseBuilder.addField("id").addField("vehicleid").addField("groupid")
                .addField("companyid").addField("speed").addField("autono")
                .addField("licence").addField("deviceno")
                .addField("iconid").addField("enddate").addField("dtime")
                .addField("positionx").addField("positiony")
                .addField("azimuth").addField("vehiclestatus")
                .addField("altitude").addField("antennastatus")
                .addField("alarmstatus").addField("terminalstatus")// 终端状态
                .addField("regionstatus").addField("relay")
                .addField("batteryquantity").addField("switch")
                .addField("oilusage").addField("temperature")
                .addField("rawdata").addField("field1").addField("userval");
        resourceBuilder.setBase(baseBuilder.build());

        ResourceProto.Realtimeinfo.Builder builder = ResourceProto.Realtimeinfo.newBuilder();
        // In history mode the vehicle is matched by vehicleid and the time range is bounded by
        // dtime on both sides (dtimegt and dtimelt). In live mode the vehicle is matched by record
        // id.
        if (dtime != null) {
            builder.setVehicleid(vehicleId);
        } else {
            builder.setId(vehicleId);
        }
        if (dtime != null) {
            builder.setDtimegt(dtime);
            builder.setDtimelt(dtime);
        }
        resourceBuilder.addRealtimeinfo(builder);
        CommandClient.getInstance().sendResource(currentActivity,
                resourceBuilder.build(), new ResourceCallback() {
                    @Override
                    public void onFinish() {
                        // Runs after both success and error, so the pull header and the progress
                        // dialog are always closed.
                        refreshView.onHeaderRefreshComplete();
                        dismissProgress();
                    }

                    @Override
                    public void onSuccess(ResourceProto.Resource resource) {
                        // Only the first returned record is shown. An empty list leaves every view
                        // as it was, with no message.
                        if (resource.getRealtimeinfoList() != null
                                && resource.getRealtimeinfoList().size() > 0) {
                            ResourceProto.Realtimeinfo record = resource.getRealtimeinfoList()
                                    .get(0);
                            // Icons are set before text, so the icons update even if the text step
                            // fails on a bad record.
                            updateStatusIcons(record);
                            updateRealtimeText(record);
                        }
                    }

                    @Override
                    public void onError(String errorString) {
                        showToast(errorString);
                    }
                });
    }

    /**
     * Each icon shows one bit of a status word: bit set gives the "1" drawable, bit clear gives
     * the "0" drawable. For example switch 17 (bits 0 and 4) lights the charging and working icons
     * but not power connect.
     */
    public final void updateStatusIcons(ResourceProto.Realtimeinfo record) {
        chargingIcon.setImageResource((record.getSwitch() & (1 << 4)) > 0 ? R.drawable.chong1
                : R.drawable.chong0);
        // The location and power icons are picked by helper classes from the whole record, not
        // from a single bit here.
        positioningIcon.setImageResource(LocationIcons.getLocationIconRes(record));
        onlineIcon.setImageResource((record.getAntennastatus() & (1 << 2)) > 0 ? R.drawable.zaixian1
                : R.drawable.zaixian0);
        workingIcon.setImageResource((record.getSwitch() & (1 << 0)) > 0 ? R.drawable.tingche1
                : R.drawable.tingche0);
        powerConnectIcon.setImageResource((record.getSwitch() & (1 << 5)) > 0 ? R.drawable.tongdian1
                : R.drawable.tongdian0);
        powerIcon.setImageResource(PowerIcons.getPowerIconRes(record));
        // The alarmstatus bits used are 5 (dismantle), 6 (card), 4 (liquid level) and 1
        // (overspeed); all of them share the same alarm drawables.
        dismantleAlarmIcon.setImageResource((record.getAlarmstatus() & (1 << 5)) > 0 ? R.drawable.baojing1
                : R.drawable.baojing0);
        cardAlarmIcon.setImageResource((record.getAlarmstatus() & (1 << 6)) > 0 ? R.drawable.baojing1
                : R.drawable.baojing0);
        liquidLevelIcon.setImageResource((record.getAlarmstatus() & (1 << 4)) > 0 ? R.drawable.baojing1
                : R.drawable.baojing0);
        overspeedIcon.setImageResource((record.getAlarmstatus() & (1 << 1)) > 0 ? R.drawable.baojing1
                : R.drawable.baojing0);
        // Relay bit 0 drives the first control icon and bit 1 the second.
        remoteControlIcon.setImageResource((record.getRelay() & (1 << 0)) > 0 ? R.drawable.suo1
                : R.drawable.suo0);
        secondRemoteIcon.setImageResource((record.getRelay() & (1 << 1)) > 0 ? R.drawable.suo1
                : R.drawable.suo0);
    }

    /**
     * 点名
     *
     * @param name    名称
     * @param id      车辆id
     */
    public final void sendRollCall(final String name, int id) {
        // Builds a VEHICLE_CONTROL command for a single vehicle id. It carries a call_position
        // block with a TIMING report policy, interval 10 and duration 60, and inner command 19.
        JSONObject vehicleControl = new JSONObject();
        try {
            JSONObject control = new JSONObject();
            JSONObject callPosition = new JSONObject();
            callPosition.put("report_policy", "TIMING");
            callPosition.put("interval", 10);
            callPosition.put("duration", 60);
            control.put("call_position", callPosition);
            List<Integer> ids = new ArrayList<Integer>();
            ids.add(id);
            control.put("vehicle_ids", new JSONArray(ids));
            control.put("command", 19);
            vehicleControl.put("vehicle_control", control);
            vehicleControl.put("command", "VEHICLE_CONTROL");
        } catch (JSONException ex) {
        }

        // The command is sent as a raw JSON string, not through the protobuf resource path that
        // requestRealtime uses.
        CommandClient.getInstance().sendCommandRaw(currentActivity,
                vehicleControl.toString(), new StringCallback() {
                    @Override
                    public void onFinish() {
                        // onFinish re-enables the button that was disabled right after sending. A
                        // later refresh can disable it again if the online bit is clear.
                        rollCallButton.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(String data) {
                        try {
                            JSONObject json = new JSONObject(data);
                            // The success toast appears only for the "ES_EXIT_SUCCESS" status.
                            // Other statuses, unparsable replies and errors show nothing beyond
                            // the "calling" toast from onClick.
                            if (json.has("status")
                                    && json.get("status") != null
                                    && "ES_EXIT_SUCCESS".equals(json.getString("status"))) {
                                showToast(getString(R.string.realtime_tracking_roll_call_success, name));
                            }
                        } catch (JSONException e) {

                        }
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
        // Disables the button while the command is pending, so repeated taps do not send duplicate
        // roll calls.
        rollCallButton.setEnabled(false);
    }
}

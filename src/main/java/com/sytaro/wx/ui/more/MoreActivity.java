/*
 * Shows one vehicle's daily and total mileage and working hours in a grid header, with a menu of
 * report screens filtered by the user's functions. onCreate runs onReset to bind views and attach
 * the header, then onPostLoad to read the intent extras, zero the figures and build the menu.
 * onPreLoad then wires the listeners, and loadDaybrief fetches the figures. A successful response
 * goes through updateDaybrief, which converts the raw counters and hands them to showStatistics.
 * Pulling the header down calls loadDaybrief again, and each request's onFinish stops the refresh
 * indicator.
 */
package com.sytaro.wx.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity;
import app.command.CommandClient;
import app.command.ResourceCallback;
import app.ui.adapter.MoreMenuAdapter;

import com.google.gson.Gson;
import com.tencent.bugly.crashreport.BuglyLog;
import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.ui.web.WebViewActivity;
import com.sytaro.wx.vos.FunctionId;
import com.sytaro.wx.vos.MenuVo;

import im.chengyong.resourcelib.widget.DropdownFreshView;
import im.chengyong.resourcelib.widget.HeaderGridView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Acts as its own click listener for the back button and its own header-refresh listener for the
 * pull-down view.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener, DropdownFreshView.OnHeaderRefreshListener {

    public ImageView backButton;
    public TextView titleView;

    public TextView mileageView;
    public TextView totalMileageView;
    public TextView hoursView;
    public TextView totalHoursView;

    public HeaderGridView menuGridView;

    public MoreMenuAdapter menuAdapter;

    /**
     * Taken from the "id" extra; stays 0 when the extra is absent.
     */
    public int vehicleId;
    public String licence;

    public View headerView;

    public ArrayList<MenuVo> menuList;

    public DropdownFreshView refreshView;

    /**
     * The extra keys "id" and "licence" must match the ones onPostLoad reads, or the screen opens
     * with vehicle 0 and a null licence.
     */
    public static final void start(Context context, int vehicleId, String licence) {
        Intent intent = new Intent(context, MoreActivity.class);
        intent.putExtra("id", vehicleId);
        intent.putExtra("licence", licence);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any other view reaching here
        // is ignored.
        if (v.getId() == backButton.getId()) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        // onReset must run first because onPostLoad and onPreLoad both dereference the views it
        // looks up; loadDaybrief comes last so the vehicle id is already read.
        onReset();
        onPostLoad();
        onPreLoad();
        loadDaybrief();
    }

    @Override
    public void onHeaderRefresh(DropdownFreshView view) {
        // A pull re-sends the same request; onFinish in loadDaybrief ends the refresh state.
        loadDaybrief();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Only writes a log entry at error level on each resume; no data is reloaded here.
        BuglyLog.e("RTA==", "onResume");
    }

    /**
     * Each double is turned into text by string concatenation, so a value of 5 shows as "5.0".
     */
    public final void showStatistics(double mileage, double totalMileage, double hours,
                                double totalHours, int osalarmCount, int talarmCount) {
        mileageView.setText(getString(R.string.more_vehicle_mileage, mileage + ""));
        totalMileageView.setText(getString(R.string.more_vehicle_total_mileage, totalMileage + ""));
        hoursView.setText(getString(R.string.more_vehicle_working_hours, hours + ""));
        // Fills the template with String.format instead of getString's format arguments; both put
        // the text into the template's placeholder.
        totalHoursView.setText(String.format(getString(R.string.more_vehicle_total_working_hours), (totalHours + "")));
    }

    /**
     * 更新里程和工作时间统计
     *
     * @param daybrief 数据
     */
    public final void updateDaybrief(ResourceProto.Daybrief daybrief) {
        // Values stay 0 when the response has no mileage, so showStatistics then prints zeros.
        double mileage = 0;
        double totalMileage = 0;
        // A zero total skips the block, so dmileage is ignored even if it is set. The day figure
        // is total minus dmileage, divided by 1000 and rounded half-up to one decimal. For
        // example, 125430 and 120000 give 5430 / 1000 = 5.43, which shows as 5.4, and the total
        // shows as 125.4.
        if (daybrief.getMileage() != 0) {
            float total = daybrief.getMileage();//总里程
            float currentMile = daybrief.getDmileage();//当前里程
            float result = ((total - currentMile) / 1000);
            // new BigDecimal(float) keeps the float's exact binary value, so 5.43f is really
            // 5.4299998…, and rounding acts on that value.
            BigDecimal bd = new BigDecimal(result);
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            mileage = bd.doubleValue();
            BigDecimal totalBd = new BigDecimal((total / 1000));
            totalBd = totalBd.setScale(1, BigDecimal.ROUND_HALF_UP);
            totalMileage = totalBd.doubleValue();
        }

        double hours = 0;
        double totalHours = 0;
        // Same scheme as mileage but divided by 3600. A runtime of 36000 with a druntime of 28800
        // gives 7200 / 3600 = 2.0 hours for the day and 10.0 in total.
        if (daybrief.getRuntime() != 0) {
            float total = daybrief.getRuntime();//总时间
            float currentTime = daybrief.getDruntime();//当前时间
            float result = ((total - currentTime) / 3600);
            BigDecimal bd = new BigDecimal(result);
            bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
            hours = bd.doubleValue();
            BigDecimal totalBd = new BigDecimal((total / 3600));
            totalBd = totalBd.setScale(1, BigDecimal.ROUND_HALF_UP);
            totalHours = totalBd.doubleValue();
        }

        int osalarmCount = 0;
        // A zero count stays zero either way, so these checks give the same result as copying the
        // field directly.
        if (daybrief.getOsalarmcount() != 0) {
            osalarmCount = daybrief.getOsalarmcount();
        }
        int talarmCount = 0;
        if (daybrief.getTalarmcount() != 0) {
            talarmCount = daybrief.getTalarmcount();
        }
        showStatistics(mileage, totalMileage, hours, totalHours, osalarmCount, talarmCount);
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        backButton.setOnClickListener(this);

        refreshView.setOnHeaderRefreshListener(this);

        // The clicked entry is looked up in menuList at click time, so this listener can be set
        // even though onPostLoad has already filled the list.
        menuGridView.setOnItemClickListener((parent, view, position, id) -> {
            // The destination is chosen by the item's icon resource, so each icon set in
            // onPostLoad must match a case here. A picId with no case does nothing.
            switch (menuList.get(position).getPicId()) {
                case R.drawable.more_mileage: { //里程统计
                    // Mileage and runtime open the same screen; the final string argument selects
                    // which statistic it shows.
                    RuntimeMileageActivity.launch(currentActivity, vehicleId, licence, "mileage");
                }
                break;
                case R.drawable.more_alarm: { //报警次数
                    AlarmDetailActivity.start(currentActivity, vehicleId, licence);
                }
                break;
                case R.drawable.more_runtime: { //运行时间
                    RuntimeMileageActivity.launch(currentActivity, vehicleId, licence, "runtime");
                }
                break;
                case R.drawable.more_fault_analysis: { //故障诊断
                    FaultAnalysisActivity.start(currentActivity, vehicleId, licence);
                }
                break;
                case R.drawable.more_runtime_charging_power: { //工作对比
                    WorkingCompareActivity.launch(currentActivity, vehicleId, licence);
                }
                break;
                case R.drawable.more_status: { //整机实时状态
                    VehicleStatusActivity.startVehicleStatus(currentActivity, vehicleId, licence);
                }
                break;
                case R.drawable.more_setup_testing: { // 搭配检测
                    SetupTestingActivity.start(currentActivity, vehicleId, licence);
                }
                break;
                case R.drawable.more_battery_analysis: { //电池分析
                    BatteryAnalysisActivity.start(currentActivity, vehicleId, licence);
                }
                break;
                case R.drawable.ic_edit: {
                    //油费录入
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("vehicleId", vehicleId);
                    map.put("licence", licence);
                    map.put("url", "file:///android_asset/web/index.html#/pages/order/add_oil_fee/index");
                    WebViewActivity.start(this, new Gson().toJson(map));
                }
                break;
                case R.drawable.ic_statistics: {
                    //油费统计
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("vehicleId", vehicleId);
                    map.put("licence", licence);
                    // Same payload as the fuel-cost entry item; only the route after the "#"
                    // differs.
                    map.put("url", "file:///android_asset/web/index.html#/pages/order/oil_fee_history/index");
                    WebViewActivity.start(this, new Gson().toJson(map));
                }
                break;
            }
        });
    }

    /**
     * 加载里程和工作时间统计
     */
    public final void loadDaybrief() {
        // Builds a GET request for the "daybrief" resource that lists the fields to return and
        // carries one Daybrief as the filter condition.
        ResourceProto.Resource.Builder builder = ResourceProto.Resource.newBuilder();
        builder.setResourceName("daybrief");
        builder.setOperator(ResourceProto.ResourceOperator.GET);
        ResourceProto.BaseResource.Builder baseBuilder = ResourceProto.BaseResource.newBuilder();
        baseBuilder.addField("vehicleid");
        baseBuilder.addField("dtime");
        baseBuilder.addField("runtime");
        baseBuilder.addField("druntime");
        baseBuilder.addField("mileage");
        baseBuilder.addField("dmileage");
        baseBuilder.addField("talarmcount");
        baseBuilder.addField("calarmcount");
        baseBuilder.addField("osalarmcount");
        builder.setBase(baseBuilder.build());
        ResourceProto.Daybrief.Builder condition = ResourceProto.Daybrief.newBuilder();
        condition.setVehicleid(vehicleId);

        // The date comes from the application's server time rather than the device clock, read in
        // the device's default time zone.
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(MainApplication.getInstance().getServerTime());

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Both bounds are set to the same instant, that day's 23:59:59. A server time of 09:15
        // gives "<that day> 23:59:59" for dtimegt and dtimelt. Milliseconds are left as they were,
        // but the pattern does not print them.
        ca.set(Calendar.HOUR_OF_DAY, 23);
        ca.set(Calendar.MINUTE, 59);
        ca.set(Calendar.SECOND, 59);
        condition.setDtimegt(formatter.format(ca.getTime()));
        condition.setDtimelt(formatter.format(ca.getTime()));

        builder.addDaybrief(condition.build());

        //添加空的Realtimeinfo
        builder.addRealtimeinfo(ResourceProto.Realtimeinfo.newBuilder().build());

        ResourceProto.Resource resource = builder.build();
        CommandClient.getInstance().sendResource(currentActivity, resource, new ResourceCallback() {
            @Override
            public void onError(String error) {
                // Errors are only shown as a toast; the figures already on screen stay unchanged.
                showToast(error);
            }

            @Override
            public void onSuccess(ResourceProto.Resource resultSet) {
                // Only the first daybrief is used. An empty result leaves the current figures,
                // either zeros or the last values loaded, in place.
                if (resultSet != null && resultSet.getDaybriefList() != null && resultSet.getDaybriefList().size() > 0) {
                    ResourceProto.Daybrief daybrief = resultSet.getDaybriefList().get(0);
                    updateDaybrief(daybrief);
                }
            }

            @Override
            public void onFinish() {
                // Clears the header refreshing state, whether it was started in onPostLoad or by a
                // pull.
                refreshView.onHeaderRefreshComplete();
            }
        });
    }

    @Override
    public void onPostLoad() {
        super.onPostLoad();
        // Extras are read here, so vehicleId and licence are only set after onPostLoad.
        // loadDaybrief and the menu clicks depend on that.
        vehicleId = getIntent().getIntExtra("id", 0);
        licence = getIntent().getStringExtra("licence");

        refreshView.setDropMode(DropdownFreshView.DropMode.HEAD);
        // Shows the refresh indicator right away to cover the load that onCreate starts next.
        refreshView.showHeaderRefreshing();

        // A missing licence extra makes the title start with "null".
        titleView.setText(licence + "-" + getString(R.string.more_title_name));

        //初始化数值
        showStatistics(0, 0, 0, 0, 0, 0);

        // Items appear in the order of these checks, and each check adds items only when the user
        // has that function. REPT_CHENGTENGERROR alone adds three entries: alarm count, fault
        // analysis and setup testing.
        menuList = new ArrayList<>();
        if (app.hasFunction(FunctionId.VIEW_REALTIME)) {
            //整机实时状态
            MenuVo items1 = new MenuVo();
            items1.setName(getString(R.string.more_vehicle_statistics_realtime_status));
            items1.setPicId(R.drawable.more_status);
            menuList.add(items1);
        }
        if (app.hasFunction(FunctionId.REPT_MILEAGE)) {
            //车辆里程统计
            MenuVo items2 = new MenuVo();
            items2.setName(getString(R.string.more_vehicle_statistics_mileage));
            items2.setPicId(R.drawable.more_mileage);
            menuList.add(items2);
        }
        if (app.hasFunction(FunctionId.REPT_RUNTIME)) {
            //车辆工作时间统计
            MenuVo items3 = new MenuVo();
            items3.setName(getString(R.string.more_vehicle_statistics_working_hours));
            items3.setPicId(R.drawable.more_runtime);
            menuList.add(items3);
        }
        if (app.hasFunction(FunctionId.REPT_CHARGERUNTIMEGRAPH)) {
            //工作时间充电功率关系图
            MenuVo items4 = new MenuVo();
            items4.setName(getString(R.string.more_vehicle_statistics_runtime_charging_power));
            items4.setPicId(R.drawable.more_runtime_charging_power);
            menuList.add(items4);
        }
        if (app.hasFunction(FunctionId.REPT_CHENGTENGERROR)) {
            //报警次数
            MenuVo items5 = new MenuVo();
            items5.setName(getString(R.string.more_vehicle_statistics_alarm_times));
            items5.setPicId(R.drawable.more_alarm);
            menuList.add(items5);

            MenuVo items6 = new MenuVo();
            items6.setName(getString(R.string.more_vehicle_statistics_fault_analysis));
            items6.setPicId(R.drawable.more_fault_analysis);
            menuList.add(items6);

            MenuVo items7 = new MenuVo();
            items7.setName(getString(R.string.more_vehicle_statistics_setup_testing));
            items7.setPicId(R.drawable.more_setup_testing);
            menuList.add(items7);
        }
        if (app.hasFunction(FunctionId.REPT_BATTERYCURRENT)) {
            //电池电流及电池温度图
            MenuVo items7 = new MenuVo();
            items7.setName(getString(R.string.more_vehicle_statistics_battery_analysis));
            items7.setPicId(R.drawable.more_battery_analysis);
            menuList.add(items7);
        }

        //油费录入
        if (app.hasFunction(FunctionId.ADD_OILFEE)) {
            MenuVo items8 = new MenuVo();
            // These two labels are fixed text, not string resources, so they are not translated.
            items8.setName("油费录入");
            items8.setPicId(R.drawable.ic_edit);
            menuList.add(items8);
        }

        //油费统计
        if (app.hasFunction(FunctionId.REPT_OILFEE)) {
            MenuVo items8 = new MenuVo();
            items8.setName("油费统计");
            items8.setPicId(R.drawable.ic_statistics);
            menuList.add(items8);
        }

        // The adapter is given the finished list; later changes to menuList would not be announced
        // to the grid.
        menuAdapter = new MoreMenuAdapter(currentActivity);
        menuAdapter.setItems(menuList);
        menuGridView.setAdapter(menuAdapter);
    }

    @Override
    public void onReset() {
        super.onReset();
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);

        refreshView = findViewById(R.id.refresh_view);

        menuGridView = findViewById(R.id.gvMoreMenu);
        // The statistics header is inflated without a parent and its text views are looked up
        // inside it, since they are not part of the activity layout.
        headerView = LayoutInflater.from(currentActivity).inflate(R.layout.include_more_head, null);
        mileageView = headerView.findViewById(R.id.tvMileage);
        totalMileageView = headerView.findViewById(R.id.tvTotalMileage);
        hoursView = headerView.findViewById(R.id.tvHours);
        totalHoursView = headerView.findViewById(R.id.tvTotalHours);
        // The header is added here, before onPostLoad sets the adapter, so it is in place when the
        // grid first gets its data.
        menuGridView.addHeaderView(headerView);

    }

}

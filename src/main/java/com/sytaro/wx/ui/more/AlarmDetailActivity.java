/*
 * Shows one vehicle's position-history records for a chosen month and alarm type, in a list that
 * loads in pages of 100. The intent extras supply the vehicle id and licence. The two spinners
 * supply the month and the alarm filter. loadData builds the resource request from these and
 * merges each successful reply into realtimeInfos, which backs the list adapter. The
 * DropdownFreshView tag carries the "more pages" flag between a reply and the next footer pull.
 */
package com.sytaro.wx.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.base.BaseActivity;
import app.command.CommandClient;
import app.command.ResourceCallback;
import app.ui.adapter.AlarmDetailAdapter;
import app.vehicle.realtime.MapNavigator;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;

import im.chengyong.resourcelib.widget.DropdownFreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmDetailActivity extends BaseActivity implements View.OnClickListener, DropdownFreshView.OnHeaderRefreshListener,
        AdapterView.OnItemSelectedListener, DropdownFreshView.OnFooterRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Read from the "vehicleid" extra; it is 0 when the extra is absent.
     */
    private int vehicleId;
    private String licence;
    private int[] alarmDataTypes;
    /**
     * Start index of the last page that loaded successfully; the footer pull requests offset + 100
     * from here.
     */
    private int offset = 0;

    /**
     * Spinner positions recorded when a load succeeds.
     */
    private int selectedTimePosition;
    private int selectedTypePosition;

    /**
     * The activity fills this list itself and then calls notifyDataSetChanged; row clicks index
     * into it by position.
     */
    private List<ResourceProto.Realtimeinfo> realtimeInfos;

    private ImageView backButton;
    private TextView titleView;
    private Spinner timeSpinner;
    private Spinner typeSpinner;
    private DropdownFreshView refreshView;
    private ListView alarmListView;
    private AlarmDetailAdapter adapter;
    private View emptyView;

    /**
     * The three calls run in order: onReset binds the views that onPostLoad fills, and onPreLoad
     * attaches listeners last. onCreate sends no request itself; every load starts from a
     * selection or refresh callback.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_detail);

        this.onReset();
        this.onPostLoad();
        this.onPreLoad();
    }

    /**
     * Only backButton registers this listener, so any click closes the screen.
     */
    @Override
    public void onClick(View v) {
        this.finish();
    }

    @Override
    public void onReset() {
        super.onReset();

        this.backButton = this.findViewById(R.id.iv_back);
        this.titleView = this.findViewById(R.id.tv_title);
        this.timeSpinner = this.findViewById(R.id.sp_select_time);
        this.typeSpinner = this.findViewById(R.id.sp_select_type);
        this.refreshView = this.findViewById(R.id.refresh_view);
        this.alarmListView = this.findViewById(R.id.lv_alarm_list);
        this.emptyView = this.findViewById(R.id.empty_view);
        this.alarmListView.setEmptyView(this.emptyView);
    }

    @Override
    public void onPostLoad() {
        super.onPostLoad();

        // Uses the same extra keys that start writes.
        Intent intent = this.getIntent();
        this.vehicleId = intent.getIntExtra("vehicleid", 0);
        this.licence = intent.getStringExtra("licence");

        this.titleView.setText(this.getString(R.string.alarm_detail_title_name, this.licence));
        this.realtimeInfos = new ArrayList<ResourceProto.Realtimeinfo>();
        this.adapter = new AlarmDetailAdapter(this.currentActivity);
        this.adapter.setItems(this.realtimeInfos);
        this.alarmListView.setAdapter(this.adapter);

        List<String> timeList = new ArrayList<String>();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(MainApplication.getInstance().getServerTime());
        // Index i is i months before the server's current month, so spinner position n means n
        // months back; loadData relies on this mapping.
        for (int i = 0; i < 6; i++) {
            timeList.add(sdf.format(calendar.getTime()));
            calendar.add(Calendar.MONTH, -1);
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, timeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        this.timeSpinner.setAdapter(adapter);
        this.timeSpinner.setSelection(0, true);

        // Indexed by type spinner position in loadData, so it needs an entry for every type
        // option.
        this.alarmDataTypes = this.getResources().getIntArray(R.array.alarm_detail_data_list);
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();

        this.backButton.setOnClickListener(this);
        this.timeSpinner.setOnItemSelectedListener(this);
        this.typeSpinner.setOnItemSelectedListener(this);
        this.refreshView.setOnFooterRefreshListener(this);
        this.refreshView.setOnHeaderRefreshListener(this);
        this.alarmListView.setOnItemClickListener(this);
    }

    @Override
    public void onHeaderRefresh(DropdownFreshView view) {
        this.loadData(0);
    }

    /**
     * Both spinners share this handler; any change restarts at offset 0, which replaces the list
     * rather than appending.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.refreshView.showHeaderRefreshing();
        this.loadData(0);
    }

    /**
     * Example: a first page returns end 100 and total 250, so the tag is true and this pull loads
     * 100. That reply gives end 200, still true, so the next pull loads 200. That one gives end
     * 250, not below 250, so the tag is false and the next pull only shows a toast.
     */
    @Override
    public void onFooterRefresh(DropdownFreshView view) {
        // The tag is null before any successful reply, which counts as no more pages.
        Boolean hasMore = (Boolean)this.refreshView.getTag();
        if (hasMore != null && hasMore.booleanValue()) {
            this.loadData(this.offset + 100);
        } else {
            // No request is sent here, so onFinish never runs and both indicators are closed
            // directly.
            this.showToast(R.string.action_network_connect_no_content);
            this.refreshView.onFooterRefreshComplete();
            this.refreshView.onHeaderRefreshComplete();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Opens the tapped record's positionx/positiony in the map.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ResourceProto.Realtimeinfo info = this.realtimeInfos.get(position);
        MapNavigator.openLocationInMap(this.currentActivity, info.getPositionx(), info.getPositiony());
    }

    /**
     * Requests one page of 100 records starting at offset, ordered by dtime and limited to the
     * selected month and alarm filter.
     */
    public void loadData(final int offset) {
        ResourceProto.Resource.Builder request = ResourceProto.Resource.newBuilder();
        request.setResourceName("position_history");
        request.setOperator(ResourceProto.ResourceOperator.GET);
        ResourceProto.BaseResource.Builder base = ResourceProto.BaseResource.newBuilder();
        base.addField("id");
        base.addField("dtime");
        base.addField("positionx");
        base.addField("positiony");
        base.addField("azimuth");
        base.addField("speed");
        base.addField("descsummary");
        base.addField("vehiclestatus");
        base.addField("altitude");
        base.addField("antennastatus");
        base.addField("alarmstatus");
        base.addField("terminalstatus");
        base.addField("regionstatus");
        base.addField("batteryquantity");
        base.addField("relay");
        base.addField("switch");
        base.addField("remark");
        base.setBegin(offset);
        base.setLimit(100);
        base.setOrderBy("dtime");
        request.setBase(base.build());

        ResourceProto.Realtimeinfo.Builder realtime = ResourceProto.Realtimeinfo.newBuilder();
        realtime.setVehicleid(this.vehicleId);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(MainApplication.getInstance().getServerTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // 设置开始时间
        calendar.add(Calendar.MONTH, this.timeSpinner.getSelectedItemPosition() * -1);
        // Example: at time-spinner position 2, the calendar moves two months back from the server
        // time, then resets to day 1 at 00:00:00 as the lower bound dtimegt.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        String startTime = sdf.format(calendar.getTime());
        realtime.setDtimegt(startTime);

        // 设置结束时间
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        // getActualMaximum picks the month's real last day, such as 30, 31 or 28/29 for February.
        // The upper bound dtimelt is therefore that day at 23:59:59.
        String endTime = sdf.format(calendar.getTime());
        realtime.setDtimelt(endTime);

        // Position 0 passes its array value through setAlarmstatusne. Every other position passes
        // its value through setAlarmstatusand.
        if (this.typeSpinner.getSelectedItemPosition() == 0) {
            realtime.setAlarmstatusne(this.alarmDataTypes[this.typeSpinner.getSelectedItemPosition()]);
        } else {
            realtime.setAlarmstatusand(this.alarmDataTypes[this.typeSpinner.getSelectedItemPosition()]);
        }
        request.addRealtimeinfo(realtime.build());

        CommandClient.getInstance().sendResource(this.currentActivity, request.build(), new ResourceCallback() {
            @Override
            public void onError(String info) {
                AlarmDetailActivity.this.showToast(info);
            }

            @Override
            public void onSuccess(ResourceProto.Resource resource) {
                if (resource != null) {
                    // The offset field moves only on success, so a failed page request does not
                    // skip ahead.
                    AlarmDetailActivity.this.offset = offset;

                    // Sets the more-pages flag that onFooterRefresh reads.
                    if (resource.getBase().getEnd() < resource.getBase().getTotal()) {
                        AlarmDetailActivity.this.refreshView.setTag(true);
                    } else {
                        AlarmDetailActivity.this.refreshView.setTag(false);
                    }

                    // Offset 0 starts a new result set and replaces the rows; higher offsets
                    // append after the rows already shown.
                    if (offset == 0) {
                        AlarmDetailActivity.this.realtimeInfos.clear();
                    }
                    AlarmDetailActivity.this.realtimeInfos.addAll(resource.getRealtimeinfoList());
                    AlarmDetailActivity.this.adapter.notifyDataSetChanged();

                    AlarmDetailActivity.this.selectedTimePosition = AlarmDetailActivity.this.timeSpinner.getSelectedItemPosition();
                    AlarmDetailActivity.this.selectedTypePosition = AlarmDetailActivity.this.typeSpinner.getSelectedItemPosition();
                }
            }

            @Override
            public void onFinish() {
                // Runs after either outcome and closes both indicators, whichever pull started the
                // load.
                AlarmDetailActivity.this.refreshView.onFooterRefreshComplete();
                AlarmDetailActivity.this.refreshView.onHeaderRefreshComplete();
            }
        });
    }

    /**
     * Writes the extras under the keys onPostLoad reads back.
     */
    public static void start(Context context, int vehicleId, String licence) {
        Intent intent = new Intent(context, AlarmDetailActivity.class);
        intent.putExtra("vehicleid", vehicleId);
        intent.putExtra("licence", licence);
        context.startActivity(intent);
    }
}

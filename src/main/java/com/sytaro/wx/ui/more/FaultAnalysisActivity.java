/*
 * Shows a paged list of one vehicle's position-history records for a chosen month, optionally
 * filtered by remark type and grouped by a time-group value, and opens a status screen at the
 * tapped record's time. onCreate runs onReset to find the views, onPostLoad to read the intent
 * extras, bind the adapter to the shared records list and fill the month spinner, then onPreLoad
 * to attach listeners. Spinner changes and both refresh gestures call loadPage, which sends a GET
 * request and, on success, replaces or extends records. The refresh view's tag records whether the
 * server reported more rows, and pageStart holds the offset of the last page loaded.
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
import app.ui.adapter.FaultAnalysisAdapter;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;

import im.chengyong.resourcelib.widget.DropdownFreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class FaultAnalysisActivity extends BaseActivity implements View.OnClickListener,
        DropdownFreshView.OnHeaderRefreshListener, AdapterView.OnItemSelectedListener, DropdownFreshView.OnFooterRefreshListener,
        AdapterView.OnItemClickListener {
    public TextView titleView;
    public Spinner timeSpinner;
    public Spinner typeSpinner;
    public Spinner timeGroupSpinner;
    public DropdownFreshView refreshView;
    public ListView listView;
    public View emptyView;
    public ImageView backButton;

    /**
     * Read from the "vehicleid" extra and defaults to 0 when the extra is absent.
     */
    public int vehicleId;
    public String licence;
    /**
     * Offset of the last page that loaded successfully; the footer refresh asks for pageStart +
     * 100, matching the fixed page limit in loadPage.
     */
    public int pageStart = 0;
    /**
     * The adapter is handed this same list, so loadPage changes it in place and then notifies the
     * adapter; onItemClick indexes it by list position.
     */
    public List<ResourceProto.Realtimeinfo> records;
    public FaultAnalysisAdapter faultAdapter;
    /**
     * Looked up by the type spinner's position; position 0 sends no remark filter.
     */
    public String[] remarkTypes;
    /**
     * Looked up by the time-group spinner's position to set the request's time group.
     */
    public int[] timeGroupValues;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_fault_analysis);
        onReset();
        onPostLoad();
        onPreLoad();
    }

    @Override
    public void onReset() {
        super.onReset();

        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        timeSpinner = findViewById(R.id.sp_select_time);
        typeSpinner = findViewById(R.id.sp_select_type);
        timeGroupSpinner = findViewById(R.id.sp_select_timegroup);
        refreshView = findViewById(R.id.refresh_view);
        listView = findViewById(R.id.lv_alarm_list);
        emptyView = findViewById(R.id.empty_view);
        // The ListView shows emptyView whenever the adapter holds no items, such as before the
        // first page arrives.
        listView.setEmptyView(emptyView);
    }

    @Override
    public void onPostLoad() {
        super.onPostLoad();

        Intent intent = getIntent();
        vehicleId = intent.getIntExtra("vehicleid", 0);
        licence = intent.getStringExtra("licence");
        titleView.setText(getString(R.string.fault_analysis_title_name, licence));

        records = new ArrayList<>();
        faultAdapter = new FaultAnalysisAdapter(currentActivity);
        faultAdapter.setItems(records);
        listView.setAdapter(faultAdapter);

        // Offer the current month and the five before it
        List<String> timeList = new ArrayList<>();
        // Position i is the month i steps before server time, with position 0 as the current
        // month; loadPage depends on this order.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        Calendar calendar = Calendar.getInstance();
        // Uses server time rather than the device clock, so these labels match the ranges loadPage
        // computes.
        calendar.setTimeInMillis(MainApplication.getInstance().getServerTime());
        for (int i = 0; i < 6; i++) {
            timeList.add(sdf.format(calendar.getTime()));
            calendar.add(Calendar.MONTH, -1);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, timeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        timeSpinner.setAdapter(adapter);
        // The type spinner starts at position 1, so the first load filters by remarkTypes[1]; the
        // time group starts at position 0.
        typeSpinner.setSelection(1, true);
        timeGroupSpinner.setSelection(0, true);

        remarkTypes = getResources().getStringArray(R.array.fault_analysis_data_list);
        timeGroupValues = getResources().getIntArray(R.array.fault_analysis_timegroup_data);
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();

        backButton.setOnClickListener(this);
        timeSpinner.setOnItemSelectedListener(this);
        typeSpinner.setOnItemSelectedListener(this);
        timeGroupSpinner.setOnItemSelectedListener(this);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Every selection change restarts from offset 0 and shows the header indicator while the
        // load runs.
        refreshView.showHeaderRefreshing();
        loadPage(0);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onHeaderRefresh(DropdownFreshView view) {
        loadPage(0);
    }

    @Override
    public void onFooterRefresh(DropdownFreshView view) {
        // The tag is null until a page loads and is TRUE only when that page's end was below the
        // total.
        if (refreshView.getTag() != null && (Boolean)refreshView.getTag()) {
            // For example, with pageStart 200 this requests rows from offset 300.
            loadPage(pageStart + 100);
        } else {
            // No further rows, so both indicators stop here because no request is sent.
            showToast(R.string.action_network_connect_no_content);
            refreshView.onFooterRefreshComplete();
            refreshView.onHeaderRefreshComplete();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Opens the status screen at the dtime of the record at the tapped position.
        VehicleStatusActivity.launchWithTime(currentActivity, vehicleId, licence, records.get(i).getDtime());
    }

    public void loadPage(final int begin) {
        final ResourceProto.Resource.Builder resources = ResourceProto.Resource.newBuilder();
        resources.setResourceName("position_history");
        resources.setOperator(ResourceProto.ResourceOperator.GET);

        ResourceProto.BaseResource.Builder builder = ResourceProto.BaseResource.newBuilder();
        builder.addField("id");
        builder.addField("dtime");
        builder.addField("errorcode");
        builder.addField("rawdata");
        builder.addField("remark");
        // Requests up to 100 rows starting at begin, ordered by dtime.
        builder.setBegin(begin);
        builder.setLimit(100);
        builder.setOrderBy("dtime");
        resources.setBase(builder.build());

        ResourceProto.Realtimeinfo.Builder data = ResourceProto.Realtimeinfo.newBuilder();
        data.setVehicleid(vehicleId);

        // Query range: the whole of the selected month
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(MainApplication.getInstance().getServerTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Steps back as many months as the month spinner's position, then the following lines move
        // to the first day at 00:00:00 as the lower bound.
        calendar.add(Calendar.MONTH, -1 * timeSpinner.getSelectedItemPosition());
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        data.setDtimegt(sdf.format(calendar.getTime()));
        // getActualMaximum gives that month's real last day (28 to 31), so the upper bound is
        // 23:59:59 on that day; the format drops milliseconds.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        data.setDtimelt(sdf.format(calendar.getTime()));

        data.setDtimegroup(timeGroupValues[timeGroupSpinner.getSelectedItemPosition()]);
        // Position 0 leaves the remark unset so that every remark type is returned.
        if (typeSpinner.getSelectedItemPosition() > 0) {
            String remarkType = remarkTypes[typeSpinner.getSelectedItemPosition()];
            data.setRemark(remarkType);
        }
        resources.addRealtimeinfo(data.build());

        CommandClient.getInstance().sendResource(currentActivity, resources.build(), new ResourceCallback() {
            @Override
            public void onSuccess(ResourceProto.Resource resource) {
                if (resource != null) {
                    // Set only after a successful non-null response, so a failed load keeps the
                    // earlier offset.
                    pageStart = begin;
                    // An end below the total means more rows remain, which lets the next footer
                    // refresh load another page.
                    if (resource.getBase().getEnd() < resource.getBase().getTotal()) {
                        refreshView.setTag(Boolean.TRUE);
                    } else {
                        refreshView.setTag(Boolean.FALSE);
                    }

                    // Offset 0 replaces the list; any other offset appends the new page to the
                    // rows already shown.
                    if (begin == 0)
                        records.clear();
                    records.addAll(resource.getRealtimeinfoList());
                    faultAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String message) {
                // Only the message is shown; records and pageStart stay as they were.
                showToast(message);
            }

            @Override
            public void onFinish() {
                // Both indicators are stopped whichever one started the load, after success or
                // error.
                refreshView.onFooterRefreshComplete();
                refreshView.onHeaderRefreshComplete();
            }
        });
    }

    /**
     * Builds the intent with the "vehicleid" and "licence" extras that onPostLoad reads.
     */
    public static void start(Context activity, int vehicleid, String licence) {
        Intent intent = new Intent(activity, FaultAnalysisActivity.class);
        intent.putExtra("vehicleid", vehicleid);
        intent.putExtra("licence", licence);
        activity.startActivity(intent);
    }
}

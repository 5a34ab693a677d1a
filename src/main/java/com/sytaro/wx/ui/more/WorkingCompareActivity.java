/*
 * Shows one vehicle's daily charge, run and power hours for a chosen month, as a three-line chart
 * and a table that ends with a subtotal row and a cumulative row. At creation the views are bound,
 * then the chart, month spinner and list are set up, then the listeners are attached. A spinner
 * selection or a pull-down refresh calls loadDayBrief, which asks the server for that month's day
 * rows. On success, buildEntries turns each row's running second counters into per-day hours,
 * filling the three entry lists and the table adapter, and renderChart plots them. The x-axis span
 * follows monthOffset, which is saved only when a response has rows.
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

import androidx.core.content.ContextCompat;

import app.base.BaseActivity;
import app.command.CommandClient;
import app.command.ResourceCallback;
import app.ui.adapter.WorkingCompareAdapter;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.tencent.bugly.crashreport.BuglyLog;
import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.vos.WorkingCompareVo;
import com.sytaro.wx.widget.XYMarkerView;

import im.chengyong.resourcelib.widget.DropdownFreshView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own listener for the back button, the month spinner and the pull-down header, so
 * each callback below belongs to exactly one of those views.
 */
public class WorkingCompareActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, DropdownFreshView.OnHeaderRefreshListener {
    public int vehicleId;
    public String licence;
    public ImageView backButton;
    public TextView titleView;
    public DropdownFreshView refreshView;
    public ListView dataListView;
    public WorkingCompareAdapter compareAdapter;
    public LineChart trendChart;
    public Spinner periodSpinner;
    /**
     * One point per dated row in each of the three lists, with x as the day of month. buildEntries
     * swaps in new lists on every response, so renderChart has to run after it.
     */
    public ArrayList<Entry> chargeEntries;
    public ArrayList<Entry> runEntries;
    public ArrayList<Entry> powerEntries;
    /**
     * Table rows: one per dated response row, then a subtotal row and a cumulative row, so its
     * size is always the dated row count plus two.
     */
    public ArrayList<WorkingCompareVo> compareList;
    /**
     * Months back from the server's current month. It starts at 0, which matches spinner position
     * 0, the current month.
     */
    public int monthOffset = 0;

    /**
     * The extra keys must match the ones onPostLoad reads. A missing vehicle id is read there as
     * 0.
     */
    public static void launch(Context ctx, int vehicleid, String licence) {
        Intent intent = new Intent(ctx, WorkingCompareActivity.class);
        intent.putExtra("vehicleid", vehicleid);
        intent.putExtra("licence", licence);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_working_compare);

        // The order matters: onReset binds the views, onPostLoad then configures them, and
        // onPreLoad attaches listeners last. A callback can then not reach a null view or adapter.
        // No load is started here; loads come only from the spinner and the refresh header.
        onReset();
        onPostLoad();
        onPreLoad();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so any click here closes the
        // screen.
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        loadDayBrief();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onHeaderRefresh(DropdownFreshView view) {
        loadDayBrief();
    }

    /**
     * Builds a GET request for "daybrief" rows of this vehicle within one calendar month, chosen
     * by the spinner position, and sends it. The callbacks redraw or clear the chart and table and
     * stop the refresh header.
     */
    public final void loadDayBrief() {
        ResourceProto.Resource.Builder builder = ResourceProto.Resource.newBuilder();
        builder.setResourceName("daybrief");
        builder.setOperator(ResourceProto.ResourceOperator.GET);

        //设置字段
        ResourceProto.BaseResource.Builder baseBuilder = ResourceProto.BaseResource.newBuilder();
        // The d-prefixed fields give the starting values that buildEntries subtracts for the first
        // row that has each counter.
        baseBuilder.addField("vehicleid");
        baseBuilder.addField("dtime");
        baseBuilder.addField("runtime");
        baseBuilder.addField("druntime");
        baseBuilder.addField("chargetime");
        baseBuilder.addField("dchargetime");
        baseBuilder.addField("powertime");
        baseBuilder.addField("dpowertime");

        builder.setBase(baseBuilder.build());
        //设置条件
        ResourceProto.Daybrief.Builder daybriefBuilder = ResourceProto.Daybrief.newBuilder();
        daybriefBuilder.setVehicleid(vehicleId);
        Calendar calendar = Calendar.getInstance();
        // The month window is taken from the server time, not the device clock, so both sides
        // agree on which month is current.
        calendar.setTimeInMillis(MainApplication.getInstance().getServerTime());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // The spinner lists months newest first, so its position is the number of months to go
        // back. Position 2 gives the month two before the server's current one.
        calendar.add(Calendar.MONTH, periodSpinner.getSelectedItemPosition() * (-1));
        // After the month shift, moving to day 1 at 00:00:00 gives the inclusive lower bound,
        // formatted as "yyyy-MM-dd HH:mm:ss".
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);

        daybriefBuilder.setDtimegt(simpleDateFormat.format(calendar.getTime()));

        // getActualMaximum follows the month's real length, so a 30-day month ends on day 30 at
        // 23:59:59 and February ends on 28 or 29.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);

        daybriefBuilder.setDtimelt(simpleDateFormat.format(calendar.getTime()));
        builder.addDaybrief(daybriefBuilder.build());

        builder.addRealtimeinfo(ResourceProto.Realtimeinfo.newBuilder().build());

        CommandClient.getInstance().sendResource(currentActivity, builder.build(), new ResourceCallback() {
            @Override
            public void onFinish() {
                // Runs on success and on error alike, so the header spinner stops either way.
                refreshView.onHeaderRefreshComplete();
            }

            @Override
            public void onError(String errmsg) {
                showToast(errmsg);
            }

            @Override
            public void onSuccess(ResourceProto.Resource resource) {
                if (resource.getDaybriefCount() > 0) {
                    // The offset is stored only when the response has rows. The x-axis range in
                    // renderChart is computed from this value. An empty response clears the chart
                    // and the list, as the month has neither.
                    monthOffset = periodSpinner.getSelectedItemPosition();
                    renderChart(resource.getDaybriefList());
                } else {
                    trendChart.clear();
                    compareAdapter.setItems(new ArrayList<WorkingCompareVo>());
                    compareAdapter.notifyDataSetChanged();
                }
            }
        });

        // The header is shown as refreshing once the request is issued, and onFinish above hides
        // it again.
        refreshView.showHeaderRefreshing();
    }

    /**
     * Fixed look of the chart, set once from onPostLoad. Data and the x-axis maximum are set
     * later, per response, in renderChart.
     */
    public final void setupChart() {
        Description description = new Description();
        description.setText("");
        trendChart.setDescription(description);

        trendChart.setTouchEnabled(true);
        trendChart.setClickable(true);

        // Touch stays on so points can be tapped and highlighted, but dragging and zooming are
        // off, so the whole month is always in view.
        trendChart.setDragEnabled(false);
        trendChart.setScaleEnabled(false);
        trendChart.setPinchZoom(false);
        trendChart.setDrawGridBackground(false);

        XAxis xAxis = trendChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Both axes start at 0: x because day numbers begin at 1, y because hour values drawn from
        // counters are meant to be non-negative.
        xAxis.setAxisMinimum(0f);
        xAxis.setDrawGridLines(false);
        xAxis.setGridColor(ContextCompat.getColor(currentActivity, R.color.divider_line_color));
        xAxis.setTextColor(ContextCompat.getColor(currentActivity, R.color.textColor));

        YAxis yAxis = trendChart.getAxisLeft();
        yAxis.setLabelCount(6, false);
        yAxis.setDrawGridLines(true);
        yAxis.setGridColor(ContextCompat.getColor(currentActivity, R.color.divider_line_color));
        yAxis.setAxisLineColor(ContextCompat.getColor(currentActivity, R.color.divider_line_color));
        yAxis.setTextColor(ContextCompat.getColor(currentActivity, R.color.textColor));
        yAxis.setAxisMinimum(0f);

        trendChart.getAxisRight().setEnabled(false);

        Legend legend = trendChart.getLegend();
        legend.setForm(Legend.LegendForm.LINE);
        legend.setTextSize(12f);
        legend.setTextColor(ContextCompat.getColor(currentActivity, R.color.textColor));
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setEnabled(true);
    }

    /**
     * Wraps the three entry lists in colored data sets and plots them. The x-axis maximum comes
     * from the month length for monthOffset.
     */
    public final void renderChart(List<ResourceProto.Daybrief> briefs) {
        // 生成Entry
        buildEntries(briefs);

        ArrayList<ILineDataSet> lineDataSets = new ArrayList<>();

        // Data sets are added charge, run, power, which fixes the legend order and the colors
        // green, red and blue.
        LineDataSet chargeDataSet = new LineDataSet(chargeEntries, getString(R.string.working_compare_day_chargetime));
        chargeDataSet.setHighLightColor(ContextCompat.getColor(currentActivity, R.color.green));
        chargeDataSet.setColor(ContextCompat.getColor(currentActivity, R.color.green));
        chargeDataSet.setCircleColor(ContextCompat.getColor(currentActivity, R.color.green));

        LineDataSet runDataSet = new LineDataSet(runEntries, getString(R.string.working_compare_day_runtime));
        runDataSet.setHighLightColor(ContextCompat.getColor(currentActivity, R.color.red));
        runDataSet.setColor(ContextCompat.getColor(currentActivity, R.color.red));
        runDataSet.setCircleColor(ContextCompat.getColor(currentActivity, R.color.red));

        LineDataSet powerDataSet = new LineDataSet(powerEntries, getString(R.string.working_compare_day_powertime));
        powerDataSet.setHighLightColor(ContextCompat.getColor(currentActivity, R.color.blue));
        powerDataSet.setColor(ContextCompat.getColor(currentActivity, R.color.blue));
        powerDataSet.setCircleColor(ContextCompat.getColor(currentActivity, R.color.blue));

        lineDataSets.add(chargeDataSet);
        lineDataSets.add(runDataSet);
        lineDataSets.add(powerDataSet);

        LineData data = new LineData(lineDataSets);

        // Point labels are off; per-point text is attached to each Entry as its data object in
        // buildEntries.
        data.setDrawValues(false);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(MainApplication.getInstance().getServerTime());
        // Uses monthOffset rather than reading the spinner again, so the axis matches the month
        // whose rows are being drawn.
        calendar.add(Calendar.MONTH, monthOffset * (-1));

        // For a 30-day month the maximum is 30.5, so the day-30 point sits half a unit from the
        // right edge instead of on it.
        trendChart.getXAxis().setAxisMaximum(calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 0.5f);
        // custom marker view showing the entry data
        XYMarkerView mv = new XYMarkerView(currentActivity, trendChart);

        // set the marker to the chart
        trendChart.setMarker(mv);
        // setData replaces the previous month's data sets. invalidate then redraws with the new
        // axis range.
        trendChart.setData(data);
        trendChart.animateXY(500, 0);
        trendChart.invalidate();
    }

    /**
     * Turns running second counters into hours per day. Each day's value is this row's counter
     * minus the counter of the last earlier row that had the field. The first such row subtracts
     * its own d-field instead. Rows are taken in response order, so that order decides every
     * difference.
     */
    public final void buildEntries(List<ResourceProto.Daybrief> briefs) {
        compareList = new ArrayList<>();
        chargeEntries = new ArrayList<>();
        runEntries = new ArrayList<>();
        powerEntries = new ArrayList<>();

        // The table's day label, such as the date followed by a short weekday name from the
        // default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd E");
        SimpleDateFormat sourceDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Last row that had each counter. It is kept per counter, so a row missing one field does
        // not break the chain for the other two.
        ResourceProto.Daybrief preChargeBrief = null;
        ResourceProto.Daybrief preRunBrief = null;
        ResourceProto.Daybrief prePowerBrief = null;

        // Month subtotals are sums of the unrounded daily values. Each therefore equals the last
        // counter minus the first row's d-field: 45000 − 28800 = 16200 s, which is 4.5 h.
        float chargeValue = 0.00f;
        float runValue = 0.00f;
        float powerValue = 0.00f;

        // The value shown in the cumulative row: the last present counter in hours, for example
        // 45000 s gives 12.5 h.
        float chargeStatValue = 0.00f;
        float runStatValue = 0.00f;
        float powerStatValue = 0.00f;

        for (int i = 0; i < briefs.size(); i++) {
            ResourceProto.Daybrief brief = briefs.get(i);
            // Rows without a date add neither a table row nor chart points, and they do not become
            // the previous row for any counter.
            if (!brief.hasDtime()) {
                continue;
            }
            Calendar calendar = Calendar.getInstance();

            try {
                calendar.setTime(sourceDateFormat.parse(brief.getDtime()));
            } catch (ParseException e) {
            }

            WorkingCompareVo compareVo = new WorkingCompareVo();
            // The table shows only the day of month as the position column.
            compareVo.setPosition(calendar.get(Calendar.DAY_OF_MONTH) + "");
            compareVo.setDay(simpleDateFormat.format(calendar.getTime()));
            float value;
            BigDecimal bigDecimal;
            Entry entry;
            // 当日时长 = 本条累计值与上一条累计值之差（首条与d字段之差）
            if (brief.hasChargetime()) {
                float chargetime = brief.getChargetime();
                float dchargetime = brief.getDchargetime();
                float preValue = 0f;
                if (preChargeBrief != null) {
                    preValue = preChargeBrief.getChargetime();
                }
                // Example: first row chargetime 36000, dchargetime 28800 gives (36000 − 28800) /
                // 3600 = 2.0 h. A next row with chargetime 45000 gives (45000 − 36000) / 3600 =
                // 2.5 h.
                value = (preChargeBrief == null ? chargetime - dchargetime : chargetime - preValue) / 3600;

                chargeValue += value;
                BuglyLog.e(tag, "chargeValue=" + value + ";chargeValue month=" + chargeValue);
                // Rounded half-up to one decimal for display and for the plotted y value, for
                // example 2.25 becomes 2.3. The unrounded value is what goes into chargeValue.
                bigDecimal = new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP);
                entry = new Entry(calendar.get(Calendar.DAY_OF_MONTH), bigDecimal.floatValue());
                entry.setData(simpleDateFormat.format(calendar.getTime()) + "\n" + getString(R.string.working_compare_day_chargetime) + ":" + getString(R.string.work_hours_h_unit, bigDecimal.toString()));
                chargeEntries.add(entry);

                compareVo.setChargetime(getString(R.string.work_hours_h_unit, bigDecimal.toString()));

                // Only rows that carry the field become the base for the next difference.
                preChargeBrief = brief;

                chargeStatValue = chargetime / 3600;
            } else {
                // A missing counter plots 0 for that day and shows "0" in the table, so the three
                // lists keep one point per dated row.
                entry = new Entry(calendar.get(Calendar.DAY_OF_MONTH), 0);
                chargeEntries.add(entry);

                compareVo.setChargetime(getString(R.string.work_hours_h_unit, "0"));
            }

            if (brief.hasRuntime()) {
                float runtime = brief.getRuntime();
                float druntime = brief.getDruntime();
                float preValue = 0f;
                if (preRunBrief != null) {
                    preValue = preRunBrief.getRuntime();
                }
                // Same differencing rule as for charge, applied to the run counter and its own
                // previous row.
                value = (preRunBrief == null ? runtime - druntime : runtime - preValue) / 3600;
                runValue += value;
                BuglyLog.e(tag, "runValue=" + value + ";runValue month=" + runValue);
                bigDecimal = new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP);
                entry = new Entry(calendar.get(Calendar.DAY_OF_MONTH), bigDecimal.floatValue());
                entry.setData(simpleDateFormat.format(calendar.getTime()) + "\n" + getString(R.string.working_compare_day_runtime) + ":" + getString(R.string.work_hours_h_unit, bigDecimal.toString()));
                runEntries.add(entry);

                runStatValue = runtime / 3600;

                compareVo.setRuntime(getString(R.string.work_hours_h_unit, bigDecimal.toString()));

                preRunBrief = brief;
            } else {
                entry = new Entry(calendar.get(Calendar.DAY_OF_MONTH), 0);
                runEntries.add(entry);

                compareVo.setRuntime(getString(R.string.work_hours_h_unit, "0"));
            }

            if (brief.hasPowertime()) {
                float powertime = brief.getPowertime();
                float dpowertime = brief.getDpowertime();
                float preValue = 0f;
                if (prePowerBrief != null) {
                    preValue = prePowerBrief.getPowertime();
                }
                // Same differencing rule again, for the power counter.
                value = (prePowerBrief == null ? powertime - dpowertime : powertime - preValue) / 3600;
                powerValue += value;
                BuglyLog.e(tag, "powerValue=" + value + ";powerValue month=" + powerValue);
                bigDecimal = new BigDecimal(value).setScale(1, BigDecimal.ROUND_HALF_UP);
                entry = new Entry(calendar.get(Calendar.DAY_OF_MONTH), bigDecimal.floatValue());
                entry.setData(simpleDateFormat.format(calendar.getTime()) + "\n" + getString(R.string.working_compare_day_powertime) + ":" + getString(R.string.work_hours_h_unit, bigDecimal.toString()));
                powerEntries.add(entry);

                powerStatValue = powertime / 3600;

                compareVo.setPowertime(getString(R.string.work_hours_h_unit, bigDecimal.toString()));

                prePowerBrief = brief;
            } else {
                entry = new Entry(calendar.get(Calendar.DAY_OF_MONTH), 0);
                powerEntries.add(entry);

                compareVo.setPowertime(getString(R.string.work_hours_h_unit, "0"));
            }

            compareList.add(compareVo);
        }

        // Subtotal row: blank position, and the month sums rounded half-up to one decimal.
        WorkingCompareVo compareVo = new WorkingCompareVo();
        compareVo.setPosition("");
        compareVo.setDay("小计");
        compareVo.setChargetime(getString(R.string.work_hours_h_unit, (new BigDecimal(chargeValue).setScale(1, BigDecimal.ROUND_HALF_UP).toString())));
        compareVo.setRuntime(getString(R.string.work_hours_h_unit, (new BigDecimal(runValue).setScale(1, BigDecimal.ROUND_HALF_UP).toString())));
        compareVo.setPowertime(getString(R.string.work_hours_h_unit, (new BigDecimal(powerValue).setScale(1, BigDecimal.ROUND_HALF_UP).toString())));

        compareList.add(compareVo);

        // Cumulative row: the last counter seen in the month, in hours, not a sum of the days.
        compareVo = new WorkingCompareVo();
        compareVo.setPosition("");
        compareVo.setDay("累计时间");
        compareVo.setChargetime(getString(R.string.work_hours_h_unit, new BigDecimal(chargeStatValue).setScale(1, BigDecimal.ROUND_HALF_UP).toString()));
        compareVo.setRuntime(getString(R.string.work_hours_h_unit, new BigDecimal(runStatValue).setScale(1, BigDecimal.ROUND_HALF_UP).toString()));
        compareVo.setPowertime(getString(R.string.work_hours_h_unit, new BigDecimal(powerStatValue).setScale(1, BigDecimal.ROUND_HALF_UP).toString()));

        compareList.add(compareVo);

        // The adapter gets the new list on each success; an empty response gets an empty list in
        // loadDayBrief instead.
        compareAdapter.setItems(compareList);
        compareAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();

        // Attached last, after the spinner adapter and compareAdapter exist, because
        // loadDayBrief's callbacks use both.
        backButton.setOnClickListener(this);
        periodSpinner.setOnItemSelectedListener(this);
        refreshView.setOnHeaderRefreshListener(this);
    }

    @Override
    public void onPostLoad() {
        super.onPostLoad();

        refreshView.setDropMode(DropdownFreshView.DropMode.HEAD);

        Intent intent = this.getIntent();
        // Keys match those written by launch. A missing id falls back to 0.
        vehicleId = intent.getIntExtra("vehicleid", 0);
        licence = intent.getStringExtra("licence");
        titleView.setText(getString(R.string.hours_charging_title_name, licence));

        setupChart();

        List<String> months = new ArrayList<>();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(MainApplication.getInstance().getServerTime());
        // Six entries, from the server's current month back five months. Index i is i months back,
        // which is what loadDayBrief depends on.
        for (int i = 0; i < 6; i++) {
            months.add(simpleDateFormat.format(calendar.getTime()));
            calendar.add(Calendar.MONTH, -1);
        }

        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, months);
        optionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        periodSpinner.setAdapter(optionsAdapter);

        // Created before any load can start, since the success and empty branches call setItems on
        // it.
        compareAdapter = new WorkingCompareAdapter(currentActivity);
        dataListView.setAdapter(compareAdapter);
    }

    @Override
    public void onReset() {
        super.onReset();

        // Binds every view the other lifecycle steps use, so it must run before onPostLoad and
        // onPreLoad.
        backButton = this.findViewById(R.id.iv_back);
        titleView = this.findViewById(R.id.tv_title);
        refreshView = this.findViewById(R.id.refresh_view);
        periodSpinner = this.findViewById(R.id.sp_select);
        trendChart = this.findViewById(R.id.chart_trend);
        dataListView = this.findViewById(R.id.lv_data_list);
    }
}

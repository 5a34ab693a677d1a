/*
 * Shows a vehicle's daily runtime or mileage for one of the last six months as a bar chart with a
 * per-day list below it. onCreate binds the views, reads the launch extras, sets up the chart and
 * fills the month spinner. Picking a month or pulling the header down calls loadData, which
 * requests daybrief records for that month's date range. A non-empty reply goes through fillChart,
 * whose buildEntries turns cumulative totals into per-day amounts and also refills the list. An
 * empty reply clears both. statisticType, fixed at launch, decides the requested fields, the
 * divisor, the labels and the colours.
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
import app.ui.adapter.RuntimeMileageAdapter;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.tencent.bugly.crashreport.BuglyLog;
import com.sytaro.lib.proto.ResourceProto.BaseResource;
import com.sytaro.lib.proto.ResourceProto.Daybrief;
import com.sytaro.lib.proto.ResourceProto.Realtimeinfo;
import com.sytaro.lib.proto.ResourceProto.Resource;
import com.sytaro.lib.proto.ResourceProto.ResourceOperator;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.vos.RuntimeMilageVo;
import com.sytaro.wx.widget.XYMarkerView;

import im.chengyong.resourcelib.widget.DropdownFreshView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as its own listener for the back button, the month spinner and the pull-down header.
 */
public class RuntimeMileageActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, DropdownFreshView.OnHeaderRefreshListener {

    public DropdownFreshView refreshView;
    public BarChart trendChart;
    public ImageView backButton;
    public TextView titleText;
    public Spinner periodSpinner;
    public TextView sectionText;
    public TextView totalText;
    public ListView dataList;
    /**
     * Read from the "vehicleid" extra; it is 0 if that extra is absent.
     */
    public int vehicleId;
    public String licence;
    /**
     * Either "runtime" or "mileage", from the "type" extra. loadData requests value fields only
     * for these two, while fillChart and buildEntries treat any value other than "mileage" as
     * runtime.
     */
    public String statisticType;
    /**
     * Rebuilt by each buildEntries call: one row per dated record plus a trailing summary row.
     */
    public ArrayList<RuntimeMilageVo> mileageList;
    public RuntimeMileageAdapter adapter;
    /**
     * Months back from the server's current month for the data last drawn. It is set only on a
     * non-empty reply and is used by fillChart to size the x axis, so 2 means two months before
     * the server month.
     */
    public int monthOffset = 0;

    /**
     * The extra keys here must match the ones read in onPostLoad.
     */
    public static void launch(Context context, int vehicleId, String licence, String statisticType) {
        Intent intent = new Intent(context, RuntimeMileageActivity.class);
        intent.putExtra("vehicleid", vehicleId);
        intent.putExtra("licence", licence);
        intent.putExtra("type", statisticType);
        context.startActivity(intent);
    }

    /**
     * 加载图表数据
     */
    public final void loadData() {
        // Builds a GET for the daybrief records of vehicleId, asking for the timestamp and, per
        // statisticType, the cumulative total together with its d-prefixed field.
        Resource.Builder rb = Resource.newBuilder();
        rb.setResourceName("daybrief");
        rb.setOperator(ResourceOperator.GET);

        BaseResource.Builder bb = BaseResource.newBuilder();
        bb.addField("vehicleid");
        bb.addField("dtime");

        if ("runtime".equals(statisticType)) {
            bb.addField("runtime");
            bb.addField("druntime");
        } else if ("mileage".equals(statisticType)) {
            bb.addField("mileage");
            bb.addField("dmileage");
        }
        rb.setBase(bb.build());
        Daybrief.Builder cb = Daybrief.newBuilder();
        cb.setVehicleid(vehicleId);
        // The range is based on server time, not the device clock, so it agrees with the spinner
        // labels built in onPostLoad.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(MainApplication.getInstance().getServerTime());
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Going back by the spinner position before setting day 1 works even late in a month,
        // because Calendar.add clamps the day into a shorter target month.
        calendar.add(Calendar.MONTH, periodSpinner.getSelectedItemPosition() * -1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        cb.setDtimegt(df.format(calendar.getTime()));
        // The upper bound is the last second of the same month, since getActualMaximum gives 28 to
        // 31. Position 1 with a 30-day previous month yields bounds of day 01 00:00:00 and day 30
        // 23:59:59.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        cb.setDtimelt(df.format(calendar.getTime()));
        rb.addDaybrief(cb.build());
        rb.addRealtimeinfo(Realtimeinfo.newBuilder().build());

        // The reply arrives through the callback. The header refresh indicator is shown right
        // after sending and onFinish stops it.
        CommandClient.getInstance().sendResource(currentActivity, rb.build(), new ResourceCallback() {
            @Override
            public void onSuccess(Resource resource) {
                if (resource.getDaybriefCount() > 0) {
                    // monthOffset is recorded only when data arrives. An empty reply clears the
                    // chart and the list, as the month has neither.
                    monthOffset = periodSpinner.getSelectedItemPosition();
                    fillChart(resource.getDaybriefList());
                } else {
                    trendChart.clear();
                    adapter.setItems(new ArrayList<RuntimeMilageVo>());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String message) {
                showToast(message);
            }

            @Override
            public void onFinish() {
                refreshView.onHeaderRefreshComplete();
            }
        });

        refreshView.showHeaderRefreshing();

    }

    /**
     * Called once from onPostLoad, before any data. Dragging and scaling are off while touch stays
     * on, so bars can still be tapped to highlight them and the whole month stays in view.
     */
    public final void initChart() {
        Description description = new Description();
        description.setText("");
        trendChart.setDescription(description);
        trendChart.setTouchEnabled(true);
        trendChart.setClickable(true);
        trendChart.setDragEnabled(false);
        //禁止双指缩放
        trendChart.setScaleEnabled(false);
        trendChart.setPinchZoom(false);
        trendChart.setDrawGridBackground(false);
        XAxis xAxis = trendChart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // X values are day numbers, so the axis starts at 0. fillChart sets the maximum for each
        // month.
        xAxis.setAxisMinimum(0f);
        xAxis.setDrawGridLines(false);

        int gridColor = ContextCompat.getColor(currentActivity, R.color.divider_line_color);
        int textColor = ContextCompat.getColor(currentActivity, R.color.textColor);
        xAxis.setGridColor(gridColor);
        xAxis.setTextColor(textColor);
        YAxis leftAxis = trendChart.getAxisLeft();
        // Asks for six labels without forcing them, which leaves the library free to pick the
        // steps. The y floor stays fixed at 0.
        leftAxis.setLabelCount(6, false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(gridColor);
        leftAxis.setAxisLineColor(gridColor);
        leftAxis.setTextColor(textColor);
        leftAxis.setAxisMinimum(0f);
        trendChart.getAxisRight().setEnabled(false);
        Legend legend = trendChart.getLegend();
        // modify the legend ...
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setTextSize(12f);
        legend.setTextColor(textColor);
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(true);
        legend.setEnabled(true);
    }

    /**
     * Draws one month's bars. buildEntries runs first and, as a side effect, refills the list
     * below the chart.
     */
    public final void fillChart(List<Daybrief> sources) {
        List<BarEntry> entries = buildEntries(sources);
        String label;
        int highLightColor;
        int color;
        if ("mileage".equals(statisticType)) {
            label = getString(R.string.mileage_day_statistics);
            highLightColor = ContextCompat.getColor(currentActivity, R.color.mileage_color_highlight);
            color = ContextCompat.getColor(currentActivity, R.color.mileage_color_normal);
        } else {
            label = getString(R.string.work_hours_day_statistics);
            highLightColor = ContextCompat.getColor(currentActivity, R.color.runtime_color_highlight);
            color = ContextCompat.getColor(currentActivity, R.color.runtime_color_normal);
        }

        BarDataSet dataSet = new BarDataSet(entries, label);

        dataSet.setHighLightColor(highLightColor);
        dataSet.setColor(color);

        BarData data = new BarData(dataSet);
        data.setDrawValues(false);

        // The axis end is that month's day count plus 0.5, so the last day's bar is not cut off: a
        // 30-day month gives 30.5. It is recomputed from server time and monthOffset, which
        // onSuccess sets just before this call.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(MainApplication.getInstance().getServerTime());
        calendar.add(Calendar.MONTH, monthOffset * -1);
        trendChart.getXAxis().setAxisMaximum(calendar.getActualMaximum(Calendar.DAY_OF_MONTH) + 0.5f);
        XYMarkerView mv = new XYMarkerView(currentActivity, trendChart);
        trendChart.setMarker(mv);
        trendChart.setData(data);
        // Animates along x for 500 ms, with no y animation.
        trendChart.animateXY(500, 0);
        trendChart.invalidate();
    }

    /**
     * Turns daybrief records, which hold cumulative totals, into per-day amounts. Mileage values
     * are divided by 1000 and shown with the km unit, runtime values by 3600 with the hours unit.
     * Records are taken in list order and any without dtime are skipped, so there is one bar per
     * dated record, placed at its day of month.
     */
    public final List<BarEntry> buildEntries(List<Daybrief> sources) {
        float divisor = 0f;
        String statisticLabel;
        String unitStr;
        if ("mileage".equals(statisticType)) {
            divisor = 1000f;
            statisticLabel = getString(R.string.mileage_day_statistics);
            unitStr = getString(R.string.mileage_km_unit);
        } else {
            divisor = 3600f;
            statisticLabel = getString(R.string.work_hours_day_statistics);
            unitStr = getString(R.string.work_hours_h_unit);
        }
        // month sums the unrounded per-day amounts for the summary row. dayLast is the latest
        // record seen with a nonzero total.
        float month = 0f;
        float last = 0f;
        Daybrief dayLast = null;
        List<BarEntry> entries = new ArrayList<>();
        int size = sources.size();
        mileageList = new ArrayList<>();
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd E");
        SimpleDateFormat dtimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar;
        for (int i = 0; i < size; i++) {
            Daybrief current = sources.get(i);
            if (current.hasDtime()) {
                calendar = Calendar.getInstance();
                try {
                    // If dtime fails to parse, calendar keeps the current time, so that record is
                    // placed on today's day number.
                    calendar.setTime(dtimeFormat.parse(current.getDtime()));
                } catch (ParseException e) {
                    // do nothing
                }
                float add;
                float dayTotal = 0f;
                if ("mileage".equals(statisticType)) {
                    dayTotal = current.getMileage();
                } else {
                    dayTotal = current.getRuntime();
                }
                // A zero total gets a zero bar and a row that carries the previous total forward.
                // It does not become dayLast, so the next nonzero day is measured against the last
                // nonzero one.
                if (dayTotal != 0) {
                    if ("mileage".equals(statisticType)) {
                        add = current.getDmileage();
                        // Briefly holds the previous record's raw, undivided total for the
                        // subtraction below. It is replaced by the divided total further down.
                        last = dayLast == null ? 0 : dayLast.getMileage();
                    } else {
                        add = current.getDruntime();
                        last = dayLast == null ? 0 : dayLast.getRuntime();
                    }

                    float dayAmount;
                    // The first nonzero record has no predecessor, so its amount is its own total
                    // minus its d-field. Later records take the difference from the previous
                    // nonzero record: mileage totals 120000 then 123500 give 3500 / 1000 = 3.5.
                    if (dayLast == null) {
                        dayAmount = dayTotal - add;
                    } else {
                        dayAmount = dayTotal - last;
                    }
                    dayAmount /= divisor;

                    month += dayAmount;
                    BuglyLog.e(tag, "add=" + dayAmount + ";month=" + month);
                    // new BigDecimal(float) keeps the exact binary value. Rounding HALF_UP to one
                    // decimal makes the bar height match the text, so 3.46 shows as 3.5.
                    BigDecimal bd = new BigDecimal(dayAmount);
                    bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
                    BarEntry barEntry = new BarEntry(calendar.get(Calendar.DAY_OF_MONTH), bd.floatValue());
                    // The bar carries a two-line text: the dated day, then the label with the
                    // formatted amount.
                    barEntry.setData(dayFormat.format(calendar.getTime()) + "\n" + statisticLabel + ":" + String.format(unitStr, bd.toString()));
                    entries.add(barEntry);


                    RuntimeMilageVo vo = new RuntimeMilageVo();
                    vo.setPosition("" + calendar.get(Calendar.DAY_OF_MONTH));
                    vo.setDay(dayFormat.format(calendar.getTime()));
                    vo.setSection(String.format(unitStr, bd.toString()));
                    // last holds the running total already divided by divisor. Zero days and the
                    // subtotal row reuse it. It stays 0 until the first nonzero day.
                    last = dayTotal;
                    last /= divisor;
                    BigDecimal ld = new BigDecimal(last);
                    ld = ld.setScale(1, BigDecimal.ROUND_HALF_UP);
                    vo.setTotal(String.format(unitStr, ld.toString()));
                    mileageList.add(vo);
                    dayLast = current;
                } else {
                    entries.add(new BarEntry(calendar.get(Calendar.DAY_OF_MONTH), 0));
                    RuntimeMilageVo vo = new RuntimeMilageVo();
                    vo.setPosition("" + calendar.get(Calendar.DAY_OF_MONTH));
                    vo.setDay(dayFormat.format(calendar.getTime()));
                    vo.setSection(String.format(unitStr, "0"));
                    // The total column repeats the last divided total, which is 0.0 if no nonzero
                    // day has come yet.
                    vo.setTotal(String.format(unitStr, new BigDecimal(last).setScale(1, BigDecimal.ROUND_HALF_UP).toString()));
                    mileageList.add(vo);
                }
            }
        }

        // Summary row: its section holds the month sum and its total holds the latest divided
        // total. It is added even when no record had a dtime, and then both show 0.0.
        RuntimeMilageVo vo = new RuntimeMilageVo();
        vo.setPosition("");
        vo.setDay("小计");
        vo.setSection(String.format(unitStr, new BigDecimal(month).setScale(1, BigDecimal.ROUND_HALF_UP).toString()));
        vo.setTotal(String.format(unitStr, new BigDecimal(last).setScale(1, BigDecimal.ROUND_HALF_UP).toString()));
        mileageList.add(vo);
        // Handing the list to the adapter here is what makes fillChart update the chart and the
        // list together.
        adapter.setItems(mileageList);
        adapter.notifyDataSetChanged();
        return entries;
    }

    /**
     * Binds every view field. It must run right after setContentView, because the other setup
     * steps use these fields.
     */
    @Override
    public void onReset() {
        super.onReset();
        refreshView = findViewById(R.id.refresh_view);
        trendChart = findViewById(R.id.chart_trend);
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        periodSpinner = findViewById(R.id.sp_select);
        sectionText = findViewById(R.id.tv_section);
        totalText = findViewById(R.id.tv_total);
        dataList = findViewById(R.id.lv_data_list);
    }

    /**
     * Attaches the listeners. onCreate calls this after onPostLoad, so the list adapter and
     * spinner items exist before a selection or refresh can reach loadData.
     */
    @Override
    public void onPreLoad() {
        super.onPreLoad();
        backButton.setOnClickListener(this);
        periodSpinner.setOnItemSelectedListener(this);
        refreshView.setOnHeaderRefreshListener(this);
    }

    @Override
    public void onPostLoad() {
        super.onPostLoad();
        refreshView.setDropMode(DropdownFreshView.DropMode.HEAD);
        Intent intent = getIntent();
        vehicleId = intent.getIntExtra("vehicleid", 0);
        licence = intent.getStringExtra("licence");
        statisticType = intent.getStringExtra("type");
        // Titles are set only for the two known types. Any other value leaves the layout's own
        // text.
        if("runtime".equals(statisticType)){
            titleText.setText(getString(R.string.work_hours_title_name, licence));
            sectionText.setText(getString(R.string.work_hours_month_statistics));
            totalText.setText(getString(R.string.work_hours_total_statistics));
        }else if("mileage".equals(statisticType)){
            titleText.setText(getString(R.string.mileage_title_name, licence));
            sectionText.setText(getString(R.string.mileage_month_statistics));
            totalText.setText(getString(R.string.mileage_total_statistics));
        }
        initChart();
        // Six entries run backwards from the server's current month, so a spinner position equals
        // the month offset that loadData subtracts.
        List<String> periods = new ArrayList<String>();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM");
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(MainApplication.getInstance().getServerTime());
        for(int i=0; i<6; i++){
            periods.add(df.format(calendar.getTime()));
            calendar.add(Calendar.MONTH, -1);
        }
        ArrayAdapter<String> periodAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, periods);
        periodAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        periodSpinner.setAdapter(periodAdapter);
        adapter = new RuntimeMileageAdapter(currentActivity);
        dataList.setAdapter(adapter);
    }

    /**
     * Only the back button is registered with this listener, so any click here closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * This is also the path for the first load, since a Spinner reports its initial selection once
     * it is laid out.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        loadData();
    }

    /**
     * Runs the setup hooks in this order: bind views, read extras and configure, then attach
     * listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_runtime_mileage);
        onReset();
        onPostLoad();
        onPreLoad();
    }

    /**
     * A pull-down reloads the month currently selected in the spinner.
     */
    @Override
    public void onHeaderRefresh(DropdownFreshView view) {
        loadData();
    }
}

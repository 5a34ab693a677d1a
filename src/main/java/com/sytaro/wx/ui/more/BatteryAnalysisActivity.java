/*
 * Shows battery trends for one vehicle as line charts over a chosen time range. onCreate binds the
 * views, reads the vehicle from the launching intent, sets a default range of today 00:00 to
 * tomorrow 00:00, wires up the pickers and check boxes, sets up the chart and runs the first
 * query. Each query asks the server for up to 5000 history records in the range. A reply with
 * records is parsed into seven point lists that share the range start as their X origin, and the
 * chart is rebuilt from the lists whose check box is ticked. Picking a new time runs the query
 * again, while toggling a box only redraws from the stored lists.
 */
package com.sytaro.wx.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.ContextCompat;

import app.base.BaseActivity;
import app.command.CommandClient;
import app.command.ResourceCallback;

import app.picker.DateTimePicker;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.tencent.bugly.crashreport.BuglyLog;
import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.widget.BatteryAnalysisMarkerView;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电池分析
 *
 */
public class BatteryAnalysisActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    public ImageView backButton;
    public TextView titleView;
    public LinearLayout startTimeLayout;
    public TextView startTimeView;
    public LinearLayout endTimeLayout;
    public TextView endTimeView;
    public LineChart chart;
    /**
     * There is one box per series, and each decides whether refreshChart draws that series.
     */
    public AppCompatCheckBox temperatureCheckBox,voltageCheckBox,chargeCurrentCheckBox,chargeElectricityCheckBox,
            dischargeCurrentCheckBox,dischargeElectricityCheckBox,acVoltageCheckBox;

    /**
     * The pickers are created in onPostLoad and get their listeners in onPreLoad, so onPostLoad
     * must run first.
     */
    public DateTimePicker startTimePicker;
    public DateTimePicker endTimePicker;

    /**
     * Both are read from the launching intent, and vehicleId is 0 when the extra is absent.
     */
    public int vehicleId;
    public String licence;
    /**
     * These are the query bounds. The pickers change them in place, and so does queryRealtimeInfo,
     * which zeroes their seconds.
     */
    public Calendar startCalendar;
    public Calendar endCalendar;
    /**
     * X values are milliseconds after this time, as a float holds an epoch time only to about two
     * minutes.
     */
    public long timeOrigin;

    /**
     * Shows the chosen times to the minute.
     */
    public SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Formats the query bounds and parses each record's dtime. A dtime that does not match this
     * pattern fails to parse, and that record is dropped.
     */
    public SimpleDateFormat secondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Labels the X axis with the day of month and the time.
     */
    public SimpleDateFormat dayTimeFormat = new SimpleDateFormat("dd日HH:mm");

    /**
     * There is one point list per series, with X in milliseconds after timeOrigin. The lists stay
     * null until the first reply that has records, which refreshChart checks for, and each later
     * such reply replaces all seven.
     */
    public ArrayList<Entry> temperatureEntries;
    public ArrayList<Entry> voltageEntries;
    public ArrayList<Entry> chargeCurrentEntries;
    public ArrayList<Entry> chargeElectricityEntries;
    public ArrayList<Entry> dischargeCurrentEntries;
    public ArrayList<Entry> dischargeElectricityEntries;
    public ArrayList<Entry> acVoltageEntries;

    /**
     * Launches the screen for one vehicle. The extra keys must match those read in onPostLoad.
     */
    public static void start(Context context, int vehicleid, String licence) {
        Intent intent = new Intent(context, BatteryAnalysisActivity.class);
        intent.putExtra("vehicleid", vehicleid);
        intent.putExtra("licence", licence);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_battery_analysis);
        // Order matters here. onReset finds the views that onPostLoad fills, and onPostLoad
        // creates the pickers that onPreLoad attaches listeners to, so swapping the last two would
        // reach null pickers.
        onReset();

        onPostLoad();
        onPreLoad();

        // The chart is set up before the query because the query's reply draws into it.
        initChart();
        queryRealtimeInfo(startCalendar, endCalendar);
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id. Each picker opens preset to the bound it edits.
        if (v.getId() == backButton.getId()) {
            finish();
        } else if (v.getId() == startTimeLayout.getId()) {
            startTimePicker.setDate(startCalendar.getTime());
            startTimePicker.show();
        } else if (v.getId() == endTimeLayout.getId()) {
            endTimePicker.setDate(endCalendar.getTime());
            endTimePicker.show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // Any box change redraws from the stored lists without running a new query.
        refreshChart();
    }

    @Override
    public void onPostLoad() {
        super.onPostLoad();
        // vehicleId must be set here, before the first query sends it.
        Intent intent = getIntent();
        vehicleId = intent.getIntExtra("vehicleid",0);
        licence = intent.getStringExtra("licence");

        titleView.setText(getString(R.string.battery_analysis_title_name,licence));

        // The default start is today at 00:00:00.
        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);

        // The default end is midnight at the start of tomorrow, so the first query covers today.
        endCalendar = Calendar.getInstance();
        endCalendar.add(Calendar.DAY_OF_MONTH, 1);
        endCalendar.set(Calendar.HOUR_OF_DAY, 0);
        endCalendar.set(Calendar.MINUTE, 0);
        endCalendar.set(Calendar.SECOND, 0);

        // The back key cannot dismiss a picker, but a touch outside it can.
        startTimePicker = new DateTimePicker(this, DateTimePicker.PickerMode.ALL);
        startTimePicker.setTitle(getString(R.string.playback_select_starttime));
        startTimePicker.setCancelable(false);
        startTimePicker.setCanceledOnTouchOutside(true);

        endTimePicker = new DateTimePicker(this, DateTimePicker.PickerMode.ALL);
        endTimePicker.setTitle(getString(R.string.playback_select_endtime));
        endTimePicker.setCancelable(false);
        endTimePicker.setCanceledOnTouchOutside(true);

        startTimeView.setText(minuteFormat.format(startCalendar.getTime()));
        endTimeView.setText(minuteFormat.format(endCalendar.getTime()));
    }

    @Override
    public void onReset() {
        super.onReset();
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        startTimeLayout = findViewById(R.id.start_time);
        startTimeView = findViewById(R.id.tv_start_time);
        endTimeLayout = findViewById(R.id.end_time);
        endTimeView = findViewById(R.id.tv_end_time);
        chart = findViewById(R.id.chart_trend);

        temperatureCheckBox = findViewById(R.id.cb_device_temperature);
        voltageCheckBox = findViewById(R.id.cb_device_voltage);
        chargeCurrentCheckBox = findViewById(R.id.cb_charge_current);
        chargeElectricityCheckBox = findViewById(R.id.cb_charge_electricity);
        dischargeCurrentCheckBox = findViewById(R.id.cb_discharge_current);
        dischargeElectricityCheckBox = findViewById(R.id.cb_discharge_electricity);
        acVoltageCheckBox = findViewById(R.id.cb_ac_voltage);
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();
        backButton.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        temperatureCheckBox.setOnCheckedChangeListener(this);
        voltageCheckBox.setOnCheckedChangeListener(this);
        chargeCurrentCheckBox.setOnCheckedChangeListener(this);
        chargeElectricityCheckBox.setOnCheckedChangeListener(this);
        dischargeCurrentCheckBox.setOnCheckedChangeListener(this);
        dischargeElectricityCheckBox.setOnCheckedChangeListener(this);
        acVoltageCheckBox.setOnCheckedChangeListener(this);

        // A start later than now is rejected and the old start is kept. The start is not compared
        // with the end here.
        startTimePicker.setOnDateSelectedListener(new DateTimePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                if (date.after(calendar.getTime())) {
                    showToast(R.string.playback_date_over_day);
                    return;
                }
                // Seconds are zeroed so the bound falls on the minute that is shown.
                startCalendar.setTime(date);
                startCalendar.set(Calendar.SECOND, 0);
                startTimeView.setText(minuteFormat.format(startCalendar.getTime()));
                queryRealtimeInfo(startCalendar, endCalendar);
            }
        });

        endTimePicker.setOnDateSelectedListener(new DateTimePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                // An end before the start is rejected. An end equal to the start passes, because
                // after() is false for equal times.
                if (startCalendar.getTime().after(date)) {
                    showToast(R.string.playback_starttime_less_endtime);
                    return;
                }
                endCalendar.setTime(date);
                endCalendar.set(Calendar.SECOND, 59);
                endTimeView.setText(minuteFormat.format(endCalendar.getTime()));
                queryRealtimeInfo(startCalendar, endCalendar);
            }
        });
    }

    public final void initChart() {
        // An empty description hides the chart's default description text.
        Description description = new Description();
        description.setText("");

        chart.setDescription(description);
        chart.setTouchEnabled(true);
        chart.setClickable(true);
        chart.setDragEnabled(true);
        chart.setScaleEnabled(true);
        chart.setPinchZoom(true);
        // Zoom and drag act on time only, and the Y axis keeps its range.
        chart.setScaleYEnabled(false);
        chart.setScaleXEnabled(true);
        chart.setDrawGridBackground(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setEnabled(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGridColor(ContextCompat.getColor(currentActivity, R.color.divider_line_color));
        xAxis.setTextColor(ContextCompat.getColor(currentActivity, R.color.textColor));

        YAxis leftAxis = chart.getAxisLeft();
        // Up to eight left-axis labels are drawn, not forced to exactly eight.
        leftAxis.setLabelCount(8, false);
        leftAxis.setDrawGridLines(true);
        leftAxis.setGridColor(ContextCompat.getColor(currentActivity, R.color.divider_line_color));
        leftAxis.setAxisLineColor(ContextCompat.getColor(currentActivity, R.color.divider_line_color));
        leftAxis.setTextColor(ContextCompat.getColor(currentActivity, R.color.textColor));

        YAxis rightAxis = chart.getAxisRight();
        // Only the left axis is shown, so all checked series are drawn against one Y scale.
        rightAxis.setEnabled(false);

        Legend legend = chart.getLegend();
        legend.setEnabled(false);

        // X values are milliseconds after timeOrigin stored as floats in the entries, turned back
        // into a date here for the labels.
        chart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // For example, with timeOrigin at 00:00 on the 5th, a value of 5,400,000 is
                // labelled 05日01:30.
                return dayTimeFormat.format(new Date(timeOrigin + (long) value));
            }
        });
    }

    /**
     * 查询指定时间段的车辆轨迹记录
     *
     * @param startCalendar 开始时间
     * @param endCalendar   结束时间
     */
    public final void queryRealtimeInfo(Calendar startCalendar, Calendar endCalendar) {
        // Requests the position_history resource with four fields, starting from the first record
        // and returning at most 5000 records.
        ResourceProto.Resource.Builder resourceBuilder = ResourceProto.Resource.newBuilder();
        resourceBuilder.setResourceName("position_history");
        resourceBuilder.setOperator(ResourceProto.ResourceOperator.GET);
        ResourceProto.BaseResource.Builder baseBuilder = ResourceProto.BaseResource.newBuilder();
        baseBuilder.addField("dtime");
        baseBuilder.addField("temperature");
        baseBuilder.addField("oilusage");
        baseBuilder.addField("rawdata");
        baseBuilder.setBegin(0);
        baseBuilder.setLimit(5000);
        resourceBuilder.setBase(baseBuilder.build());
        ResourceProto.Realtimeinfo.Builder realtimeInfoBuilder = ResourceProto.Realtimeinfo.newBuilder();
        realtimeInfoBuilder.setVehicleid(vehicleId);
        // The calendars passed in are the activity's own fields, so zeroing their seconds here
        // changes them for later queries and for timeOrigin.
        startCalendar.set(Calendar.SECOND, 0);
        // Dtimegt and Dtimelt carry the lower and upper bounds of the range, both written in
        // secondFormat.
        realtimeInfoBuilder.setDtimegt(secondFormat.format(startCalendar.getTime()));
        BuglyLog.e(tag, "Dtimegt=" + secondFormat.format(startCalendar.getTime()));
        endCalendar.set(Calendar.SECOND, 0);
        realtimeInfoBuilder.setDtimelt(secondFormat.format(endCalendar.getTime()));
        BuglyLog.e(tag, "Dtimelt=" + secondFormat.format(endCalendar.getTime()));
        resourceBuilder.addRealtimeinfo(realtimeInfoBuilder.build());
        // The reply comes back through this callback, and onFinish closes the progress dialog
        // shown below.
        CommandClient.getInstance().sendResource(currentActivity, resourceBuilder.build(), new ResourceCallback() {
            @Override
            public void onSuccess(ResourceProto.Resource resource) {
                // With no records, the old point lists and the chart are left as they were and
                // only a toast is shown.
                if (resource.getRealtimeinfoCount() > 0) {
                    parseRealtimeInfo(resource.getRealtimeinfoList());
                    refreshChart();
                    // Exactly 5000 records means the limit was reached. The toast gives the dtime
                    // of the first and last records returned, at indexes 0 and 4999.
                    if (resource.getRealtimeinfoCount() == 5000) {
                        showToast("由于数据超过最大值，已经截取5000条，数据时间从" + resource.getRealtimeinfoList().get(0).getDtime()
                                + "到" + resource.getRealtimeinfoList().get(4999).getDtime());
                    }
                } else {
                    showToast(R.string.playback_select_date_no_data);
                }
            }

            @Override
            public void onError(String error) {
                showToast(error);
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }
        });
        // The user cannot cancel the dialog, so it stays until onFinish.
        showProgress(R.string.playback_progress_dialog_msg);
        setProgressCancelable(false);
    }

    /**
     * 解析轨迹点信息
     *
     * @param realtimeinfos 轨迹记录
     */
    public final void parseRealtimeInfo(List<ResourceProto.Realtimeinfo> realtimeinfos) {
        // Fresh lists are made on each call, so records from an earlier range never mix in.
        temperatureEntries = new ArrayList<Entry>();
        voltageEntries = new ArrayList<Entry>();
        chargeCurrentEntries = new ArrayList<Entry>();
        chargeElectricityEntries = new ArrayList<Entry>();
        dischargeCurrentEntries = new ArrayList<Entry>();
        dischargeElectricityEntries = new ArrayList<Entry>();
        acVoltageEntries = new ArrayList<Entry>();
        // timeOrigin is reset to the range start so X values stay small. For example, a record at
        // 01:30:00 in a range starting at 00:00:00 gets X 5,400,000, which a float holds exactly.
        // Floats are exact to the millisecond only below 16,777,216 ms, about 4.7 hours, and one
        // day after the origin the steps are 8 ms.
        timeOrigin = startCalendar.getTimeInMillis();
        for (int i = 0; i < realtimeinfos.size(); i++) {
            ResourceProto.Realtimeinfo info = realtimeinfos.get(i);
            Entry temperatureEntry, voltageEntry, chargeCurrentEntry,
                    chargeElectricityEntry, dischargeCurrentEntry,
                    dischargeElectricityEntry, acVoltageEntry;
            try {
                // A dtime that does not parse throws ParseException, which skips the whole record
                // before any point is added.
                float time = secondFormat.parse(info.getDtime()).getTime() - timeOrigin;
                float temperature = info.getTemperature();
                temperatureEntry = new Entry(time, temperature, info);
                temperatureEntries.add(temperatureEntry);
                // Voltage is oilusage divided by ten, rounded half up to one decimal. For example,
                // oilusage 123 gives the float 12.3f, which is slightly above 12.3 as a BigDecimal
                // and rounds back to 12.3.
                float voltage = info.getOilusage() / 10.0f;
                voltageEntry = new Entry(time, new BigDecimal(voltage).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue(), info);
                voltageEntries.add(voltageEntry);
                double chargeCurrent, dischargeCurrent, acVoltage;
                float chargeElectricity, dischargeElectricity;
                // Without raw data, each of the five raw-data series gets a zero point at this
                // time, so they keep pace with temperature and voltage.
                if (info.getRawdata() != null && !"".equals(info.getRawdata())) {
                    // A key the raw data lacks adds no point to its series. Any JSONException from
                    // here on (a value that is not a number) skips the rest of this record, but its
                    // temperature and voltage points have already been added, so those two series
                    // can hold more points than the others.
                    JSONObject jsonObject = new JSONObject(info.getRawdata());
                    // A key that holds an empty string is treated the same as a missing key.
                    if (jsonObject.has("cc") && jsonObject.get("cc") != null && !"".equals(jsonObject.get("cc"))) {
                        chargeCurrent = jsonObject.getDouble("cc");
                        // Charge current is cc divided by five, rounded half up to one decimal.
                        // For example, cc 23 gives 4.6.
                        chargeCurrentEntry = new Entry(time, new BigDecimal(chargeCurrent / 5).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue(), info);
                        chargeCurrentEntries.add(chargeCurrentEntry);
                    }
                    if (jsonObject.has("dc") && jsonObject.get("dc") != null && !"".equals(jsonObject.get("dc"))) {
                        dischargeCurrent = jsonObject.getDouble("dc");
                        // Discharge current is dc doubled, rounded half up to a whole number. For
                        // example, dc 12.3 gives 24.6, which is stored as 25.
                        dischargeCurrentEntry = new Entry(time, new BigDecimal(dischargeCurrent * 2).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue(), info);
                        dischargeCurrentEntries.add(dischargeCurrentEntry);
                    }
                    if (jsonObject.has("vac") && jsonObject.get("vac") != null && !"".equals(jsonObject.get("vac"))) {
                        acVoltage = jsonObject.getDouble("vac");
                        // AC voltage is vac doubled and rounded the same way. For example, vac
                        // 110.2 gives 220.4, which is stored as 220.
                        acVoltageEntry = new Entry(time, new BigDecimal(acVoltage * 2).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue(), info);
                        acVoltageEntries.add(acVoltageEntry);
                    }
                    if (jsonObject.has("ec") && jsonObject.get("ec") != null && !"".equals(jsonObject.get("ec"))) {
                        // The sign of ec picks the series. A positive value goes to charge with a
                        // zero for discharge; otherwise discharge gets the magnitude and charge
                        // gets zero. For example, ec 15 gives charge 15 and discharge 0, ec -7
                        // gives charge 0 and discharge 7, and ec 0 gives 0 to both.
                        if (jsonObject.getInt("ec") > 0) {
                            chargeElectricity = jsonObject.getInt("ec");
                            chargeElectricityEntry = new Entry(time, chargeElectricity, info);
                            chargeElectricityEntries.add(chargeElectricityEntry);
                            dischargeElectricityEntry = new Entry(time, 0f, info);
                            dischargeElectricityEntries.add(dischargeElectricityEntry);
                        } else {
                            chargeElectricityEntry = new Entry(time, 0f, info);
                            chargeElectricityEntries.add(chargeElectricityEntry);
                            dischargeElectricity = jsonObject.getInt("ec") * -1;
                            dischargeElectricityEntry = new Entry(time, dischargeElectricity, info);
                            dischargeElectricityEntries.add(dischargeElectricityEntry);
                        }
                    }
                } else {
                    chargeCurrentEntry = new Entry(time, 0f, info);
                    chargeCurrentEntries.add(chargeCurrentEntry);
                    chargeElectricityEntry = new Entry(time, 0f, info);
                    chargeElectricityEntries.add(chargeElectricityEntry);
                    dischargeCurrentEntry = new Entry(time, 0f, info);
                    dischargeCurrentEntries.add(dischargeCurrentEntry);
                    dischargeElectricityEntry = new Entry(time, 0f, info);
                    dischargeElectricityEntries.add(dischargeElectricityEntry);
                    acVoltageEntry = new Entry(time, 0f, info);
                    acVoltageEntries.add(acVoltageEntry);
                }
            } catch (ParseException | JSONException e) {

            }
        }
    }

    /**
     * 刷新图表
     */
    public final void refreshChart() {
        // Clearing first means the chart is left empty when no box is checked or no data has
        // arrived yet.
        chart.clear();
        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        // A bit mask of the drawn series, with one hex digit each in check-box order, which is
        // handed to the marker view. For example, temperature and charge current checked give
        // 0x00000F0F.
        int shownSeries = 0;
        if (temperatureCheckBox.isChecked()&&temperatureEntries!=null) {
            LineDataSet temperatureDataSet = new LineDataSet(temperatureEntries, getString(R.string.battery_analysis_device_temperature));
            temperatureDataSet.setColor(ContextCompat.getColor(currentActivity, R.color.device_temperature_color));
            temperatureDataSet.setDrawCircles(false);
            dataSets.add(temperatureDataSet);
            shownSeries = shownSeries | 0x0000000F;
        }
        if (voltageCheckBox.isChecked()&&voltageEntries!=null) {
            LineDataSet voltageDataSet = new LineDataSet(voltageEntries, getString(R.string.battery_analysis_device_voltage));
            voltageDataSet.setColor(ContextCompat.getColor(currentActivity, R.color.device_voltage_color));
            voltageDataSet.setDrawCircles(false);
            dataSets.add(voltageDataSet);
            shownSeries = shownSeries | 0x000000F0;
        }
        if (chargeCurrentCheckBox.isChecked()&&chargeCurrentEntries!=null) {
            LineDataSet chargeCurrentDataSet = new LineDataSet(chargeCurrentEntries, getString(R.string.battery_analysis_charge_current));
            chargeCurrentDataSet.setColor(ContextCompat.getColor(currentActivity, R.color.charge_current_color));
            chargeCurrentDataSet.setDrawCircles(false);
            dataSets.add(chargeCurrentDataSet);
            shownSeries = shownSeries | 0x00000F00;
        }
        if (chargeElectricityCheckBox.isChecked()&&chargeElectricityEntries!=null) {
            LineDataSet chargeElectricityDataSet = new LineDataSet(chargeElectricityEntries, getString(R.string.battery_analysis_charge_electricity));
            chargeElectricityDataSet.setColor(ContextCompat.getColor(currentActivity, R.color.charge_electricity_color));
            chargeElectricityDataSet.setDrawCircles(false);
            dataSets.add(chargeElectricityDataSet);
            shownSeries = shownSeries | 0x0000F000;
        }
        if (dischargeCurrentCheckBox.isChecked()&&dischargeCurrentEntries!=null) {
            LineDataSet dischargeCurrentDataSet = new LineDataSet(dischargeCurrentEntries, getString(R.string.battery_analysis_discharge_current));
            dischargeCurrentDataSet.setColor(ContextCompat.getColor(currentActivity, R.color.discharge_current_color));
            dischargeCurrentDataSet.setDrawCircles(false);
            dataSets.add(dischargeCurrentDataSet);
            shownSeries = shownSeries | 0x000F0000;
        }
        if (dischargeElectricityCheckBox.isChecked()&&dischargeElectricityEntries!=null) {
            LineDataSet dischargeElectricityDataSet = new LineDataSet(dischargeElectricityEntries, getString(R.string.battery_analysis_discharge_electricity));
            dischargeElectricityDataSet.setColor(ContextCompat.getColor(currentActivity, R.color.discharge_electricity_color));
            dischargeElectricityDataSet.setDrawCircles(false);
            dataSets.add(dischargeElectricityDataSet);
            shownSeries = shownSeries | 0x00F00000;
        }
        if (acVoltageCheckBox.isChecked()&&acVoltageEntries!=null) {
            LineDataSet acVoltageDataSet = new LineDataSet(acVoltageEntries, getString(R.string.battery_analysis_ac_voltage));
            acVoltageDataSet.setColor(ContextCompat.getColor(currentActivity, R.color.ac_voltage_color));
            acVoltageDataSet.setDrawCircles(false);
            dataSets.add(acVoltageDataSet);
            shownSeries = shownSeries | 0x0F000000;
        }
        // A new marker is built with the current mask each time there is something to draw.
        if (dataSets.size() > 0) {
            LineData lineData = new LineData(dataSets);
            lineData.setDrawValues(false);
            BatteryAnalysisMarkerView markerView = new BatteryAnalysisMarkerView(currentActivity, chart,shownSeries);
            chart.setMarker(markerView);
            chart.setData(lineData);
            // Animates along X over 500 ms, and the 0 leaves Y unanimated.
            chart.animateXY(500, 0);
            chart.invalidate();
        }
    }
}

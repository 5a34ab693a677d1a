/*
 * Shows the battery readings of a tapped chart entry in a floating marker beside the point. The
 * entry's data object supplies temperature, time and a scaled voltage, and its JSON raw-data
 * string adds charge and discharge figures. A bitmask given to the constructor selects which rows
 * are visible. getOffsetForDrawingAtPoint stores the touch point, and getOffset reads it to keep
 * the marker inside the chart's right edge.
 */
package com.sytaro.wx.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class BatteryAnalysisMarkerView extends MarkerView {
    private TextView tvDtime;
    private TextView tvDeviceTemperature;
    private TextView tvDeviceVoltage;
    private TextView tvChargeCurrent;
    private TextView tvChargeElectricity;
    private TextView tvDischargeCurrent;
    private TextView tvDischargeElectricity;
    private TextView tvAcVoltage;
    /**
     * Visibility is switched on these containers rather than on the value TextViews, so
     * refreshContent hides a whole row at once.
     */
    private LinearLayout llDeviceTemperature;
    private LinearLayout llDeviceVoltage;
    private LinearLayout llChargeCurrent;
    private LinearLayout llChargeElectricity;
    private LinearLayout llDischargeCurrent;
    private LinearLayout llDischargeElectricity;
    private LinearLayout llAcVoltage;

    //需要显示哪些项目，每项占4个二进制位，非0显示，0不显示
    //AC电压 放电电量 放电电流 充电电量 充电电流 电池电压 设备温度
    private int showText = 0x0FFFFFFF;

    private Context context;

    /**
     * This is the last draw point. getOffsetForDrawingAtPoint writes it and getOffset reads it;
     * before the first draw both are 0.
     */
    public float posX;
    public float posY;

    /**
     * The showText argument replaces the all-visible default, so the caller decides which rows
     * appear.
     */
    public BatteryAnalysisMarkerView(Context context, Chart chartView, int showText) {
        super(context, R.layout.custom_battery_analysis_marker_view);
        setChartView(chartView);
        this.context = context;
        this.showText = showText;

        tvDtime = findViewById(R.id.tv_dtime);
        tvDeviceTemperature = findViewById(R.id.tv_device_temperature);
        tvDeviceVoltage = findViewById(R.id.tv_device_voltage);
        tvChargeCurrent = findViewById(R.id.tv_charge_current);
        tvChargeElectricity = findViewById(R.id.tv_charge_electricity);
        tvDischargeCurrent = findViewById(R.id.tv_discharge_current);
        tvDischargeElectricity = findViewById(R.id.tv_discharge_electricity);
        tvAcVoltage = findViewById(R.id.tv_ac_voltage);

        llDeviceTemperature = findViewById(R.id.ll_device_temperature);
        llDeviceVoltage = findViewById(R.id.ll_device_voltage);
        llChargeCurrent = findViewById(R.id.ll_charge_current);
        llChargeElectricity = findViewById(R.id.ll_charge_electricity);
        llDischargeCurrent = findViewById(R.id.ll_discharge_current);
        llDischargeElectricity = findViewById(R.id.ll_discharge_electricity);
        llAcVoltage = findViewById(R.id.ll_ac_voltage);
    }

    @Override
    public MPPointF getOffset() {
        float offsetX = 0;
        // A negative height lifts the marker so its bottom edge sits on the point. If the marker
        // would pass the chart's right edge, it moves left by its full width: with a chart 1000
        // wide, a marker 300 wide and posX 800, 1100 > 1000 gives offsetX -300.
        float offsetY = -getHeight();

        if (posX + getWidth() > getChartView().getWidth()) {
            offsetX = -getWidth();
        }

        return new MPPointF(offsetX, offsetY);
    }

    @Override
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        // The point is stored before delegating because the base implementation calls getOffset(),
        // which needs the current posX.
        this.posX = posX;
        this.posY = posY;
        return super.getOffsetForDrawingAtPoint(posX, posY);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The entry data must be a Realtimeinfo or null. When it is null, every value stays 0 and
        // tvDtime keeps whatever text it showed last.
        ResourceProto.Realtimeinfo info = (ResourceProto.Realtimeinfo) e.getData();
        float temperature = 0;
        float deviceVoltage = 0;
        float chargeCurrent = 0;
        float chargeElectricity = 0;
        float dischargeCurrent = 0;
        float dischargeElectricity = 0;
        float acVoltage = 0;

        if (info != null) {
            tvDtime.setText(info.getDtime());
            temperature = info.getTemperature();
            // Oilusage is divided by 10 and rounded half-up to one decimal, e.g. 123 becomes 12.3.
            deviceVoltage = new BigDecimal(info.getOilusage() / 10f).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();

            // Missing or empty raw data leaves the charge, discharge and AC values at 0.
            if (info.getRawdata() != null && !"".equals(info.getRawdata())) {
                try {
                    JSONObject jsonObject = new JSONObject(info.getRawdata());

                    // A key the raw data lacks stays 0.
                    if (jsonObject.has("cc") && jsonObject.get("cc") != null && !"".equals(jsonObject.get("cc"))) {
                        double cc = jsonObject.getDouble("cc");
                        // cc is divided by 5 and rounded to one decimal, e.g. 27 becomes 5.4.
                        chargeCurrent = new BigDecimal(cc / 5d).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
                    }

                    if (jsonObject.has("dc") && jsonObject.get("dc") != null && !"".equals(jsonObject.get("dc"))) {
                        double dc = jsonObject.getDouble("dc");
                        // dc is doubled and rounded half-up to a whole number, e.g. 3.3 becomes
                        // 6.6, which becomes 7.0.
                        dischargeCurrent = new BigDecimal(dc * 2d).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
                    }

                    if (jsonObject.has("vac") && jsonObject.get("vac") != null && !"".equals(jsonObject.get("vac"))) {
                        double vac = jsonObject.getDouble("vac");
                        // vac is doubled and rounded to a whole number, e.g. 110 becomes 220.0.
                        acVoltage = new BigDecimal(vac * 2d).setScale(0, BigDecimal.ROUND_HALF_UP).floatValue();
                    }

                    if (jsonObject.has("ec") && jsonObject.get("ec") != null && !"".equals(jsonObject.get("ec"))) {
                        int ec = jsonObject.getInt("ec");
                        // The sign of ec picks the row. A positive ec is charge, so 5 gives charge
                        // 5. Zero or a negative ec is discharge by magnitude, so -4 gives
                        // discharge 4. The other row stays 0.
                        if (ec > 0) {
                            chargeElectricity = ec;
                        } else {
                            dischargeElectricity = ec * -1;
                        }
                    }
                } catch (JSONException ex) {
                    // values not parsed so far stay 0
                }
            }
        }


        // Each group of four bits enables one row whenever it is nonzero. For example, 0x000000F1
        // shows only temperature and device voltage. Floats are concatenated directly, so 220
        // displays as "220.0 V".
        if ((showText & 0x0000000F) > 0) {
            tvDeviceTemperature.setText(temperature + " ℃");
            llDeviceTemperature.setVisibility(View.VISIBLE);
        } else {
            llDeviceTemperature.setVisibility(View.GONE);
        }

        if ((showText & 0x000000F0) > 0) {
            tvDeviceVoltage.setText(deviceVoltage + " V");
            llDeviceVoltage.setVisibility(View.VISIBLE);
        } else {
            llDeviceVoltage.setVisibility(View.GONE);
        }

        if ((showText & 0x00000F00) > 0) {
            tvChargeCurrent.setText(chargeCurrent + " A");
            llChargeCurrent.setVisibility(View.VISIBLE);
        } else {
            llChargeCurrent.setVisibility(View.GONE);
        }

        if ((showText & 0x0000F000) > 0) {
            tvChargeElectricity.setText(chargeElectricity + " Ah");
            llChargeElectricity.setVisibility(View.VISIBLE);
        } else {
            llChargeElectricity.setVisibility(View.GONE);
        }

        if ((showText & 0x000F0000) > 0) {
            tvDischargeCurrent.setText(dischargeCurrent + " A");
            llDischargeCurrent.setVisibility(View.VISIBLE);
        } else {
            llDischargeCurrent.setVisibility(View.GONE);
        }

        if ((showText & 0x00F00000) > 0) {
            tvDischargeElectricity.setText(dischargeElectricity + " Ah");
            llDischargeElectricity.setVisibility(View.VISIBLE);
        } else {
            llDischargeElectricity.setVisibility(View.GONE);
        }

        if ((showText & 0x0F000000) > 0) {
            tvAcVoltage.setText(acVoltage + " V");
            llAcVoltage.setVisibility(View.VISIBLE);
        } else {
            llAcVoltage.setVisibility(View.GONE);
        }

        // The base call measures and lays out the marker, so it runs after the texts and
        // visibilities change and the size reflects the new content.
        super.refreshContent(e, highlight);
    }
}

/*
 * Checks the vehicle status screen in its two modes. Live mode is opened from More, and history
 * mode is reached by tapping a record in fault analysis. Live mode is read once the newest record
 * has been drawn. A second test feeds a hand-made record through updateRealtimeText to cover
 * missing charge values. History mode must show the tapped record's time and values and hide the
 * live-only controls. The texts helper turns a row of views into one list string, so a single
 * assertion compares many fields and shows every mismatch at once.
 */
package com.sytaro.wx.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.vehicle.realtime.OperationNames;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class VehicleStatusActivityTest extends MoreScreens {
    @Test
    public void liveModeShowsTheNewestRecordItsFaultAndCallsTheVehicle() throws Exception {
        VehicleStatusActivity status = open(105, "沪B-2001", R.drawable.more_status, VehicleStatusActivity.class);
        // The fault code field is filled from the newest record, so a non-empty field marks the
        // record as drawn.
        await(() -> status.faultCodeText.getText().length() > 0);
        assertEquals(View.VISIBLE, status.statusLayout.getVisibility());
        // The discharge current in the next assertion is twice the raw dc, so 45 becomes 90 A. The
        // discharge quantity drops the sign of ec, so -30 becomes 30 Ah.
        assertEquals("[沪B-2001-实时状态, 浦东项目部, GTJZ0808-2001, 860002001, 1 km/h, 24.1 V, 3.9 V, 36 ℃, 1720]", texts(status.titleText, status.groupText,
                status.autonoText, status.devicenoText, status.speedText, status.deviceVoltageText, status.internalVoltageText,
                status.terminalTempText, status.rotationSpeedText));
        // rawdata {"st":48,"er":3,"cc":0,"dc":45,"vac":0,"ec":-30}
        assertEquals("[大臂升，大臂降, 0.0 A, 90 A, 0 V, 0 Ah, 30 Ah, E03 行走电机过流]", texts(status.workStatusText, status.chargeCurrentText,
                status.dischargeCurrentText, status.acVoltageText, status.chargeQuantityText, status.dischargeQuantityText, status.faultCodeText));
        // Only the prefix of the reason is fixed; the handling text after it is not compared.
        assertTrue(status.faultReasonText.getText().toString().startsWith("原因：负载过大或电机堵转\n处理："));
        // switch 0x21, antenna 5, battery 39, no alarm, no relay
        assertEquals("[chong0, tingche1, tongdian1, zaixian1, dingwei_g1, dianyuan6, baojing0, suo0]", texts(status.chargingIcon,
                status.workingIcon, status.powerConnectIcon, status.onlineIcon, status.positioningIcon, status.powerIcon,
                status.overspeedIcon, status.remoteControlIcon));

        status.navigateButton.performClick();
        Intent chooser = shadowOf(status).getNextStartedActivity();
        // Navigation starts a chooser, and the wrapped EXTRA_INTENT carries a geo URI of latitude,
        // then longitude.
        assertEquals("geo:31.20341,121.59012", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());

        status.rollCallButton.performClick();
        // The first toast appears at once on the click; the success toast only comes after the
        // backend answers.
        assertEquals("正在点名…", ShadowToast.getTextOfLatestToast());
        await(() -> "点名成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRecordWithoutChargeValuesStillShowsItsWorkStateAndFault() throws Exception {
        VehicleStatusActivity status = open(105, "沪B-2001", R.drawable.more_status, VehicleStatusActivity.class);
        await(() -> status.faultCodeText.getText().length() > 0);
        // from a terminal that reports no charge current nor AC voltage
        ResourceProto.Realtimeinfo record = ((ResourceProto.Realtimeinfo) status.navigateButton.getTag()).toBuilder()
                .setErrorcode(2).setRawdata("{\"st\":5,\"er\":2,\"dc\":31,\"ec\":-12}").build();
        // The record reuses the live one that the navigate button keeps as its tag, with error
        // code 2 and rawdata lacking cc and vac.
        status.updateRealtimeText(record);
        await(() -> status.faultCodeText.getText().toString().startsWith("E02"));
        // Absent cc and vac show as a dash instead of 0. dc 31 still doubles to 62 A, and ec -12
        // shows as 12 Ah.
        assertEquals("[" + OperationNames.getOperationName(5) + ", —, 62 A, —, 0 Ah, 12 Ah]", texts(status.workStatusText, status.chargeCurrentText,
                status.dischargeCurrentText, status.acVoltageText, status.chargeQuantityText, status.dischargeQuantityText));
    }

    @Test
    public void historyModeFromFaultAnalysisShowsTheRecordAtItsTime() throws Exception {
        FaultAnalysisActivity faults = open(105, "沪B-2001", R.drawable.more_fault_analysis, FaultAnalysisActivity.class);
        settle();
        // Each spinner choice sends a request, so each is followed by settle before the record
        // list is read.
        faults.typeSpinner.setSelection(0);
        settle();
        int last = faults.records.size() - 1;
        ResourceProto.Realtimeinfo record = faults.records.get(last);
        faults.listView.performItemClick(null, last, last);
        VehicleStatusActivity status = next(faults, VehicleStatusActivity.class);
        settle();
        // The expected current is recomputed from the tapped record's own rawdata: dc times 2.
        assertEquals("[沪B-2001-状态回溯, " + record.getDtime() + ", " + new JSONObject(record.getRawdata()).getInt("dc") * 2 + " A]",
                texts(status.titleText, status.dtimeText, status.dischargeCurrentText));
        // History mode hides roll call and the status icon block.
        assertEquals(View.GONE, status.rollCallButton.getVisibility());
        assertEquals(View.GONE, status.statusLayout.getVisibility());
    }

    /** The views' texts, or their images' resource names. */
    private static String texts(View... views) {
        List<String> texts = new ArrayList<>();
        for (View view : views) {
            // An image is named by the resource entry it was inflated from, such as the online
            // icon's name. This keeps icon checks readable without comparing drawables.
            texts.add(view instanceof TextView ? ((TextView) view).getText().toString()
                    : view.getResources().getResourceEntryName(shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId()));
        }
        return texts.toString();
    }
}

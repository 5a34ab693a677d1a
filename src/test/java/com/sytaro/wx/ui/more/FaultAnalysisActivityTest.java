/*
 * Robolectric tests for a vehicle's fault list and its row adapter. The first test filters by
 * fault type and month, then lists all records of a month grouped by time span and paged by
 * pull-up, checking each row's code, remark and spacing. The second test feeds the adapter records
 * with and without a fault code and reuses a row between them.
 */
package com.sytaro.wx.ui.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import app.base.BaseActivity;
import app.ui.adapter.FaultAnalysisAdapter;
import app.vehicle.realtime.OperationNames;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;

import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class FaultAnalysisActivityTest extends MoreScreens {
    @Test
    public void faultsOfATypeThenGroupedPagesOfAllRecords() throws Exception {
        FaultAnalysisActivity faults = open(105, "沪B-2001", R.drawable.more_fault_analysis, FaultAnalysisActivity.class);
        // Battery faults are the type chosen on opening.
        assertEquals("电池故障", faults.typeSpinner.getSelectedItem());
        settle();

        String newest = pickNewestMonth(faults, faults.timeSpinner,
                ResourceProto.Realtimeinfo.newBuilder().setVehicleid(105).setRemark("电池故障"));
        settle();
        assertEquals(newest, faults.records.get(faults.records.size() - 1).getDtime());
        for (int i = 0; i < faults.records.size(); i++) {
            int code = faults.records.get(i).getErrorcode();
            // The test data gives battery faults only the codes 1 and 2.
            assertTrue(code == 1 || code == 2);
            // The description cell shows the record's error code.
            assertEquals("" + code, cell(faults.listView, i, R.id.tvDescription));
            assertTrue(cell(faults.listView, i, R.id.tvRemark).endsWith("电池故障"));
        }

        // last month, all records, at most one each 30 minutes: pages of 100
        faults.timeSpinner.setSelection(1);
        faults.typeSpinner.setSelection(0);
        faults.timeGroupSpinner.setSelection(4);
        settle();
        // The first page holds 100 records; a pull-up at the end loads more.
        assertEquals(100, faults.records.size());
        pullUpAtEnd(faults.listView, faults.refreshView);
        settle();
        assertTrue(faults.records.size() > 100);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (int i = 0; i < faults.records.size(); i++) {
            ResourceProto.Realtimeinfo record = faults.records.get(i);
            assertTrue(record.getDtime().startsWith((String) faults.timeSpinner.getSelectedItem()));
            // Successive records are at least 30 minutes apart: 30 × 60,000 = 1,800,000 ms.
            assertTrue(i == 0 || format.parse(record.getDtime()).getTime() - format.parse(faults.records.get(i - 1).getDtime()).getTime() >= 30 * 60000);
            // The remark begins with the operation name that the rawdata's "st" code maps to.
            String operation = OperationNames.getOperationName(new JSONObject(record.getRawdata()).getInt("st"));
            assertTrue(cell(faults.listView, i, R.id.tvRemark).startsWith(operation));
        }
    }

    @Test
    public void aRecycledRowShowsNoFaultCodeOfTheRecordBefore() {
        BaseActivity screen = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ListView list = new ListView(screen);
        ResourceProto.Realtimeinfo fault = ResourceProto.Realtimeinfo.newBuilder().setDtime("2026-12-16 08:00:00")
                .setErrorcode(3).setRemark("电机故障").setRawdata("{\"st\":5,\"er\":3}").build();
        FaultAnalysisAdapter adapter = new FaultAnalysisAdapter(screen);
        // a record whose rawdata has no fault code, then one whose rawdata is no JSON
        adapter.setItems(List.of(fault, fault.toBuilder().clearErrorcode().setRawdata("{\"st\":5}").build(),
                fault, fault.toBuilder().clearErrorcode().setRawdata("").build()));
        // Positions 1 and 3: each renders the record with code 3 in a new row, then reuses that
        // row for the record without a code that follows it.
        for (int position = 1; position < 4; position += 2) {
            View row = adapter.getView(position - 1, null, list);
            assertEquals("3", text(row, R.id.tvDescription));
            adapter.getView(position, row, list);
            assertEquals("", text(row, R.id.tvDescription));
        }
    }
}

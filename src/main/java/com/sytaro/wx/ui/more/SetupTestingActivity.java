/*
 * Shows a vehicle's recent position reports for installation testing and keeps them current. On
 * every resume or pull-down, loadPositionHistory replaces the list with reports from one hour
 * before to one hour after server time, then starts a one-second countdown driven by handler
 * message 1. When the countdown reaches zero, callLoadLatest appends the latest real-time record
 * and restarts the countdown one second after the request finishes. The roll-call button sends a
 * timed position-report control command, and addRealtimeInfos enables or disables it from the
 * newest record's antenna status.
 */
package com.sytaro.wx.ui.more;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.base.BaseActivity;
import app.command.CommandClient;
import app.command.ResourceCallback;
import app.command.StringCallback;
import app.ui.adapter.SetupTestingAdapter;
import app.proto.ProtoJsonConverter;

import com.tencent.bugly.crashreport.BuglyLog;
import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;

import im.chengyong.resourcelib.widget.DropdownFreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安装功能测试
 */
public class SetupTestingActivity extends BaseActivity implements View.OnClickListener,
        DropdownFreshView.OnHeaderRefreshListener {
    public ImageView backButton;
    public TextView titleText;
    public TextView dtimeView;
    public TextView countdownView;
    public ProgressBar refreshProgress;
    public TextView rollCallButton;
    public ListView listView;
    public DropdownFreshView refreshView;

    public int vehicleId;
    public String licence;
    public SetupTestingAdapter adapter;
    /**
     * The list is handed to the adapter in onPostLoad and is afterwards only cleared or appended
     * to in place, never reassigned, with notifyDataSetChanged following each change.
     */
    public ArrayList<ResourceProto.Realtimeinfo> realtimeInfos;
    /**
     * Seconds left before the next latest-record poll. Each tick shows the value and then
     * decrements it, so 10, 9, … 0 are displayed, roughly eleven seconds apart, before it resets
     * to 10 and polls.
     */
    public int countdown = 10;
    /**
     * Formats the bounds of the history query window in the device's default time zone.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 1 刷新
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops ticks while resumed is false, which stops the polling loop. onResume restarts
            // it through a fresh history load.
            if (!resumed) {
                return;
            }
            switch (msg.what) {
                case 1: {
                    countdownView.setText("" + countdown);
                    // 倒计时
                    if (countdown > 0) {
                        countdown--;
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        countdown = 10; // 恢复初始值
                        // The next tick is not queued here; the onFinish of callLoadLatest queues
                        // it, so polls never overlap a running request.
                        callLoadLatest();
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_testing);

        // The order matters: onReset looks up the views, onPostLoad then reads the intent and
        // fills them, and onPreLoad attaches listeners to the views found by onReset.
        onReset();
        onPostLoad();
        onPreLoad();
    }

    /**
     * 启动安装功能测试页面
     *
     * @param activity
     */
    public static void start(Context activity, int vehicleId, String licence) {
        Intent intent = new Intent(activity, SetupTestingActivity.class);
        intent.putExtra("vehicleid", vehicleId);
        intent.putExtra("licence", licence);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == backButton.getId()) {
            finish();
        } else if (view.getId() == rollCallButton.getId()) {
            rollCall(vehicleId);
        }
    }

    @Override
    public void onHeaderRefresh(DropdownFreshView view) {
        // Cancels any pending tick so the countdown cannot trigger a latest poll while the full
        // history reload runs. The history load's onFinish restarts the countdown.
        handler.removeMessages(1);
        loadPositionHistory();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Stops the countdown while paused. Any tick that still arrives is ignored by the resumed
        // check.
        handler.removeMessages(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows the refresh header and reloads the history on every resume, including the first
        // one after onCreate.
        refreshView.showHeaderRefreshing(); //默认刷新一次
        onHeaderRefresh(refreshView);
    }


    /**
     * Sends a GET for the realtimeinfo resource identified by vehicleId, wrapped as JSON with the
     * command LATEST_NEWS. Records returned are appended without clearing, so the list keeps
     * growing until the next history reload.
     */
    public final void callLoadLatest() {
        ResourceProto.Resource.Builder builder = ResourceProto.Resource.newBuilder();
        builder.setResourceName("realtimeinfo");
        builder.setOperator(ResourceProto.ResourceOperator.GET); // 查询
        ResourceProto.Realtimeinfo.Builder realtimeinfoBuilder = ResourceProto.Realtimeinfo.newBuilder();
        realtimeinfoBuilder.setId(vehicleId);
        builder.addRealtimeinfo(realtimeinfoBuilder.build());

        JSONObject resourceRaw = new JSONObject();
        try {
            resourceRaw.put("resource", new JSONObject(ProtoJsonConverter.toJson(builder.build())));
            resourceRaw.put("command", "LATEST_NEWS");
        } catch (JSONException e1) {
        }

        CommandClient.getInstance().sendCommand(currentActivity, resourceRaw.toString(), new ResourceCallback() {
            @Override
            public void onFinish() {
                refreshProgress.setVisibility(View.GONE);
                // Restarts the countdown one second after the request finishes, which keeps the
                // cycle going; a tick queued meanwhile by a pull to refresh is replaced.
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 1 * 1000);
            }

            @Override
            public void onError(String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(ResourceProto.Resource resource) {
                if (resource.getRealtimeinfoList() != null &&
                        resource.getRealtimeinfoList().size() > 0) {
                    addRealtimeInfos(resource.getRealtimeinfoList());
                }
            }
        });
        // Set after the send call returns; onFinish hides the progress bar again.
        refreshProgress.setVisibility(View.VISIBLE);
    }

    /**
     * 定位列表
     */
    public final void loadPositionHistory() {
        // Requests position_history for vehicleId with six named fields ordered by dtime. The
        // window runs from one hour before to one hour after server time; for example, a server
        // time of 10:30:00 gives dtimegt 09:30:00 and dtimelt 11:30:00.
        ResourceProto.Resource.Builder builder = ResourceProto.Resource.newBuilder();
        builder.setResourceName("position_history");
        builder.setOperator(ResourceProto.ResourceOperator.GET);    // GET
        ResourceProto.BaseResource.Builder baseResourceBuilder = ResourceProto.BaseResource.newBuilder();
        baseResourceBuilder.addField("alarmstatus");
        baseResourceBuilder.addField("dtime");
        baseResourceBuilder.addField("rawdata");
        baseResourceBuilder.addField("errorcode");
        baseResourceBuilder.addField("remark");
        baseResourceBuilder.addField("antennastatus");
        baseResourceBuilder.setOrderBy("dtime");
        builder.setBase(baseResourceBuilder.build());

        // realtimeinfo
        ResourceProto.Realtimeinfo.Builder realtimeinfoBuilder = ResourceProto.Realtimeinfo.newBuilder();
        realtimeinfoBuilder.setVehicleid(vehicleId);

        // 一小时前
        Calendar dtimeGt = Calendar.getInstance();
        dtimeGt.setTimeInMillis(MainApplication.getInstance().getServerTime());
        dtimeGt.add(Calendar.HOUR_OF_DAY, -1);
        realtimeinfoBuilder.setDtimegt(dateFormat.format(dtimeGt.getTime()));
        BuglyLog.e(tag, "getDtimegt=" + realtimeinfoBuilder.getDtimegt());
        // 到一小时后
        dtimeGt.add(Calendar.HOUR_OF_DAY, 2);
        realtimeinfoBuilder.setDtimelt(dateFormat.format(dtimeGt.getTime()));
        BuglyLog.e(tag, "getDtimelt=" + realtimeinfoBuilder.getDtimelt());

        builder.addRealtimeinfo(realtimeinfoBuilder.build());

        CommandClient.getInstance().sendResource(currentActivity, builder.build(), new ResourceCallback() {
            @Override
            public void onFinish() {
                refreshView.onHeaderRefreshComplete();
                // Starts the countdown immediately once the history load finishes, in place of
                // a tick that a request finished meanwhile has queued.
                handler.removeMessages(1);
                // Sent without delay, so the countdown shows 10 as soon as the load finishes.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError(String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(ResourceProto.Resource resource) {
                if (resource != null &&
                        resource.getRealtimeinfoCount() > 0) {
                    // The list is cleared only when records arrive; an empty or null result leaves
                    // the previous list on screen.
                    realtimeInfos.clear();
                    addRealtimeInfos(resource.getRealtimeinfoList());
                }
            }

        });

    }

    /**
     * Builds a vehicle_control request for a single vehicle: a call_position block with the TIMING
     * policy, interval 10 and duration 60, plus the command value 0x13. A success toast appears
     * only when the reply's status equals ES_EXIT_SUCCESS; replies that cannot be parsed produce
     * no message.
     */
    public final void rollCall(int vehicleId) {
        JSONObject parent = new JSONObject();
        try {
            JSONObject control = new JSONObject();
            JSONObject data = new JSONObject();
            data.put("report_policy", "TIMING");    // 上报策略
            data.put("interval", 10);                // 间隔时间
            data.put("duration", 60);                // 持续时间
            control.put("call_position", data);
            ArrayList<Integer> vehicleIds = new ArrayList<Integer>();
            vehicleIds.add(vehicleId);
            control.put("vehicle_ids", new JSONArray(vehicleIds));
            control.put("command", 0x13);
            parent.put("vehicle_control", control);
            parent.put("command", "VEHICLE_CONTROL");
        } catch (JSONException e) {
        }
        CommandClient.getInstance().sendCommandRaw(currentActivity, parent.toString(), new StringCallback() {

            @Override
            public void onFinish() {
                rollCallButton.setEnabled(true);
            }

            @Override
            public void onError(String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.has("status") && (json.get("status") != null) && ("ES_EXIT_SUCCESS".equals(json.getString("status")))) {
                        showToast(getString(R.string.realtime_tracking_roll_call_success, rollCallButton.getText()));
                    }
                } catch (JSONException e) {
                }
            }
        });
        // Disabled right after sending to block repeated taps. onFinish enables it again whatever
        // the outcome, even if the antenna check would otherwise keep it off.
        rollCallButton.setEnabled(false);
    }

    /**
     * 添加GPS信息
     *
     * @param realtimeInfos
     */
    public final void addRealtimeInfos(List<ResourceProto.Realtimeinfo> realtimeInfos) {
        // The last element is treated as the newest record. Its dtime is shown, the list scrolls
        // to it, and its antenna status decides whether roll call is allowed.
        this.realtimeInfos.addAll(realtimeInfos);
        adapter.notifyDataSetChanged();
        if (this.realtimeInfos.size() > 0) {
            ResourceProto.Realtimeinfo realtimeinfo = this.realtimeInfos.get(this.realtimeInfos.size() - 1);
            dtimeView.setText(realtimeinfo.getDtime());
            listView.setSelection(this.realtimeInfos.size() - 1);
            // Tests the bit with value 4. For example, antennastatus 6 (binary 110) gives 4 and
            // enables the button, while 3 (binary 011) gives 0 and disables it.
            if ((realtimeinfo.getAntennastatus() & 4) > 0) {
                rollCallButton.setEnabled(true);
            } else {
                rollCallButton.setEnabled(false);
            }
        }
    }

    /* (non-Javadoc)
     * @see app.base.BaseActivity#onReset()
     */
    @Override
    public void onReset() {
        super.onReset();
        // Every view field is bound here, so this must run before any code that touches the views.
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        dtimeView = findViewById(R.id.tvDtime);
        countdownView = findViewById(R.id.tvCountdown);
        refreshProgress = findViewById(R.id.pbRefresh);
        rollCallButton = findViewById(R.id.btnRollCall);
        listView = findViewById(R.id.lv_list);
        refreshView = findViewById(R.id.refresh_view);
    }

    /* (non-Javadoc)
     * @see app.base.BaseActivity#onPostLoad()
     */
    @Override
    public void onPostLoad() {
        super.onPostLoad();

        refreshView.setDropMode(DropdownFreshView.DropMode.HEAD);
        // 初始化车辆信息
        Intent intent = getIntent();
        // If the extra is missing, vehicleId falls back to 0 and every request is made for that
        // id.
        vehicleId = intent.getIntExtra("vehicleid", 0);
        licence = intent.getStringExtra("licence");
        titleText.setText(getString(R.string.setup_testing_title_name, licence));
        // Shows the starting countdown value before the first tick arrives.
        countdownView.setText("" + countdown);
        realtimeInfos = new ArrayList<ResourceProto.Realtimeinfo>();
        adapter = new SetupTestingAdapter(currentActivity);
        adapter.setItems(realtimeInfos);
        listView.setAdapter(adapter);
    }

    /* (non-Javadoc)
     * @see app.base.BaseActivity#onPreLoad()
     */
    @Override
    public void onPreLoad() {
        super.onPreLoad();

        // Both buttons share one onClick, which tells them apart by view id.
        backButton.setOnClickListener(this);
        rollCallButton.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
    }
}

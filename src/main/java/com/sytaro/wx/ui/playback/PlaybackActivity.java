/*
 * Loads one vehicle's position history for a chosen time range, draws it on an AMap map as a
 * textured polyline, and replays it by moving a single marker along the points. onCreate gets the
 * map and runs initMap, then onReset (finds views), onPostLoad (reads the launch extras and sets
 * today's range), onPreLoad (wires listeners), and finally queryHistory. That order is required:
 * later steps use the views, calendars and pickers that earlier steps create. Playback runs
 * through playHandler messages that step currentIndex through realtimeInfoList, with the seek bar
 * kept equal to currentIndex. playButton's tag is the play state: null before any track loads,
 * then false for paused and true for playing.
 */
package com.sytaro.wx.ui.playback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.base.BaseActivity;
import app.command.CommandClient;
import app.command.ResourceCallback;
import app.command.StringCallback;
import app.picker.DateTimePicker;
import app.vehicle.realtime.AlarmTextHelper;
import app.vehicle.realtime.CarMarkerFactory;
import app.vehicle.realtime.DirectionSpeedFormatter;
import app.vehicle.realtime.StatusIconBinder;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.tencent.bugly.crashreport.BuglyLog;
import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.vos.ListTrans;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaybackActivity extends BaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener {
    public SlidingUpPanelLayout slidingLayout;

    public ImageView backButton, optionButton;
    public TextView titleView;

    public View startTimeLayout;
    public TextView startTimeView;
    public TextView startAddressView;
    public View endTimeLayout;
    public TextView endTimeView;
    public TextView endAddressView;
    public ImageView playButton;
    public TextView speedButton;
    public AppCompatSeekBar seekBar;
    /**
     * Query range. The pickers, validateAndQuery and updateTimeRange all write these; after a
     * successful query they hold the first and last returned point times, so the pickers reopen at
     * those values.
     */
    public Calendar startCalendar, endCalendar;
    public DateTimePicker startTimePicker, endTimePicker;
    /**
     * Minute precision for the time labels; updateTimeRange later writes full "yyyy-MM-dd
     * HH:mm:ss" strings into the same views.
     */
    public SimpleDateFormat dateFormat;

    public TextView licenceView;
    public TextView dtimeView;
    public TextView totalMileageView;
    public ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7;
    public TextView alarmStatusView;

    /**
     * validateAndQuery compares whole days by integer division, so a span of 14 days 23 hours
     * passes (14 is not > 14), while 15 days 2 hours gives 15 and the end is clamped to start plus
     * 14 days.
     */
    public static int maxDays = 14;
    public int vehicleId;
    /**
     * Each playback step waits (long) (1 / playbackSpeed * 1000) ms: 1 gives 1000 ms, 2 gives 500,
     * 5 gives 200, 10 gives 100. The delay is computed when each step is scheduled, so a speed
     * change takes effect from the next step.
     */
    public float playbackSpeed = 1.0F;
    /**
     * Set up once for GPS input and reused for every conversion; toLatLng also creates it if it is
     * still null.
     */
    public CoordinateConverter coordConverter;

    public MapView mapView;
    public AMap aMap;
    public Polyline routePolyline;
    public Marker vehicleMarker;

    /**
     * Index into realtimeInfoList of the point on screen; the seek bar listener writes it, and the
     * handler and onActivityResult move it.
     */
    public int currentIndex = 0;
    public List<ResourceProto.Realtimeinfo> realtimeInfoList;
    /**
     * Taken from the launch extra. updateMarker stamps it onto every point it draws, replacing the
     * iconid each history record carries.
     */
    public int iconId = 0;

    @SuppressLint("HandlerLeak")
    public Handler playHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message is dropped while no track is loaded or resumed is false, so sending 2
            // then has no effect on the button.
            if (realtimeInfoList == null || realtimeInfoList.size() == 0)
                return;
            if (!resumed)
                return;
            switch (msg.what) {
                case 1: // 播放
                    playButton.setTag(true);
                    playButton.setImageResource(R.drawable.btn_pause);
                    break;
                case 2: // 暂停
                    playButton.setTag(false);
                    playButton.setImageResource(R.drawable.btn_play);
                    break;
                case 3: // 处理播放
                    // Shows the current point first, then advances. With three points, successive
                    // 3 messages show index 0, 1 and 2; after 2, the index resets to 0 and message
                    // 2 flips the button back, so the next press replays from the start.
                    // setProgress fires the seek bar listener when the value changes, which sets
                    // currentIndex to the same value and redraws the marker.
                    updateMarker(realtimeInfoList.get(currentIndex));
                    seekBar.setProgress(currentIndex);
                    if (currentIndex < realtimeInfoList.size() - 1) {
                        ++currentIndex;
                        playHandler.sendEmptyMessageDelayed(3, (long) (1 / playbackSpeed * 1000));
                    } else {
                        currentIndex = 0;
                        playHandler.sendEmptyMessage(2); // 播放完毕, 自动停止
                    }
                    break;
            }
        }

    };

    /**
     * Passes the vehicle id and the whole point as extras; onPostLoad reads the point back with
     * getSerializableExtra.
     */
    public static void launch(Context context, ResourceProto.Realtimeinfo realtimeinfo) {
        Intent intent = new Intent(context, PlaybackActivity.class);
        intent.putExtra("vehicleId", realtimeinfo.getVehicleid());
        intent.putExtra("realtimeinfo", realtimeinfo);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback);

        mapView = findViewById(R.id.map_view);
        mapView.onCreate(savedInstanceState);// 此方法必须重写

        // initMap must run before onPostLoad, because onPostLoad may already convert coordinates
        // and place the marker.
        if (aMap == null) {
            aMap = mapView.getMap();
            initMap();
        }

        onReset();
        onPostLoad();
        onPreLoad();

        // First query uses the default range onPostLoad set, which runs from today 00:00:00 to
        // 23:59:59.
        queryHistory(startCalendar, endCalendar);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping and removing pending steps means playback does not continue on its own after
        // the activity returns; the user must press play again.
        playHandler.sendEmptyMessage(2);
        playHandler.removeMessages(3);
        mapView.onPause();// 此方法必须重写
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();// 此方法必须重写
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);// activity的onSaveInstanceState
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();// 此方法必须重写
    }

    //
    // 计算轨迹点和里程
    //
    public final List<LatLng> computeRoutePoints(List<ResourceProto.Realtimeinfo> realtimeInfoList) {
        LatLng lastPoint = null;
        float distance = 0F;
        List<LatLng> pointList = new ArrayList<LatLng>();
        for (ResourceProto.Realtimeinfo realtimeinfo : realtimeInfoList) {
            LatLng currPoint = toLatLng(realtimeinfo);

            if (lastPoint != null) // 计算历史点之间的距离
                distance += AMapUtils.calculateLineDistance(lastPoint, currPoint);

            pointList.add(currPoint);
            lastPoint = currPoint;
        }

        DecimalFormat df = new DecimalFormat("#.##");
        String total = df.format(distance / 1000F);
        totalMileageView.setText(getString(R.string.playback_total_mileage, total + "km"));
        return pointList;
    }


    //
    // 绘制轨迹
    //
    public final void drawPolyline(List<ResourceProto.Realtimeinfo> realtimeInfoList) {
        List<LatLng> pointList = computeRoutePoints(realtimeInfoList);
        PolylineOptions ops = new PolylineOptions();
        ops.addAll(pointList);
        ops.setCustomTextureIndex(CarMarkerFactory.getMarkerStateList(realtimeInfoList));
        ops.setCustomTextureList(CarMarkerFactory.getTrackTextures());
        ops.width(32);

        if(null == routePolyline) {
            routePolyline = aMap.addPolyline(ops);
        } else {
            routePolyline.setOptions(ops);
        }
    }

    //
    // 刷新当前位置
    //
    public final void updateMarker(ResourceProto.Realtimeinfo realtimeinfo) {
        ResourceProto.Realtimeinfo.Builder builder = ResourceProto.Realtimeinfo.newBuilder();
        builder.mergeFrom(realtimeinfo);
        builder.setIconid(this.iconId);
        realtimeinfo = builder.build();

        LatLng position = toLatLng(realtimeinfo);
        if (null == vehicleMarker) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.anchor(0.5f, 0.5f);
            vehicleMarker = aMap.addMarker(markerOptions);
            vehicleMarker.showInfoWindow();
        }

        vehicleMarker.setPosition(position);
        vehicleMarker.setIcon(BitmapDescriptorFactory.fromBitmap(CarMarkerFactory.createHeadingCarBitmap(this.currentActivity, realtimeinfo)));
        vehicleMarker.setSnippet(DirectionSpeedFormatter.getSpeedText(realtimeinfo.getSpeed()));
        String status = AlarmTextHelper.getAlarmDescription(currentActivity, realtimeinfo.getAlarmstatus());
        // When the alarm text equals that resource string, the status line shows running or
        // stopped, taken from bit 0 of the switch field instead.
        if (getString(R.string.my_vehicle_baojing_wu).equals(status)) {
            // Bit 0 decides: a switch value of 0x5 shows running, 0x4 shows stopped.
            if ((realtimeinfo.getSwitch() & 0x00000001) > 0) {
                status = getString(R.string.playback_status_running);
            } else {
                status = getString(R.string.playback_status_stop);
            }
        }

        try {
            // If dtime does not match the pattern, the exception is swallowed and the title holds
            // only the status line.
            SimpleDateFormat dtimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            SimpleDateFormat shortFormat = new SimpleDateFormat("MM-dd HH:mm:ss");
            String date = shortFormat.format(dtimeFormat.parse(realtimeinfo.getDtime()));
            status = date + "\n" + status;
        } catch (ParseException e) {
        }

        vehicleMarker.setTitle(status);

        updateInfoPanel(realtimeinfo);
        ensureVisible(position);
    }


    //
    // 根据经纬度, 换算地址
    //
    public final void requestAddress(ResourceProto.Realtimeinfo realtimeinfo, final TextView addressView) {
        JSONObject request = new JSONObject();
        try {
            JSONObject latlngCommand = new JSONObject();
            latlngCommand.put("type", 1);
            List<String> latlngStrs = new ArrayList<>();
            latlngStrs.add(realtimeinfo.getPositiony() + "|" + realtimeinfo.getPositionx());
            latlngCommand.put("latlng", new JSONArray(latlngStrs));
            latlngCommand.put("command_type", 1);
            request.put("latlng_command", latlngCommand);
            request.put("command", "LATLNG_COMMAND");
        } catch (JSONException e) {
        }


        CommandClient.getInstance().sendCommandRaw(this, request.toString(), new StringCallback() {
            @Override
            public void onError(String msg) {
            }

            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);

                    if (json.has("status") && null != json.get("status"))
                        if ("ES_EXIT_SUCCESS".equals(json.getString("status"))) {
                            JSONObject latlngCommand = json.getJSONObject("latlng_command");
                            JSONArray result = latlngCommand.getJSONArray("result");
                            String address = result.get(0).toString();
                            if (address.length() > 5)
                                addressView.setText(address);
                        }

                } catch (JSONException e) {
                }
            }

            @Override
            public void onFinish() {
            }
        });
    }

    //
    // 查询历史位置信息
    //
    public final void queryHistory(Calendar startTime, Calendar endTime) {
        ResourceProto.Resource.Builder resource = ResourceProto.Resource.newBuilder();
        resource.setResourceName("position_history");
        resource.setOperator(ResourceProto.ResourceOperator.GET);
        ResourceProto.BaseResource.Builder base = ResourceProto.BaseResource.newBuilder();
        base.addField("iconid");
        base.addField("dtime");
        base.addField("positionx");
        base.addField("positiony");
        base.addField("azimuth");
        base.addField("speed");
        base.addField("vehiclestatus");
        base.addField("altitude");
        base.addField("antennastatus");
        base.addField("alarmstatus");
        base.addField("terminalstatus");
        base.addField("regionstatus");
        base.addField("relay");
        base.addField("switch");
        base.addField("remark");
        resource.setBase(base.build());
        ResourceProto.Realtimeinfo.Builder realtimeinfo = ResourceProto.Realtimeinfo.newBuilder();
        realtimeinfo.setVehicleid(vehicleId);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        BuglyLog.e(tag, "Dtimegt=" + format.format(startTime.getTime()));
        BuglyLog.e(tag, "Dtimelt=" + format.format(endTime.getTime()));
        realtimeinfo.setDtimegt(format.format(startTime.getTime()));
        realtimeinfo.setDtimelt(format.format(endTime.getTime()));
        realtimeinfo.setRemark("filter");
        resource.addRealtimeinfo(realtimeinfo.build());

        CommandClient.getInstance().sendResource(currentActivity, resource.build(), new ResourceCallback() {
            @Override
            public void onError(String msg) {
                showToast(msg);
            }

            @Override
            public void onFinish() {
                dismissProgress();
            }

            @Override
            //
            // 查询历史位置信息, 刷新地图等
            //
            public void onSuccess(ResourceProto.Resource result) {
                BuglyLog.e(tag, "result.getRealtimeinfoList()=" + result.getRealtimeinfoList().size());
                int len = result.getRealtimeinfoList().size();
                // An empty result only shows a toast. The previous list, polyline and marker stay,
                // and updateTimeRange below refills the labels from that previous list, or clears
                // them if there is none.
                if (len > 0) {
                    // A false tag makes the play button respond; before the first non-empty result
                    // its tag is null and clicks are ignored.
                    playButton.setTag(false);
                    realtimeInfoList = result.getRealtimeinfoList();
                    currentIndex = 0;
                    seekBar.setProgress(currentIndex);
                    // The bar's range matches the list indexes: 120 points give progress 0..119.
                    seekBar.setMax(realtimeInfoList.size() - 1);

                    zoomToLocation(toLatLng(realtimeInfoList.get(currentIndex)));
                    drawPolyline(realtimeInfoList);

                    updateMarker(realtimeInfoList.get(currentIndex));
                    vehicleMarker.showInfoWindow();

                    // A posted Runnable skips handleMessage, so it runs whatever the data or
                    // resume checks there would say.
                    playHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //
                            // 自动展开底部状态面板
                            //
                            slidingLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                        }
                    }, 1000);

                } else {
                    showToast(R.string.playback_select_date_no_data);
                }
                // Also resets startCalendar and endCalendar to the actual first and last point
                // times, when those parse.
                updateTimeRange(realtimeInfoList);
            }
        });

        showProgress(R.string.playback_progress_dialog_msg);
    }

    //
    // 返回高德格式的坐标点
    //
    public final LatLng toLatLng(ResourceProto.Realtimeinfo realtimeinfo) {
        LatLng gpsPoint = new LatLng(realtimeinfo.getPositiony() / 1000000d, realtimeinfo.getPositionx() / 1000000d);
        if (coordConverter == null) {
            coordConverter = new CoordinateConverter(currentActivity);
            coordConverter.from(CoordinateConverter.CoordType.GPS);
        }
        coordConverter.coord(gpsPoint);
        return coordConverter.convert();
    }


    //
    // 地图窗口初始化
    //
    public final void initMap() {
        coordConverter = new CoordinateConverter(currentActivity);
        coordConverter.from(CoordinateConverter.CoordType.GPS);
        aMap.setMapType(AMap.MAP_TYPE_NORMAL); // 矢量地图模式

        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);// 设置地图logo显示在左下方
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 禁掉默认定位按钮
        aMap.getUiSettings().setCompassEnabled(false); // 默认禁用指南针
        aMap.getUiSettings().setRotateGesturesEnabled(false); // 禁用手势旋转
        aMap.getUiSettings().setTiltGesturesEnabled(false); // 禁止手势倾斜
        aMap.getUiSettings().setZoomControlsEnabled(true); // 能缩放
        aMap.setOnMarkerClickListener(this); // 设置地标点击监听
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.showIndoorMap(false); // 关闭标准地图中室
                // 是否显示3D楼块
                aMap.showBuildings(true);
                aMap.showMapText(true);
            }
        });
    }


    //
    // 点击目标区域在视野区中央
    //
    public final void ensureVisible(LatLng latlng) {
        LatLngBounds bounds = aMap.getProjection().getVisibleRegion().latLngBounds;
        if (latlng != null && !bounds.contains(latlng)) {
            CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latlng, aMap.getCameraPosition().zoom);
            aMap.animateCamera(update);
        }
    }

    //
    // 点击目标区域在视野区中央
    //
    public final void zoomToLocation(LatLng latlng) {
        float zoom = aMap.getCameraPosition().zoom;
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(latlng, aMap.getCameraPosition().zoom < 14 ? 14 : zoom);
        aMap.animateCamera(update);
    }

    //
    // 查询验证
    //
    public final void validateAndQuery() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis());

        if (startCalendar.after(now)) {
            showToast(R.string.playback_date_over_day);
            return;
        }

        if (startCalendar.after(endCalendar)) {
            showToast(R.string.playback_starttime_less_endtime);
            return;
        }

        long millis = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
        // 1000 * 60 * 60 * 24 = 86,400,000 fits in an int. The division drops partial days, so
        // only spans of 15 or more full days trigger the clamp.
        if (millis / (1000 * 60 * 60 * 24) > maxDays) {
            showToast(R.string.playback_reset_endtime);

            endCalendar.setTime(startCalendar.getTime());
            endCalendar.add(Calendar.DATE, maxDays);
            endTimeView.setText(dateFormat.format(endCalendar.getTime()));
        }
        playHandler.sendEmptyMessage(2);
        playHandler.removeMessages(3);
        queryHistory(startCalendar, endCalendar);
    }

    //
    // 刷新信息面板
    //
    public final void updateInfoPanel(ResourceProto.Realtimeinfo realtimeinfo) {
        dtimeView.setText(getString(R.string.my_vehicle_dialog_dtime, realtimeinfo.getDtime()));
        alarmStatusView.setText(getString(R.string.my_vehicle_dialog_alarmstatus, AlarmTextHelper.getAlarmDescription(this, realtimeinfo.getAlarmstatus())));
        StatusIconBinder.bindStatusIcons(realtimeinfo, imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7);
    }


    //
    // 修改起止时间值
    //
    public final void updateTimeRange(List<ResourceProto.Realtimeinfo> realtimeInfoList) {
        startTimeView.setText("");
        startAddressView.setText("");
        endTimeView.setText("");
        endAddressView.setText("");

        if (realtimeInfoList != null && realtimeInfoList.size() > 0) {
            ResourceProto.Realtimeinfo info = realtimeInfoList.get(0);
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                startCalendar.setTime(format.parse(info.getDtime()));
            } catch (ParseException e) {
            }
            startTimeView.setText(info.getDtime());
            requestAddress(info, startAddressView);

            info = realtimeInfoList.get(realtimeInfoList.size() - 1);
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                endCalendar.setTime(format.parse(info.getDtime()));
            } catch (ParseException e) {
            }
            endTimeView.setText(info.getDtime());
            requestAddress(info, endAddressView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        if (data.hasExtra("position")) {
            currentIndex = data.getIntExtra("position", currentIndex);
            playButton.setTag(false);
            // This setProgress also triggers the seek bar listener when the value changes, which
            // redraws the same point.
            seekBar.setProgress(currentIndex);
            updateMarker(realtimeInfoList.get(currentIndex));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backButton.getId()) {
            finish();

        } else if (v.getId() == optionButton.getId()) {
            if (realtimeInfoList == null || realtimeInfoList.size() <= 0) {
                showToast(R.string.playback_no_data_please_query);
            } else {
                ListTrans.getInstance().setItems(realtimeInfoList);
                PlayingListActivity.launch(this, currentIndex);
            }
        } else if (v.getId() == startTimeLayout.getId()) {
            startTimePicker.setDate(startCalendar.getTime());
            startTimePicker.show();
        } else if (v.getId() == endTimeLayout.getId()) {
            endTimePicker.setDate(endCalendar.getTime());
            endTimePicker.show();
        } else if (v.getId() == playButton.getId()) {
            if (playButton.getTag() == null)
                return;

            if (!(Boolean) playButton.getTag()) {
                playHandler.sendEmptyMessage(1);
                // The first step comes one delay after the press and shows the point at the
                // current index, not the next one.
                playHandler.sendEmptyMessageDelayed(3, (long) (1 / playbackSpeed * 1000));
            } else {
                playHandler.sendEmptyMessage(2);
                playHandler.removeMessages(3);
            }

        } else if (v.getId() == speedButton.getId()) {
            if ("1X".equals(speedButton.getText().toString())) {
                speedButton.setText("2X");
                playbackSpeed = 2f;

            } else if ("2X".equals(speedButton.getText().toString())) {
                speedButton.setText("5X");
                playbackSpeed = 5f;

            } else if ("5X".equals(speedButton.getText().toString())) {
                speedButton.setText("10X");
                playbackSpeed = 10f;

            } else if ("10X".equals(speedButton.getText().toString())) {
                speedButton.setText("1X");
                playbackSpeed = 1f;

            }
        }
    }

    @Override
    public void onReset() {
        super.onReset();

        slidingLayout = findViewById(R.id.sliding_layout);
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        optionButton = findViewById(R.id.iv_option);

        startTimeLayout = findViewById(R.id.start_time);
        endTimeLayout = findViewById(R.id.end_time);
        playButton = findViewById(R.id.iv_play);
        speedButton = findViewById(R.id.btn_speed);
        seekBar = findViewById(R.id.seek_bar);

        licenceView = findViewById(R.id.tv_licence);
        dtimeView = findViewById(R.id.tv_dtime);
        totalMileageView = findViewById(R.id.tv_total);

        imageView1 = findViewById(R.id.iv1);
        imageView2 = findViewById(R.id.iv2);
        imageView3 = findViewById(R.id.iv3);
        imageView4 = findViewById(R.id.iv4);
        imageView5 = findViewById(R.id.iv5);
        imageView6 = findViewById(R.id.iv6);
        imageView7 = findViewById(R.id.iv7);
        alarmStatusView = findViewById(R.id.tv_alarm_status);
        startAddressView = findViewById(R.id.tv_start_address);
        startTimeView = findViewById(R.id.tv_start_time);
        endAddressView = findViewById(R.id.tv_end_address);
        endTimeView = findViewById(R.id.tv_end_time);
    }

    @Override
    public void onPostLoad() {
        super.onPostLoad();

        titleView.setText(R.string.playback_lincese_name);
        optionButton.setImageResource(R.mipmap.icon_playback_list);
        optionButton.setVisibility(View.VISIBLE);

        totalMileageView.setText(getString(R.string.playback_total_mileage, "0km"));

        vehicleId = getIntent().getIntExtra("vehicleId", 0);
        ResourceProto.Realtimeinfo realtimeinfo = (ResourceProto.Realtimeinfo) getIntent().getSerializableExtra("realtimeinfo");
        if (realtimeinfo != null && realtimeinfo.hasIconid()) {
            iconId = realtimeinfo.getIconid();
        }
        if (realtimeinfo != null && realtimeinfo.hasPositionx() && realtimeinfo.hasPositiony()) {
            zoomToLocation(toLatLng(realtimeinfo));

            updateMarker(realtimeinfo);
        }
        if (realtimeinfo != null)
            licenceView.setText(realtimeinfo.getLicence());

        startCalendar = Calendar.getInstance();
        startCalendar.set(Calendar.HOUR_OF_DAY, 0);
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        endCalendar = Calendar.getInstance();
        endCalendar.set(Calendar.HOUR_OF_DAY, 23);
        endCalendar.set(Calendar.MINUTE, 59);
        endCalendar.set(Calendar.SECOND, 59);

        startTimePicker = new DateTimePicker(this, DateTimePicker.PickerMode.ALL);
        startTimePicker.setTitle(getString(R.string.playback_select_starttime));
        startTimePicker.setCancelable(false);
        startTimePicker.setCanceledOnTouchOutside(true);

        endTimePicker = new DateTimePicker(this, DateTimePicker.PickerMode.ALL);
        endTimePicker.setTitle(getString(R.string.playback_select_endtime));
        endTimePicker.setCancelable(false);
        endTimePicker.setCanceledOnTouchOutside(true);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        startTimeView.setText(dateFormat.format(startCalendar.getTime()));
        endTimeView.setText(dateFormat.format(endCalendar.getTime()));
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();

        backButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        playButton.setOnClickListener(this);
        speedButton.setOnClickListener(this);

        startTimePicker.setOnDateSelectedListener(new DateTimePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                startCalendar.setTime(date);
                startCalendar.set(Calendar.SECOND, 0);
                startTimeView.setText(dateFormat.format(startCalendar.getTime()));

                endCalendar.setTime(date);
                endCalendar.add(Calendar.DATE, 1);
                onClick(endTimeLayout);
            }
        });
        endTimePicker.setOnDateSelectedListener(new DateTimePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                endCalendar.setTime(date);
                endCalendar.set(Calendar.SECOND, 59);
                endTimeView.setText(dateFormat.format(endCalendar.getTime()));
                validateAndQuery();
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The index is stored before the data check, so moving the bar with no track still
                // changes currentIndex.
                currentIndex = progress;
                // 尚未查询到轨迹数据时不刷新
                if (realtimeInfoList == null || realtimeInfoList.size() == 0)
                    return;
                updateMarker(realtimeInfoList.get(currentIndex));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                playHandler.sendEmptyMessage(2);
                playHandler.removeMessages(3);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return true;
    }
}

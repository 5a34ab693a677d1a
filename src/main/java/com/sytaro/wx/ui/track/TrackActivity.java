/*
 * Shows one or more vehicles as car markers on an AMap map, polls the server for their latest
 * positions and lets the user trace a green route for any vehicle. Vehicle ids and their
 * Realtimeinfo records live in parallel collections filled in insertion order: the launch intent
 * supplies the first vehicle, and results returned to the activity add more. A handler message
 * starts a poll 5 s after each resume, and each finished request queues the next poll 10 s later.
 * Replies are merged into the stored records, which then rebuild the markers and extend the routes
 * of tracked vehicles. Card pages, marker clicks and EventBus tracking events all look vehicles up
 * by id in these shared maps.
 */
package com.sytaro.wx.ui.track;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.karumi.dexter.MultiplePermissionsReport;
import app.command.ResourceCallback;
import app.vehicle.realtime.CarMarkerFactory;
import app.base.BaseActivity;
import app.track.pager.TrackPagerAdapter;
import app.permission.PermissionHelper;
import app.command.CommandClient;
import app.proto.ProtoJsonConverter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.sytaro.lib.proto.ResourceProto.Realtimeinfo;
import com.sytaro.lib.proto.ResourceProto.Resource;
import com.sytaro.lib.proto.ResourceProto.ResourceOperator;
import com.sytaro.wx.R;
import com.sytaro.wx.ui.home.SearchActivity;
import com.sytaro.wx.vos.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackActivity extends BaseActivity implements
        AMap.OnMarkerClickListener,
        ViewPager.OnPageChangeListener,
        AMap.OnMapClickListener,
        View.OnClickListener {

    public ImageView mBack;
    public TextView mTitle;
    public ImageView mOption;

    public ImageButton mReset;
    public ImageButton mLocation;

    public MapView mapView;

    public ViewPager mTrackPager;

    public TrackPagerAdapter mTrackAdapter;

    public AMap aMap;

    // 坐标转换
    public CoordinateConverter converter;

    /**
     * Keys are insertion indexes 0..n-1 (each put uses the current size as key) and values are
     * vehicle ids, so requestRealtimeInfos can read entries with get(i) in a plain index loop.
     */
    public SparseIntArray mVehicleIds = new SparseIntArray();
    /**
     * Kept in the same order as mVehicleIds; the pager shows one card per entry, so a page index
     * is an index into this list.
     */
    public ArrayList<Realtimeinfo> mRealtimeinfos = new ArrayList<>();
    /**
     * Vehicle id to its map marker; each marker also carries its vehicle id as its object.
     */
    public SparseArray<Marker> mMarkers = new SparseArray<>();
    /**
     * Vehicle id to whether route tracking is on; ids never toggled read as false.
     */
    public SparseBooleanArray trackingStatus = new SparseBooleanArray();

    // 正在跟踪的车辆 marker
    public Marker mCurrentMarker;
    /**
     * Vehicle id to the route line drawn while that vehicle is tracked.
     */
    public SparseArray<Polyline> mPolylines = new SparseArray<>();

    /**
     * Message 1 triggers one poll; messages that arrive while `resumed` is false are dropped, so
     * polling stops there until onResume queues message 1 again.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!resumed) {
                return;
            }
            if (msg.what == 1) {
                // 设定时器，刷新车辆信息
                requestRealtimeInfos();
            }
        }
    };

    /**
     * Opens the tracking screen for one vehicle with its info card hidden.
     */
    public static void launch(Context context, Realtimeinfo singleInfo) {
        launchWithCard(context, singleInfo, false);
    }

    /**
     * The activity reads the id, the Serializable record and the card flag back from these extras
     * in onPostLoad.
     */
    public static void launchWithCard(Context context, Realtimeinfo singleVehicle, boolean isShowCard) {
        Intent intent = new Intent(context, TrackActivity.class);
        intent.putExtra("vehicleId", singleVehicle.getVehicleid());
        intent.putExtra("realtimeinfo", singleVehicle);
        intent.putExtra("isShowCard", isShowCard);
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Adds the vehicle returned in the result data; cancelled results and results without data
        // change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (data == null) {
            return;
        }

        Realtimeinfo realtimeinfo = null;
        if (data.hasExtra("realtimeinfo")) {
            realtimeinfo = (Realtimeinfo) data.getSerializableExtra("realtimeinfo");
        }

        int vehicleId = 0;
        if (data.hasExtra("vehicleId")) {
            vehicleId = data.getIntExtra("vehicleId", 0);
        }

        // A vehicle id that is already shown is ignored, so no duplicate marker or poll entry is
        // created.
        if (mVehicleIds != null && mVehicleIds.indexOfValue(vehicleId) >= 0) {
            return;
        }

        mRealtimeinfos.add(realtimeinfo);
        // Using the current size as key keeps the 0..n-1 index keys that requestRealtimeInfos
        // relies on.
        mVehicleIds.put(mVehicleIds.size(), vehicleId);

        updateMarkers(mRealtimeinfos);

        // Refits the camera so the new vehicle appears together with the ones already shown.
        fitMarkers();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mBack.getId()) {
            finish();
        } else if (v.getId() == mOption.getId()) {
            // Hides the card pager before opening the vehicle search, whose result reaches
            // onActivityResult.
            if (mTrackPager.getVisibility() == View.VISIBLE) {
                mTrackPager.setVisibility(View.GONE);
            }
            SearchActivity.startSearch(TrackActivity.this, true);
        } else if (v.getId() == mReset.getId()) {
            fitMarkers();
        } else if (v.getId() == mLocation.getId()) {
            final String[] permissions = {
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION};
            PermissionHelper.requestPermissions(
                    TrackActivity.this,
                    permissions,
                    new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onResult(MultiplePermissionsReport result) {
                            // Toggles the my-location layer only when both requested location
                            // permissions come back granted; if either is denied nothing happens.
                            if (result.getGrantedPermissionResponses().size() == permissions.length) {
                                // 开发者申请的权限全部允许
                                aMap.setMyLocationEnabled(!aMap.isMyLocationEnabled());
                            }
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_track);

        EventBus.getDefault().register(this);

        mapView = findViewById(R.id.map_view);
        // The MapView must get its onCreate before getMap returns a usable map.
        mapView.onCreate(savedInstanceState);

        if (aMap == null) {
            aMap = mapView.getMap();
            initMap();
        }

        // Order matters: onReset binds the views, onPostLoad fills the pager and draws the first
        // vehicle on the map set up above, and onPreLoad then attaches listeners to those same
        // views.
        onReset();
        onPostLoad();
        onPreLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Unregistering first stops tracking events from reaching a destroyed map.
        mapView.onDestroy();
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // A tap on empty map slides the card pager out if it is showing.
        if (mTrackPager.getVisibility() == View.VISIBLE) {
            mTrackPager.setAnimation(AnimationUtils.loadAnimation(currentActivity, R.anim.slide_out_top));
            mTrackPager.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only vehicle markers carry an object (their vehicle id), so taps on other markers do
        // nothing beyond being consumed.
        if (marker.getObject() != null) {
            // Zooms in to level 15 only when further out, e.g. zoom 12 animates to 15 while zoom
            // 17 is kept.
            if (aMap.getCameraPosition().zoom < 15) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 15);
                aMap.animateCamera(cameraUpdate);
            }
            int markerVehicleId = (int) marker.getObject();
            int idx = 0;
            // With one vehicle the index stays 0; otherwise the page index is the list position
            // whose vehicle id matches the marker.
            if (mRealtimeinfos != null && mRealtimeinfos.size() > 1) {

                for (int i = 0; i < mRealtimeinfos.size(); i++) {
                    if (mRealtimeinfos.get(i).getVehicleid() == markerVehicleId) {
                        idx = i;
                    }
                }
            }

            // Refreshes the cards from the current records and tracking flags before jumping to
            // the page.
            mTrackAdapter.setTrackData(mRealtimeinfos, trackingStatus);
            mTrackPager.setCurrentItem(idx);

            if (mTrackPager.getVisibility() == View.GONE) {
                mTrackPager.setAnimation(AnimationUtils.loadAnimation(currentActivity, R.anim.slide_in_top));
                mTrackPager.setVisibility(View.VISIBLE);
            }
        }
        // Returning true marks the click as handled by this listener.
        return true;
    }

    /**
     * 需要重写的生命周期
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

        // Drops any queued poll so no request starts while paused.
        refreshHandler.removeMessages(1);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();

        // Removing first ensures a resume queues only one pending poll.
        refreshHandler.removeMessages(1);
        refreshHandler.sendEmptyMessageDelayed(1, 5000);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Delivered on the main thread, so map overlays can be changed here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackButtonClick(MessageEvent msgEvent) {
        if (msgEvent != null) {
            // Turning tracking off removes the vehicle's route from the map and from mPolylines
            // and clears the followed marker.
            if (!msgEvent.isStatus() && mPolylines.indexOfKey(msgEvent.getVehicleId()) >= 0) {
                mPolylines.get(msgEvent.getVehicleId()).remove();
                mPolylines.remove(msgEvent.getVehicleId());
                mCurrentMarker = null;
            }
            if (msgEvent.isStatus()) {
                // Turning tracking on follows this vehicle's marker and starts a one-point green
                // route at its current position; updateMarkers appends each later position.
                mCurrentMarker = mMarkers.get(msgEvent.getVehicleId());

                PolylineOptions polylineOptions = new PolylineOptions();
                List<LatLng> points = new ArrayList<>();
                points.add(mCurrentMarker.getPosition());
                polylineOptions.addAll(points);
                polylineOptions.color(Color.GREEN);
                polylineOptions.width(18);
                Polyline polyline = aMap.addPolyline(polylineOptions);
                mPolylines.put(msgEvent.getVehicleId(), polyline);
            }
            // The flag is stored for both cases; updateMarkers and the card adapter read it.
            trackingStatus.put(msgEvent.getVehicleId(), msgEvent.isStatus());
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Pans to the selected card's vehicle while keeping the current zoom; this relies on page
        // order matching mRealtimeinfos.
        CameraUpdate cameraUpdate = CameraUpdateFactory.changeLatLng(
                mMarkers
                        .get(mRealtimeinfos.get(position).getVehicleid())
                        .getPosition());
        aMap.animateCamera(cameraUpdate);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Rebuilds marker options for every record, then updates existing markers in place or adds new
     * ones, and extends the route of each tracked vehicle.
     */
    public final void updateMarkers(List<Realtimeinfo> realtimeinfoList) {
        SparseArray<MarkerOptions> markerOptions = new SparseArray<>();

        for (Realtimeinfo realtimeinfo : realtimeinfoList) {
            // Positions are integers in millionths of a degree, y as latitude and x as longitude:
            // positiony 31230416 becomes 31.230416.
            LatLng gpsLatLng = new LatLng(
                    ((double) realtimeinfo.getPositiony()) / 1000000,
                    ((double) realtimeinfo.getPositionx()) / 1000000);

            // The converter is created once and reused; each point is set with coord and then
            // converted.
            if (converter == null) {
                converter = new CoordinateConverter(currentActivity);
                converter.from(CoordinateConverter.CoordType.GPS);// CoordType.GPS 待转换坐标类型
            }
            // 待转换坐标点
            converter.coord(gpsLatLng);
            LatLng mapLatLng = converter.convert();

            MarkerOptions options = new MarkerOptions();
            options.position(mapLatLng);
            options.anchor(0.5f, 0.65f);//设置设点覆盖物锚点比例
            options.icon(BitmapDescriptorFactory.fromBitmap(CarMarkerFactory.createLabeledCarBitmap(currentActivity, realtimeinfo)));
            // Keyed by vehicle id, so two records with the same id keep only the later one's
            // options.
            markerOptions.put(realtimeinfo.getVehicleid(), options);
        }
        if (markerOptions.size() > 0) {
            for (int i = 0; i < markerOptions.size(); i++) {
                int id = markerOptions.keyAt(i);

                if (mMarkers.indexOfKey(id) >= 0) {
                    mMarkers.get(id).setMarkerOptions(markerOptions.get(id));
                    mMarkers.get(id).setIcon(markerOptions.get(id).getIcon());
                } else {
                    Marker marker = aMap.addMarker(markerOptions.get(id));
                    // Storing the id on the marker lets onMarkerClick map a tapped marker back to
                    // its vehicle.
                    marker.setObject(id);
                    mMarkers.put(id, marker);
                }

                if (trackingStatus.get(id, false)) {
                    LatLng latLng = markerOptions.get(id).getPosition();
                    if (mPolylines.indexOfKey(id) >= 0) {
                        // 路线
                        List<LatLng> points = mPolylines.get(id).getPoints();
                        // Copies the returned point list before appending, then writes the whole
                        // list back with setPoints.
                        points = new ArrayList<>(points);
                        points.add(latLng);
                        mPolylines.get(id).setPoints(points);

                        // 地图中心
                        if (mCurrentMarker != null) {
                            // Recenters only while a vehicle is being followed, and only when the
                            // new point has left the visible area.
                            ensureVisible(latLng);
                        }
                    } else {
                        // A tracked vehicle without a route yet gets one that starts at this
                        // position.
                        PolylineOptions polylineOptions = new PolylineOptions();
                        List<LatLng> points = new ArrayList<>();
                        points.add(latLng);
                        polylineOptions.addAll(points);
                        polylineOptions.color(Color.GREEN);
                        polylineOptions.width(18);
                        Polyline polyline = aMap.addPolyline(polylineOptions);
                        mPolylines.put(id, polyline);
                    }
                }
            }
        }
    }

    public final void initMap() {
        aMap.getUiSettings().setZoomControlsEnabled(true);// 缩放按钮
        aMap.setMapType(AMap.MAP_TYPE_NORMAL);
        aMap.getUiSettings().setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setCompassEnabled(false);
        // Rotation and tilt gestures are off, so the map stays flat and north-up.
        aMap.getUiSettings().setRotateGesturesEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);

        // 显示本地定位
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Uses a one-shot locate style; the layer itself is switched on only by the location
        // button.
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);

        // 设置加载地图的监听
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                aMap.showIndoorMap(false);//是否加载本地室内图
                aMap.showBuildings(true);//是否显示3D建筑物
                aMap.showMapText(true);//是否显示底图文字
            }
        });
    }

    //当车辆移动超出地图显示区域时，重新调整地图显示区域，以中心点为当前车辆的位置
    public final void ensureVisible(LatLng latLng) {
        // Moves the camera only when the point is outside the visible bounds, keeping the current
        // zoom, so small moves inside the view do not shift the map.
        LatLngBounds bounds = aMap.getProjection().getVisibleRegion().latLngBounds;
        if (latLng != null && !bounds.contains(latLng)) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(
                    latLng, aMap.getCameraPosition().zoom);
            aMap.animateCamera(cameraUpdate);
        }
    }

    //调整聚拥区域，使该区域能放下所有Marker
    public final void fitMarkers() {
        // With no markers the camera is left alone.
        if (mMarkers == null || mMarkers.size() == 0) {
            return;
        }
        // One marker: centre on it at zoom of at least 15, e.g. current zoom 10 becomes 15 and
        // zoom 16 stays 16.
        if (mMarkers.size() == 1) {
            LatLng latLng = mMarkers.valueAt(0).getPosition();
            float zoom = aMap.getCameraPosition().zoom;
            if (zoom < 15){
                zoom = 15;
            }
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
            aMap.animateCamera(cameraUpdate);
        } else {
            LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
            for (int i = 0; i < mMarkers.size(); i++) {
                boundsBuilder.include(mMarkers.valueAt(i).getPosition());
            }
            // Several markers: frame the bounds of all of them with 300 px of padding.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 300);
            aMap.animateCamera(cameraUpdate);
        }
    }

    /**
     * Only records whose vehicle id is already in mRealtimeinfos are merged, so ids not already
     * listed are ignored.
     */
    public final void mergeRealtimeInfos(List<Realtimeinfo> realtimeinfos) {
        for (int i = 0; i < realtimeinfos.size(); i++) {
            for (int j = 0; j < mRealtimeinfos.size(); j++) {
                if (mRealtimeinfos.get(j).getVehicleid() == realtimeinfos.get(i).getVehicleid()) {
                    Realtimeinfo.Builder builder = Realtimeinfo.newBuilder();
                    // Protobuf mergeFrom overwrites set scalar fields with the newer reply's
                    // values and appends repeated fields, so newer values win while fields absent
                    // from the reply keep their old values.
                    builder.mergeFrom(mRealtimeinfos.get(j));
                    builder.mergeFrom(realtimeinfos.get(i));
                    mRealtimeinfos.set(j, builder.build());
                }
            }
        }
        // Cards and markers are refreshed after every merge so both show the same data.
        mTrackAdapter.setTrackData(mRealtimeinfos, trackingStatus);
        updateMarkers(mRealtimeinfos);
    }

    public final void requestRealtimeInfos() {
        // 获取车辆实时信息
        Resource.Builder resourceBuilder = Resource.newBuilder();
        resourceBuilder.setResourceName("realtimeinfo");
        resourceBuilder.setOperator(ResourceOperator.GET);

        // Each queried vehicle is sent as a Realtimeinfo carrying only its id.
        for (int i = 0; i < mVehicleIds.size(); i++) {
            int vehicleId = mVehicleIds.get(i);
            Realtimeinfo.Builder infoBuilder = Realtimeinfo.newBuilder();
            infoBuilder.setId(vehicleId);
            resourceBuilder.addRealtimeinfo(infoBuilder.build());
        }

        JSONObject command = new JSONObject();
        try {
            // The request proto is turned into JSON and wrapped with the LATEST_NEWS command; a
            // JSONException is swallowed, so the command is sent with whatever fields were already
            // added.
            JSONObject resourceContent = new JSONObject(ProtoJsonConverter.toJson(resourceBuilder.build()));
            command.put("resource", resourceContent);
            command.put("command", "LATEST_NEWS");
        } catch (JSONException ignored) {
        }
        CommandClient.getInstance().sendCommand(currentActivity, command.toString(), new ResourceCallback() {
            @Override
            public void onFinish() {
                // The next poll is scheduled only here, 10 s after a request finishes, so polling
                // continues only if this callback runs. It replaces a poll that a resume queued
                // while this request was out, so one chain runs.
                refreshHandler.removeMessages(1);
                refreshHandler.sendEmptyMessageDelayed(1, 10000);
            }

            @Override
            public void onError(String errorMsg) {
                // Errors only show a toast; the stored records stay unchanged.
                TrackActivity.this.showToast(errorMsg);
            }

            @Override
            public void onSuccess(Resource resource) {
                // Empty replies are skipped, leaving cards and markers unchanged.
                if (resource.getRealtimeinfoList() != null && resource.getRealtimeinfoList().size() > 0) {
                    mergeRealtimeInfos(resource.getRealtimeinfoList());
                }
            }
        });
    }

    @Override
    public void onPreLoad() {
        super.onPreLoad();

        // Every button click goes to onClick, which tells the buttons apart by view id.
        mBack.setOnClickListener(this);
        mOption.setOnClickListener(this);
        mReset.setOnClickListener(this);
        mLocation.setOnClickListener(this);
        mTrackPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPostLoad() {
        super.onPostLoad();

        mTitle.setText(getString(R.string.realtime_tracking_title_name));

        // Built before the first vehicle is added so setTrackData can be called right away.
        mTrackAdapter = new TrackPagerAdapter(getSupportFragmentManager());
        mTrackPager.setAdapter(mTrackAdapter);

        int vehicleId = getIntent().getIntExtra("vehicleId", 0);
        Realtimeinfo realtimeinfo = (Realtimeinfo) getIntent().getSerializableExtra("realtimeinfo");

        // The launch vehicle takes key 0; with no id extra the id defaults to 0.
        mVehicleIds.put(mVehicleIds.size(), vehicleId);
        mRealtimeinfos.add(realtimeinfo);

        updateMarkers(mRealtimeinfos);

        // When asked to show the card, the pager is filled and shown at once instead of waiting
        // for a marker tap.
        if (getIntent().getBooleanExtra("isShowCard", false)) {
            mTrackAdapter.setTrackData(mRealtimeinfos, trackingStatus);
            mTrackPager.setVisibility(View.VISIBLE);
        }

        fitMarkers();
    }

    @Override
    public void onReset() {
        super.onReset();

        mBack = findViewById(R.id.iv_back);
        mTitle = findViewById(R.id.tv_title);
        mOption = findViewById(R.id.iv_option);
        mReset = findViewById(R.id.iv_reset);
        mLocation = findViewById(R.id.iv_location);
        // The card pager uses the vp_device_info view.
        mTrackPager = findViewById(R.id.vp_device_info);

        // The option button becomes an add button that opens the vehicle search.
        mOption.setImageResource(R.mipmap.icon_add);
        mOption.setVisibility(View.VISIBLE);
    }

}

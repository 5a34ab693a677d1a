/*
 * Shows the latest positions of the user's vehicles on an AMap map, clustered, with a pager of
 * details for a tapped marker. A Handler drives polling: showing or resuming the fragment queues a
 * fetch after 200 ms, and each fetch's onFinish queues the next one 15 s later; hiding or pausing
 * removes queued polls, and the hidden flag makes the handler skip any poll that still arrives. A
 * non-empty result goes through addClusterItems, which converts GPS positions to map coordinates,
 * records the bounds and last position for camera moves and refills the cluster overlay.
 * refreshInfoList then updates the open pager. firstLoad stays true until the first non-empty
 * result and gates the progress dialog and the first camera fit.
 */
package app.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.tracking.client.adapter.pager.DeviceInfoPagerAdapter;
import app.base.BaseFragment;
import app.command.CommandClient;
import app.command.ResourceCallback;
import app.vehicle.realtime.CarMarkerFactory;
import app.permission.PrefsHelper;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.tencent.bugly.crashreport.BuglyLog;
import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.ui.MainActivity;
import com.sytaro.wx.widget.cluster.ClusterClickListener;
import com.sytaro.wx.widget.cluster.ClusterItem;
import com.sytaro.wx.widget.cluster.ClusterOverlay;
import com.sytaro.wx.widget.cluster.ClusterRender;
import com.sytaro.wx.widget.cluster.RealtimeClusterItem;

import java.util.ArrayList;
import java.util.List;

public class DeviceMapFragment extends BaseFragment implements View.OnClickListener, AMap.OnMapClickListener, ClusterClickListener, ClusterRender {
    /**
     * Taken from mapView once; if this fragment instance creates its view again, setupMap is not
     * run a second time.
     */
    public AMap map;
    public MapView mapView;
    /**
     * True until a fetch returns at least one record; while true, fetches show progress and each
     * result fits the camera.
     */
    public boolean firstLoad = true;
    public ClusterOverlay clusterOverlay;
    public ImageView backButton;
    public TextView titleView;
    public ImageView optionButton;
    public ImageButton resetButton;
    public ViewPager infoPager;

    public MainActivity mainActivity;

    /**
     * Written by addClusterItems on every non-empty result and read by each camera move;
     * lastPosition is the last vehicle in the list order.
     */
    public LatLngBounds mapBounds;
    public LatLng lastPosition;
    public List<ResourceProto.Realtimeinfo> realtimeInfos;
    public CoordinateConverter coordinateConverter;

    public DeviceInfoPagerAdapter pagerAdapter;
    /**
     * Mirrors the value last given to onHiddenChanged, including the true that onPause passes.
     */
    public boolean hidden = false;

    // polls realtime info while the fragment is visible
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A poll dropped here schedules no successor, so polling stays stopped until
            // onHiddenChanged(false) starts a new chain.
            if (!hidden) {
                fetchRealtimeInfo();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        BuglyLog.e(tag, "DeviceMapFragment-onCreateView");
        View view = inflater.inflate(R.layout.fragment_device_map, container, false);
        mapView = view.findViewById(R.id.map_view);
        // The MapView must get onCreate with the saved state before getMap; onResume, onPause,
        // onDestroy and onSaveInstanceState forward the rest of the lifecycle.
        mapView.onCreate(savedInstanceState);
        if (map == null) {
            map = mapView.getMap();
            setupMap();
        }
        findViews(view);
        initFragmentViews();
        bindClickListeners();
        return view;
    }

    public void initFragmentViews() {
        mainActivity = (MainActivity) getActivity();
        titleView.setText(R.string.menu_device_map);
        backButton.setImageResource(R.mipmap.icon_menu);
        optionButton.setVisibility(View.VISIBLE);
        // Child fragment manager, since the pager's pages are nested inside this fragment.
        pagerAdapter = new DeviceInfoPagerAdapter(getChildFragmentManager());
        infoPager.setAdapter(pagerAdapter);
    }

    public final void setupMap() {
        UiSettings settings = map.getUiSettings();
        settings.setZoomControlsEnabled(true);
        map.setMapType(AMap.MAP_TYPE_NORMAL);
        settings.setLogoPosition(AMapOptions.LOGO_POSITION_BOTTOM_LEFT);
        settings.setMyLocationButtonEnabled(false);
        settings.setCompassEnabled(false);
        settings.setRotateGesturesEnabled(false);
        settings.setTiltGesturesEnabled(false);
        map.setOnMapClickListener(this);
        // When the map finishes loading after data has already arrived, the camera is restored to
        // the last fit; on the first load the fetch result moves the camera instead.
        map.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                map.showIndoorMap(false);
                map.showBuildings(true);
                map.showMapText(true);

                if (!firstLoad) {
                    moveCameraTo(lastPosition, mapBounds);
                }
            }
        });
    }

    public void bindClickListeners() {
        backButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    public void findViews(View view) {
        backButton = view.findViewById(R.id.iv_back);
        titleView = view.findViewById(R.id.tv_title);
        optionButton = view.findViewById(R.id.iv_option);
        resetButton = view.findViewById(R.id.iv_reset);
        infoPager = view.findViewById(R.id.vp_device_info);
    }

    public final void fetchRealtimeInfo() {

        if (firstLoad) {
            showProgress(R.string.is_loading);
        }

        ResourceProto.Resource.Builder resourceBuilder = ResourceProto.Resource.newBuilder();
        resourceBuilder.setResourceName("realtimeinfo");
        resourceBuilder.setOperator(ResourceProto.ResourceOperator.GET);
        ResourceProto.BaseResource.Builder baseBuilder = ResourceProto.BaseResource.newBuilder();
        baseBuilder.addField("id");
        baseBuilder.addField("vehicleid");
        baseBuilder.addField("speed");
        baseBuilder.addField("dtime");
        baseBuilder.addField("positionx");
        baseBuilder.addField("positiony");
        baseBuilder.addField("licence");
        baseBuilder.addField("iconid");
        baseBuilder.addField("enddate");
        baseBuilder.addField("azimuth");
        baseBuilder.addField("vehiclestatus");
        baseBuilder.addField("altitude");
        baseBuilder.addField("alarmstatus");
        baseBuilder.addField("antennastatus");
        baseBuilder.addField("switch");
        baseBuilder.addField("relay");
        baseBuilder.addField("temperature");
        baseBuilder.addField("batteryquantity");
        // Requests one page starting at record 0 with up to 1000 records; there is no follow-up
        // request for more.
        baseBuilder.setBegin(0);
        baseBuilder.setLimit(1000);
        resourceBuilder.setBase(baseBuilder.build());
        CommandClient.getInstance().sendResource(mainActivity, resourceBuilder.build(), new ResourceCallback() {
            @Override
            public void onSuccess(ResourceProto.Resource resource) {
                List<ResourceProto.Realtimeinfo> infoList = resource.getRealtimeinfoList();
                // An empty list keeps the previous markers and data, and leaves firstLoad true; the
                // progress of a first load is dismissed all the same, as after an error.
                if (infoList != null && infoList.size() > 0) {
                    // Same list as infoList, read again from the resource.
                    realtimeInfos = resource.getRealtimeinfoList();
                    addClusterItems(realtimeInfos);
                    DeviceMapFragment.this.refreshInfoList(realtimeInfos);

                    if (firstLoad) {
                        // Cleared only after addClusterItems and refreshInfoList ran with
                        // firstLoad still true, so addClusterItems has already fitted the camera
                        // once before this second move.
                        firstLoad = false;
                        moveCameraTo(lastPosition, mapBounds);
                        dismissProgress();
                    }
                } else if (firstLoad) {
                    dismissProgress();
                }
            }

            @Override
            public void onError(String msg) {
                showToast(msg);

                if (firstLoad) {
                    dismissProgress();
                }
            }

            @Override
            public void onFinish() {
                // Each request schedules the next poll only when it finishes, whether it failed or
                // not. The handler skips the fetch while the fragment is hidden. A poll queued
                // meanwhile, by a resume while this request was out, is replaced, so one chain runs.
                DeviceMapFragment.this.refreshHandler.removeMessages(0);
                // 15000 ms between the end of one request and the start of the next.
                DeviceMapFragment.this.refreshHandler.sendEmptyMessageDelayed(0, 15000);
            }
        });
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // The latLng argument is not used, so onClick and onClusterClick call this with null just
        // to slide the pager away.
        if (infoPager.getVisibility() == View.VISIBLE) {
            infoPager.setAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.slide_out_top));
            infoPager.setVisibility(View.GONE);
        }
    }

    /**
     * Bounds win, fitted with 300 px padding; otherwise it centres on lastPosition at the current
     * zoom raised to at least 15, so zoom 12 becomes 15 and zoom 17 stays 17; with both null the
     * camera does not move.
     */
    public final void moveCameraTo(LatLng lastPosition, LatLngBounds bounds) {
        CameraUpdate cameraUpdate = null;
        if (bounds != null) {
            cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 300);
            map.animateCamera(cameraUpdate);
        } else if (lastPosition != null) {
            float zoom = map.getCameraPosition().zoom;
            if (zoom < 15.0f) {
                zoom = 15.0f;
            }
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(lastPosition, zoom);
            map.animateCamera(cameraUpdate);
        }
    }

    /**
     * Skipped while the pager is hidden. Entries of an incoming info's vehicle are replaced in
     * place, so pager size and order stay the same.
     */
    public final void refreshInfoList(List<ResourceProto.Realtimeinfo> realtimeInfos) {
        if (infoPager.getVisibility() == View.GONE) {
            return;
        }

        if (pagerAdapter != null && pagerAdapter.getInfos() != null) {
            // Every pager entry whose vehicleid matches an incoming record is overwritten in the
            // list that getInfos returns; vehicles missing from the new data keep their old
            // entries.
            for (ResourceProto.Realtimeinfo info : realtimeInfos) {
                for (int i = 0; i < pagerAdapter.getInfos().size(); i++) {
                    if (pagerAdapter.getInfos().get(i).getVehicleid() == info.getVehicleid()) {
                        pagerAdapter.getInfos().set(i, info);
                    }
                }
            }

            // Called once after all replacements rather than per entry.
            pagerAdapter.refreshData();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == backButton.getId()) {
            mainActivity.toggleDrawer();
        } else if (view.getId() == optionButton.getId()) {
            mainActivity.openSearch();
        } else if (view.getId() == resetButton.getId()) {
            // Reset closes the pager and fits the camera again to the last known vehicles.
            onMapClick(null);
            moveCameraTo(lastPosition, mapBounds);
        }
    }

    public final void addClusterItems(List<ResourceProto.Realtimeinfo> objects) {

        LatLng convertedLatLng;
        LatLngBounds.Builder boundBuilder = LatLngBounds.builder();
        List<ClusterItem> items = new ArrayList<ClusterItem>();
        for (ResourceProto.Realtimeinfo realtime : objects) {
            // positions arrive scaled by 1e6 in GPS coordinates and are converted for the map
            LatLng originLatLng = new LatLng(realtime.getPositiony() * 1.0 / 1000000, realtime.getPositionx() * 1.0 / 1000000);
            // The converter is made once and stays set to GPS input; each coordinate is fed in
            // with coord and read back with convert.
            if (null == coordinateConverter) {
                coordinateConverter = new CoordinateConverter(mainActivity);
                coordinateConverter.from(CoordinateConverter.CoordType.GPS);
            }
            coordinateConverter.coord(originLatLng);
            convertedLatLng = coordinateConverter.convert();
            boundBuilder.include(convertedLatLng);
            lastPosition = convertedLatLng;
            items.add(new RealtimeClusterItem(convertedLatLng, realtime));
        }

        // The fetch callback only passes non-empty lists, so the builder always holds at least one
        // point here.
        mapBounds = boundBuilder.build();
        if (firstLoad) {
            moveCameraTo(lastPosition, mapBounds);
        }

        if (clusterOverlay == null) {
            // The overlay is built once with size 40 and this fragment as both click listener and
            // renderer; later calls only change its size and items.
            clusterOverlay = new ClusterOverlay(getContext(), map, 40);
            clusterOverlay.setOnClusterClickListener(this);
            clusterOverlay.setClusterRenderer(this);
        }

        // Read on every refresh, so the About screen's switch applies at the next poll: 40 when
        // clustering is on, 0 when off.
        int clusterSize = PrefsHelper.getInstance(getActivity()).getBoolean("user_setting_is_cluster") ? 40 : 0;
        clusterOverlay.setClusterSize(clusterSize);
        clusterOverlay.setClusterItems(items);
    }

    @Override
    public void onClusterClick(Marker marker, List<ClusterItem> list) {
        marker.setToTop();
        // A cluster of several items below maximum zoom zooms to fit its members; a single item,
        // or any cluster at maximum zoom, opens the pager. For example a 3-item cluster at zoom 12
        // zooms in, while the same cluster at maximum zoom shows 3 pages.
        if (list.size() != 1 && map.getCameraPosition().zoom != map.getMaxZoomLevel()) {
            if (list.size() > 1) {
                onMapClick(null);
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (ClusterItem item : list) {
                    builder.include(item.getPosition());
                }
                LatLngBounds latLngBounds = builder.build();
                map.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 300));
            }
        } else {
            if (map.getCameraPosition().zoom < 15.0f) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 15.0f);
                map.animateCamera(cameraUpdate);
            }

            List<ResourceProto.Realtimeinfo> infos = new ArrayList<ResourceProto.Realtimeinfo>();
            for (ClusterItem item : list) {
                // Each item's object is the Realtimeinfo that addClusterItems stored in its
                // RealtimeClusterItem.
                infos.add((ResourceProto.Realtimeinfo) item.getObject());
            }
            pagerAdapter.setInfos(infos);
            if (infoPager.getVisibility() == View.GONE) {
                infoPager.setAnimation(AnimationUtils.loadAnimation(mainActivity, R.anim.slide_in_top));
                infoPager.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public Bitmap getClusterBackground(List<ClusterItem> clusterItems) {
        // Only single-vehicle clusters get a labelled car bitmap; larger or empty clusters get
        // null.
        if (null != clusterItems && clusterItems.size() == 1) {
            ClusterItem item = clusterItems.get(0);
            return CarMarkerFactory.createLabeledCarBitmap(getContext(), (ResourceProto.Realtimeinfo) item.getObject());
        }

        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        BuglyLog.e(tag, "DeviceMapFragment-onResume");
        BuglyLog.e(tag, "DeviceMapFragment-isHidden =" + isHidden());
        // Replays the current hidden state, so a visible fragment starts polling 200 ms after
        // resuming.
        onHiddenChanged(isHidden());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        BuglyLog.e(tag, "DeviceMapFragment-onHiddenChanged = " + hidden);
        this.hidden = hidden;
        // Both branches remove queued polls first, so at most one delayed poll is pending from
        // here.
        if (hidden) {
            this.refreshHandler.removeMessages(0);
        } else {
            this.refreshHandler.removeMessages(0);
            this.refreshHandler.sendEmptyMessageDelayed(0, 200);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        BuglyLog.e(tag, "DeviceMapFragment-onPause");
        // Pausing counts as hiding: queued polls are dropped, and a poll queued by an in-flight
        // request's onFinish is skipped by the handler.
        onHiddenChanged(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}

/*
 * Shows today's per-vehicle day summaries in a grid with sticky headers, fetched from the server
 * in pages of 100 ordered by group id and then licence. Each request carries a Daybrief whose time
 * is the start of the current day, taken from the application's server time. onCreateView finds
 * the views, sets up the adapter over the daybriefs list and asks for the first page. A header
 * pull reloads from offset 0 and replaces the list, and a footer pull appends the next page while
 * the last reply said more remain. A double tap on the title scrolls to the top, and tapping a
 * cell opens the details built from that summary.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.sytaro.lib.proto.ResourceProto.BaseResource;
import com.sytaro.lib.proto.ResourceProto.Daybrief;
import com.sytaro.lib.proto.ResourceProto.Resource;
import com.sytaro.lib.proto.ResourceProto.ResourceOperator;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.ui.MainActivity;
import com.sytaro.wx.ui.home.DeviceDetailActivity;

import app.client.core.adapter.vehicle.VehicleListAdapter;
import app.base.BaseFragment;
import app.command.CommandClient;
import app.command.ResourceCallback;

import im.chengyong.resourcelib.widget.DropdownFreshView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class VehicleOverviewFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,DropdownFreshView.OnFooterRefreshListener,DropdownFreshView.OnHeaderRefreshListener {

    public ImageView backButton;
    public ImageView optionButton;
    public TextView titleView;

    public DropdownFreshView refreshView;
    public StickyGridHeadersGridView gridView;

    public VehicleListAdapter adapter;
    /**
     * The list handed to the adapter. onItemClick reads it by the clicked position.
     */
    public ArrayList<Daybrief> daybriefs;

    public View rootView;
    public MainActivity activity;
    public int pageIndex = 0;
    /**
     * Provides the server time each time a request is built.
     */
    public MainApplication app = MainApplication.getInstance();

    /**
     * Times of the last two title taps, oldest first. Both start at 0.
     */
    public long[] clickTimes = new long[2];

    @Override
    public void onClick(View v) {
        if (v.getId() == backButton.getId()) {
            activity.toggleDrawer();
        } else if (v.getId() == optionButton.getId()) {
            activity.openSearch();
        } else {
            if (v.getId() == titleView.getId()) {
                // 下面的代码实现双击显示到顶部功能
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
                clickTimes[clickTimes.length - 1] = System.currentTimeMillis();
                // Example: taps at 3000 and 3700 ms leave clickTimes[0] at 3000, which is not
                // under the current time minus 1000, so the grid returns to its first item. A tap
                // after a longer gap does nothing.
                if (clickTimes[0] >= System.currentTimeMillis() - 1000) {
                    gridView.setSelection(0);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_overview, container, false);

        findViews();
        setupViews();
        bindListeners();

        // The first page is requested at offset 0. The header spinner was already shown in
        // setupViews.
        loadDaybriefs(0);

        return rootView;
    }

    @Override
    public void onFooterRefresh(DropdownFreshView view) {
        // The tag is null before any reply and true only if the last reply's end was under its
        // total. Otherwise nothing is requested, so both spinners are stopped here.
        if (refreshView.getTag() != null && (Boolean) refreshView.getTag()) {
            // The next page starts 100 after the last loaded offset, which matches the limit of
            // 100 set on each request.
            loadDaybriefs(pageIndex + 100);
        } else {
            showToast(R.string.action_network_connect_no_content);
            refreshView.onFooterRefreshComplete();
            refreshView.onHeaderRefreshComplete();
        }
    }

    @Override
    public void onHeaderRefresh(DropdownFreshView view) {
        // Offset 0 makes onSuccess clear daybriefs, so the grid content is replaced.
        loadDaybriefs(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceDetailActivity.startFromDaybrief(getActivity(), daybriefs.get(position));
    }

    public final void bindListeners() {
        backButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        gridView.setOnItemClickListener(this);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);
    }

    public final void setupViews() {
        titleView.setText(R.string.menu_vehicle_overview);
        backButton.setImageResource(R.mipmap.icon_menu);
        optionButton.setVisibility(View.VISIBLE);
        activity = (MainActivity) getActivity();

        daybriefs = new ArrayList<>();

        adapter = new VehicleListAdapter(activity );
        adapter.setItems(daybriefs);
        gridView.setAdapter(adapter);

        refreshView.showHeaderRefreshing();
    }

    public final void findViews() {
        backButton = rootView.findViewById(R.id.iv_back);
        optionButton = rootView.findViewById(R.id.iv_option);
        titleView = rootView.findViewById(R.id.tv_title);

        refreshView = rootView.findViewById(R.id.refresh_view);
        gridView = rootView.findViewById(R.id.gvVehicleOverview);
    }

    public void loadDaybriefs(final int begin) {




        Resource.Builder resourceBuilder = Resource.newBuilder();
        resourceBuilder.setResourceName("daybrief");
        resourceBuilder.setOperator(ResourceOperator.GET);

        // Names of the fields the reply should fill for each summary.
        BaseResource.Builder baseBuilder = BaseResource.newBuilder();
        baseBuilder.addField("id");
        baseBuilder.addField("vehicleid");
        baseBuilder.addField("groupid");
        baseBuilder.addField("licence");
        baseBuilder.addField("autono");
        baseBuilder.addField("deviceno");
        baseBuilder.addField("dtime");
        baseBuilder.addField("online");
        baseBuilder.addField("iconid");

        baseBuilder.addField("enddate");
        baseBuilder.addField("calarmcount");
        baseBuilder.addField("osalarmcount");
        baseBuilder.addField("field1");
        baseBuilder.addField("dfield1");

        baseBuilder.addField("field2");
        baseBuilder.addField("lasterr3");
        baseBuilder.addField("lasterr2");
        baseBuilder.addField("lastalarm");


        baseBuilder.setBegin(begin);
        baseBuilder.setLimit(100);
        // Rows come back ordered by group id and then licence, so the summaries of one group are
        // adjacent.
        baseBuilder.setOrderBy("groupid,licence");
        resourceBuilder.setBase(baseBuilder.build());

        Daybrief.Builder daybrief = Daybrief.newBuilder();
        // The 00:00:00 in the pattern contains no pattern letters, so it is printed as written.
        // Any time during a day therefore formats to that day's date at midnight.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        Calendar calendar = Calendar.getInstance();
        // The server time, not the device clock, decides which day is requested.
        calendar.setTimeInMillis(app.getServerTime());
        daybrief.setDtime(df.format(calendar.getTime()));
        // Added to the request alongside the paging base. Only its dtime is set.
        resourceBuilder.addDaybrief(daybrief.build());


        CommandClient.getInstance().sendResource(getActivity(), resourceBuilder.build(), new ResourceCallback() {

            @Override
            public void onFinish() {
                // 停止刷新
                refreshView.onFooterRefreshComplete();
                // Both spinners are stopped, whichever pull started the request.
                refreshView.onHeaderRefreshComplete();
            }

            @Override
            public void onError(String message) {
                showToast(message);
            }

            @Override
            public void onSuccess(Resource result) {
                if (result != null) {
                    // Paging state moves only on success, so after an error a footer pull repeats
                    // the same offset.
                    pageIndex = begin;
                    if (result.getBase().getEnd() < result.getBase().getTotal()) {
                        refreshView.setTag(true);
                    } else {
                        refreshView.setTag(false);
                    }
                    // Offset 0 replaces the list. Any later offset appends the reply's summaries
                    // after those already shown.
                    if (begin == 0) {
                        daybriefs.clear();
                    }
                    daybriefs.addAll(result.getDaybriefList());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


}

/*
 * Lists the user's realtime vehicle records in a ListView, loading them from the server in pages
 * of 100 ordered by group id and then licence. onCreateView finds the views, sets up the adapter
 * over the items list and requests the first page. A header pull reloads from offset 0 and
 * replaces the list, while a footer pull appends the next page only if the last reply said more
 * remain. pageIndex and the refresh view's tag carry that paging state, and a quick double tap on
 * the title scrolls back to the top. Tapping a row opens the details for that record.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sytaro.lib.proto.ResourceProto.BaseResource;
import com.sytaro.lib.proto.ResourceProto.Realtimeinfo;
import com.sytaro.lib.proto.ResourceProto.Resource;
import com.sytaro.lib.proto.ResourceProto.ResourceOperator;
import com.sytaro.wx.R;
import com.sytaro.wx.ui.MainActivity;
import com.sytaro.wx.ui.home.DeviceDetailActivity;

import app.client.core.adapter.vehicle.DeviceListAdapter;
import app.base.BaseFragment;
import app.command.CommandClient;
import app.command.ResourceCallback;

import im.chengyong.resourcelib.widget.DropdownFreshView;

import java.util.ArrayList;

public class MyDeviceFragment extends BaseFragment implements View.OnClickListener, DropdownFreshView.OnFooterRefreshListener,DropdownFreshView.OnHeaderRefreshListener,
        AdapterView.OnItemClickListener {

    public ImageView backButton;
    public ImageView optionButton;
    public TextView titleView;

    public DropdownFreshView refreshView;
    public ListView listView;

    public DeviceListAdapter adapter;
    /**
     * The list handed to the adapter. onItemClick uses the clicked position as an index into it.
     */
    public ArrayList<Realtimeinfo> items;

    public View rootView;
    public MainActivity activity;
    /**
     * Offset of the last page that loaded successfully. The next footer pull asks from pageIndex +
     * 100.
     */
    public int pageIndex = 0;


    /**
     * Timestamps of the two most recent title taps, oldest first. Both start at 0.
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
                // Two taps within a second count as a double tap. Example: taps at 5000 and 5600
                // ms leave [5000, 5600], and 5000 is not below the current time minus 1000, so the
                // list jumps to row 0. A first tap compares against 0 and does nothing.
                if (clickTimes[0] >= System.currentTimeMillis() - 1000) {
                    listView.setSelection(0);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_device, container, false);

        findViews();
        setupViews();
        bindListeners();

        // The first page is requested straight away. setupViews has already shown the header
        // spinner for it.
        loadRealtimeInfos(0);

        return rootView;
    }

    @Override
    public void onFooterRefresh(DropdownFreshView view) {
        // The tag is null before any reply and true only if the last reply's end was under its
        // total. Otherwise no request runs, so the toast is shown and both spinners are stopped
        // here.
        if (refreshView.getTag() != null && (Boolean) refreshView.getTag()) {
            loadRealtimeInfos(pageIndex + 100);
        } else {
            showToast(R.string.action_network_connect_no_content);
            refreshView.onFooterRefreshComplete();
            refreshView.onHeaderRefreshComplete();
        }
    }

    @Override
    public void onHeaderRefresh(DropdownFreshView view) {
        // Offset 0 makes onSuccess clear items before adding, so a header pull replaces the list
        // rather than appending to it.
        loadRealtimeInfos(0);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DeviceDetailActivity.start(getActivity(), items.get(position));
    }

    public final void bindListeners() {
        backButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);
    }

    public final void setupViews() {
        titleView.setText(R.string.menu_my_vehicle);
        backButton.setImageResource(R.mipmap.icon_menu);
        optionButton.setVisibility(View.VISIBLE);

        // activity must be set before the first click, which uses it to toggle the drawer or open
        // search.
        activity = (MainActivity) getActivity();

        items = new ArrayList<>();

        adapter = new DeviceListAdapter(getActivity());
        adapter.setItems(items);
        listView.setAdapter(adapter);

        // Shows the header spinner before the first load starts. onFinish stops it.
        refreshView.showHeaderRefreshing();
    }

    public final void findViews() {
        backButton = rootView.findViewById(R.id.iv_back);
        optionButton = rootView.findViewById(R.id.iv_option);
        titleView = rootView.findViewById(R.id.tv_title);

        refreshView = rootView.findViewById(R.id.refresh_view);
        listView = rootView.findViewById(R.id.lvVehiclePreview);
    }

    public void loadRealtimeInfos(final int begin) {




        Resource.Builder resourceBuilder = Resource.newBuilder();
        resourceBuilder.setResourceName("realtimeinfo");
        resourceBuilder.setOperator(ResourceOperator.GET);

        BaseResource.Builder baseBuilder = BaseResource.newBuilder();
        baseBuilder.addField("id");
        baseBuilder.addField("vehicleid");
        baseBuilder.addField("groupid");
        baseBuilder.addField("autono");
        baseBuilder.addField("licence");
        baseBuilder.addField("deviceno");
        baseBuilder.addField("iconid");
        baseBuilder.addField("enddate");
        baseBuilder.addField("dtime");
        baseBuilder.addField("azimuth");
        baseBuilder.addField("vehiclestatus");
        baseBuilder.addField("altitude");
        baseBuilder.addField("antennastatus");
        baseBuilder.addField("alarmstatus");
        baseBuilder.addField("terminalstatus");
        baseBuilder.addField("regionstatus");
        baseBuilder.addField("relay");
        baseBuilder.addField("batteryquantity");
        baseBuilder.addField("switch");
        baseBuilder.addField("oilusage");
        baseBuilder.addField("temperature");
        baseBuilder.addField("rawdata");
        baseBuilder.addField("descsummary");

        baseBuilder.setBegin(begin);
        baseBuilder.setLimit(100);
        // The server orders rows by group id and then licence, so the rows of one group stay next
        // to each other.
        baseBuilder.setOrderBy("groupid,licence");
        resourceBuilder.setBase(baseBuilder.build());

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
                    // Paging state changes only on success, so after an error the next footer pull
                    // repeats the same offset.
                    pageIndex = begin;
                    if (result.getBase().getEnd() < result.getBase().getTotal()) {
                        refreshView.setTag(true);
                    } else {
                        refreshView.setTag(false);
                    }
                    // Page 0 replaces the list. Any later offset, e.g. begin 100, appends the
                    // reply's rows after those already shown.
                    if (begin == 0) {
                        items.clear();
                    }
                    items.addAll(result.getRealtimeinfoList());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }


}

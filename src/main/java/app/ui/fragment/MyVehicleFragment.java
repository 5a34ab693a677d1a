/*
 * Lists the user's vehicle realtime records in pages of 100 inside a pull-to-refresh view. Pulling
 * the header reloads from offset 0. Pulling the footer asks for the next page only when the last
 * answer said more records remain. Tapping a row opens that record's detail screen. The single
 * devices list is shared with DeviceListAdapter and is changed in place by loadDevices. The back
 * and option buttons open MainActivity's drawer and search, and two taps on the title within a
 * second scroll to the top.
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

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.ui.MainActivity;
import com.sytaro.wx.ui.home.DeviceDetailActivity;

import app.client.core.adapter.vehicle.DeviceListAdapter;
import app.base.BaseFragment;
import app.command.CommandClient;
import app.command.ResourceCallback;

import im.chengyong.resourcelib.widget.DropdownFreshView;

import java.util.ArrayList;

public class MyVehicleFragment extends BaseFragment implements View.OnClickListener, DropdownFreshView.OnFooterRefreshListener,
        DropdownFreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener {

    private View rootView;

    private ImageView backButton;
    private ImageView optionButton;
    private TextView titleView;
    private DropdownFreshView refreshView;

    private MainActivity mainActivity;
    private ListView listView;
    private DeviceListAdapter adapter;

    /**
     * This is the same list object the adapter holds (set in initData), so it is cleared and
     * appended to, never replaced; otherwise the adapter would keep showing the old list.
     */
    private ArrayList<ResourceProto.Realtimeinfo> devices;
    /**
     * The offset of the last page that loaded; a footer refresh asks for currentOffset + 100.
     */
    private int currentOffset = 0;

    /**
     * Times of the last two title taps, oldest first; both start at 0, so a first tap never counts
     * as a double tap.
     */
    private long[] recentClickTimes = new long[2];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViews must run before initData and bindListeners, which use the views; loadDevices
        // runs last, once the adapter exists.
        rootView = inflater.inflate(R.layout.fragment_my_device, container, false);

        findViews();

        initData();

        bindListeners();

        loadDevices(0);

        return rootView;
    }

    private void findViews() {
        backButton = rootView.findViewById(R.id.iv_back);
        optionButton = rootView.findViewById(R.id.iv_option);
        titleView = rootView.findViewById(R.id.tv_title);
        refreshView = rootView.findViewById(R.id.refresh_view);
        listView = rootView.findViewById(R.id.lvVehiclePreview);
    }

    private void initData() {
        titleView.setText(R.string.menu_my_vehicle);
        backButton.setImageResource(R.mipmap.icon_menu);
        optionButton.setVisibility(View.VISIBLE);
        // The cast assumes the host is MainActivity; any other host throws ClassCastException.
        mainActivity = (MainActivity) getActivity();
        devices = new ArrayList<>();
        adapter = new DeviceListAdapter(getActivity());
        adapter.setItems(devices);
        listView.setAdapter(adapter);
        // Shows the header spinner for the first load, which onCreateView starts; the callback's
        // onFinish stops it.
        refreshView.showHeaderRefreshing();
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        titleView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        refreshView.setOnFooterRefreshListener(this);
        refreshView.setOnHeaderRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == backButton.getId()) {
            mainActivity.toggleDrawer();
        } else if (v.getId() == optionButton.getId()) {
            mainActivity.openSearch();
        } else if (v.getId() == titleView.getId()) {
            // two taps on the title within a second scroll the list back to the top
            System.arraycopy(recentClickTimes, 1, recentClickTimes, 0, recentClickTimes.length - 1);
            // After the shift, slot 1 holds this tap and slot 0 the one before it: taps at 10000
            // and 10600 ms pass the check, since 10000 >= 10600 - 1000.
            recentClickTimes[recentClickTimes.length - 1] = System.currentTimeMillis();
            if (recentClickTimes[0] >= System.currentTimeMillis() - 1000) {
                listView.setSelection(0);
            }
        }
    }

    @Override
    public void onFooterRefresh(DropdownFreshView view) {
        // the tag tells whether the server has more pages
        if (refreshView.getTag() != null && (Boolean) refreshView.getTag()) {
            // Each footer load starts 100 past the last loaded page: after offset 0 it asks for
            // 100, then 200.
            loadDevices(currentOffset + 100);
        } else {
            // A null tag (no answer yet) or false sends no request, so both spinners are stopped
            // here because onFinish will not run.
            showToast(R.string.action_network_connect_no_content);
            refreshView.onFooterRefreshComplete();
            refreshView.onHeaderRefreshComplete();
        }
    }

    @Override
    public void onHeaderRefresh(DropdownFreshView view) {
        // Offset 0 makes onSuccess clear the list before adding, so a header pull replaces the
        // rows.
        loadDevices(0);
    }

    public void loadDevices(final int offset) {
        ResourceProto.Resource.Builder builder = ResourceProto.Resource.newBuilder();
        builder.setResourceName("realtimeinfo");
        builder.setOperator(ResourceProto.ResourceOperator.GET);

        ResourceProto.BaseResource.Builder baseResource = ResourceProto.BaseResource.newBuilder();
        baseResource.addField("id");
        baseResource.addField("vehicleid");
        baseResource.addField("groupid");
        baseResource.addField("autono");
        baseResource.addField("licence");
        baseResource.addField("deviceno");
        baseResource.addField("iconid");
        baseResource.addField("enddate");
        baseResource.addField("dtime");
        baseResource.addField("azimuth");
        baseResource.addField("vehiclestatus");
        baseResource.addField("altitude");
        baseResource.addField("antennastatus");
        baseResource.addField("alarmstatus");
        baseResource.addField("terminalstatus");
        baseResource.addField("regionstatus");
        baseResource.addField("relay");
        baseResource.addField("batteryquantity");
        baseResource.addField("switch");
        baseResource.addField("oilusage");
        baseResource.addField("temperature");
        baseResource.addField("rawdata");
        baseResource.addField("descsummary");
        // Asks for realtimeinfo records with the listed fields, starting at this offset, at most
        // 100 per request.
        baseResource.setBegin(offset);
        baseResource.setLimit(100);
        builder.setBase(baseResource.build());

        CommandClient.getInstance().sendResource(getActivity(), builder.build(), new ResourceCallback() {
            @Override
            public void onError(String errorMessage) {
                showToast(errorMessage);
            }

            @Override
            public void onFinish() {
                // Stops both spinners, whichever pull started the load.
                refreshView.onFooterRefreshComplete();
                refreshView.onHeaderRefreshComplete();
            }

            @Override
            public void onSuccess(ResourceProto.Resource response) {
                if (response != null) {
                    // currentOffset moves only on a non-null answer, so a failed footer load asks
                    // for the same page next time.
                    currentOffset = offset;
                    // More pages remain while the answer's end is below the total: end 100 and
                    // total 250 set the tag to true, end 250 and total 250 set it to false.
                    if (response.getBase().getEnd() < response.getBase().getTotal()) {
                        refreshView.setTag(true);
                    } else {
                        refreshView.setTag(false);
                    }
                    // Offset 0 replaces the rows; any other offset appends to them.
                    if (offset == 0) {
                        devices.clear();
                    }
                    devices.addAll(response.getRealtimeinfoList());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row position indexes devices directly, since the adapter shows that list in order.
        DeviceDetailActivity.start(getActivity(), devices.get(position));
    }
}

/*
 * Shows the user's vehicles as a tree inside a scroll container. Group nodes come from the user's
 * group ids resolved against the application's cached groups, and realtime vehicle records fetched
 * from the server in pages of 100 are added as further children of the root. onCreateView finds
 * the views, sets them up, binds the listeners, builds the root and then triggers a header
 * refresh, which rebuilds the root and requests the first page. A footer pull asks for the next
 * page only when the last reply signalled that more remain, and pageIndex and the refresh view's
 * tag carry that paging state between calls. Tapping a vehicle opens its details, and tapping a
 * group opens a tree screen for that group.
 */
package app.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sytaro.lib.proto.ResourceProto.BaseResource;
import com.sytaro.lib.proto.ResourceProto.Groupinfo;
import com.sytaro.lib.proto.ResourceProto.Realtimeinfo;
import com.sytaro.lib.proto.ResourceProto.Resource;
import com.sytaro.lib.proto.ResourceProto.ResourceOperator;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.ui.MainActivity;
import com.sytaro.wx.ui.home.DeviceDetailActivity;
import com.sytaro.wx.ui.home.DeviceTreeActivity;

import app.base.BaseFragment;
import app.command.CommandClient;
import app.command.ResourceCallback;
import app.tree.GroupTreeAdapter;
import app.tree.VehicleTreeAdapter;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import im.chengyong.resourcelib.widget.DropdownFreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener for the back and option buttons, for taps on tree nodes and for both
 * pull directions of the refresh view.
 */
public class DeviceTreeFragment extends BaseFragment implements View.OnClickListener,
        TreeNode.TreeNodeClickListener, DropdownFreshView.OnHeaderRefreshListener, DropdownFreshView.OnFooterRefreshListener {

    public ImageView optionButton;
    public ImageView backButton;
    public TextView titleView;

    public DropdownFreshView refreshView;

    public ScrollView treeContainer;

    public View rootView;
    public MainActivity activity;

    /**
     * Created anew by initTreeManager on each buildRootNode, so it always renders the current
     * rootNode.
     */
    public AndroidTreeView treeManager;
    public TreeNode rootNode;
    /**
     * Offset of the last page that loaded successfully. The next footer pull asks from pageIndex +
     * 100, which matches the limit of 100 set on each request.
     */
    public int pageIndex = 0;

    @Override
    public void onClick(View v) {
        if (v.getId() == backButton.getId()) {
            activity.toggleDrawer();
        } else if (v.getId() == optionButton.getId()) {
            activity.openSearch();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_device_tree, container, false);

        // findViews must run first because setupViews and bindListeners use the found views.
        // setupViews also sets activity, which the tree manager and the node adapters need.
        findViews();
        setupViews();
        bindListeners();

        // Building the root here makes treeManager exist before any callback runs. The header
        // refresh below builds the root again and then asks for the first page.
        buildRootNode();
        onHeaderRefresh(refreshView);

        return rootView;
    }

    @Override
    public void onFooterRefresh(DropdownFreshView view) {
        // The tag is null until a reply arrives, and it is true only when the last reply's end was
        // below its total, e.g. end 100 of total 250. Otherwise the user is told there is nothing
        // more, and both spinners are stopped here because no request will reach onFinish.
        if (refreshView.getTag() != null && (Boolean) refreshView.getTag()) {
            // Example: after the pages at 0 and 100 have loaded, pageIndex is 100, so this asks
            // for records from offset 200.
            loadDeviceTree(pageIndex + 100);
        } else {
            showToast(R.string.action_network_connect_no_content);
            refreshView.onFooterRefreshComplete();
            refreshView.onHeaderRefreshComplete();
        }
    }

    @Override
    public void onHeaderRefresh(DropdownFreshView view) {
        // A fresh root drops every vehicle node, so the first page is not merged into stale ones.
        buildRootNode();
        loadDeviceTree(0);
    }

    @Override
    public void onClick(TreeNode node, Object value) {
        if (value instanceof Realtimeinfo) {
            DeviceDetailActivity.start(activity, (Realtimeinfo) value);
        } else if (value instanceof Groupinfo) {
            Groupinfo groupInfo = (Groupinfo) value;
            // Taps on the root itself are ignored. buildRootNode gives the root the group count as
            // its value.
            if (node.equals(rootNode)) {
                return;
            }
            DeviceTreeActivity.startWithGroup(activity, groupInfo.getId(), groupInfo.getName());
        }
    }

    public final void findViews() {
        backButton = rootView.findViewById(R.id.iv_back);
        optionButton = rootView.findViewById(R.id.iv_option);
        titleView = rootView.findViewById(R.id.tv_title);

        refreshView = rootView.findViewById(R.id.refresh_view);
        treeContainer = rootView.findViewById(R.id.container_view);
    }

    /**
     * Replaces the tree view in the container with a new one over the given root. Auto toggle is
     * off, so expansion is requested explicitly through expandNode after each page.
     */
    public final void initTreeManager(TreeNode rootNode) {
        // 初始化树形管理器
        treeManager = new AndroidTreeView(activity, rootNode);
        treeManager.setDefaultAnimation(false);
        treeManager.setDefaultContainerStyle(R.style.TreeNodeStyleCustomer);
        treeManager.setUseAutoToggle(false);
        treeManager.setDefaultNodeClickListener(this);

        // A ScrollView holds only one direct child, so the old tree view is removed before the new
        // one is added.
        treeContainer.removeAllViews();
        treeContainer.addView(treeManager.getView());
    }

    /**
     * Appends one child per group, in list order, each drawn by a GroupTreeAdapter, and returns
     * the same node it was given. An empty list adds nothing.
     */
    public final TreeNode addGroupNodes(List<Groupinfo> infoList, TreeNode node) {
        for (Groupinfo groupInfo : infoList) {
            TreeNode groupNode = new TreeNode(groupInfo);
            groupNode.setViewHolder(new GroupTreeAdapter(activity));
            node.addChild(groupNode);
        }
        return node;
    }

    /**
     * An existing node of the incoming record's vehicle is removed and the record is
     * re-added at the end directly under the root, after the group nodes, so a repeated record is
     * not shown twice.
     */
    public final void updateDeviceNodes(List<Realtimeinfo> vehicleList) {
        for (Realtimeinfo info : vehicleList) {
            TreeNode existingNode = null;
            // The scan does not stop at a match, so when several children share the vehicleid, the
            // last one found is the one removed.
            for (TreeNode treeNode : rootNode.getChildren()) {
                if (treeNode.getValue() instanceof Realtimeinfo) {
                    Realtimeinfo vInfo = (Realtimeinfo) treeNode.getValue();
                    if (vInfo.getVehicleid() == info.getVehicleid()) {
                        existingNode = treeNode;
                    }
                }
            }
            if (existingNode != null) {
                rootNode.deleteChild(existingNode);
            }
            TreeNode vTreeNode = new TreeNode(info);
            vTreeNode.setViewHolder(new VehicleTreeAdapter(activity));
            rootNode.addChild(vTreeNode);
        }
    }

    /**
     * Requests one page of up to 100 realtime records starting at offset begin and lists the
     * fields the reply should fill. The reply is merged into the tree by vehicleid rather than
     * cleared, because a header refresh has already rebuilt the root.
     */
    public void loadDeviceTree(final int begin) {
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

        // begin is an offset: 0 for the first page, then pageIndex + 100 for each footer pull.
        baseBuilder.setBegin(begin);
        baseBuilder.setLimit(100);
        resourceBuilder.setBase(baseBuilder.build());

        // 查询并展示用户的分组树
        CommandClient.getInstance().sendResource(getActivity(), resourceBuilder.build(), new ResourceCallback() {

            @Override
            public void onFinish() {
                // 停止刷新
                refreshView.onHeaderRefreshComplete();
                // Both spinners are stopped, whichever pull started the request.
                refreshView.onFooterRefreshComplete();
                dismissProgress();
            }

            @Override
            public void onError(String message) {
                // Only a toast is shown here. pageIndex and the tag change only in onSuccess, so
                // after a failed page a later footer pull asks for the same offset again.
                showToast(message);
            }

            @Override
            public void onSuccess(Resource result) {
                if (result != null) {
                    pageIndex = begin;
                    // More pages remain while end is below total. Example: begin 200, end 250,
                    // total 250 sets the tag to false, and the next footer pull only shows the
                    // no-content toast.
                    if (result.getBase().getEnd() < result.getBase().getTotal()) {
                        refreshView.setTag(true);
                    } else {
                        refreshView.setTag(false);
                    }
                    updateDeviceNodes(result.getRealtimeinfoList());
                    // buildRootNode creates the root collapsed, so it is expanded after each page
                    // to show its children.
                    treeManager.expandNode(rootNode);
                }
            }
        });

        // Progress is shown after the request is sent and cannot be cancelled; onFinish calls
        // dismissProgress.
        showProgress(R.string.is_loading);
        setProgressCancelable(false);
    }

    public final void bindListeners() {
        backButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        refreshView.setOnHeaderRefreshListener(this);
        refreshView.setOnFooterRefreshListener(this);
    }

    public final void setupViews() {
        titleView.setText(R.string.menu_my_vehicle);
        backButton.setImageResource(R.mipmap.icon_menu);
        optionButton.setVisibility(View.VISIBLE);

        // activity is set here, after the views are found and before buildRootNode uses it to
        // build the tree and its node adapters.
        activity = (MainActivity) getActivity();
    }

    public final void buildRootNode() {
        List<Groupinfo> originalGroups = new ArrayList<>();
        // Group ids come from the logged-in user's info. A null list is treated as empty, which
        // leaves a root with no group nodes.
        List<Integer> groupIds = MainApplication.getInstance().getUserInfo().getGroup_id();
        if (groupIds == null) {
            groupIds = new ArrayList<>();
        }
        for (int groupId : groupIds) {
            // a group the cached list does not hold (yet) gets no node
            if (MainApplication.getInstance().getGroupById(groupId) != null) {
                originalGroups.add(MainApplication.getInstance().getGroupById(groupId));
            }
        }
        // The root's value is the number of groups that resolved. Example: 3 ids of which 2 are in
        // the cache give a root value of 2.
        rootNode = new TreeNode(originalGroups.size());
        rootNode.setExpanded(false);
        // 将分组信息加入到节点
        addGroupNodes(originalGroups, rootNode);
        // Rebuilding the tree manager here discards every vehicle node shown so far.
        initTreeManager(rootNode);
    }

}

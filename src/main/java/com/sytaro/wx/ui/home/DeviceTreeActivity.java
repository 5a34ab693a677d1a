/*
 * Shows the vehicles and subgroups of one group as a tree. The group id comes from the launching
 * intent, and -1 means no group. Each subgroup from MainApplication becomes a child of a new root
 * node, and realtimeinfo records are fetched from CommandClient 100 at a time and added beside
 * them. A header refresh rebuilds the tree and reloads the first page. A footer refresh asks for
 * the page after pageStart, but only when the last response reported more rows. Tapping a vehicle
 * opens its detail, and tapping a subgroup opens another instance of this screen for that group.
 */
package com.sytaro.wx.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.base.BaseActivity;
import app.command.CommandClient;
import app.command.ResourceCallback;
import app.tree.GroupTreeAdapter;
import app.tree.VehicleTreeAdapter;

import com.sytaro.lib.proto.ResourceProto.BaseResource;
import com.sytaro.lib.proto.ResourceProto.Groupinfo;
import com.sytaro.lib.proto.ResourceProto.Realtimeinfo;
import com.sytaro.lib.proto.ResourceProto.Resource;
import com.sytaro.lib.proto.ResourceProto.ResourceOperator;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import im.chengyong.resourcelib.widget.DropdownFreshView;

import java.util.List;

public class DeviceTreeActivity extends BaseActivity implements View.OnClickListener, TreeNode.TreeNodeClickListener, DropdownFreshView.OnHeaderRefreshListener, DropdownFreshView.OnFooterRefreshListener {
    public ScrollView containerView;
    public AndroidTreeView treeView;
    public TreeNode rootNode;
    public DropdownFreshView refreshView;
    public ImageView backButton, optionButton;
    public TextView titleView;
    /**
     * Taken from the "groupid" extra in onPostLoad. A negative value sends the vehicle query
     * without a group filter.
     */
    public int groupId = -1;
    /**
     * Start offset of the last page that loaded successfully. It changes only in onSuccess, so a
     * failed request leaves the next footer refresh asking for the same page again.
     */
    public int pageStart = 0;

    /**
     * {@inheritDoc}
     *
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Compares view ids, so any other view that has this listener and shares one of these ids
        // is treated the same way.
        if (v.getId() == backButton.getId()) {
            finish();
        } else if (v.getId() == optionButton.getId()) {
            SearchActivity.startSearch(this, false);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see app.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. onReset binds the views that onPostLoad writes to, and onPostLoad
        // sets groupId before loadGroups reads it. onHeaderRefresh then calls loadGroups a second
        // time before requesting page 0.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_device_tree);
        onReset();
        onPostLoad();
        onPreLoad();
        loadGroups();
        onHeaderRefresh(refreshView);
    }

    /**
     * {@inheritDoc}
     *
     * @see im.chengyong.resourcelib.widget.DropdownFreshView.OnFooterRefreshListener#onFooterRefresh(im.chengyong.resourcelib.widget.DropdownFreshView)
     */
    @Override
    public void onFooterRefresh(DropdownFreshView view) {
        // The tag holds whether the last response reported more rows. A null tag means no page has
        // loaded yet, and that is handled like the case with nothing more to load.
        if (this.refreshView.getTag() != null && (((Boolean) this.refreshView.getTag()).booleanValue())) {
            // 加载下一页
            this.loadRealtimeInfo(this.pageStart + 100);
        } else {
            // 没有更多，刷新完成，弹出提示
            showToast(R.string.action_network_connect_no_content);
            // Both indicators are cleared here because no request is made, so no onFinish callback
            // will run to clear them.
            refreshView.onFooterRefreshComplete();
            refreshView.onHeaderRefreshComplete();
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see im.chengyong.resourcelib.widget.DropdownFreshView.OnHeaderRefreshListener#onHeaderRefresh(im.chengyong.resourcelib.widget.DropdownFreshView)
     */
    @Override
    public void onHeaderRefresh(DropdownFreshView view) {
        // 重新加载列表，当前第一页
        loadGroups();
        // loadGroups has just replaced rootNode, so the vehicle nodes from earlier pages are
        // dropped and only page 0 is added back.
        this.loadRealtimeInfo(0);
    }

    /**
     * 将groups全部添加到root中
     */
    public final TreeNode addGroupNodes(List<Groupinfo> groups, TreeNode root) {
        // Appends in list order to the given root and returns the same root. An empty list leaves
        // it without group children.
        for (Groupinfo group : groups) {
            TreeNode node = new TreeNode(group);
            node.setViewHolder(new GroupTreeAdapter(this));
            root.addChild(node);
        }
        return root;
    }

    /**
     * Callback invoked when tree node is clicked
     */
    @Override
    public void onClick(TreeNode node, Object value) {
        // Group nodes and vehicle nodes share one tree, so the type of the node's value decides
        // the action.
        if (value instanceof Realtimeinfo) {
            DeviceDetailActivity.start(DeviceTreeActivity.this, (Realtimeinfo) value);
        } else if (value instanceof Groupinfo) {
            Groupinfo group = (Groupinfo) value;
            // The root is built by loadGroups with a group count as its value, so for it this
            // branch only returns.
            if (node.equals(this.rootNode)) {
                return;
            }
            // 启动子分组
            startWithGroup(this, group.getId(), group.getName());
        }
    }
    
    /**
     * 显示子组或者分组中的车辆状态
     */
    public void loadRealtimeInfo(final int begin) {
        Resource.Builder builder = Resource.newBuilder();
        builder.setResourceName("realtimeinfo");
        builder.setOperator(ResourceOperator.GET);
        
        BaseResource.Builder base = BaseResource.newBuilder();
        // 添加字段
        base.addField("id");
        // The fields requested from the server. Values not listed here are not expected in the
        // returned Realtimeinfo records.
        base.addField("vehicleid");
        base.addField("groupid");
        base.addField("autono");
        base.addField("licence");
        base.addField("deviceno");
        base.addField("iconid");
        base.addField("enddate");
        base.addField("dtime");
        base.addField("azimuth");
        base.addField("vehiclestatus");
        base.addField("altitude");
        base.addField("antennastatus");
        base.addField("alarmstatus");
        base.addField("terminalstatus");
        base.addField("regionstatus");
        base.addField("relay");
        base.addField("batteryquantity");
        base.addField("switch");
        base.addField("oilusage");
        base.addField("temperature");
        base.addField("rawdata");
        base.addField("descsummary");
        // 分页：起始位置和每页数量
        base.setBegin(begin);
        // The page size of 100 must match the step used by onFooterRefresh (pageStart + 100).
        base.setLimit(100);
        builder.setBase(base.build());
        
        // One template record carrying only groupid narrows the query to that group. With no
        // record, the query is not narrowed.
        if (groupId >= 0) {
            Realtimeinfo.Builder item = Realtimeinfo.newBuilder();
            item.setGroupid(groupId);
            builder.addRealtimeinfo(item);
        }
        
        // The request is asynchronous. The callback reads rootNode and refreshView when it runs,
        // not at the time the request was sent.
        CommandClient.getInstance().sendResource(DeviceTreeActivity.this, builder.build(), new ResourceCallback() {
            
            @Override
            public void onSuccess(Resource response) {
                if (response != null) {
                    // begin is the offset of this request, so pageStart moves only once the page
                    // has arrived.
                    pageStart = begin;
                    // Example: total 250. Page 0 reports end 100 (100 < 250), so the tag is true.
                    // A later page reporting end 250 gives false, and the next footer pull only
                    // shows the toast.
                    if (response.getBase().getEnd() < response.getBase().getTotal()) {
                        refreshView.setTag(true);
                    } else {
                        refreshView.setTag(false);
                    }
                    // Merges the page into the current root, replacing records of the same
                    // vehicle, and then expands the root, which loadGroups left collapsed.
                    updateNodes(response.getRealtimeinfoList());
                    /* 更新树状图 */
                    treeView.expandNode(rootNode);
                }
            }
            
            // Stops both refresh indicators and the progress dialog, since either a header pull or
            // a footer pull can start this request.
            @Override
            public void onFinish() {
                refreshView.onHeaderRefreshComplete();
                refreshView.onFooterRefreshComplete();
                dismissProgress();
            }
            
            // Only shows the message. The spinner and the refresh indicators are cleared in
            // onFinish.
            @Override
            public void onError(String message) {
                showToast(message);
            }
        });
        // Runs right after sending and cannot be cancelled by the user.
        showProgress(R.string.is_loading);
        this.setProgressCancelable(false);
    }
    
    
    /**
     * 更新树状图，重复的移除，新的添加
     */
    public final void updateNodes(List<Realtimeinfo> resources) {
        // For each record the method scans all children, so the cost grows with page size times
        // tree size. If one response holds two records for the same vehicle, the later one
        // replaces the earlier.
        for (Realtimeinfo resource : resources) {
            TreeNode node = null;
            // A child matches when its record is of the same vehicle, and the last matching child
            // is the one kept in node.
            for (TreeNode child : this.rootNode.getChildren()) {
                if (child.getValue() instanceof Realtimeinfo
                    && ((Realtimeinfo) child.getValue()).getVehicleid() == resource.getVehicleid()) {
                    node = child;
                }
            }
            // The old node is removed rather than updated in place, so a refreshed vehicle moves
            // to the end of the children.
            if (node != null) {
                this.rootNode.deleteChild(node);
            }
            // 添加新的子节点
            node = new TreeNode(resource);
            // Always appended to rootNode, after any group nodes added by loadGroups.
            node.setViewHolder(new VehicleTreeAdapter(DeviceTreeActivity.this));
            this.rootNode.addChild(node);
        }
    }

    /**
     * 加载分组信息并重建树
     */
    public final void loadGroups() {
        // Builds a whole new root and tree view on each call. Earlier nodes and treeView are
        // discarded.
        List<Groupinfo> groups = MainApplication.getInstance().getSubGroups(groupId);
        // The root's value is only the number of subgroups. It is never a Groupinfo or a
        // Realtimeinfo.
        rootNode = new TreeNode(groups.size());
        // Stays collapsed until loadRealtimeInfo succeeds and expands it.
        rootNode.setExpanded(false);
        addGroupNodes(groups, rootNode);
        setupTree(rootNode);
    }

    /**
     * 加载树状结构
     */
    public final void setupTree(TreeNode root) {
        // The new treeView must replace the old one in containerView, or the old tree would stay
        // visible.
        treeView = new AndroidTreeView(DeviceTreeActivity.this, root);
        treeView.setDefaultAnimation(false);
        treeView.setDefaultContainerStyle(R.style.TreeNodeStyleCustomer);
        // Auto toggle is off, so clicks only reach onClick(TreeNode, Object) and do not collapse
        // or expand nodes.
        treeView.setUseAutoToggle(false);
        treeView.setDefaultNodeClickListener(this);
        // Clears the earlier tree view so that only one tree is shown after a rebuild.
        containerView.removeAllViews();
        containerView.addView(treeView.getView());
    }

    /**
     * {@inheritDoc}
     *
     * @see app.base.BaseActivity#onPreLoad()
     */
    @Override
    public void onPreLoad() {
        this.backButton.setOnClickListener(this);
        this.optionButton.setOnClickListener(this);
        this.refreshView.setOnHeaderRefreshListener(this);
        this.refreshView.setOnFooterRefreshListener(this);
    }

    /**
     * {@inheritDoc}
     *
     * @see app.base.BaseActivity#onPostLoad()
     */
    @Override
    public void onPostLoad() {
        titleView.setText(R.string.menu_my_vehicle);
        optionButton.setVisibility(View.VISIBLE);
        // A missing extra gives -1, the ungrouped view. The title stays the default text unless a
        // "groupname" extra is present.
        this.groupId = this.getIntent().getIntExtra("groupid", -1);
        if (this.getIntent().hasExtra("groupname")) {
            String groupName = this.getIntent().getStringExtra("groupname");
            titleView.setText(groupName);
        }
    }

    /**
     * {@inheritDoc}
     *
     * @see app.base.BaseActivity#onReset()
     */
    @Override
    public void onReset() {
        // Must run before onPostLoad and onPreLoad, which both use these views.
        backButton = findViewById(R.id.iv_back);
        optionButton = findViewById(R.id.iv_option);
        titleView = findViewById(R.id.tv_title);
        refreshView = findViewById(R.id.refresh_view);
        containerView = findViewById(R.id.container_view);
    }

    /**
     * 启动设备树列表，显示指定分组
     */
    public static void startWithGroup(Context context, int groupId, String groupName) {
        // Passes the extras that onPostLoad reads back: "groupid" for the query and "groupname"
        // for the title.
        Intent intent = new Intent(context, DeviceTreeActivity.class);
        intent.putExtra("groupid", groupId);
        intent.putExtra("groupname", groupName);
        context.startActivity(intent);
    }
}

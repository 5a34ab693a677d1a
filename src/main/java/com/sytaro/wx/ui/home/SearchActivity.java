/*
 * Searches realtimeinfo records by the licence text typed by the user and lists the matches page
 * by page. The search button, the Enter key and a header pull each request page 0, and a footer
 * pull requests the page after pageStart when the last response reported more rows. Each response
 * either replaces the results list (page 0) or is appended to it, and then resultAdapter is
 * notified. startSearch picks the mode. In result mode a tapped vehicle is returned to the caller.
 * Otherwise this screen closes and the detail screen opens.
 */
package com.sytaro.wx.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import app.base.BaseActivity;
import app.command.CommandClient;
import app.command.ResourceCallback;
import app.client.core.adapter.vehicle.DeviceListAdapter;

import com.sytaro.lib.proto.ResourceProto.BaseResource;
import com.sytaro.lib.proto.ResourceProto.Realtimeinfo;
import com.sytaro.lib.proto.ResourceProto.Resource;
import com.sytaro.lib.proto.ResourceProto.ResourceOperator;
import com.sytaro.wx.R;

import im.chengyong.resourcelib.widget.DropdownFreshView;

import java.util.ArrayList;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, DropdownFreshView.OnFooterRefreshListener,
    DropdownFreshView.OnHeaderRefreshListener, AdapterView.OnItemClickListener {
    /**
     * Read from the "forResult" extra in onPostLoad. It selects between returning the tapped
     * record and opening its detail screen.
     */
    public boolean forResult;
    public ImageView backButton, searchButton;
    public EditText keywordInput;
    public DropdownFreshView refreshView;
    public ListView resultList;
    public ArrayList<Realtimeinfo> results;
    public DeviceListAdapter resultAdapter;
    /**
     * Offset of the last page that loaded, updated only on success. A footer pull requests
     * pageStart + 100, which matches the limit set in searchVehicles.
     */
    public int pageStart = 0;
    
    public static final void startSearch(BaseActivity activity, boolean forResult) {
        Intent intent = new Intent(activity, SearchActivity.class);
        intent.putExtra("forResult", forResult);
        if (forResult) {
            // Request code 100 is what the caller receives in onActivityResult together with the
            // extras set in onItemClick.
            activity.startActivityForResult(intent, 100);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (backButton.getId() == v.getId()) {
            this.finish();
        } else if (searchButton.getId() == v.getId()) {
            // 根据车牌搜索车辆
            if (TextUtils.isEmpty(keywordInput.getText().toString().trim())) {
                this.showToast(R.string.search_input_search_key);
            } else {
                // The keyword is trimmed before both the empty check and the request, so input
                // made of only spaces shows the toast instead of searching.
                this.searchVehicles(keywordInput.getText().toString().trim(), 0);
            }
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see app.base.BaseActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        onReset();
        onPostLoad();
        onPreLoad();
    }

    /**
     * {@inheritDoc}
     * 
     * @see im.chengyong.resourcelib.widget.DropdownFreshView.OnFooterRefreshListener#onFooterRefresh(im.chengyong.resourcelib.widget.DropdownFreshView)
     */
    @Override
    public void onFooterRefresh(DropdownFreshView view) {
        // The tag is set only by a successful search. Before any search it is null, and the else
        // branch runs.
        if (this.refreshView.getTag() != null && (((Boolean) this.refreshView.getTag()).booleanValue())) {
            // 加载下一页
            this.searchVehicles(this.keywordInput.getText().toString().trim(), this.pageStart + 100);
        } else {
            // 没有更多，刷新完成，弹出提示
            showToast(R.string.action_network_connect_no_content);
            // No request is made here, so both indicators are stopped directly instead of waiting
            // for onFinish.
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
        // Repeats the search with whatever text is in the input now, starting again from offset 0.
        this.searchVehicles(this.keywordInput.getText().toString().trim(), 0);
    }

    /**
     * {@inheritDoc}
     * 
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes results directly, which holds because the adapter is given this same
        // list in onPostLoad.
        if (this.forResult) {
            Intent intent = new Intent();
            // The caller gets both the vehicle id and the full record under separate extras.
            intent.putExtra("vehicleId", this.results.get(position).getVehicleid());
            intent.putExtra("realtimeinfo", this.results.get(position));
            this.setResult(RESULT_OK, intent);
            this.finish();
        } else {
            // This screen is finished first, and the detail screen is started from
            // currentActivity.
            this.finish();
            DeviceDetailActivity.start(currentActivity, this.results.get(position));
        }
    }
    
    /**
     * 根据车牌搜索车辆
     */
    public final void searchVehicles(final String licence, final int begin) {
        // Hides the soft keyboard using the window token of the currently focused view before
        // sending the request.
        final InputMethodManager inputManager =
            (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
        Resource.Builder builder = Resource.newBuilder();
        builder.setResourceName("realtimeinfo");
        builder.setOperator(ResourceOperator.GET);
        
        BaseResource.Builder base = BaseResource.newBuilder();
        // 添加字段
        base.addField("id");
        base.addField("autono");
        base.addField("licence");
        base.addField("deviceno");
        base.addField("vehicleid");
        base.addField("groupid");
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
        base.addField("positionx");
        base.addField("positiony");
        // 分页：起始位置和每页数量
        base.setBegin(begin);
        // Same page size as the offset step of 100 used in onFooterRefresh.
        base.setLimit(100);
        builder.setBase(base.build());
        
        // The template record carries only the licence, which is the search key for the server.
        Realtimeinfo.Builder item = Realtimeinfo.newBuilder();
        // 设置车牌
        item.setLicence(licence);
        builder.addRealtimeinfo(item.build());
        
        // Unlike the device tree, this request shows no progress dialog. Feedback comes only from
        // the refresh indicators and the toasts.
        CommandClient.getInstance().sendResource(currentActivity, builder.build(), new ResourceCallback() {
            
            @Override
            public void onSuccess(Resource response) {
                if (response != null) {
                    // begin is captured from this call, so a slow response still records the
                    // offset it was requested with.
                    pageStart = begin;
                    // An empty result shows a toast, but the code below still runs, so a page-0
                    // search with no matches clears the list.
                    if (response.getBase().getTotal() == 0) {
                        showToast(R.string.search_no_match_lincese);
                    }
                    if (response.getBase().getEnd() < response.getBase().getTotal()) {
                        refreshView.setTag(true);
                    } else {
                        refreshView.setTag(false);
                    }
                    // Page 0 replaces the list, and later pages append. Example: pages at 0 and
                    // 100 give up to 200 rows shown.
                    if (begin == 0) {
                        results.clear();
                    }
                    // results is modified in place, and resultAdapter is then notified.
                    results.addAll(response.getRealtimeinfoList());
                    resultAdapter.notifyDataSetChanged();
                }
            }
            
            @Override
            public void onFinish() {
                // Both indicators are stopped, since either pull can start this request.
                refreshView.onFooterRefreshComplete();
                refreshView.onHeaderRefreshComplete();
            }
            
            @Override
            public void onError(String message) {
                showToast(message);
            }
        });
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see app.base.BaseActivity#onPreLoad()
     */
    @Override
    public void onPreLoad() {
        super.onPreLoad();
        this.backButton.setOnClickListener(this);
        this.searchButton.setOnClickListener(this);
        this.refreshView.setOnHeaderRefreshListener(this);
        this.refreshView.setOnFooterRefreshListener(this);
        this.resultList.setOnItemClickListener(this);
        // Enter in the input behaves like the search button.
        this.keywordInput.setOnKeyListener(new View.OnKeyListener() {
            
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // 根据车牌搜索车辆, once a press: on its down event
                    if (event.getAction() != KeyEvent.ACTION_DOWN) {
                        // Both the down and the up event of Enter are consumed, but only the down
                        // event searches, so one press makes one request.
                        return true;
                    }
                    if (TextUtils.isEmpty(keywordInput.getText().toString().trim())) {
                        showToast(R.string.search_input_search_key);
                    } else {
                        searchVehicles(keywordInput.getText().toString().trim(), 0);
                    }
                    return true;
                }
                // Other keys are left to the EditText so normal typing still works.
                return false;
            }
        });
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see app.base.BaseActivity#onPostLoad()
     */
    @Override
    public void onPostLoad() {
        super.onPostLoad();
        // Defaults to false, so a plain start opens the detail screen on a tap.
        this.forResult = this.getIntent().getBooleanExtra("forResult", false);
        // Created before any search, so the callbacks and onItemClick can use it without a null
        // check.
        this.results = new ArrayList<Realtimeinfo>();
        this.resultAdapter = new DeviceListAdapter(this.currentActivity);
        this.resultAdapter.setItems(this.results);
        this.resultList.setAdapter(this.resultAdapter);
    }

    /**
     * {@inheritDoc}
     * 
     * @see app.base.BaseActivity#onReset()
     */
    @Override
    public void onReset() {
        super.onReset();
        backButton = findViewById(R.id.iv_back);
        // The search button uses the same view id as the option button on the device tree screen.
        searchButton = findViewById(R.id.iv_option);
        keywordInput = findViewById(R.id.et_keyword);
        refreshView = findViewById(R.id.refresh_view);
        resultList = findViewById(R.id.lvVehiclePreview);
    }
}

/*
 * Home screen with a navigation drawer. The drawer list is built from two resource arrays, names
 * and icons, plus a user header and a phone-number footer, and each menu item shows one content
 * fragment in content_frame. Fragments are created on first selection and afterwards only hidden
 * or shown, so each keeps its state while the activity lives. onCreate runs onReset to find views,
 * onPostLoad to build the menu and open the saved page, then onPreLoad to attach listeners.
 * Switching user clears the stored login and returns RESULT_OK to the activity that started this
 * one for a result.
 */
package com.sytaro.wx.ui;

import androidx.fragment.app.FragmentTransaction;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.client.core.adapter.MenuAdapter;
import app.base.BaseActivity;
import app.command.CommandClient;
import app.command.ResourceCallback;
import app.ui.fragment.AboutUsFragment;
import app.ui.fragment.DeviceMapFragment;
import app.ui.fragment.DeviceTreeFragment;
import app.ui.fragment.HelpFragment;
import app.ui.fragment.ModifyPasswordFragment;
import app.ui.fragment.MyDeviceFragment;
import app.ui.fragment.MyVehicleFragment;
import app.ui.fragment.VehicleOverviewFragment;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.ui.home.SearchActivity;
import com.sytaro.wx.vos.MenuVo;
import com.sytaro.wx.vos.UserInfo;

import java.util.ArrayList;
import java.util.List;

import app.permission.PrefsHelper;

public class MainActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener {

    /**
     * Starts the activity with request code 100. The caller receives RESULT_OK when the user picks
     * the switch-user item.
     */
    public static void startMainActivity(BaseActivity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        activity.startActivityForResult(intent,100);
    }

    /**
     * Handler on the main thread, used to delay the finish when the user is switched.
     */
    public Handler handler = new Handler();

    public DrawerLayout drawerLayout;
    public ListView menuListView;
    public MenuAdapter menuAdapter;
    public View headerView;
    public View footerView;

    public TextView nickNameView;
    public TextView corpNameView;
    public TextView hotlineView;
    public TextView emergencyView;

    /**
     * Menu entries in drawer order. The list view has a header at position 0, so list position p
     * maps to menuItems index p-1.
     */
    public ArrayList<MenuVo> menuItems;

    /**
     * Rebuilt on each menu selection and committed at the end of onItemClick.
     */
    public FragmentTransaction transaction;
    public Fragment deviceMapFragment;
    public Fragment vehicleOverviewFragment;
    public Fragment myVehicleFragment;
    public Fragment deviceShareFragment;
    public Fragment modifyPasswordFragment;
    public Fragment aboutUsFragment;
    public Fragment helpFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No page is restored after a recreation: no field would track it, and onPostLoad adds
        // the saved page anew.
        super.onCreate(null);
        // The layout must be set before onReset, because onReset looks up views in it.
        setContentView(R.layout.activity_main);

        onReset();
        // onPostLoad runs before listeners are attached, so the saved page is opened by a direct
        // onItemClick call rather than through the list.
        onPostLoad();
        onPreLoad();
    }

    /**
     * Both footer numbers open the dialer with ACTION_VIEW on a tel: URI, which shows the number
     * without placing the call.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == hotlineView.getId()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + getString(R.string.about_us_hotline_str)));
            startActivity(intent);
        } else if (v.getId() == emergencyView.getId()) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + getString(R.string.about_us_emergency_str)));
            startActivity(intent);
        }
    }


    /**
     * Holds the times of the last two back presses, oldest first. Both start at 0, so the very
     * first press can never exit.
     */
    public long[] clickTimes = new long[2];//需要记录几次按下的时间就初始化几

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Two back presses within one second exit. For example, presses at 5000 and 5600 leave
        // clickTimes as [5000, 5600], and 5000 >= 5600-1000 finishes the activity. A press at 6700
        // after 5000 would only show the hint. A press that closes the drawer records no time.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {//KEYCODE_BACK是返回键

            if(drawerLayout.isDrawerOpen(menuListView)) {
                drawerLayout.closeDrawer(menuListView);
            } else {
                // Shift the recorded press times left and record the newest at the end
                System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);

                clickTimes[clickTimes.length - 1] = System.currentTimeMillis();

                if (clickTimes[0] >= (System.currentTimeMillis() - 1000)) {
                    this.finish();
                } else {
                    showToast(R.string.exti_system_hint);
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Positions outside 1..menuItems.size(), such as the header, the footer or an out-of-range
     * saved value, do nothing. Only the overview, map and my-vehicle pages store themselves as the
     * home page, so other pages are not restored on the next launch.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position >= 1 && position <= menuItems.size()) {
            menuListView.setItemChecked(position, true);
            transaction = getSupportFragmentManager().beginTransaction();

            // Dispatches on the icon resource id, so which page an item opens depends on the icon
            // array; the names play no part.
            switch (menuItems.get(position - 1).getPicId()) {

                case R.drawable.icon_vehicle_overview:
                    hideAllFragments(transaction);
                    if (vehicleOverviewFragment == null) {
                        vehicleOverviewFragment = new VehicleOverviewFragment();
                        transaction.add(R.id.content_frame, vehicleOverviewFragment);
                    } else {
                        transaction.show(vehicleOverviewFragment);
                    }
                    PrefsHelper.getInstance(this).putInt("user_setting_home_select",position);

                    break;

                case R.drawable.icon_device_map:
                    hideAllFragments(transaction);
                    if (deviceMapFragment == null) {
                        deviceMapFragment = new DeviceMapFragment();
                        transaction.add(R.id.content_frame, deviceMapFragment);
                    } else {
                        transaction.show(deviceMapFragment);
                    }
                    PrefsHelper.getInstance(this).putInt("user_setting_home_select",position);

                    break;

                case R.drawable.icon_my_vehicle:

                    hideAllFragments(transaction);
                    if (myVehicleFragment == null) {
                        // Role 1 gets the group tree and other roles a flat list. The choice is
                        // made once, when the fragment is first created, and is kept until the
                        // activity ends.
                        if (MainApplication.getInstance().getUserRole() == 1) {
                            myVehicleFragment = new DeviceTreeFragment();
                        } else {
                            myVehicleFragment = new MyVehicleFragment();
                        }
                        transaction.add(R.id.content_frame, myVehicleFragment);
                    } else {
                        transaction.show(myVehicleFragment);
                    }
                    PrefsHelper.getInstance(this).putInt("user_setting_home_select",position);

                    break;

                case R.drawable.icon_modify_password:
                    hideAllFragments(transaction);
                    if (modifyPasswordFragment == null) {
                        modifyPasswordFragment = new ModifyPasswordFragment();
                        transaction.add(R.id.content_frame, modifyPasswordFragment);
                    } else {
                        transaction.show(modifyPasswordFragment);
                    }

                    break;

                case R.drawable.icon_device_share:

                    hideAllFragments(transaction);
                    if (deviceShareFragment == null) {
                        deviceShareFragment = new MyDeviceFragment();
                        transaction.add(R.id.content_frame, deviceShareFragment);
                    } else {
                        transaction.show(deviceShareFragment);
                    }

                    break;

                case R.drawable.icon_about_us:
                    hideAllFragments(transaction);
                    if (aboutUsFragment == null) {
                        aboutUsFragment = new AboutUsFragment();
                        transaction.add(R.id.content_frame,aboutUsFragment);
                    } else {
                        transaction.show(aboutUsFragment);
                    }

                    break;

                case R.drawable.icon_help:
                    hideAllFragments(transaction);
                    if (helpFragment == null) {
                        helpFragment = new HelpFragment();
                        transaction.add(R.id.content_frame,helpFragment);
                    } else {
                        transaction.show(helpFragment);
                    }

                    break;

                // Clears the stored login, resets the home page to 1 and the group timestamp to 0,
                // then clears the in-memory login and finishes with RESULT_OK after 500 ms.
                case R.drawable.icon_change_user:
                    // Nothing is shown or added here, so the transaction committed below is empty.
                    drawerLayout.closeDrawer(menuListView);
                    PrefsHelper.getInstance(this).putString("user_login_info","");
                    // Resetting the stamp to 0 forces a group-list refresh on the next onPostLoad
                    // for a role-1 user.
                    PrefsHelper.getInstance(this).putInt("user_setting_home_select",1);
                    PrefsHelper.getInstance(this).putLong("user_group_create_time",0);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // the screen still shows its pages until here, and they read the login
                            MainApplication.loginInfo = null;
                            MainActivity.this.setResult(Activity.RESULT_OK);
                            MainActivity.this.finish();
                        }
                    }, 500);
                    break;
            }

            transaction.commit();
            // When called from onPostLoad the drawer is closed, so this has no effect on that
            // first page.
            if(drawerLayout.isDrawerOpen(menuListView)) {
                drawerLayout.closeDrawer(menuListView);
            }

        }
    }

    /**
     * Requests the groupinfo resource with five named fields. On success the list goes to
     * saveGroupList, which stores it and stamps the time. Errors are ignored, so the old stamp
     * stays and the request is retried on the next onPostLoad.
     */
    public final void requestGroupList() {
        ResourceProto.Resource.Builder reBuilder = ResourceProto.Resource.newBuilder();
        reBuilder.setResourceName("groupinfo");
        reBuilder.setOperator(ResourceProto.ResourceOperator.GET);

        ResourceProto.BaseResource.Builder baseBuilder = ResourceProto.BaseResource.newBuilder();

        baseBuilder.addField("id");
        baseBuilder.addField("corpid");
        baseBuilder.addField("name");
        baseBuilder.addField("parentid");
        baseBuilder.addField("spell");

        reBuilder.setBase(baseBuilder.build());

        CommandClient.getInstance().sendResource(this, reBuilder.build(), new ResourceCallback() {

            @Override
            public void onSuccess(ResourceProto.Resource resource) {
                if (resource != null) {
                    List<ResourceProto.Groupinfo> groups = resource.getGroupinfoList();

                    app.saveGroupList(groups);
                }
            }

            @Override
            public void onFinish() {


            }

            @Override
            public void onError(final String msg) {


            }
        });
    }

    /**
     * Hides every fragment created so far. Each page switch calls this first, so after the commit
     * only the chosen fragment is visible.
     */
    public final void hideAllFragments(FragmentTransaction transaction) {
        if (deviceMapFragment != null) transaction.hide(deviceMapFragment);
        if (vehicleOverviewFragment != null) transaction.hide(vehicleOverviewFragment);
        if (myVehicleFragment != null) transaction.hide(myVehicleFragment);
        if (modifyPasswordFragment != null) transaction.hide(modifyPasswordFragment);
        if (deviceShareFragment != null) transaction.hide(deviceShareFragment);
        if (aboutUsFragment != null) transaction.hide(aboutUsFragment);
        if (helpFragment != null) transaction.hide(helpFragment);
    }

    public void openSearch() {
        SearchActivity.startSearch(this, false);

    }


    /**
     * Opens the drawer if it is closed, and closes it otherwise.
     */
    public void toggleDrawer() {
        if(drawerLayout.isDrawerOpen(menuListView)) {
            drawerLayout.closeDrawer(menuListView);
        } else {
            drawerLayout.openDrawer(menuListView);
        }
    }

    /**
     * Header and footer are added as non-selectable rows before onPostLoad sets the adapter; older
     * platforms require addHeaderView to come before setAdapter.
     */
    @Override
    public void onReset() {

        drawerLayout = findViewById(R.id.drawer_layout);

        menuListView= findViewById(R.id.left_drawer);
        // Inflated without a parent, because the ListView gives header and footer rows their own
        // layout params.
        headerView = LayoutInflater.from(currentActivity).inflate(R.layout.include_menu_header, null);
        nickNameView = headerView.findViewById(R.id.tv_nick_name);
        corpNameView = headerView.findViewById(R.id.tv_corp_name);
        footerView = LayoutInflater.from(currentActivity).inflate(R.layout.include_menu_footer,null);
        hotlineView = footerView.findViewById(R.id.tv_hotline);
        emergencyView = footerView.findViewById(R.id.tv_emergecy_phone);
        menuListView.addHeaderView(headerView,null,false);
        menuListView.addFooterView(footerView,null,false);
    }

    @Override
    public void onPreLoad() {

        menuListView.setOnItemClickListener(this);
        hotlineView.setOnClickListener(this);
        emergencyView.setOnClickListener(this);
    }

    @Override
    public void onPostLoad() {
        menuItems = new ArrayList<>();
        // Names and icons are paired by index, so the name array must have at least as many
        // entries as the icon array.
        String[] itemNames = getResources().getStringArray(R.array.menu_item_name_list);

        TypedArray typedArray = getResources().obtainTypedArray(R.array.menu_item_icon_list);
        int len = typedArray.length();
        for(int i=0;i<len;i++) {
            MenuVo vo = new MenuVo();
            vo.setPicId(typedArray.getResourceId(i,0));
            vo.setName(itemNames[i]);
            menuItems.add(vo);
        }
        typedArray.recycle();   //添加完，最后要释放

        // corpNameView starts invisible and is shown only for role 1 below.
        UserInfo userInfo = MainApplication.getInstance().getUserInfo();
        corpNameView.setVisibility(View.INVISIBLE);
        if (!TextUtils.isEmpty(userInfo.getNick_name())) {
            nickNameView.setText(userInfo.getNick_name()+getString(R.string.menu_username_last_text));
        } else if (!TextUtils.isEmpty(userInfo.getLog_name())) {
            nickNameView.setText(userInfo.getLog_name()+getString(R.string.menu_username_last_text));
        } else {
            nickNameView.setText(getString(R.string.login_userinfo_please_set_name));
        }

        // Users whose role is not 1 lose the first menu entry, so for them a saved position refers
        // to a list one entry shorter than the one a role-1 user sees.
        if (userInfo.getUserRole() != 1) {
            corpNameView.setVisibility(View.INVISIBLE);
            menuItems.remove(0);
        } else {
            // Refresh the cached group list when it is older than 72 hours
            if(Math.abs(PrefsHelper.getInstance(this).getLong("user_group_create_time")-app.getServerTime())>1000L*3600*72) {
                requestGroupList();
            }

            corpNameView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(userInfo.getCorpration())) {
                corpNameView.setText(userInfo.getCorpration());
            } else {
                corpNameView.setText(getString(R.string.login_userinfo_please_set_corp));
            }
        }

        menuAdapter = new MenuAdapter(this.currentActivity);
        menuAdapter.setData(menuItems);
        menuListView.setAdapter(menuAdapter);


        // Opens the saved page, which defaults to position 1, the first menu item. The null parent
        // and view are safe because onItemClick uses only the position.
        onItemClick(null,null,PrefsHelper.getInstance(this).getInt("user_setting_home_select",1),0);
    }
}

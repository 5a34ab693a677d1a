/*
 * Builds the about screen, which shows the app label and version, two switches, an update check, a
 * hotline and two policy links. onCreateView runs findViews, populateViews, bindListeners and
 * loadLoginState in that order: each needs the views found first, and the server calls need the
 * mainActivity that populateViews sets. The BS login flag lives both in preferences and on the
 * server. populateViews shows the stored value at once, loadLoginState then overwrites switch and
 * preference with the server's value, and toggling the switch sends a PUT through
 * updateLoginOption. The cluster switch only writes a preference, which DeviceMapFragment reads
 * each time it rebuilds its clusters.
 */
package app.ui.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.BaseFragment;
import app.command.CommandClient;
import app.command.ResourceCallback;
import app.command.StringCallback;
import app.config.ApiPaths;
import app.permission.PrefsHelper;

import com.kyleduo.switchbutton.SwitchButton;
import com.tencent.bugly.beta.Beta;
import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.ui.MainActivity;

import im.chengyong.resourcelib.widget.LinkTextView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class AboutUsFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public View rootView;
    public ImageView backButton;
    public TextView titleView;
    public ImageView optionButton;
    public TextView versionView;
    /**
     * Set in populateViews; loadLoginState, both click handlers and updateLoginOption pass or call
     * it, so it must be set before any of them runs.
     */
    public MainActivity mainActivity;
    public SwitchButton clusterSwitch;
    public SwitchButton bsLoginSwitch;
    public LinearLayout checkUpdateLayout;
    public LinearLayout feedbackLayout;
    public LinkTextView agreementLink;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_about_us, container, false);
        // The order matters: populateViews sets the switches without events before bindListeners
        // attaches the change listener, so showing stored values sends nothing to the server.
        findViews();
        populateViews();
        bindListeners();
        loadLoginState();
        return rootView;
    }

    /**
     * Reads the current user's certimathod, shows the BS login flag on the switch and stores it in
     * preferences, where populateViews picks it up the next time the view is created.
     */
    public final void loadLoginState() {
        // A GET on the users resource for the current username, asking only for the three listed
        // fields.
        ResourceProto.Resource.Builder resourceBuilder = ResourceProto.Resource.newBuilder();
        resourceBuilder.setResourceName("users");
        resourceBuilder.setOperator(ResourceProto.ResourceOperator.GET);
        ResourceProto.BaseResource.Builder baseBuilder = ResourceProto.BaseResource.newBuilder();
        baseBuilder.addField("certimathod");
        baseBuilder.addField("donglecode");
        baseBuilder.addField("password1");
        resourceBuilder.setBase(baseBuilder);
        ResourceProto.Users.Builder usersBuilder = ResourceProto.Users.newBuilder();
        usersBuilder.setUsername(MainApplication.getInstance().getUserInfo().getUsername());
        resourceBuilder.addUsers(usersBuilder);
        CommandClient.getInstance().sendResource(mainActivity, resourceBuilder.build(), new ResourceCallback() {
            @Override
            public void onSuccess(ResourceProto.Resource resource) {
                List<ResourceProto.Users> usersList = resource.getUsersList();
                // A missing or empty list leaves both the switch and the stored flag as
                // populateViews set them.
                if (null != usersList && usersList.size() > 0) {
                    ResourceProto.Users users = resource.getUsers(0);
                    // flag 2 in certimathod marks BS login as enabled
                    boolean isUseBsLogin = ((users.getCertimathod() & 2) > 0);

                    // For example certimathod 3 gives 3 & 2 = 2, so true; certimathod 5 gives 5 &
                    // 2 = 0, so false.
                    PrefsHelper.getInstance(getActivity()).putBoolean("user_setting_bs_login", isUseBsLogin);
                    // Set without firing onCheckedChanged, so mirroring the server value does not
                    // send it back as a PUT.
                    bsLoginSwitch.setCheckedNoEvent(isUseBsLogin);
                }
            }

            @Override
            public void onError(String msg) {
                // Only the stored flag is cleared; the switch keeps its current state until the
                // view is next created.
                PrefsHelper.getInstance(getActivity()).putBoolean("user_setting_bs_login", false);
            }

            @Override
            public void onFinish() {
            }
        });
    }

    public final void bindListeners() {
        backButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        checkUpdateLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        bsLoginSwitch.setOnCheckedChangeListener(this);
        clusterSwitch.setOnCheckedChangeListener(this);
        // Each of the two link labels appends its help page to the API base path; any other label
        // opens the base path alone.
        agreementLink.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
            @Override
            public void onLinkClick(String str) {
                String path = ApiPaths.getInstance().getBasePath();
                if ("用户协议".equals(str)) {
                    path += "/m/help/user_agreement.html";
                } else if ("隐私政策".equals(str)) {
                    path += "/m/help/privacy_policy.html";
                }

                // startActivity throws ActivityNotFoundException when no app can open the URL;
                // catching it keeps the click from crashing the screen.
                try {
                    Intent intentUrl = new Intent(Intent.ACTION_VIEW);
                    intentUrl.setData(Uri.parse(path));
                    startActivity(intentUrl);
                } catch (ActivityNotFoundException anfe) {
                }
            }
        });
    }

    public final void populateViews() {
        titleView.setText(R.string.menu_about_us);
        backButton.setImageResource(R.mipmap.icon_menu);
        optionButton.setVisibility(View.GONE);

        // The host activity must be a MainActivity, or this cast throws.
        mainActivity = (MainActivity) getActivity();

        String versionName = "";

        try
        {
            PackageManager packageManager = mainActivity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    mainActivity.getPackageName(), 0);
            // The label and versionName are joined by one space; if the package lookup throws,
            // versionView shows an empty string.
            versionName = packageManager.getApplicationLabel(packageInfo.applicationInfo) + " " + packageInfo.versionName;
        }
        catch (Exception e) {
        }

        versionView.setText(versionName);

        PrefsHelper preferenceHelper = PrefsHelper.getInstance(getActivity());

        // Until first saved, BS login defaults to off and clustering to on.
        bsLoginSwitch.setCheckedNoEvent(preferenceHelper.getBoolean("user_setting_bs_login", false));
        clusterSwitch.setCheckedNoEvent(preferenceHelper.getBoolean("user_setting_is_cluster", true));
    }

    public final void findViews() {
        backButton = rootView.findViewById(R.id.iv_back);
        optionButton = rootView.findViewById(R.id.iv_option);
        titleView = rootView.findViewById(R.id.tv_title);
        versionView = rootView.findViewById(R.id.tv_name_version);
        clusterSwitch = rootView.findViewById(R.id.sb_is_cluster);
        bsLoginSwitch = rootView.findViewById(R.id.sb_bs_login);
        checkUpdateLayout = rootView.findViewById(R.id.check_update);
        feedbackLayout = rootView.findViewById(R.id.feedback);
        agreementLink = rootView.findViewById(R.id.tvLink);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, so each branch needs a distinct id in the layout.
        if (v.getId() == backButton.getId()) {
            mainActivity.toggleDrawer();
        } else if (v.getId() == optionButton.getId()) {
            mainActivity.openSearch();
        } else if (v.getId() == checkUpdateLayout.getId()) {
            // Asks the Bugly Beta module to check for an app upgrade.
            Beta.checkUpgrade(true, false);
        } else if (v.getId() == feedbackLayout.getId()) {
            // ACTION_VIEW with a tel: URI opens the dialer with the hotline number filled in; it
            // does not place the call.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+getString(R.string.about_us_hotline_str)));
            mainActivity.startActivity(intent);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Only the BS login switch talks to the server; the cluster switch is purely local and
        // takes effect on the map's next refresh.
        if (v.getId() == bsLoginSwitch.getId()) {
            updateLoginOption(isChecked);
        } else if (v.getId() == clusterSwitch.getId()) {
            PrefsHelper.getInstance(getActivity()).putBoolean("user_setting_is_cluster", isChecked);
        }
    }

    /**
     * Sends a PUT by user id; turning on sets loginopton to 2 and turning off sets loginoptoff to
     * 2, the same value 2 that loadLoginState tests in certimathod.
     */
    public final void updateLoginOption(final boolean checked) {
        ResourceProto.Resource.Builder resourceBuilder = ResourceProto.Resource.newBuilder();
        resourceBuilder.setResourceName("users");
        resourceBuilder.setOperator(ResourceProto.ResourceOperator.PUT);
        ResourceProto.Users.Builder users = ResourceProto.Users.newBuilder();
        users.setId(MainApplication.getInstance().getUserInfo().getUser_id());
        if (checked) {
            users.setLoginopton(2);
        } else {
            users.setLoginoptoff(2);
        }
        resourceBuilder.addUsers(users);

        CommandClient.getInstance().sendResourceRaw(mainActivity, resourceBuilder.build(), new StringCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Only status ES_EXIT_SUCCESS shows success; EXIT_SYNTAX_ERROR or unparsable
                    // JSON shows failure, and any other status shows nothing while the switch
                    // keeps its new position.
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("status")
                            && jsonObject.get("status") != null) {
                        String status = jsonObject.getString("status");
                        if ("ES_EXIT_SUCCESS".equals(status)){
                            showToast(R.string.about_us_set_success);
                        } else if ("EXIT_SYNTAX_ERROR".equals(status)) {
                            showToast(getString(R.string.user_center_modify_failed));
                        }
                    }
                } catch (JSONException e) {
                    showToast(getString(R.string.user_center_modify_failed));
                }
            }

            @Override
            public void onError(String msg) {
                showToast(msg);
                // On a request error the switch is put back without an event, so undoing the
                // toggle does not send another PUT.
                bsLoginSwitch.setCheckedNoEvent(!checked);
            }

            @Override
            public void onFinish() {
                bsLoginSwitch.setEnabled(true);
                dismissProgress();
            }
        });
        // The switch stays disabled while the request is out, so the user cannot start a second
        // toggle before the first has an answer.
        bsLoginSwitch.setEnabled(false);
        showProgress(R.string.about_us_setting);
    }
}

/*
 * Shows a splash screen whose logo fades in, then either restores a saved login and opens the main
 * screen or reveals the login form. onCreate binds the views through onReset and wires the
 * listeners in onPreLoad. onPostLoad is deferred until the fade animation ends, so pathList is
 * filled only then. Logins go through doLogin; when app.getUserRole() is 1, the group list is
 * fetched and saved before the main screen opens. The "userinfo" preferences are shared state: the
 * login click writes "path", and onPostLoad reads "username", "psw" and "path".
 */
package com.sytaro.wx.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.base.BaseActivity;
import app.command.CommandClient;
import app.command.LoginCallback;
import app.command.LoginHelper;
import app.command.ResourceCallback;
import app.config.ApiPaths;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.vos.Login;

import im.chengyong.resourcelib.widget.LinkTextView;

import java.util.List;

/**
 * 启动画面Activity
 *
 */
public class SplashActivity extends BaseActivity {
    public Spinner pathSpinner;
    public EditText userInput;
    public EditText pswInput;
    public Button loginButton;
    /**
     * Entries of the path_data_list array, set in onPostLoad. Spinner positions index into it both
     * when restoring and when saving the chosen path.
     */
    public String[] pathList;
    public LinkTextView linkView;
    public AppCompatCheckBox agreeCheck;
    /**
     * Starts out hidden in the layout. It is made visible when no complete saved login exists or
     * when a result comes back.
     */
    public View inputLayout;
    public ImageView logoView;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returning result reveals the form, whatever its code.
        if (inputLayout.getVisibility() == View.INVISIBLE) {
            inputLayout.setVisibility(View.VISIBLE);
        }

        // Only an OK result carrying a "psw" extra refills the password field.
        if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("psw")) {
            pswInput.setText(data.getStringExtra("psw"));
        }
        // Any other result code closes this screen, even though the form was just made visible.
        if (resultCode != Activity.RESULT_OK) {
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before onReset looks up views in it.
        setContentView(R.layout.activity_splash);
        // 获取控件
        onReset();

        // 设置动画渐显
        Animation animation = AnimationUtils.loadAnimation(currentActivity, R.anim.fade_in);
        logoView.setAnimation(animation);
        // onPostLoad runs only from onAnimationEnd, so restoring a saved login waits for the fade
        // to finish.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                onPostLoad();
            }
        });

        // Click listeners are registered at once, while the logo is still fading in.
        onPreLoad();
    }

    public final void doLogin(final String user, String psw) {
        // The login callback re-enables the button and dismisses the progress dialog in onFinish,
        // whatever the outcome.
        LoginHelper.getInstance().login(currentActivity, user, psw, new LoginCallback() {
            @Override
            public void onFinish() {
                loginButton.setEnabled(true);
                dismissProgress();
            }

            @Override
            public void onError(String error) {
                showToast(error);
            }

            @Override
            public void onLogin(Login login) {
                // Role 1 needs the group list first; loadGroupInfo opens its own progress dialog
                // and then starts the main screen itself.
                if (app.getUserRole() == 1) {
                    loadGroupInfo();
                } else {
                    startMainActivity();
                }
            }
        });
        // Disabling the button after issuing the request blocks repeat taps until onFinish.
        loginButton.setEnabled(false);
        showProgress(R.string.login_dialog_message_logining);
    }

    public final void loadGroupInfo() {
        // Builds a GET command for the "groupinfo" resource that asks for five fields: id, corpid,
        // name, parentid and spell.
        ResourceProto.Resource.Builder cmd = ResourceProto.Resource.newBuilder();
        cmd.setResourceName("groupinfo");
        cmd.setOperator(ResourceProto.ResourceOperator.GET);

        ResourceProto.BaseResource.Builder base = ResourceProto.BaseResource.newBuilder();
        base.addField("id");
        base.addField("corpid");
        base.addField("name");
        base.addField("parentid");
        base.addField("spell");
        cmd.setBase(base.build());

        CommandClient.getInstance().sendResource(currentActivity, cmd.build(), new ResourceCallback() {
            @Override
            public void onFinish() {
                dismissProgress();
            }

            @Override
            public void onError(String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(ResourceProto.Resource resource) {
                // A null resource skips saving groups, but the main screen is still opened.
                if (resource != null) {
                    List<ResourceProto.Groupinfo> list = resource.getGroupinfoList();
                    app.saveGroupList(list);
                }
                startMainActivity();
            }
        });
        showProgress(R.string.action_network_download);
    }

    @Override
    public void onPreLoad() {
        // 登录事件
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 检查输入合法性
                final String user = userInput.getText().toString().trim();
                String psw = pswInput.getText().toString().trim();
                // Checks run in order (user, then password, then the agreement box), and the first
                // failure stops the login.
                if (TextUtils.isEmpty(user)) {
                    userInput.setError(getString(R.string.please_input_user));
                    return;
                }
                if (TextUtils.isEmpty(psw)) {
                    pswInput.setError(getString(R.string.please_input_psw));
                    return;
                }
                if (!agreeCheck.isChecked()) {
                    showToast("请阅读用户协议和隐私政策并勾选我同意");
                    return;
                }

                SharedPreferences preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                // The selected spinner position indexes pathList, so the spinner entries and the
                // array must line up. commit writes synchronously before the login starts.
                edit.putString("path", pathList[pathSpinner.getSelectedItemPosition()]);
                edit.commit();

                doLogin(user, psw);
            }
        });

        linkView.setOnLinkClickListener(new LinkTextView.OnLinkClickListener() {
            @Override
            public void onLinkClick(final String text) {
                // The link text picks the page appended to the base path; any other text opens the
                // base path unchanged.
                String path = ApiPaths.getInstance().getBasePath();
                if ("用户协议".equals(text)) {
                    path += "/m/help/user_agreement.html";
                } else if ("隐私政策".equals(text)) {
                    path += "/m/help/privacy_policy.html";
                }
                // If no app can view the URL, the tap is ignored.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(path));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
        });
    }

    @Override
    public void onPostLoad() {
        pathList = getResources().getStringArray(R.array.path_data_list);
        // 获取上次登录的用户及密码
        SharedPreferences preferences = getSharedPreferences("userinfo", Context.MODE_PRIVATE);

        String user = preferences.getString("username", null);
        String psw = preferences.getString("psw", null);
        // 获取上次登录的路径
        String path = preferences.getString("path", null);
        // Selects the spinner entry equal to the saved path. With a null or unknown path nothing
        // matches and the spinner keeps its default.
        for (int i = 0; i < pathList.length; i++) {
            if (pathList[i].equals(path)) {
                pathSpinner.setSelection(i);
                break;
            }
        }

        // Each missing piece reveals the form and stops here. The main screen opens directly only
        // when the username, the password and MainApplication's user info are all present.
        if (TextUtils.isEmpty(user)) {
            inputLayout.setVisibility(View.VISIBLE);
            return;
        }
        userInput.setText(user);
        if (TextUtils.isEmpty(psw)) {
            inputLayout.setVisibility(View.VISIBLE);
            return;
        }
        pswInput.setText(psw);
        if (MainApplication.getInstance().getUserInfo() == null) {
            inputLayout.setVisibility(View.VISIBLE);
            return;
        }
        startMainActivity();
    }

    public final void startMainActivity() {
        // Delegates to MainActivity's static starter, with this activity as the context.
        MainActivity.startMainActivity(SplashActivity.this);
    }

    @Override
    public void onReset() {
        // Looks up the views in activity_splash. Every field used by the listeners and by
        // onPostLoad is assigned here.
        pathSpinner = findViewById(R.id.spPath);
        userInput = findViewById(R.id.etUser);
        pswInput = findViewById(R.id.etPsw);
        loginButton = findViewById(R.id.btnLogin);
        linkView = findViewById(R.id.tvLink);
        agreeCheck = findViewById(R.id.cbAgree);
        logoView = findViewById(R.id.iv_logo);
        inputLayout = findViewById(R.id.ll_input);
    }
}

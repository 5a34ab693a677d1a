/*
 * Lets the signed-in user change their password from a form with old and new fields and a
 * show-password checkbox. onCreateView binds the views, sets up the header and attaches listeners,
 * and the modify button leads to submitModifyPassword. That method validates the input locally,
 * sends the MD5 of the new password with the user id as a PUT on the "users" resource, and shows a
 * progress dialog until the callback finishes. On success the stored password is cleared and the
 * host activity finishes, returning the new password.
 */
package app.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.ui.MainActivity;

import app.base.BaseFragment;
import app.command.CommandClient;
import app.command.StringCallback;
import app.sign.SignUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPasswordFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    private ImageView backButton;
    private ImageView optionButton;
    private TextView titleView;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private CheckBox showPasswordCheckBox;
    private Button modifyButton;

    private MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_modify_password, container, false);

        // The order matters: initData and bindListeners both use the fields that findViews
        // assigns, so calling them first would throw NullPointerException.
        findViews();

        initData();

        bindListeners();

        return rootView;
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        optionButton.setOnClickListener(this);
        modifyButton.setOnClickListener(this);

        showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Plain text input reveals both passwords; adding the password variation masks
                // them again, and both fields always switch together.
                if (isChecked) {
                    oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    oldPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
    }

    private void initData() {
        titleView.setText(R.string.menu_modify_password);
        backButton.setImageResource(R.mipmap.icon_menu);
        optionButton.setVisibility(View.GONE);
        mainActivity = (MainActivity) getActivity();
    }

    private void findViews() {
        backButton = rootView.findViewById(R.id.iv_back);
        optionButton = rootView.findViewById(R.id.iv_option);
        titleView = rootView.findViewById(R.id.tv_title);
        oldPasswordInput = rootView.findViewById(R.id.etOld);
        newPasswordInput = rootView.findViewById(R.id.etNew);
        showPasswordCheckBox = rootView.findViewById(R.id.cbSee);
        modifyButton = rootView.findViewById(R.id.btnModify);
    }

    @Override
    public void onClick(View v) {
        // The buttons are told apart by view id, so each header view needs its own id.
        if (v.getId() == backButton.getId()) {
            mainActivity.toggleDrawer();
        } else if (v.getId() == optionButton.getId()) {
            mainActivity.openSearch();
        } else if (v.getId() == modifyButton.getId()) {
            submitModifyPassword();
        }
    }

    private void submitModifyPassword() {
        // Checks the network first so that no validation or request happens while offline.
        if (!isNetworkAvailable()) {
            showToast(R.string.network_not_ok);
            return;
        }
        // Both values are trimmed, so " abc " and "abc" count as the same password in the checks
        // below.
        final String oldPassword = oldPasswordInput.getText().toString().trim();
        final String newPassword = newPasswordInput.getText().toString().trim();
        // The locally saved password, or null if none was saved; it is used only for the
        // old-password check.
        final String passwordStored = mainActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString("psw", null);
        if (TextUtils.isEmpty(oldPassword)) {
            showToast(getString(R.string.modify_password_input_old_psw));
            oldPasswordInput.requestFocus();
        } else if (TextUtils.isEmpty(newPassword)) {
            showToast(getString(R.string.modify_password_input_new_psw));
            newPasswordInput.requestFocus();
        } else if (newPassword.equals(oldPassword)) {
            showToast(getString(R.string.modify_password_psw_equal));
            newPasswordInput.requestFocus();
        } else if (!TextUtils.isEmpty(passwordStored) && (!passwordStored.equals(oldPassword))) {
            showToast(R.string.modify_password_psw_old_not_match);
        } else {
            ResourceProto.Resource.Builder resourceBuilder = ResourceProto.Resource.newBuilder();
            resourceBuilder.setResourceName("users");
            resourceBuilder.setOperator(ResourceProto.ResourceOperator.PUT);
            ResourceProto.Users.Builder user = ResourceProto.Users.newBuilder();
            user.setPassword1(SignUtils.md5(newPassword));
            user.setId(MainApplication.getInstance().getUserInfo().getUser_id());
            resourceBuilder.addUsers(user.build());

            // Each callback path ends in onFinish, which closes the progress dialog opened at the
            // end of this method.
            CommandClient.getInstance().sendResourceRaw(mainActivity, resourceBuilder.build(), new StringCallback() {
                @Override
                public void onFinish() {
                    dismissProgress();
                }

                @Override
                public void onError(String errorMessage) {
                    showToast(errorMessage);
                }

                @Override
                public void onSuccess(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        // The status stays "" when the key is missing or empty; then neither
                        // branch below matches and no toast is shown.
                        String status = "";
                        if (obj.has("status")) {
                            if (obj.get("status") != null && !"".equals(obj.getString("status"))) {
                                status = obj.get("status").toString();
                            }
                        }
                        if (status.equals("ES_EXIT_SUCCESS")) {
                            showToast(getString(R.string.modify_password_success));
                            // The saved "psw" entry is removed, so the next check at the
                            // old-password step finds no stored password until something saves it
                            // again.
                            SharedPreferences.Editor userInfoEditor = mainActivity.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
                            userInfoEditor.remove("psw");
                            userInfoEditor.commit();

                            // A 500 ms delay leaves the success toast on screen before the
                            // activity finishes, returning RESULT_OK with the new plain password
                            // under the "psw" extra.
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    Intent intent = new Intent();
                                    intent.putExtra("psw", newPassword);
                                    mainActivity.setResult(Activity.RESULT_OK, intent);
                                    mainActivity.finish();
                                }
                            }, 500);
                        } else if (status.equals("EXIT_SYNTAX_ERROR")) {
                            showToast(getString(R.string.modify_password_failed));
                        }
                    } catch (JSONException e) {
                        // A response that is not valid JSON is reported the same way as a syntax
                        // error from the server.
                        showToast(getString(R.string.modify_password_failed));
                    }
                }
            });
            // Called after the request is sent; the dialog is dismissed by onFinish.
            showProgress(R.string.modify_password_loading);
        }
    }
}

/*
 * Signs in against the login endpoint and reports the outcome on the UI thread. login builds the
 * request fields twice, once into a sorted map used only to compute the signature and once into
 * the form body, then adds the signature; the plain password is not a form field, only its hash is
 * used as the signing key. A success response saves the credentials and session before onLogin
 * runs, a server error code is mapped to a message, and every other outcome is reported as a
 * connection timeout. Each delivered result is followed by onFinish.
 */
package app.command;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import app.config.ApiPaths;
import app.sign.SignUtils;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.vos.ErrorMessage;
import com.sytaro.wx.vos.Login;
import com.sytaro.wx.vos.LoginResult;
import com.sytaro.wx.vos.LoginStatus;

import java.io.IOException;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class LoginHelper {

	public static LoginHelper instance;
	public static OkHttpClient client;

	public Activity activity;

	/**
	 * The HTTP client is taken from the application on first call and cached in a static field, so
	 * every login reuses the same client.
	 */
	public static LoginHelper getInstance() {
		if (instance == null) {
			instance = new LoginHelper();
		}
		if (client == null) {
			client = MainApplication.getInstance().getHttpClient();
		}
		return instance;
	}

	public void login(final Activity activity, final String username, final String password, final LoginCallback callback) {
		this.activity = activity;
		// The timestamp comes from the application's server time rather than the device clock.
		String serverTime = String.valueOf(MainApplication.getInstance().getServerTime());
		final String androidId = MainApplication.getInstance().getAndroidId();

		// A TreeMap keeps the keys sorted, so the signed parameter order does not depend on
		// insertion order.
		TreeMap<String, String> paramsMap = new TreeMap<String, String>();
		paramsMap.put("u", username);
		paramsMap.put("t", serverTime);
		paramsMap.put("dn", androidId);
		paramsMap.put("access", "PHONE");
		paramsMap.put("format", "JSON");
		paramsMap.put("v", "1.0");
		FormBody.Builder builder = new FormBody.Builder();
		builder.add("u", username);
		builder.add("t", serverTime);
		builder.add("dn", androidId);
		builder.add("access", "PHONE");
		builder.add("format", "JSON");
		builder.add("v", "1.0");

		String sign = SignUtils.sign(paramsMap, SignUtils.md5(password));
		builder.add("sign", sign);

		Request request = new Request.Builder().url(ApiPaths.getInstance().getLoginUrl()).post(builder.build()).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				// Results are posted only while the activity exists and is not finishing and a
				// callback was given; otherwise the outcome is dropped and onFinish is not called
				// either.
				if (activity != null && !activity.isFinishing() && callback != null) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							callback.onError(MainApplication.getInstance().getString(R.string.action_network_connect_timeout));
							callback.onFinish();
						}
					});
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read in full before the status check, and a non-2xx status or
				// unparseable JSON goes to onFailure, so the caller sees the timeout message.
				final String result = response.body().string();
				if (response.isSuccessful()) {
					Gson gson = new Gson();
					LoginResult loginResult = null;
					try {
						loginResult = gson.fromJson(result, LoginResult.class);
					} catch (JsonSyntaxException e) {}
					if (loginResult != null && loginResult.getStatus() == LoginStatus.ES_EXIT_SUCCESS) {

						// Registers the username as the push alias with no tags before the session
						// is stored.
						JPushInterface.setAliasAndTags(activity, username, null, null);
						final Login login = loginResult.getSystem_status().getLogin();
						// Runs before the UI callback is posted, so onLogin receives the login
						// object already filled in by saveCredentials.
						saveCredentials(login, username, password);
						if (activity != null && !activity.isFinishing() && callback != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									callback.onLogin(login);
									callback.onFinish();
								}
							});
						}
					} else if (loginResult != null && loginResult.getStatus() == LoginStatus.EXIT_SYNTAX_ERROR) {
						ErrorMessage errorMessage = loginResult.getError_message();
						final String msg;
						// Code 6 also asks the application for a fresh server time, so a retry
						// signs with a new timestamp; codes 8 and 9 get their own messages and any
						// other code falls back to the timeout text.
						if (errorMessage.getErr_code() == 6) {
							MainApplication.getInstance().requestServerTime();
							msg = MainApplication.getInstance().getString(R.string.action_network_connect_timeout);
						} else if (errorMessage.getErr_code() == 8) {
							msg = MainApplication.getInstance().getString(R.string.action_network_connect_psw_error);
						} else if (errorMessage.getErr_code() == 9) {
							msg = MainApplication.getInstance().getString(R.string.action_network_user_rejected);
						} else {
							msg = MainApplication.getInstance().getString(R.string.action_network_connect_timeout);
						}

						if (activity != null && !activity.isFinishing() && callback != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									callback.onError(msg);
									callback.onFinish();
								}
							});
						}
					} else {
						// Parsing failures and any status other than the two handled ones are
						// reported through the same timeout path.
						this.onFailure(call, null);
					}
				} else {
					this.onFailure(call, null);
				}
			}
		});

	}

	/**
	 * Stores the username and the password as given in the private "userinfo" preferences (apply
	 * writes asynchronously), then records the username and the MD5 of the password on the user
	 * info. The role is 1 when the user has at least one group id and 0 when the list is null or
	 * empty, and the updated login is handed to the application to keep.
	 */
	public final void saveCredentials(Login login, String username, String password) {
		SharedPreferences preferences = MainApplication.getInstance().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("username", username);
		editor.putString("psw", password);
		editor.apply();
		login.getUser_info().setUsername(username);
		
		login.getUser_info().setPassword(SignUtils.md5(password));
		if (login.getUser_info().getGroup_id() != null && login.getUser_info().getGroup_id().size() > 0) {
			login.getUser_info().setUserRole(1);
		}else {
			login.getUser_info().setUserRole(0);
		}
		MainApplication.getInstance().saveLoginInfo(login);
	}
}

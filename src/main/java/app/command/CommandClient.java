/*
 * Sends signed form-POST commands to the server's command URL and delivers the results to
 * callbacks on the calling activity's UI thread. sendResource and sendResourceRaw wrap a Resource
 * proto as JSON under "resource" with command "RESOURCE_COMMAND", then hand the string to
 * sendCommand or sendCommandRaw. sendCommand parses the reply through parseResponse, which leaves
 * errorCode and message in instance fields that the network callbacks read afterwards. When
 * credentials are missing, or the server answers code 30 or 29, sendCommand goes through
 * autoLogin, which logs in with stored credentials and resends the same command. sendCommandRaw
 * skips parsing and returns the raw body.
 */
package app.command;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sytaro.lib.proto.ResourceProto;
import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;
import com.sytaro.wx.vos.Login;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import app.config.ApiPaths;
import app.permission.PrefsHelper;
import app.proto.ProtoJsonConverter;
import app.sign.SignUtils;

/**
 * 命令类
 * 
 */
public class CommandClient {
	/**
	 * Shared HTTP client taken from the application in getInstance; every send uses it, so
	 * getInstance must be called before sending.
	 */
	private static OkHttpClient client = null;
	private static CommandClient instance = null;
	/**
	 * Last error text, set by parseResponse or by a non-2xx reply and shown by sendCommand's
	 * onFailure; it lives on the singleton, so it carries over between calls.
	 */
	private String message;
	/**
	 * Set to -1 at the start of each parse and to the server's err_code when one is present;
	 * sendCommand checks it for 30 and 29 to decide on re-login.
	 */
	private int errorCode = 0;
	private Activity activity;
	private String command;
	private ResourceCallback callback;

	/**
	 * 单例获取方法
	 *
	 * @return 命令对象
	 */
	public static CommandClient getInstance() {
		if (instance == null) {
			instance = new CommandClient();
		}
		// Checked separately from instance, so the client is still fetched even when the instance
		// already exists.
		if (client == null) {
			client = MainApplication.getInstance().getHttpClient();
		}
		return instance;
	}

	/**
	 * Returns a Resource only when the reply has a non-empty "resource"; otherwise it returns null
	 * with errorCode and message describing why. Example: {"error_message":{"err_code":40}} clears
	 * the stored password, sets errorCode to 40 and the user-modified text, and returns null.
	 */
	private ResourceProto.Resource parseResponse(String response) {
		// Defaults set first, so a reply with neither key, or one that fails to parse, ends with
		// -1 and the timeout text.
		errorCode = -1;
		message = MainApplication.getInstance().getString(R.string.action_network_connect_timeout);
		try {
			JSONObject obj = new JSONObject(response);

			// getString on a nested JSON object returns its text form, so a non-empty object
			// passes this check.
			if (obj.has("resource") && obj.get("resource") != null && !"".equals(obj.getString("resource"))) {
				String resourceStr = obj.get("resource").toString();
				ResourceProto.Resource.Builder builder = ResourceProto.Resource.newBuilder();
				// A MergeException from filling the builder is caught below and the method returns
				// null.
				ProtoJsonConverter.mergeJson(resourceStr,builder);
				return builder.build();
			} else if (obj.has("error_message") && obj.get("error_message") != null
					&& !"".equals(obj.getString("error_message"))) {
				// If error_message is a plain string rather than an object, this throws
				// JSONException before errorCode is set, leaving -1.
				JSONObject errobj = obj.getJSONObject("error_message");
				errorCode = errobj.getInt("err_code");

				// Removing "psw" means autoLogin, which needs both username and password, will no
				// longer try to log in.
				if (errorCode == 40) { // user modified
					SharedPreferences.Editor editor = MainApplication.getInstance()
							.getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit();
					editor.remove("psw");
					editor.commit();
					message = MainApplication.getInstance().getString(R.string.action_network_connect_user_modified);
				} else if (errorCode == 30) { // kicked
					message = MainApplication.getInstance().getString(R.string.action_network_connect_kicked);
				} else if (errorCode == 29) { // user out
					message = MainApplication.getInstance().getString(R.string.action_network_connect_userout);
				} else if (errorCode == 12) { // not authorized
					message = MainApplication.getInstance().getString(R.string.action_network_connect_not_authorized);
				} else {
					// Codes other than 40, 30, 29 and 12 use the server's own description when one
					// is given.
					if (errobj.has("description")) {
						message = errobj.getString("description");
					} else {
						message = MainApplication.getInstance().getString(R.string.action_network_connect_timeout);
					}
				}
			}
		} catch (ProtoJsonConverter.MergeException e) {
			// 解析失败时返回null
		} catch (JSONException e) {
			// 解析失败时返回null
		}
		return null;
	}

	/**
	 * 发送的请求参数是一个命令对象,返回的则是一个Resource类型的对象
	 *
	 * @param activity
	 *            上下文句柄
	 * @param resource
	 *            命令对象
	 * @param cb
	 *            回调
	 */
	public void sendResource(Activity activity, ResourceProto.Resource resource, final ResourceCallback cb) {
		JSONObject object = new JSONObject();
		try {
			// The proto's JSON is nested as an object, not as a string, inside the envelope.
			object.put("resource", new JSONObject(ProtoJsonConverter.toJson(resource)));
			object.put("command", "RESOURCE_COMMAND");
		} catch (JSONException e1) {
		}
		sendCommand(activity, object.toString(), cb);
	}

	public void sendResourceRaw(Activity activity, ResourceProto.Resource resource, final StringCallback cb) {
		JSONObject object = new JSONObject();
		try {
			object.put("resource", new JSONObject(ProtoJsonConverter.toJson(resource)));
			object.put("command", "RESOURCE_COMMAND");
		} catch (JSONException e1) {
		}
		sendCommandRaw(activity, object.toString(), cb);
	}

	/**
	 * 发送的请求参数是一个字符串,返回的则是一个Resource类型的对象
	 *
	 * @param activity
	 *            上下文句柄
	 * @param commandStr
	 *            命令对象
	 * @param cb
	 *            回调
	 */
	public void sendCommand(Activity activity, final String commandStr, final ResourceCallback cb) {
		this.activity = activity;
		this.command = commandStr;
		this.callback = cb;

		// The same time string goes into both the signed map and the form, so the signature covers
		// the value that is sent.
		final String serverTime = String.valueOf(MainApplication.getInstance().getServerTime());
		final String cert = MainApplication.getInstance().getConnCert();
		final String connString = MainApplication.getInstance().getConnString();
		// Without a certificate or connection string the request cannot be signed, so it logs in
		// first; autoLogin resends the command afterwards.
		if (TextUtils.isEmpty(cert) || TextUtils.isEmpty(connString)) {
			autoLogin(activity, commandStr, cb);
			return;
		}

		// The TreeMap keeps the keys sorted for SignUtils.sign; it holds the same six fields as
		// the form, without "sign".
		TreeMap<String, String> paramsMap = new TreeMap<>();
		paramsMap.put("command", commandStr);
		paramsMap.put("u", MainApplication.getInstance().getConnString());
		paramsMap.put("t", serverTime);
		paramsMap.put("access", "SESSION");
		paramsMap.put("format", "JSON");
		paramsMap.put("v", "1.0");

		FormBody.Builder builder = new FormBody.Builder();
		builder.add("command", commandStr);
		builder.add("u", connString);
		builder.add("t", serverTime);
		builder.add("access", "SESSION");
		builder.add("format", "JSON");
		builder.add("v", "1.0");
		builder.add("sign", SignUtils.sign(paramsMap, cert));

		Request request = new Request.Builder().url(ApiPaths.getInstance().getCommandUrl()).post(builder.build()).build();

		// enqueue runs these callbacks on an OkHttp worker thread, so each delivery to the caller
		// is posted with runOnUiThread.
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				// If the activity is null or finishing, no callback runs at all, including
				// onFinish.
				if (activity != null && !activity.isFinishing()) {
					if (cb != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Only an empty message falls back to the timeout text, so a
								// message left by an earlier parse is shown as is.
								if (TextUtils.isEmpty(message)) {
									message = MainApplication.getInstance()
											.getString(R.string.action_network_connect_timeout);
								}
								cb.onError(message);
								cb.onFinish();
							}
						});
					}
				}
			}

			@Override
			public void onResponse(Call call, Response response) {
				if (response.isSuccessful()) {
					try {
						// The body can be read only once, and string() closes the response.
						String resultStr = response.body().string();
						final ResourceProto.Resource resProto = parseResponse(resultStr);
						if (resProto != null) {
							if (activity != null && !activity.isFinishing()) {
								if (cb != null) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											cb.onSuccess(resProto);
											cb.onFinish();
										}
									});
								}
							}
						} else {
							// Kicked (30) and user-out (29) lead to a login and a resend; any
							// other null result reports the message set by parseResponse.
							if (errorCode == 30 || errorCode == 29) {
								autoLogin(activity, commandStr, cb);
							} else {
								onFailure(call, null);
							}
						}
					} catch (Exception e) {
						// Also covers errors while reading the body; message keeps whatever value
						// it last had.
						onFailure(call, null);
					}
				} else {
					// The body is not read in this branch, so the response is closed here.
					response.close();
					message = MainApplication.getInstance().getString(R.string.action_network_connect_timeout);
					onFailure(call, null);
				}
			}
		});
	}

	/**
	 * 发送的请求参数是一个字符串,返回的也是一个字符串
	 *
	 * @param activity
	 *            上下文句柄
	 * @param cmd
	 *            命令字符串
	 * @param cb
	 *            回调
	 */
	public void sendCommandRaw(final Activity activity, final String cmd, final StringCallback cb) {
		this.activity = activity;

		// Signs the same fields as sendCommand, but reads the connection string and certificate
		// directly and has no re-login path; every error reports the timeout text.
		final String serverTime = String.valueOf(MainApplication.getInstance().getServerTime());
		TreeMap<String,String> paramsMap= new TreeMap<>();
		paramsMap.put("command",cmd);
		paramsMap.put("u",MainApplication.getInstance().getConnString());
		paramsMap.put("t",serverTime);
		paramsMap.put("access","SESSION");
		paramsMap.put("format","JSON");
		paramsMap.put("v","1.0");

		FormBody.Builder builder = new FormBody.Builder();
		builder.add("command",cmd);
		builder.add("u",MainApplication.getInstance().getConnString());
		builder.add("t",serverTime);
		builder.add("access","SESSION");
		builder.add("format","JSON");
		builder.add("v","1.0");
		builder.add("sign",SignUtils.sign(paramsMap,MainApplication.getInstance().getConnCert()));

		Request request = new Request.Builder().url(ApiPaths.getInstance().getCommandUrl()).post(builder.build()).build();

		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				if (activity != null && !activity.isFinishing()) {
					if (cb != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								cb.onError(MainApplication.getInstance().getString(R.string.action_network_connect_timeout));
								cb.onFinish();
							}
						});
					}
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read before the status check, so the response is consumed either
				// way; on a non-2xx reply it is discarded.
				final String resultStr = response.body().string();
				if (response.isSuccessful()) {
					if (activity != null && !activity.isFinishing()) {
						if (cb != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									cb.onSuccess(resultStr);
									cb.onFinish();
								}
							});
						}
					}
				} else {
					onFailure(call, null);
				}
			}
		});
	}

	/**
	 * 自动登陆,使用本地保存的用户名和密码，登录成功后重新发送命令。
	 *
	 */
	private void autoLogin(final Activity activity, final String command, final ResourceCallback callback) {
		// Resets the stored "user_group_create_time" to 0 on every auto-login attempt.
		PrefsHelper.getInstance(activity).putLong("user_group_create_time", 0L);
		SharedPreferences preferences = MainApplication.getInstance().getSharedPreferences("userinfo", Context.MODE_PRIVATE);
		String username = preferences.getString("username", null);
		String password = preferences.getString("psw", null);
		// Login runs only when both values are stored; otherwise the method ends here.
		if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
			LoginHelper.getInstance().login(activity, username, password, new LoginCallback() {
				@Override
				public void onError(final String message) {
					// A login failure is passed to the original command's callback, followed by
					// its onFinish.
					if (activity != null && !activity.isFinishing()) {
						if (callback != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									callback.onError(message);
									callback.onFinish();
								}
							});
						}
					}
				}

				@Override
				public void onLogin(Login login) {
					if (activity != null && !activity.isFinishing()) {
						if (callback != null) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Resends this call's command with its callback. If the
									// server again answers 30 or 29, the login and resend repeat.
									sendCommand(activity, command, callback);
								}
							});
						}
					}
				}

				@Override
				public void onFinish() {
				}
			});
		}
	}

}

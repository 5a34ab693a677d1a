/*
 * Fetches a URL with a plain GET on the shared application HTTP client and hands the response body
 * as a string, or a timeout message on any failure, to the callback on the UI thread, always
 * followed by onFinish when delivered.
 */
package app.command;

import android.app.Activity;

import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UrlLoader {
	public static OkHttpClient client;
	public static UrlLoader instance;

	public Activity activity;
	public StringCallback callback;


	/**
	 * The singleton and its client are created on first call; later calls return the same objects.
	 */
	public static UrlLoader getInstance() {
		if (instance == null) {
			instance = new UrlLoader();
		}
		if (client == null) {
			client = MainApplication.getInstance().getHttpClient();
		}
		return instance;
	}

	/**
	 * Each call's answer goes to its own activity and callback, also while another call is in flight.
	 */
	public void fetchUrl(final Activity activity, String url, final StringCallback callback) {
		this.activity = activity;
		this.callback = callback;
		Request request = new Request.Builder().url(url).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				// Nothing is delivered when the activity is gone or finishing, or no callback was
				// given, so onFinish is skipped too.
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
				// The whole body is read as a string first; a non-2xx status is routed to
				// onFailure, so the caller gets the same timeout message as for a network error.
				final String result = response.body().string();
				if (response.isSuccessful()) {
					if (activity != null && !activity.isFinishing() && callback != null) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								callback.onSuccess(result);
								callback.onFinish();
							}
						});
					}
				} else {
					this.onFailure(call, null);
				}
			}
		});
	}

}

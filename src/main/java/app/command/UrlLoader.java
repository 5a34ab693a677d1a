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


	public static UrlLoader getInstance() {
		if (instance == null) {
			instance = new UrlLoader();
		}
		if (client == null) {
			client = MainApplication.getInstance().getHttpClient();
		}
		return instance;
	}

	public void fetchUrl(Activity activity, String url, final StringCallback callback) {
		this.activity = activity;
		this.callback = callback;
		Request request = new Request.Builder().url(url).build();
		Call call = client.newCall(request);
		call.enqueue(new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				if (UrlLoader.this.activity != null && !UrlLoader.this.activity.isFinishing() && UrlLoader.this.callback != null) {
					UrlLoader.this.activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							UrlLoader.this.callback.onError(MainApplication.getInstance().getString(R.string.action_network_connect_timeout));
							UrlLoader.this.callback.onFinish();
						}
					});
				}
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				final String result = response.body().string();
				if (response.isSuccessful()) {
					if (UrlLoader.this.activity != null && !UrlLoader.this.activity.isFinishing() && UrlLoader.this.callback != null) {
						UrlLoader.this.activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								UrlLoader.this.callback.onSuccess(result);
								UrlLoader.this.callback.onFinish();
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

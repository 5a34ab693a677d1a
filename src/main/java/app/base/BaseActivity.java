/*
 * Base activity that gives every screen shared lifecycle state and reusable feedback helpers.
 * onCreate applies the status bar mode, then caches the application singleton and a reference to
 * itself for subclasses. The progress dialog and toast are created lazily on first use and then
 * reused, so later calls only change their text.
 */
package app.base;

import androidx.appcompat.app.AppCompatActivity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import app.statusbar.StatusBarUtils;

import com.sytaro.wx.application.MainApplication;

public class BaseActivity extends AppCompatActivity {

	public String tag = this.getClass().getSimpleName();
	public BaseActivity currentActivity;
	public MainApplication app;
	/**
	 * Starts true, is cleared in onPause and set again in onResume, so subclasses can check
	 * whether the activity is currently between those two callbacks.
	 */
	public boolean resumed = true;
	public ProgressDialog progressDialog;
	public Toast toast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		StatusBarUtils.getStatusBarMode(this);
		super.onCreate(savedInstanceState);
		app = MainApplication.getInstance();
		currentActivity = this;
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}

	// empty hooks for subclasses
	public void onPreLoad() {

	}

	public void onPostLoad() {

	}

	public void onReset() {

	}

	/**
	 * Repeated calls reuse the one dialog and only replace its message; show() runs only when it
	 * is not already visible. The "" + prefix turns a null message into the text "null" instead of
	 * passing null.
	 */
	public void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage("" + message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Has no effect before the first showProgress call, because the dialog does not exist until
	 * then.
	 */
	public void setProgressCancelable(boolean b) {
		if (progressDialog != null) {
			progressDialog.setCancelable(b);
		}
	}

	/**
	 * The toast is built once with the application context and reused, so a second message
	 * replaces the text of the same toast rather than queuing another one.
	 */
	public void showToast(int res) {
		if (toast == null) {
			toast = Toast.makeText(MainApplication.getInstance(), MainApplication.getInstance().getString(res), Toast.LENGTH_LONG);
		}
		toast.setText(getString(res));
		toast.show();
	}

	public void showToast(String message) {
		if (toast == null) {
			toast = Toast.makeText(MainApplication.getInstance(), message, Toast.LENGTH_LONG);
		}
		toast.setText(message);
		toast.show();
	}

	public void showProgress(int res) {
		showProgress(getString(res));
	}
}

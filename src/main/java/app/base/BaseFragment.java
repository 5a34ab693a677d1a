/*
 * Base fragment offering the same progress dialog and toast helpers as the activity base, plus a
 * connectivity check. The dialog is created against the host activity on first use and kept for
 * later calls, so the fragment must be attached when showProgress or isNetworkAvailable runs.
 */
package app.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.sytaro.wx.application.MainApplication;

public abstract class BaseFragment extends Fragment {

	public String tag = BaseFragment.class.getSimpleName();
	public ProgressDialog progressDialog;
	public Toast toast;

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Returns true only when the connectivity service exists, an active network is reported and it
	 * says it is available; a missing service or no active network gives false.
	 */
	public boolean isNetworkAvailable() {
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			android.net.NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isAvailable();
		} else {
			return false;
		}
	}

	/**
	 * Does nothing until showProgress has created the dialog.
	 */
	public void setProgressCancelable(boolean b) {
		if (progressDialog != null) {
			progressDialog.setCancelable(b);
		}
	}

	public void showToast(int res) {
		if (toast == null) {
			toast = Toast.makeText(MainApplication.getInstance(), MainApplication.getInstance().getString(res), Toast.LENGTH_LONG);
		}
		toast.setText(getString(res));
		toast.show();
	}

	/**
	 * One toast per fragment, made with the application context, is reused so a new message
	 * overwrites the text of the previous one.
	 */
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

	public void showProgress(String message) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(getActivity());
		}
		progressDialog.setMessage("" + message);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}
}

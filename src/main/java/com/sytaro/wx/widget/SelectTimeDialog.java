/*
 * Wraps an AlertDialog in which a circular seek bar picks a sharing duration in hours. Each change
 * of the bar rewrites the day/hour label and an end time, computed as server time plus the chosen
 * hours. That end time is kept in mCalendar and handed to the listener in onClick. The dialog is
 * constructed first, and show() then displays it and sizes its window.
 */
package com.sytaro.wx.widget;

import androidx.appcompat.app.AlertDialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sytaro.wx.R;
import com.sytaro.wx.application.MainApplication;

import io.feeeei.circleseekbar.CircleSeekBar;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/*************************************
 * 共享时间选择dialog
 */
public class SelectTimeDialog implements View.OnClickListener, CircleSeekBar.OnSeekBarChangeListener {
    private TextView mTvShowText;//进度显示
    private TextView mTvEndTime;//结束时间
    private CircleSeekBar mSeekBar;
    private Button btnConfirm;
    private Button btnCancel;

    private Context mContext;

    private AlertDialog mAlertDialog;
    private OnButtonClickListener mListener;

    private Calendar mCalendar;

    public SelectTimeDialog(Context context, OnButtonClickListener listener) {
        mContext = context;
        mListener = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_time, null);
        mTvShowText = view.findViewById(R.id.tv_show_text);
        mTvEndTime = view.findViewById(R.id.tv_end_time);
        mSeekBar = view.findViewById(R.id.seek_bar);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        btnCancel = view.findViewById(R.id.btn_cancel);

        mCalendar = Calendar.getInstance();

        // Fills both labels from the bar's starting value before any listener is attached, so the
        // texts are correct when the dialog opens.
        onChanged(mSeekBar, mSeekBar.getCurProcess());

        btnConfirm.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);

        AlertDialog.Builder adBuild = new AlertDialog.Builder(context);
        adBuild.setView(view);

        mAlertDialog = adBuild.create();
    }

    @Override
    public void onChanged(CircleSeekBar seekbar, int curValue) {
        // Hours split into days and leftover hours. 50 gives "2 days" plus "2 hours", 48 shows
        // only the day string, and 0 shows the hour string with 0.
        int day = curValue / 24;
        int hour = curValue % 24;
        if (day > 0) {
            if (hour > 0) {
                mTvShowText.setText(mContext.getString(R.string.my_vehicle_share_time_day_unit, day) + mContext.getString(R.string.my_vehicle_share_time_hour_unit, hour));
            } else {
                mTvShowText.setText(mContext.getString(R.string.my_vehicle_share_time_day_unit, day));
            }
        } else {
            mTvShowText.setText(mContext.getString(R.string.my_vehicle_share_time_hour_unit, hour));
        }

        // The end time is recomputed from the server clock on every change, so the time reported
        // on click is from the last change and not from the click itself.
        long currTime = MainApplication.getInstance().getServerTime();
        mCalendar.setTimeInMillis(currTime);
        mCalendar.add(Calendar.HOUR_OF_DAY, curValue);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        mTvEndTime.setText(mContext.getString(R.string.my_vehicle_share_time_end, sdf.format(mCalendar.getTime())));
    }

    @Override
    public void onClick(View view) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Cancel also reports the last computed end time, with isOk false.
        if (view.getId() == btnCancel.getId()) {
            mAlertDialog.dismiss();
            if (null != mListener) {
                mListener.onClick(false, sdf.format(mCalendar.getTime()));
            }
        } else if (view.getId() == btnConfirm.getId()) {
            // A zero duration cannot be confirmed: a toast appears and the dialog stays open.
            if (mSeekBar.getCurProcess() == 0) {
                Toast.makeText(mContext, mContext.getString(R.string.my_vehicle_share_time_need_has), Toast.LENGTH_SHORT).show();
            } else {
                mAlertDialog.dismiss();
                if (null != mListener) {
                    mListener.onClick(true, sdf.format(mCalendar.getTime()));
                }
            }
        }
    }

    public void show() {
        mAlertDialog.show();

        DisplayMetrics outMetrics = mContext.getResources().getDisplayMetrics();
        int screenWidth = outMetrics.widthPixels;

        WindowManager.LayoutParams params = mAlertDialog.getWindow().getAttributes();
        // The width is five sixths of the screen, e.g. 1080 px gives 1080 - 180 = 900 px.
        params.width = screenWidth - screenWidth / 6;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        mAlertDialog.getWindow().setAttributes(params);
    }

    public interface OnButtonClickListener {
        void onClick(boolean isOk, String time);
    }
}

/*
 * Handles JPush broadcasts. A received notification is removed from the tray and its extras are
 * passed straight to ThirdLoginActivity, but only when the app is in the foreground and the screen
 * is unlocked; otherwise the notification stays for the user. Tapping a notification opens the
 * same activity with its extras. Other actions are ignored.
 */
package com.sytaro.wx.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.vehicle.realtime.AppUtils;

import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.BuglyLog;
import com.sytaro.wx.ui.third.ThirdLoginActivity;

public class JPushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            BuglyLog.e("JPush", "[MyReceiver] 接收到推送下来的通知");
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            BuglyLog.e("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

            if (AppUtils.isAppInForeground(context) && !AppUtils.isKeyguardLocked(context)) {//如果在前台, 并且没锁屏, 不需要通知栏
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);//取消通知栏

                launchThirdLogin(context, bundle);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            BuglyLog.e("JPush", "[MyReceiver] 用户点击打开了通知");
            launchThirdLogin(context, bundle);
        }
    }

    /**
     * NEW_TASK is needed because a receiver's context is not an activity. CLEAR_TOP reuses an
     * existing ThirdLoginActivity in the task and drops the activities above it. All push extras
     * are forwarded unchanged.
     */
    public final void launchThirdLogin(Context context, Bundle bundle) {
        Intent i = new Intent(context, ThirdLoginActivity.class);
        i.putExtras(bundle);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(i);
    }

}

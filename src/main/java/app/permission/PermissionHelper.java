package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import b.e.a.g;
import b.e.a.i;

import app.res2.DialogStringIds;

import java.util.List;

public class PermissionHelper {
    public static void requestPermissions(final Activity activity, String[] permissions, final PermissionCallback callback) {
        if (b.e.a.b_2.ʾ()) {
            return;
        }
        b.e.a.l.d.c_2 simpleCallback = new b.e.a.l.d.c_2() {
            @Override
            public void ʻ(g result) {
                callback.onResult(result);
            }

            @Override
            public void ʼ(final List<b.e.a.l.c_2> result, final i callbackItem) {
                new AlertDialog.Builder(activity).setTitle(DialogStringIds.titleId).setMessage(DialogStringIds.messageId).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callbackItem.ʻ();
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callbackItem.ʼ();
                    }
                }).setCancelable(false).show();
            }

        };

        b.e.a.l.d.d_2.b_2 permissionCallback = b.e.a.l.d.d_2.b_2.ʽ((ViewGroup) activity.findViewById(android.R.id.content), DialogStringIds.titleResId);
        permissionCallback.ʿ(DialogStringIds.buttonResId);
        b.e.a.l.d.c_2 configurations = permissionCallback.ʼ();

        b.e.a.b_2.ʼ(new b.e.a.l.d.a_2(new b.e.a.l.d.c_2[]{simpleCallback, configurations}), permissions);
    }

    public static void init(Context application) {
        b.e.a.b_2.ʽ(application);
    }

    public interface PermissionCallback {
        void onResult(g result);
    }
}

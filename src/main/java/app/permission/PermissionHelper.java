/*
 * Requests a set of Android runtime permissions through Dexter and sends the outcome to the
 * caller. requestPermissions joins two listeners in one composite, so both hear every event. The
 * first passes each report to a PermissionCallback and, when a rationale is due, shows a dialog
 * that must be answered. The second shows a snackbar with a settings button once any permission is
 * denied. Dialog and snackbar texts come from raw resource ids in DialogStringIds.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.CompositeMultiplePermissionsListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.karumi.dexter.listener.multi.SnackbarOnAnyDeniedMultiplePermissionsListener;

import app.res2.DialogStringIds;

import java.util.List;

public class PermissionHelper {
    /**
     * The activity must already have its content view, because the snackbar is attached to
     * android.R.id.content. The call only starts the request, and results arrive later through the
     * callback.
     */
    public static void requestPermissions(final Activity activity, String[] permissions, final PermissionCallback callback) {
        // Dexter ignores a request while another one is ongoing.
        MultiplePermissionsListener simpleCallback = new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport result) {
                // This runs for every finished check, including ones where some permissions were
                // denied, so the callback has to read the report itself.
                callback.onResult(result);
            }

            @Override
            public void onPermissionRationaleShouldBeShown(final List<PermissionRequest> requests, final PermissionToken token) {
                // The dialog cannot be cancelled, so back or an outside touch cannot close it.
                // Only the two buttons can, and each one settles the token, so the request never
                // stays pending.
                new AlertDialog.Builder(activity).setTitle(DialogStringIds.titleId).setMessage(DialogStringIds.messageId).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Cancelling ends the request without showing the system prompt, while the
                        // positive button goes on to the prompt.
                        token.cancelPermissionRequest();
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        token.continuePermissionRequest();
                    }
                }).setCancelable(false).show();
            }

        };

        // The content view is cast to ViewGroup and used as the snackbar's parent.
        SnackbarOnAnyDeniedMultiplePermissionsListener.Builder snackbarBuilder = SnackbarOnAnyDeniedMultiplePermissionsListener.Builder.with((ViewGroup) activity.findViewById(android.R.id.content), DialogStringIds.snackbarTextId);
        snackbarBuilder.withOpenSettingsButton(DialogStringIds.buttonResId);
        MultiplePermissionsListener snackbarListener = snackbarBuilder.build();

        // check() starts the request, and the composite passes each event to the callback listener
        // and then to the snackbar listener.
        Dexter.withContext(activity).withPermissions(permissions).withListener(new CompositeMultiplePermissionsListener(simpleCallback, snackbarListener)).check();
    }

    /**
     * Only hands the context to Dexter and discards the returned builder, so no permission is
     * requested here.
     */
    public static void init(Context application) {
        Dexter.withContext(application);
    }

    public interface PermissionCallback {
        void onResult(MultiplePermissionsReport result);
    }
}

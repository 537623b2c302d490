/*
 * UI and array helpers for the SDK: a membership test, a progress dialog show and hide pair, and a
 * toast posted to the main thread.
 */
package com.zeus.sdk.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zeus.sdk.AresSDK;

public class InnerTools {

    public static boolean contain(String[] array, String value) {
        for (String item : array) {
            // Because the call is item.equals(value), a null value never matches, but a null
            // element in the array throws.
            if (item.equals(value)) {
                return true;
            }
        }
        return false;
    }

    public static ProgressDialog showProgressTip(Context context, String msg) {
        return ProgressDialog.show(context, null, msg);
    }

    public static void hideProgressTip(ProgressDialog dialog) {
        // A null dialog, or one no longer showing, is skipped.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 在UI线程弹出提示
     */
    public static void tip(final String msg) {
        final Context context = AresSDK.getInstance().getContext();
        // Posting to the main looper lets callers on other threads raise a toast; tests must idle
        // the looper before it appears.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

/*
 * Tracks one progress dialog. A second show replaces the reference, so stop dismisses only the
 * latest dialog.
 */
package com.zalrilin.qile.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

public class LoadingDialog {

    private static ProgressDialog dialog;

    public static void showLoadingDialog(Activity activity) {
        dialog = ProgressDialog.show(activity, null, "加载中...");
    }

    public static void stopLoadingDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}

/*
 * Shows one loading dialog with an optional message and dismisses it later. The dialog is kept in
 * a static field that showProgress sets and dismissProgress clears.
 */
package com.cn.pelrino.display;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cn.pelrino.R;

public class ProgressDialogHelper {
    private static Dialog progressDialog = null;

    public static void showProgress(Context mContext,
                                    String msg) {
        // Each call creates a new dialog and overwrites the field, so dismissProgress closes only
        // the most recently shown one.
        progressDialog = new Dialog(mContext, R.style.ProgressDialog);
        progressDialog.setContentView(R.layout.dialog_progress);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView text_loadingmsg = (TextView) progressDialog
                .findViewById(R.id.text_loadingmsg);
        if (TextUtils.isEmpty(msg)) {
            // An empty or null message hides the text view, so only the progress layout shows.
            text_loadingmsg.setVisibility(View.GONE);
        } else {
            text_loadingmsg.setVisibility(View.VISIBLE);
            text_loadingmsg.setText(msg);
        }
        // mContext must be an Activity, or this cast throws ClassCastException. A dialog is not
        // shown on a finishing activity, and errors from show are logged.
        if (!((Activity) mContext).isFinishing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}

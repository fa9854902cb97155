/*
 * Keeps at most one ProgressDialog at a time through a lazily created shared instance.
 * showProgress closes any dialog still open before opening a new one, and hideProgress may be
 * called at any time, even when nothing is showing.
 */
package com.mobile.androidapprecharge;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One modal progress dialog for the app, shown while a request runs.
 */
public class CustomProgress {
    private static CustomProgress customProgress;
    private ProgressDialog mDialog;

    public static CustomProgress getInstance() {
        // Created on first use and then shared by every caller.
        if (customProgress == null) {
            customProgress = new CustomProgress();
        }
        return customProgress;
    }

    public void showProgress(Context context, String message, boolean cancelable) {
        // Closing first means a second showProgress replaces the dialog instead of stacking
        // another over it.
        hideProgress();
        mDialog = new ProgressDialog(context);
        mDialog.setMessage(message);
        mDialog.setCancelable(cancelable);
        mDialog.show();
    }

    public void hideProgress() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was already closed, so the instance stops holding the
        // dialog and its context.
        mDialog = null;
    }
}

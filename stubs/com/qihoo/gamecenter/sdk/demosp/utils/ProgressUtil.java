package com.qihoo.gamecenter.sdk.demosp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;

/** Stand-in for the SDK's helper class: a cancelable progress dialog. */
public class ProgressUtil {
	public static ProgressDialog show(Context context, int title, int message, OnCancelListener listener) {
		return ProgressDialog.show(context, context.getString(title), context.getString(message), true, true, listener);
	}

	public static void dismiss(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

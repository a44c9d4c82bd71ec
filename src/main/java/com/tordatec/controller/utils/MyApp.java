package com.tordatec.controller.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Shows and closes the screens' progress dialogs.
 */
public class MyApp {
	public MyApp(Context context) {
	}

	public ProgressDialog dialog(Context context, String msg) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.show();
		return dialog;
	}

	/** Dismisses the dialog when it is showing; null is allowed. */
	public void close(ProgressDialog dialog) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

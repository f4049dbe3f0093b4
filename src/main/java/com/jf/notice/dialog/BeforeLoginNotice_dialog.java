package com.jf.notice.dialog;

import android.app.Activity;

/**
 * The notice shown before login; the same dialog as after login.
 */
public class BeforeLoginNotice_dialog extends AfterLoginNotice_dialog {

	public BeforeLoginNotice_dialog(Activity activity, String data) {
		super(activity, data);
	}
}

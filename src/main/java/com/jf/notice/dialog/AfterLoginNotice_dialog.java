package com.jf.notice.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dalmeza.utils.Sputils;

import java.util.Date;

/**
 * The notice in a plain dialog: close, or "not again today", which saves today's day of the month
 * where isShowNoticeToday reads it.
 */
public class AfterLoginNotice_dialog {

	Activity mActivity;
	String data;

	public AfterLoginNotice_dialog(Activity activity, String data) {
		this.mActivity = activity;
		this.data = data;
	}

	public void dialogShow() {
		new AlertDialog.Builder(mActivity)
				.setTitle("公告")
				.setMessage(data)
				.setPositiveButton("关闭", null)
				.setNegativeButton("今日不再提示", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Sputils.putSPint("isshownoticetodaytime", new Date().getDate(), "isshownoticetoday", mActivity);
					}
				})
				.show();
	}
}

/*
 * Fetches the pre-login notice and shows it in a dialog when the daily gate allows. getNotice asks
 * isShowNoticeToday, then builds a GET query of app id and version code, or a shorter debug query.
 * It sends the query through an anonymous Yibuhttputils. Its sucee callback stores the reply's
 * data string in the data field and posts the dialog to the UI thread.
 */
package com.jf.notice;

import android.app.Activity;

import com.jf.notice.dialog.BeforeLoginNotice_dialog;
import com.dalmeza.utils.DeviceUtil;
import com.dalmeza.utils.Sputils;
import com.dalmeza.utils.ViewConstants;
import com.dalmeza.utils.Yayalog;
import com.dalmeza.utils.Yibuhttputils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BeforeLoginNoticeUtils {

	/**
	 * Holds the data string of the last reply; the UI-thread Runnable reads it when it runs, not
	 * when it is posted.
	 */
	String data;

	public void getNotice(final Activity mActicity) {
		System.err.println("获取公告getNotice：" + ViewConstants.NOTICEURL);
		boolean isneednotice = isShowNoticeToday(mActicity);
		if (!isneednotice) {
			return;
		}
		Yayalog.loger("获取公告：" + ViewConstants.NOTICEURL);
		System.err.println("获取公告：" + ViewConstants.NOTICEURL);
		try {
			Yibuhttputils cjhsoft = new Yibuhttputils() {

				@Override
				public void sucee(final String responseInfo) {

					Yayalog.loger("获取公告返回：" + responseInfo);
					System.err.println("获取公告返回：" + responseInfo);
					JSONObject jsondata = null;

					try {
						jsondata = new JSONObject(responseInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Any parseable reply sets data, even one without "success"; that value is
					// only shown if the check below passes.
					if (jsondata != null) {
						BeforeLoginNoticeUtils.this.data = jsondata.optString("data");
					}
					// Unlike the after-login check, this tests the whole raw text, so "success"
					// anywhere in the reply, even inside data, is enough. The reply is then parsed
					// again, and a parse failure is logged instead of showing a dialog.
					if (responseInfo.contains("success")) {
						try {
							JSONObject noticejson = new JSONObject(responseInfo);
							BeforeLoginNoticeUtils.this.data = noticejson.optString("data");
							mActicity.runOnUiThread(new Runnable() {
								@Override
								public void run() {

									BeforeLoginNotice_dialog myDialog = new BeforeLoginNotice_dialog(mActicity, BeforeLoginNoticeUtils.this.data);
									myDialog.dialogShow();
								}
							});

						} catch (JSONException e) {
							e.printStackTrace();
							Yayalog.loger("获取公告失败：" + e);
						}
					}
				}

				@Override
				public void faile(String err, String rescode) {
					Yayalog.loger("获取公告失败：" + err);
				}
			};

			String paramter = "app_id=" + DeviceUtil.getAppid(mActicity)
					+ "&versioncode=" + DeviceUtil.getVersionCode(mActicity);

			Yayalog.loger(ViewConstants.NOTICEURL + "/?" + paramter);
			System.out.println(ViewConstants.NOTICEURL + "/?" + paramter);

			// Debug builds whose isplayerdebug is not "yes" send only app_id and debug=autodebug.
			// The URL logged above still shows the query from before this change.
			if (DeviceUtil.isDebug(mActicity)) {
				// debug builds without player debugging request the auto-debug notice
				String isplayerdebug = DeviceUtil.getGameInfoNeed(mActicity, "isplayerdebug");
				if (!isplayerdebug.equals("yes")) {
					paramter = "app_id=" + DeviceUtil.getAppid(mActicity) + "&debug=autodebug";
				}
			}

			cjhsoft.runHttp(ViewConstants.NOTICEURL + "/?" + paramter, "", Yibuhttputils.GETMETHOD, "");
		} catch (Exception e) {
			Yayalog.loger("获取公告发生异常：" + e.toString());
		}
	}

	/**
	 * Same daily gate as in AfterLoginNoticeUtils: a 0 flag becomes 1 and returns true. Otherwise
	 * it returns false only when the stored isshownoticetodaytime equals today's day of the month,
	 * e.g. a stored 3 on the 3rd. Both classes pass identical keys and file names, so a call from
	 * either one changes what the other reads.
	 */
	public static boolean isShowNoticeToday(final Activity mActicity) {
		int locatoday = Sputils.getSPint("isshownoticetoday", 0, "isshownoticetoday", mActicity);
		if (locatoday == 0) {
			Sputils.putSPint("isshownoticetoday", 1, "isshownoticetoday", mActicity);
			return true;
		} else {
			System.err.println("locatoday" + Sputils.getSPint("isshownoticetodaytime", 0, "isshownoticetoday", mActicity)
					+ "  today:" + new Date().getDate());
			Yayalog.loger("locatoday" + Sputils.getSPint("isshownoticetodaytime", 0, "isshownoticetoday", mActicity)
					+ "  today:" + new Date().getDate());
			if (Sputils.getSPint("isshownoticetodaytime", 0, "isshownoticetoday", mActicity) == (new Date().getDate())) {
				return false;
			} else {
				Sputils.putSPint("isshownoticetoday", 1, "isshownoticetoday", mActicity);
				return true;
			}
		}
	}

}

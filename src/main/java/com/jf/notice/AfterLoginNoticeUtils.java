/*
 * Fetches a post-login notice from the notice server and shows it in a dialog, gated by a
 * once-per-day check. getNotice first asks isShowNoticeToday. It then builds a GET query from the
 * app id, the logged-in user's uid and token, whether one package is installed, and the version
 * code. The query goes through an anonymous Yibuhttputils, whose sucee callback parses the reply
 * and posts the dialog to the UI thread. The reply's data string is kept in the data field so that
 * the posted Runnable can read it.
 */
package com.jf.notice;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.JavascriptInterface;

import com.jf.notice.dialog.AfterLoginNotice_dialog;
import com.dalmeza.sdk.main.AgentApp;
import com.dalmeza.utils.DeviceUtil;
import com.dalmeza.utils.Sputils;
import com.dalmeza.utils.ViewConstants;
import com.dalmeza.utils.Yayalog;
import com.dalmeza.utils.Yibuhttputils;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AfterLoginNoticeUtils {

	/**
	 * Holds the data string of the last accepted reply; it is written in the callback and read
	 * later by the UI-thread Runnable.
	 */
	String data;

	public void getNotice(final Activity mActicity) {
		// The gate also writes stored state, so calling it has side effects even when it returns
		// true.
		boolean isneednotice = isShowNoticeToday(mActicity);
		if (!isneednotice) {
			return;
		}
		Yayalog.loger("获取登陆角色后公告：" + ViewConstants.NOTICEURL);
		try {
			Yibuhttputils cjhsoft = new Yibuhttputils() {

				@Override
				public void sucee(final String responseInfo) {

					Yayalog.loger("获取vip公告返回：" + responseInfo);
					System.out.println("获取渠道登陆后公告返回：" + responseInfo);
					JSONObject jsondata = null;

					try {
						jsondata = new JSONObject(responseInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A reply counts only when it parses and its err_msg contains "success".
					// Unparseable JSON leaves jsondata null, and that case, like any other
					// rejected reply, shows nothing and logs nothing further.
					if (jsondata != null && jsondata.optString("err_msg").contains("success")) {

						AfterLoginNoticeUtils.this.data = jsondata.optString("data");
						// The dialog is created and shown through runOnUiThread, whatever thread
						// sucee is called on.
						mActicity.runOnUiThread(new Runnable() {
							@Override
							public void run() {

								AfterLoginNotice_dialog myDialog = new AfterLoginNotice_dialog(mActicity, AfterLoginNoticeUtils.this.data);
								myDialog.dialogShow();

							}
						});
					}
				}

				@Override
				public void faile(String err, String rescode) {
					Yayalog.loger("获取公告失败：" + err);
				}
			};

			// AgentApp.mUser must already be set; if it is null, this line throws, and the catch
			// below only logs.
			String uid = "" + AgentApp.mUser.uid;
			String token = AgentApp.mUser.token;
			// isinstallapp is sent as 1 when the package is found and 0 otherwise.
			boolean bol = checkAppInstalled("com.qianguo.laomigame", mActicity);
			int isinstallapp = 0;
			if (bol) {
				isinstallapp = 1;
			}

			String paramter = "app_id=" + DeviceUtil.getAppid(mActicity)
					+ "&uid=" + uid + "&token=" + token + "&isinstallapp=" + isinstallapp + "&versioncode="
					+ DeviceUtil.getVersionCode(mActicity);

			// In debug builds whose isplayerdebug is not "yes", the query is replaced by app_id,
			// debug=autodebug and uid only, so token, isinstallapp and versioncode are not sent.
			if (DeviceUtil.isDebug(mActicity)) {
				// debug builds without player debugging request the auto-debug notice
				String isplayerdebug = DeviceUtil.getGameInfoNeed(mActicity, "isplayerdebug");
				if (!isplayerdebug.equals("yes")) {
					paramter = "app_id=" + DeviceUtil.getAppid(mActicity) + "&debug=autodebug" + "&uid=" + uid;
				}
			}

			Yayalog.loger(ViewConstants.NOTICEURL + "/?" + paramter);
			System.out.println(ViewConstants.NOTICEURL + "/?" + paramter);

			cjhsoft.runHttp(ViewConstants.NOTICEURL + "/?" + paramter, "", Yibuhttputils.GETMETHOD, "");
		} catch (Exception e) {
			Yayalog.loger("获取公告发生异常：" + e.toString());
		}
	}

	@JavascriptInterface
	public boolean checkAppInstalled(String pkgName, Activity mActivity) {
		Yayalog.loger("checkAppInstalled");
		if (pkgName == null || pkgName.isEmpty()) {
			return false;
		}
		PackageInfo packageInfo;
		try {
			packageInfo = mActivity.getPackageManager().getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
		}

		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * When the stored isshownoticetoday flag is 0 (its default), it stores 1 and returns true.
	 * Otherwise it compares the stored isshownoticetodaytime value with today's day of the month
	 * from Date.getDate(): a stored 14 returns false on the 14th and true on the 15th. Only the
	 * day number is compared, so the same day in another month also returns false.
	 * BeforeLoginNoticeUtils passes the same arguments to Sputils.
	 */
	public static boolean isShowNoticeToday(final Activity mActicity) {

		int locatoday = Sputils.getSPint("isshownoticetoday", 0, "isshownoticetoday", mActicity);

		if (locatoday == 0) {
			Sputils.putSPint("isshownoticetoday", 1, "isshownoticetoday", mActicity);
			return true;
		} else {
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

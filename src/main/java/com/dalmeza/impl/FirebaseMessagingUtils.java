/*
 * Fetches the Firebase Cloud Messaging registration token and posts it, with the current user's
 * uid and session token, to the backend device-token endpoint. setFirebaseMessagingGameAppid
 * should run before getMessageToken so that APP_ID is filled in. YYWMain.mUser must already be
 * set, because sendTokenToWeb reads its fields directly.
 */
package com.dalmeza.impl;

import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dalmeza.main.YYWMain;
import com.dalmeza.utils.ViewConstants;
import com.dalmeza.utils.Yayalog;

public class FirebaseMessagingUtils {
    /**
     * Shared static state read by sendTokenToWeb; it stays empty until
     * setFirebaseMessagingGameAppid is called.
     */
    public static String APP_ID="";
    public static String TAG="FirebaseMessagingUtils";
    public static  void setFirebaseMessagingGameAppid(String appid ) {
        APP_ID=appid;
    }
    public static void getMessageToken(){
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // When the token task fails, the exception is logged and nothing is sent
                        // to the server.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "FirebaseMessagingUtils init fail", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        sendTokenToWeb(token);
                        Log.d(TAG, "token:"+token);
                    }
                });
    }

    /**
     * Sends the app id, uid, session token, device token and lib "firebase" as a POST body. The
     * server's response is ignored, and a failure is only logged.
     */
    public static void sendTokenToWeb(String token) {
        HttpUtils httpUtils=new HttpUtils();
        RequestParams requestParams=new RequestParams();
        requestParams.addBodyParameter("app_id", APP_ID);
        requestParams.addBodyParameter("uid", YYWMain.mUser.uid);
        requestParams.addBodyParameter("token", YYWMain.mUser.token);
        requestParams.addBodyParameter("device_token", token);
        requestParams.addBodyParameter("lib", "firebase");
        Yayalog.loger("uid:"+YYWMain.mUser.uid);

        String  url=ViewConstants.baseurl+"user/notify_device_token/";
        Yayalog.loger("url:"+url);
        httpUtils.send(HttpRequest.HttpMethod.POST, url,requestParams,new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                Yayalog.loger("下单失败"+msg.toString());

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {


            }

        });
    }
}

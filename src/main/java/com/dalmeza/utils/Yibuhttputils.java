package com.dalmeza.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * One asynchronous request; the answer comes to sucee with the body, or to faile with the error
 * and the response code.
 */
public abstract class Yibuhttputils {
    public static final String GETMETHOD = "GET";

    public abstract void sucee(String responseInfo);

    public abstract void faile(String err, String rescode);

    /**
     * params is a form body "a=1&b=2" for POST; a GET carries its query in url. tag only names
     * the request in the log.
     */
    public void runHttp(String url, String params, String method, String tag) {
        Yayalog.loger("请求" + tag + "：" + url);
        RequestParams requestParams = new RequestParams();
        for (String pair : params.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                requestParams.addBodyParameter(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        new HttpUtils().send(HttpRequest.HttpMethod.valueOf(method), url, requestParams, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                sucee(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                faile(msg, "" + error.getExceptionCode());
            }
        });
    }
}

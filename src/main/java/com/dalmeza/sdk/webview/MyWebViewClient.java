package com.dalmeza.sdk.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.dalmeza.utils.Yayalog;

public class MyWebViewClient {
    /**
     * Logs the error and lets the load fail; a page with a bad certificate is never shown.
     */
    public static void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error, String tag) {
        Yayalog.loger("证书错误" + tag + "：" + error);
        handler.cancel();
    }
}

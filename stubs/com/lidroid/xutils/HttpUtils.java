/* Stand-in for xUtils' HttpUtils (not served here): a small working HTTP client
   that runs GET/POST on a background thread and answers on the main thread. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final int TIMEOUT_MS = 15000;

    public HttpUtils() {
    }

    /**
     * This returns nothing, while the xUtils send returns a handler that can cancel the request,
     * so a request started here cannot be stopped.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url,
                         final RequestParams params, final RequestCallBack<T> callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String body = null;
                String error = null;
                try {
                    String form = params == null ? "" : params.getBodyText();
                    String target = url;
                    if (method == HttpRequest.HttpMethod.GET && form.length() > 0) {
                        target = url + (url.contains("?") ? "&" : "?") + form;
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setRequestMethod(method.name());
                    if (method == HttpRequest.HttpMethod.POST) {
                        byte[] bytes = form.getBytes("UTF-8");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type",
                                "application/x-www-form-urlencoded; charset=UTF-8");
                        conn.setFixedLengthStreamingMode(bytes.length);
                        OutputStream out = conn.getOutputStream();
                        try {
                            out.write(bytes);
                        } finally {
                            out.close();
                        }
                    }
                    code = conn.getResponseCode();
                    boolean ok = code >= 200 && code < 300;
                    body = readText(ok ? conn.getInputStream() : conn.getErrorStream());
                    conn.disconnect();
                    if (!ok) {
                        error = "HTTP " + code + " " + body;
                    }
                } catch (IOException e) {
                    code = 0;
                    error = e.toString();
                }
                deliver(callBack, code, body, error);
            }
        }).start();
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(final RequestCallBack<T> callBack, final int code,
                                    final String body, final String error) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callBack.onSuccess(new ResponseInfo<T>((T) body));
                } else {
                    callBack.onFailure(new HttpException(code, error), error);
                }
            }
        });
    }

    private static String readText(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buf.write(chunk, 0, n);
            }
            return buf.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}

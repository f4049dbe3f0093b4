/* Stand-in for xUtils' ResponseInfo (not served here): holds the response result. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}

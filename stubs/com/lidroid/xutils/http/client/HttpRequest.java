/* Stand-in for xUtils' HttpRequest (not served here): only the HTTP method enum. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod { GET, POST }
}

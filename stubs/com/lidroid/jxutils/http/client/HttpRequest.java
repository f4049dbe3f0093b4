/* Stand-in for xUtils' HttpRequest (not served here): only the HTTP method enum. */
package com.lidroid.jxutils.http.client;

public class HttpRequest {
    public enum HttpMethod { GET, POST }
}

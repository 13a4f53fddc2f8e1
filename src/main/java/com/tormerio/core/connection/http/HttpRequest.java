/*
 * Names the two HTTP request methods, GET and POST.
 */
package com.tormerio.core.connection.http;

public class HttpRequest {
    public enum Method {
        GET,
        POST
    }
}

/*
 * Holds a request's string payload and an arbitrary context object; getAPIName returns an empty
 * string.
 */
package com.talrevio.sdk.net.base;

public class NRequest {
    public Object context;
    public String data;

    @Override
    public java.lang.String toString() {
        return "data is: " + data + " context is: " + (context == null ? "null" : context.toString());
    }

    public String getAPIName() {
        return "";
    }
}

/*
 * Stand-in for Glide's RequestOptions: the callers don't show what J()'s options change, so they
 * change nothing.
 */
package com.bumptech.glide.request;

public class RequestOptions {

    public static RequestOptions J() {
        return new RequestOptions();
    }
}

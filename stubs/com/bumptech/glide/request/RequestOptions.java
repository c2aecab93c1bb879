/*
 * Stand-in for Glide's RequestOptions: the one option that the app asks for, a circle crop.
 */
package com.bumptech.glide.request;

public class RequestOptions {

    public final boolean circleCrop;

    private RequestOptions(boolean circleCrop) {
        this.circleCrop = circleCrop;
    }

    public static RequestOptions circleCropTransform() {
        return new RequestOptions(true);
    }
}

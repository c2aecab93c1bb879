/*
 * Stand-in for the VK Android SDK's VKResponse: the server's JSON answer to a request.
 */
package com.vk.sdk.api;

public class VKResponse {

    public final String responseString;

    VKResponse(String responseString) {
        this.responseString = responseString;
    }
}

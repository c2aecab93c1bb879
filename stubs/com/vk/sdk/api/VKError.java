/*
 * Stand-in for the VK Android SDK's VKError: the error the server answered a request with.
 */
package com.vk.sdk.api;

public class VKError {

    public final int errorCode;
    public final String errorMessage;

    VKError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "VKError " + errorCode + ": " + errorMessage;
    }
}

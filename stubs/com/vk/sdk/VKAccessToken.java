/*
 * Stand-in for the VK Android SDK's VKAccessToken: the token that the stand-in sign-in gets from
 * vkserver.AccountServer.
 */
package com.vk.sdk;

public class VKAccessToken {

    public final String accessToken;

    VKAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}

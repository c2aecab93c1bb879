/*
 * Stand-in for the VK Android SDK's VKSdk (com.vk:androidsdk), which would sign in through VK's
 * login screen and talk to api.vk.com; neither can be reached here. Sign-in is a plain stand-in:
 * login signs in to the account that vkserver.AccountServer serves, at once, with no login screen.
 */
package com.vk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import vkserver.AccountServer;

public class VKSdk {

    static final List<VKAccessTokenTracker> trackers = new ArrayList<>();
    private static VKAccessToken token;

    /** Readies the SDK; the stand-in has nothing to set up. */
    public static void initialize(Context context) {
    }

    /** Signs in to the served account at once; stays signed out when no account can be read. */
    public static void login(Activity activity, String... scopes) {
        String accessToken = AccountServer.signIn();
        // Trackers hear nothing here; the SDK tells them of the new token on login too.
        token = accessToken == null ? null : new VKAccessToken(accessToken);
    }

    /** True while the server still accepts the token of the last sign-in. */
    public static boolean isLoggedIn() {
        return token != null && AccountServer.accepts(token.accessToken);
    }

    /** Signs out and tells every started tracker that the token is now null. */
    public static void logout() {
        VKAccessToken oldToken = token;
        token = null;
        for (VKAccessTokenTracker tracker : new ArrayList<>(trackers)) {
            tracker.onVKAccessTokenChanged(oldToken, null);
        }
    }

    /** No login screen ever answers, so no activity result is the SDK's. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        return false;
    }

    /** The access token that requests carry, or null when signed out. */
    public static String accessToken() {
        return token == null ? null : token.accessToken;
    }
}

/*
 * Stand-in for the VK Android SDK's access token tracker (VKAccessTokenTracker, named f in the
 * app's code): once started, it is told each time VKSdk signs out.
 */
package com.vk.sdk;

public abstract class f {

    public abstract void a(VKAccessToken oldToken, VKAccessToken newToken);

    /** Starts tracking. */
    public void a() {
        VKSdk.trackers.add(this);
    }
}

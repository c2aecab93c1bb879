/*
 * Stand-in for the VK Android SDK's VKAccessTokenTracker: once started, it is told each time
 * VKSdk signs out.
 */
package com.vk.sdk;

public abstract class VKAccessTokenTracker {

    public abstract void onVKAccessTokenChanged(VKAccessToken oldToken, VKAccessToken newToken);

    /** Starts tracking. */
    public void startTracking() {
        VKSdk.trackers.add(this);
    }
}

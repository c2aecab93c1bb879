/*
 * Starts a VK access token tracker when the process is created, then initializes the VK SDK.
 */
package ru.talrolor.vkclean;

import android.content.Intent;

public class Application extends android.app.Application {
    
    com.vk.sdk.VKAccessTokenTracker vkAuthListener = new com.vk.sdk.VKAccessTokenTracker() {
        @Override
        public void onVKAccessTokenChanged(com.vk.sdk.VKAccessToken oldToken, com.vk.sdk.VKAccessToken newToken) {
            // A null new token means the session ended. NEW_TASK is needed to start GroupsActivity
            // from the Application context, which has no task of its own.
            if (newToken == null) {
                Intent intent = new Intent(Application.this, GroupsActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

                startActivity(intent);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        vkAuthListener.startTracking();

        com.vk.sdk.VKSdk.initialize(this);
        com.vk.sdk.VKSdk.isLoggedIn();
    }
}

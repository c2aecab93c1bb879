/*
 * Stand-in for Google's consent library (ConsentInformation): no consent service can be reached
 * here, so every consent update answers with that error.
 */
package com.google.ads.consent;

import android.content.Context;

public class ConsentInformation {

    private static final ConsentInformation instance = new ConsentInformation();

    public static ConsentInformation getInstance(Context context) {
        return instance;
    }

    /** Asks for the consent status: answers at once that no consent service can be reached. */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // Fails inside the call; the library answers asynchronously.
        listener.onFailedToUpdateConsentInfo("No consent service can be reached");
    }

    /** Whether the user is in the EEA or of unknown location: never known here. */
    public boolean isRequestLocationInEeaOrUnknown() {
        return false;
    }
}

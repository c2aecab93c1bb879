/*
 * Stand-in for Google's consent library (ConsentForm and its Builder): with no consent service,
 * the form never loads.
 */
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {

    private final ConsentFormListener listener;

    private ConsentForm(ConsentFormListener listener) {
        this.listener = listener;
    }

    /** Loads the form: fails at once, as no consent service can be reached. */
    public void load() {
        // Fails inside load(); the library answers asynchronously, with onConsentFormLoaded.
        listener.onConsentFormError("No consent service can be reached");
    }

    /** Shows the form; never reached, as it never loads. */
    public void show() {
    }

    public static class Builder {

        private ConsentFormListener listener;

        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(listener);
        }
    }
}

/*
 * Stand-in for Google's consent library (ConsentFormListener).
 */
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public abstract void onConsentFormLoaded();

    public abstract void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    public abstract void onConsentFormError(String errorDescription);

    public abstract void onConsentFormOpened();
}

/*
 * Stand-in for Google's consent library (ConsentInfoUpdateListener).
 */
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void a(ConsentStatus consentStatus);

    void a(String errorDescription);
}

/*
 * Stand-in for Google's consent library (ConsentFormListener): loaded, closed, failed, opened.
 */
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public abstract void a();

    public abstract void a(ConsentStatus consentStatus, Boolean userPrefersAdFree);

    public abstract void a(String errorDescription);

    public abstract void b();
}

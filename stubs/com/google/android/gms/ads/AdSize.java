/*
 * Stand-in for Google Mobile Ads' AdSize: the banner size that the screens ask for.
 */
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize();
}

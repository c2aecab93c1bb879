/*
 * Stand-in for Google's AdMob mediation adapter: the class that the consent code names when it
 * asks for non-personalized ads.
 */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}

package ru.talrolor.vkclean;

/**
 * The ad unit ids that every screen's banner and interstitial ask for.
 */
public class Globals {
    static String bannerAdUnitId = "", interstitialAdUnitId = "";
}

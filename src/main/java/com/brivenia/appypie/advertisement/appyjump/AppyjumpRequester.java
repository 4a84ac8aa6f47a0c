package com.brivenia.appypie.advertisement.appyjump;

/**
 * Holds whether an ad is on screen: true while AdsActivity shows one.
 */
public class AppyjumpRequester {
    public static boolean isAppyAdsVisible = false;
}

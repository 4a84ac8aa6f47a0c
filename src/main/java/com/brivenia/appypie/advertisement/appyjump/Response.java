package com.brivenia.appypie.advertisement.appyjump;

/**
 * The ad that AdsActivity shows: its HTML, its banner size in dp, and how it is loaded.
 */
public class Response {
    public static String text = "";
    public static int bannerWidth;
    public static int bannerHeight;
    public static boolean skipPreflight;
    public static boolean CrossOrigin;
}

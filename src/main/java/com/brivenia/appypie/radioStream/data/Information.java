package com.brivenia.appypie.radioStream.data;

/**
 * What the radio and audio screens share about the stream being played.
 */
public class Information {

    public static String StreamURL = "";
    public static String RadioName = "";
    // "yes" makes RadioActivity fetch the album cover on RadioManager.UPDATE_ALBUM
    public static String EnableLastFm = "no";
}

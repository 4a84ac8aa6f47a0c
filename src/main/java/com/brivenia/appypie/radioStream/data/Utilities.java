package com.brivenia.appypie.radioStream.data;

/**
 * Helpers of the song players; the audio playlist player only makes one.
 */
public class Utilities {
}

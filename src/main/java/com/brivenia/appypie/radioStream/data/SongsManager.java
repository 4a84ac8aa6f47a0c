package com.brivenia.appypie.radioStream.data;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the playlist the page hands to the audio player.
 */
public class SongsManager {

    /**
     * One map per song, in order: "songTitle" is the title and the description on two lines,
     * "songPath" the song's file path or URL. Each record is a song's fields joined by "#####":
     * title, path, description. A record without a path (e.g. the empty one before a leading
     * "@@--@@") is skipped. No records give an empty list.
     */
    public ArrayList<HashMap<String, String>> getPlayList(String[] records) {
        ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();
        if (records == null) {
            return songsList;
        }
        for (String record : records) {
            String[] fields = record.split("#####");
            if (fields.length < 2 || fields[1].length() == 0) {
                continue;
            }
            String description = fields.length > 2 ? fields[2] : "";
            HashMap<String, String> song = new HashMap<String, String>();
            song.put("songTitle", fields[0] + "\n" + description);
            song.put("songPath", fields[1]);
            songsList.add(song);
        }
        return songsList;
    }
}

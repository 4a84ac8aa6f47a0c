package com.brivenia.appypie;

import org.json.JSONObject;

/**
 * Header bar images of the app data, one for each orientation.
 */
public class ShareData {
    private String headerLandImgURL;
    private String headerPortImgURl;

    public ShareData(JSONObject appData) {
        headerLandImgURL = appData.optString("headerLandImage", null);
        headerPortImgURl = appData.optString("headerPortImage", null);
    }

    public String getHeaderLandImgURL() {
        return headerLandImgURL;
    }

    public String getHeaderPortImgURl() {
        return headerPortImgURl;
    }
}

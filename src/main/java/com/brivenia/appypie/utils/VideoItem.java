/*
 * Holds the data of one video: its id, name, description, publish time and image, all as plain
 * strings. The class does no parsing or checking, so each field stays null until its setter is
 * called.
 */
package com.brivenia.appypie.utils;

/**
 * One video of a YouTube feed
 */
public class VideoItem {
    private String vidoeId;
    private String videoName;
    private String description;
    private String publishedAt;
    private String img;

    public String getVidoeId() {
        return vidoeId;
    }

    public void setVidoeId(String vidoeId) {
        this.vidoeId = vidoeId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}

/*
 * Feeds a list view from a list of VideoItem, inflating video_item rows and filling each with the
 * item's name and a Glide-loaded thumbnail. The list is held by reference, so changes to it show
 * after the list view is told the data changed.
 */
package com.brivenia.appypie.exoplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brivenia.appypie.R;
import com.brivenia.appypie.utils.VideoItem;

import java.util.List;

/**
 * Videos of a YouTube feed: the thumbnail and the name of each
 */
public class VideoAdapter extends BaseAdapter {
    private Context context;
    private List<VideoItem> videoList;

    public VideoAdapter(Context context, List<VideoItem> videoList) {
        this.context = context;
        this.videoList = videoList;
    }

    @Override
    public int getCount() {
        return videoList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, so both the name and the image are set on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.video_item, parent, false);
        }
        VideoItem videoItem = videoList.get(position);
        ImageView iv_thumb = (ImageView) convertView.findViewById(R.id.iv_videoThumb);
        TextView tv_name = (TextView) convertView.findViewById(R.id.tv_videoName);
        tv_name.setText(videoItem.getVideoName());
        // Glide cancels any earlier load into this ImageView, so a recycled row does not end up
        // with its previous item's thumbnail.
        Glide.with(context.getApplicationContext()).load(videoItem.getImg()).into(iv_thumb);
        return convertView;
    }
}

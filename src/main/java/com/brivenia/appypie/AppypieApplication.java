package com.brivenia.appypie;

import android.app.Application;

import com.brivenia.appypie.pushNotification.NotificationHelper;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;

public class AppypieApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // every notification names its channel ("default", "low"); make them once at start
        new NotificationHelper(this);
    }

    /** Media data for the audio player: local files, and the network through the HTTP factory. */
    public DataSource.Factory buildDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultDataSourceFactory(this, bandwidthMeter,
                buildHttpDataSourceFactory(bandwidthMeter));
    }

    public HttpDataSource.Factory buildHttpDataSourceFactory(DefaultBandwidthMeter bandwidthMeter) {
        return new DefaultHttpDataSourceFactory(getPackageName(), bandwidthMeter);
    }

    /** No extension decoders here: the player plays through the platform's own. */
    public boolean useExtensionRenderers() {
        return false;
    }
}

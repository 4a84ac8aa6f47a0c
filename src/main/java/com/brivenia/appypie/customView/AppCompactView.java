/*
 * Base of the app's screens. setLayoutView puts a fixed frame with a toolbar on screen, inflates
 * the screen's own layout into its content area, wires the two icons to methods that subclasses
 * may override, then shows the banner. Ads depend on call order: NoAdvtActivity before
 * setLayoutView stops the banner from being made, while after it the call only hides the frame.
 * App data is StaticData.jsonObject's "appData", read as an empty object when absent.
 */
package com.brivenia.appypie.customView;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivenia.appypie.R;
import com.brivenia.appypie.advertisement.googleAdmob.Admob;
import com.brivenia.appypie.utils.StaticData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.json.JSONObject;

/**
 * Base screen: the screen's layout under a bar holding icon 1 (back), the title and icon 2,
 * with the app's banner ad at the bottom unless the screen calls NoAdvtActivity().
 */
public class AppCompactView extends AppCompatActivity {

    /**
     * These stay null until setLayoutView runs, so the methods that use the icons need it to have
     * run first.
     */
    private TextView titleView;
    private ImageView icon1, icon2;
    private FrameLayout adsFrame;
    private Admob admob;
    private boolean showAds = true;

    public void setLayoutView(int layout) {
        setContentView(R.layout.app_compact_view);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is drawn in text_Tittle rather than in the toolbar's own title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getLayoutInflater().inflate(layout, (ViewGroup) findViewById(R.id.contentFrame), true);

        titleView = (TextView) findViewById(R.id.text_Tittle);
        // Shows whatever title is set so far; later setTitle calls reach the view through
        // onTitleChanged.
        titleView.setText(getTitle());
        icon1 = (ImageView) findViewById(R.id.icon1_button);
        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIcon1OnClick();
            }
        });
        icon2 = (ImageView) findViewById(R.id.icon2_button);
        icon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIcon2OnClick();
            }
        });
        adsFrame = (FrameLayout) findViewById(R.id.adsFrame);
        showBanner();
    }

    private void showBanner() {
        String bannerId = appData().optString("admobBannerId");
        // The id is empty when the app data or the key is missing, since optString then returns
        // "".
        if (!showAds || TextUtils.isEmpty(bannerId)) {
            return;
        }
        admob = new Admob(this, adsFrame);
        admob.ShowBannerAdmob(bannerId);
    }

    private static JSONObject appData() {
        JSONObject appData = StaticData.jsonObject == null ? null : StaticData.jsonObject.optJSONObject("appData");
        return appData == null ? new JSONObject() : appData;
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // Guards against titles set before setLayoutView creates the view.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void disableBack() {
        icon1.setVisibility(View.GONE);
    }

    public void setIcon1OnClick() {
        onBackPressed();
    }

    /**
     * Does nothing here; screens that show icon 2 override it.
     */
    public void setIcon2OnClick() {
    }

    public void setIcon2(int drawable) {
        icon2.setImageResource(drawable);
        icon2.setVisibility(View.VISIBLE);
    }

    public void setIcon2Description(String description) {
        icon2.setContentDescription(description);
    }

    /**
     * This screen shows no ad.
     */
    public void NoAdvtActivity() {
        showAds = false;
        if (adsFrame != null) {
            adsFrame.setVisibility(View.GONE);
        }
    }

    public void setAppBackground(Context context, final ViewGroup layout) {
        JSONObject appData = appData();
        String background = appData.optString("background");
        if (TextUtils.isEmpty(background)) {
            return;
        }
        try {
            // A bad color string makes parseColor throw, which is caught below and leaves the
            // background unchanged.
            if (appData.optString("backgroundType").equalsIgnoreCase("color")) {
                layout.setBackgroundColor(Color.parseColor(background));
            } else {
                // Loads with the application context and sets the drawable on the layout once it
                // is ready.
                Glide.with(context.getApplicationContext()).load(background).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        layout.setBackground(resource);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // admob exists only when a banner was made.
        if (admob != null) {
            admob.ResumeAds();
        }
    }

    @Override
    protected void onPause() {
        // Ads pause before the activity's own pause.
        if (admob != null) {
            admob.PauseAds();
        }
        super.onPause();
    }
}

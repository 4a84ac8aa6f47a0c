/*
 * Manages Google Mobile Ads for one host screen: a banner shown inside a given FrameLayout, and a
 * single interstitial. The constructor inflates the banner layout. ShowBannerAdmob builds one
 * AdView on the UI thread and shows or hides the frame from its load callbacks. The interstitial
 * methods create, show and reload one InterstitialAd. CreateInterstitialAdmob must be called
 * first, because both show methods do nothing while mInterstitialAd is null. Interstitial close
 * and load-failure events report to the optional Listener with an empty string.
 */
package com.brivenia.appypie.advertisement.googleAdmob;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.brivenia.appypie.OntaskCompleted;
import com.brivenia.appypie.R;

public class Admob {
	private Context context;
	private InterstitialAd mInterstitialAd;
	private View advtSpace;
	private View Ads_View;
	private AdView adView;
	/**
	 * Static, so every instance shares it; it becomes true only when an interstitial finishes
	 * loading and false on close or load failure.
	 */
	public static Boolean isInterestialReady = false;
	/**
	 * Set true by the close button or PauseAds, and set false again by ShowBannerAdmob or
	 * ResumeAds.
	 */
	public static Boolean isAdvtClosed = false;
	public OntaskCompleted Listener = null;
	/**
	 * Records whether the banner last loaded, so ResumeAds reveals the frame only when an ad is
	 * there.
	 */
	private Boolean BannerVisible = false;


	public Admob(Context p_context, FrameLayout FrameLay) {
		context = p_context;
		advtSpace = FrameLay;
		LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Because attachToRoot is true, inflate returns FrameLay itself, so Ads_View and advtSpace
		// end up as the same view.
		if (Ads_View == null)
			Ads_View = li.inflate(R.layout.appyadsbanner, FrameLay, true);
	}

	public void ShowInterstitialAdmob2() {
		if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
			mInterstitialAd.show();
			// Replaces the listener set by CreateInterstitialAdmob; on close it requests the next
			// ad before notifying Listener.
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					mInterstitialAd.loadAd(new AdRequest.Builder().build());
					if (Listener != null){
						Listener.SyntaskResult("");
						isInterestialReady = false;
					}
				}

				@Override
				public void onAdFailedToLoad(int errorCode) {
					super.onAdFailedToLoad(errorCode);
					if (Listener != null){
						Listener.SyntaskResult("");
						isInterestialReady = false;
					}
				}

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					Log.e("AdMobAdStatus", "onAdLoaded2");
				}
			});
		}
	}

	/**
	 * When no ad is ready, this only starts a request and returns without showing, so the caller
	 * has to call again after it loads.
	 */
	public void ShowInterstitialAdmob() {
		if (mInterstitialAd != null) {
			if (mInterstitialAd.isLoaded())
				mInterstitialAd.show();
			else
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
		}
	}

	public void ShowBannerAdmob(final String admob_banner_id) {
		((Activity)context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isAdvtClosed = false;
				// Keeps the frame hidden until onAdLoaded makes it visible, so empty ad space is
				// never shown.
				advtSpace.setVisibility(View.GONE);
				View ads_close = Ads_View.findViewById(R.id.closeAds);
				ads_close.setVisibility(View.VISIBLE);
				ads_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Destroys the AdView and nulls it, so the next ShowBannerAdmob builds a
						// fresh one; until then ResumeAds and PauseAds do nothing.
						adView.destroy();
						((RelativeLayout) Ads_View.findViewById(R.id.appyjumpAdView)).removeView(adView);
						adView = null;
						isAdvtClosed = true;
						BannerVisible = false;
						advtSpace.setVisibility(View.GONE);
					}
				});
				AdRequest adRequest = new AdRequest.Builder().build();

				// Only one AdView exists per instance; a repeat call reuses it and sends no new
				// request.
				if (adView == null) {
					adView = new AdView(context);
					adView.setAdSize(AdSize.BANNER);
					adView.setAdUnitId(admob_banner_id);
					adView.loadAd(adRequest);
					adView.setAdListener(new AdListener() {
						@Override
						public void onAdClosed() {
							super.onAdClosed();
							BannerVisible = false;
							advtSpace.setVisibility(View.GONE);
						}

						@Override
						public void onAdFailedToLoad(int errorCode) {
							super.onAdFailedToLoad(errorCode);
							BannerVisible = false;
							advtSpace.setVisibility(View.GONE);
							Log.e("AdMobAdStatus", "onAdFailedToLoadB : " + errorCode);
						}

						@Override
						public void onAdLeftApplication() {
							super.onAdLeftApplication();
						}

						@Override
						public void onAdOpened() {
							super.onAdOpened();
						}

						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
							BannerVisible = true;
							advtSpace.setVisibility(View.VISIBLE);
							Log.e("AdMobAdStatus", "onAdLoadedB");
						}
					});
					RelativeLayout adLayout = (RelativeLayout) Ads_View.findViewById(R.id.appyjumpAdView);
					adLayout.setGravity(Gravity.CENTER_HORIZONTAL);
					adLayout.addView(adView);
				}
			}
		});
	}

	public void CreateInterstitialAdmob(String admob_interrestial_id) {
		// Replaces any earlier interstitial; loading starts at the end of this method, and the
		// result arrives through the listener.
		mInterstitialAd = new InterstitialAd(context);

		mInterstitialAd.setAdUnitId(admob_interrestial_id);

		AdRequest adRequest = new AdRequest.Builder().build();

		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				isInterestialReady = false;
				// Requests the next interstitial right after one closes, so a later show can
				// succeed.
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
				if (Listener != null){
					Listener.SyntaskResult("");
					isInterestialReady = false;
				}
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				isInterestialReady = false;
				Log.e("AdMobAdStatus", "onAdFailedToLoad : " + errorCode);
				if (Listener != null){
					Listener.SyntaskResult("");
					isInterestialReady = false;
				}
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				isInterestialReady = true;
				Log.e("AdMobAdStatus", "onAdLoaded");
			}
		});

		mInterstitialAd.loadAd(adRequest);
	}

	public void ResumeAds() {
		if(adView != null) {
			adView.resume();
			isAdvtClosed = false;
			// Only a banner that had loaded before the pause becomes visible again.
			if(BannerVisible)
				advtSpace.setVisibility(View.VISIBLE);
		}
	}

	public void PauseAds() {
		if(adView != null) {
			adView.pause();
			isAdvtClosed = true;
			advtSpace.setVisibility(View.GONE);
		}
	}
}

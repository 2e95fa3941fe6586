// Stand-in for Play Services' banner AdView (an ad service: not rebuilt, not served by Maven
// Central): keeps the request it is given and tells its listener that the ad loaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
  private AdListener adListener;
  private AdRequest adRequest;

  public AdView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setAdListener(AdListener listener) {
    adListener = listener;
  }

  public void loadAd(AdRequest request) {
    adRequest = request;
    // Always reports success and never calls onAdFailedToLoad, without fetching or drawing an ad
    // as the SDK does.
    new Handler(Looper.getMainLooper())
        .post(
            () -> {
              if (adListener != null) {
                adListener.onAdLoaded();
              }
            });
  }

  /** The last request loaded, for a test to read. */
  public AdRequest getAdRequest() {
    return adRequest;
  }
}

// Stand-in for the consent SDK's ConsentForm (not rebuilt, not served by Maven Central): as no
// person can choose here, it closes at once with the status that ConsentInformation holds.
package com.google.ads.consent;

import android.content.Context;
import java.net.URL;

public class ConsentForm {
  private final Context context;
  private final ConsentFormListener listener;

  private ConsentForm(Context context, ConsentFormListener listener) {
    this.context = context;
    this.listener = listener;
  }

  public void load() {
    // Reports the form as loaded at once on the calling thread and never calls onConsentFormError,
    // unlike the SDK, which loads the form in a web view first.
    listener.onConsentFormLoaded();
  }

  public void show() {
    listener.onConsentFormOpened();
    listener.onConsentFormClosed(
        ConsentInformation.getInstance(context).getConsentStatus(), false);
  }

  public static class Builder {
    private final Context context;
    private ConsentFormListener listener;

    /**
     * The privacy URL is ignored.
     */
    public Builder(Context context, URL privacyUrl) {
      this.context = context;
    }

    public Builder withListener(ConsentFormListener listener) {
      this.listener = listener;
      return this;
    }

    public Builder withPersonalizedAdsOption() {
      return this;
    }

    public Builder withNonPersonalizedAdsOption() {
      return this;
    }

    public ConsentForm build() {
      return new ConsentForm(context, listener);
    }
  }
}

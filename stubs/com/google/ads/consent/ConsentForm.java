// Stand-in for the consent SDK's ConsentForm (not rebuilt, not served by Maven Central): a() loads
// it, b() shows it; as no person can choose here, it closes at once with the status that
// ConsentInformation holds.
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

  public void a() {
    listener.a();
  }

  public void b() {
    listener.b();
    listener.onConsentFormClosed(
        ConsentInformation.getInstance(context).getConsentStatus(), false);
  }

  public static class Builder {
    private final Context context;
    private ConsentFormListener listener;

    public Builder(Context context, URL privacyUrl) {
      this.context = context;
    }

    public Builder withListener(ConsentFormListener listener) {
      this.listener = listener;
      return this;
    }

    /** Offers personalized ads. */
    public Builder c() {
      return this;
    }

    /** Offers non-personalized ads. */
    public Builder b() {
      return this;
    }

    public ConsentForm a() {
      return new ConsentForm(context, listener);
    }
  }
}

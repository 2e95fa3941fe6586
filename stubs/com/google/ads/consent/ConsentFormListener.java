// Stand-in for the consent SDK's ConsentFormListener (not served by Maven Central).
package com.google.ads.consent;

public interface ConsentFormListener {
  void onConsentFormLoaded();

  void onConsentFormError(String errorDescription);

  void onConsentFormOpened();

  void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);
}

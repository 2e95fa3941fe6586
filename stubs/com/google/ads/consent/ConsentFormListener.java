// Stand-in for the consent SDK's ConsentFormListener (not served by Maven Central): a() tells that
// the form loaded, b() that it opened.
package com.google.ads.consent;

public interface ConsentFormListener {
  void a();

  void onConsentFormError(String errorDescription);

  void b();

  void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree);
}

// Stand-in for the consent SDK's ConsentInformation (a sign-in/ad service: not rebuilt, not served
// by Maven Central): the status is the one last set, kept in the app's preferences, UNKNOWN before.
// Whether the request may come from the EEA is unknown with no location service here, so
// isRequestLocationInEeaOrUnknown() answers true.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;

public class ConsentInformation {
  private final SharedPreferences preferences;

  private ConsentInformation(Context context) {
    preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE);
  }

  public static ConsentInformation getInstance(Context context) {
    return new ConsentInformation(context);
  }

  public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
    // Answers at once on the calling thread and ignores publisherIds, whereas the SDK fetches the
    // status over the network.
    listener.onConsentInfoUpdated(getConsentStatus());
  }

  public ConsentStatus getConsentStatus() {
    return ConsentStatus.valueOf(
        preferences.getString("status", ConsentStatus.UNKNOWN.name()));
  }

  public void setConsentStatus(ConsentStatus status) {
    preferences.edit().putString("status", status.name()).commit();
  }

  public boolean isRequestLocationInEeaOrUnknown() {
    return true;
  }
}

// Stand-in for Play Services' AdListener (not served by Maven Central): d() tells that an ad loaded.
package com.google.android.gms.ads;

public abstract class AdListener {
  public void d() {}

  public void onAdFailedToLoad(int errorCode) {}
}

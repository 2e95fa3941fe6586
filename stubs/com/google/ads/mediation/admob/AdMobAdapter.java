// Stand-in for the AdMob mediation adapter (not served by Maven Central): names the extras' network.
package com.google.ads.mediation.admob;

public class AdMobAdapter {}

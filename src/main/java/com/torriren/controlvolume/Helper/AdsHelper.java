/*
 * Decides whether ad requests should be personalized from the user's consent state, then loads a
 * banner ad into the hosting activity. requestConsent asks the consent SDK for the stored status.
 * A known status sets the shared personalizedAds flag directly. An unknown status inside the EEA,
 * or where the location is unknown, loads and shows a consent form, and the form's close callback
 * sets the flag. Most branches, failures included, end in loadAdsForType, which builds its request
 * from the flag, so the flag must be settled before that call.
 */
package com.torriren.controlvolume.Helper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.torriren.controlvolume.R;

import java.net.MalformedURLException;
import java.net.URL;

public class AdsHelper {
    private AdView adView;

    private Context context;

    /**
     * Starts as true and is read only by buildAdRequest, so it affects only requests built after a
     * consent callback has written it.
     */
    private boolean personalizedAds = true;

    public enum AdType {BANNER_ADS, INTERSTITIAL, BOTH}

    /**
     * Kept as a field so the load callback can show the same form the builder produced; it is
     * assigned before load() is called.
     */
    private ConsentForm consentForm = null;

    public AdsHelper(Context context) {
        this.context = context;
    }

    /**
     * Chooses the request variant from personalizedAds at the moment of the call.
     */
    private AdRequest buildAdRequest() {
        if (personalizedAds) {
            return buildPersonalizedRequest();
        } else {
            return buildNonPersonalizedRequest();
        }
    }

    private AdRequest buildNonPersonalizedRequest() {
        Bundle extras = new Bundle();
        // The "npa" extra set to "1" asks AdMob for non-personalized ads; the personalized request
        // carries no extras at all.
        extras.putString("npa", "1");
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        return builder.build();
    }

    private AdRequest buildPersonalizedRequest() {
        return new AdRequest.Builder().build();

    }

    /**
     * Only BANNER_ADS starts a load here; INTERSTITIAL and BOTH fall through and nothing is
     * requested.
     */
    private void loadAdsForType(AdType type) {
        if (type == AdType.BANNER_ADS) {
            loadBannerAd();
        }
    }

    private void loadBannerAd() {
        // Precondition: context must be an Activity whose current layout contains R.id.adView,
        // because the context is cast and searched for that view.
        adView = ((Activity)context).findViewById(R.id.adView);
        // Start loading the ad in the background.
        adView.loadAd(buildAdRequest());
        adView.setAdListener(new AdListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onAdLoaded() {
                // The banner view is made visible only after an ad has arrived.
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);

            }
        });
    }

    /**
     * Request A Consent
     *
     * @param type type of ads to load once the consent is resolved.
     */
    public void requestConsent(final AdType type) {
        String publisherId = "pub-0000000000000000";
        String[] publisherIds = {publisherId};
        ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        // The callbacks below run later, so requestConsent returns before any ad is requested.
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.

                switch (consentStatus) {
                    case PERSONALIZED:
                        personalizedAds = true;
                        loadAdsForType(type);
                        break;
                    case NON_PERSONALIZED:
                        personalizedAds = false;
                        loadAdsForType(type);
                        break;
                    case UNKNOWN:
                        // isRequestLocationInEeaOrUnknown is true both inside the EEA and when the
                        // location could not be determined, so both cases get the form.
                        boolean inEEA = ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();

                        if (inEEA) {
                            try {
                                requestConsentForm(type);
                            } catch (Resources.NotFoundException ex) {
                                personalizedAds = false;
                                loadAdsForType(type);
                            }
                        } else {
                            // Outside the EEA, an unknown status is treated as consent to
                            // personalized ads.
                            personalizedAds = true;
                            loadAdsForType(type);
                        }
                }

            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
                personalizedAds = false;
                loadAdsForType(type);
            }
        });
    }

    private void requestConsentForm(final AdType type) {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://privacy.example/privacypolicyprofile.htm");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            // Without a valid policy URL no form is built, and no ad is loaded on this path.
            return;
        }

        consentForm = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        if (consentForm != null) {
                            // show() is only reached after the form has finished loading.
                            consentForm.show();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form failed to load.
                        personalizedAds = false;
                        loadAdsForType(type);
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        ConsentInformation.getInstance(context).setConsentStatus(consentStatus);

                        switch (consentStatus) {
                            case PERSONALIZED:
                                personalizedAds = true;
                                break;
                            case NON_PERSONALIZED:
                                personalizedAds = false;
                                break;
                            case UNKNOWN:
                                final boolean inEEA = ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown();
                                // A status that is still unknown after closing gives
                                // non-personalized ads inside the EEA or an unknown location, and
                                // personalized ads elsewhere.
                                personalizedAds = !inEEA;
                                break;
                            default:
                                // Any status outside the three cases returns without loading an
                                // ad.
                                return;
                        }

                        loadAdsForType(type);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Loading is asynchronous: onConsentFormLoaded shows the form, and onConsentFormError
        // falls back to non-personalized ads.
        consentForm.load();
    }

}

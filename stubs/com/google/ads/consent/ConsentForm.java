// Stand-in for the Google Mobile Ads Consent SDK (com.google.ads.consent), which no registry here
// serves: only the members this app calls. No network; the status lives in memory.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

/**
 * A form that asks nothing: load() reports onConsentFormLoaded and show() reports
 * onConsentFormOpened, then onConsentFormClosed with the status already held, all before
 * returning.
 */
public final class ConsentForm {

    private final Context context;
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.listener = builder.listener;
    }

    public void load() {
        if (listener != null) {
            listener.onConsentFormLoaded();
        }
    }

    public void show() {
        if (listener != null) {
            listener.onConsentFormOpened();
            listener.onConsentFormClosed(ConsentInformation.getInstance(context).getConsentStatus(), false);
        }
    }

    public static class Builder {

        private final Context context;
        /**
         * The URL and the ad options are stored but never read here; in the SDK they shape the
         * form shown.
         */
        private final URL privacyPolicyUrl;
        private ConsentFormListener listener;
        private boolean personalizedAdsOption;
        private boolean nonPersonalizedAdsOption;

        public Builder(Context context, URL privacyPolicyUrl) {
            this.context = context;
            this.privacyPolicyUrl = privacyPolicyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            nonPersonalizedAdsOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}

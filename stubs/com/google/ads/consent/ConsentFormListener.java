// Stand-in for the Google Mobile Ads Consent SDK (com.google.ads.consent), which no registry here
// serves: only the members this app calls. No network; the status lives in memory.
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public void onConsentFormLoaded() {
    }

    public void onConsentFormError(String reason) {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }
}

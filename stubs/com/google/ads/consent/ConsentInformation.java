// Stand-in for the Google Mobile Ads Consent SDK (com.google.ads.consent), which no registry here
// serves: only the members this app calls. No network; the status lives in memory.
package com.google.ads.consent;

import android.content.Context;

/**
 * One instance per process, holding one consent status: UNKNOWN until setConsentStatus, and again
 * after reset(). The location is not known here, so it counts as in the EEA or unknown.
 */
public final class ConsentInformation {

    private static ConsentInformation instance;

    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    private ConsentInformation() {
    }

    public static synchronized ConsentInformation getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentInformation();
        }
        return instance;
    }

    /** Answers onConsentInfoUpdated with the current status before returning (synchronously). */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        // publisherIds is ignored here; the SDK sends them to its server and answers later.
        listener.onConsentInfoUpdated(consentStatus);
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    public boolean isRequestLocationInEeaOrUnknown() {
        return true;
    }

    public void reset() {
        consentStatus = ConsentStatus.UNKNOWN;
    }
}

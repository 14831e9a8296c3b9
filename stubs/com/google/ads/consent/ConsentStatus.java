// Stand-in for the Google Mobile Ads Consent SDK (com.google.ads.consent), which no registry here
// serves: only the members this app calls. No network; the status lives in memory.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}

// Stand-in for Google Mobile Ads (play-services-ads), which no registry here serves: only the
// members this app calls. No network and no real ad.
package com.google.ads.mediation.admob;

/** Only a key for AdRequest.Builder.addNetworkExtrasBundle. */
public final class AdMobAdapter {
}

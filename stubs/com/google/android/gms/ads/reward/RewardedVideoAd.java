// Stand-in for Google Mobile Ads' RewardedVideoAd: only what EarnPoints uses.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAd {
    void destroy();
}

package com.ironsource.mediationsdk;

import com.ironsource.mediationsdk.model.Placement;

/** Plays the ad network in a test: calls the listeners that the app handed to IronSource. */
public final class AdNetwork {
    private AdNetwork() {
    }

    public static void rewardVideo(int amount) {
        IronSource.rewardedVideoListener.onRewardedVideoAdRewarded(new Placement("Points", amount));
    }

    public static void creditOfferWall(int credits) {
        IronSource.offerwallListener.onOfferwallAdCredited(credits, credits, false);
    }
}

// Stand-in for the IronSource rewarded placement (see IronSource).
package com.ironsource.mediationsdk.model;

/**
 * Holds no placement name or id, unlike the real Placement.
 */
public class Placement {
    private final String rewardName;
    private final int rewardAmount;

    public Placement(String rewardName, int rewardAmount) {
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }
}

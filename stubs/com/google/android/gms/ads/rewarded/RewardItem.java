// Stand-in for the Google Mobile Ads service, which is not rebuilt here: the reward a player earned.
package com.google.android.gms.ads.rewarded;

/**
 * Carries no amount or type, unlike the real RewardItem.
 */
public class RewardItem {
}

/*
 * Stand-in for the Xiaomi ad mediation SDK, which no registry serves: only what ADUtil uses.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}

/* Stand-in for the AppLovin MAX SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.applovin.mediation;

public class MaxReward {
}

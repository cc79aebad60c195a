/* Stand-in for the Vungle (Liftoff) ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.vungle.ads;

public class AdConfig {
}

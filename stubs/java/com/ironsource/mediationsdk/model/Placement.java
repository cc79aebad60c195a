/* Stand-in for the IronSource mediation SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.ironsource.mediationsdk.model;

public class Placement {
}

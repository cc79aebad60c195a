/* Stand-in for the Unity Ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.unity3d.services.banners.view;

public enum BannerPosition { CENTER, TOP_CENTER, BOTTOM_CENTER }

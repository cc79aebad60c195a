/* Stand-in for the MoPub ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.mopub.mobileads;

public enum MoPubErrorCode { NO_FILL, NOT_INITIALIZED, VIDEO_PLAYBACK_ERROR }

/* Stand-in for the MoPub ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.mopub.mobileads;

import android.app.Activity;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.standin.ads.AdNetwork;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** Rewarded videos by ad unit; one listener hears every unit's events. */
public final class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = new HashSet<>();

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener l) {
        listener = l;
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    /**
     * A load here is answered after a short delay from the app's ad config, not by an ad request
     * to MoPub's servers as in the SDK.
     */
    public static void loadRewardedVideo(String adUnitId) {
        AdNetwork.later(() -> {
            MoPubRewardedVideoListener l = listener;
            if (l == null) return;
            if (MoPub.context() == null) {
                l.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NOT_INITIALIZED);
            } else if (!AdNetwork.knows(MoPub.context(), adUnitId)) {
                l.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL);
            } else {
                loaded.add(adUnitId);
                l.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static void showRewardedVideo(String adUnitId) {
        MoPubRewardedVideoListener l = listener;
        Activity activity = MoPub.resumedActivity();
        if (!loaded.remove(adUnitId) || activity == null) {
            if (l != null) l.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
            return;
        }
        AdNetwork.showFullScreen(activity, "mopub", adUnitId, true, new AdNetwork.FullScreenListener() {
            @Override
            public void onShown() {
                if (l != null) l.onRewardedVideoStarted(adUnitId);
            }

            @Override
            public void onClicked() {
                if (l != null) l.onRewardedVideoClicked(adUnitId);
            }

            @Override
            public void onClosed(boolean earned) {
                if (l == null) return;
                if (earned) l.onRewardedVideoCompleted(new HashSet<>(Collections.singleton(adUnitId)), new MoPubReward(true));
                l.onRewardedVideoClosed(adUnitId);
            }
        });
    }
}

/* Stand-in for the Pangle ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.bytedance.sdk.openadsdk.api.reward;

import com.bytedance.sdk.openadsdk.api.PAGFullScreenAd;
import com.bytedance.sdk.openadsdk.api.PAGLoader;

public class PAGRewardedAd extends PAGFullScreenAd<PAGRewardedAdInteractionListener> {
    private PAGRewardedAd(String slotId) {
        super(slotId);
    }

    public static void loadAd(String slotId, PAGRewardedRequest request, PAGRewardedAdLoadListener listener) {
        PAGLoader.load(slotId, PAGRewardedAd::new, listener);
    }

    @Override
    protected boolean isRewarded() {
        return true;
    }

    @Override
    protected void onRewardOutcome(boolean earned) {
        if (earned) listener.onUserEarnedReward(new PAGRewardItem());
        else listener.onUserEarnedRewardFail(-1, "closed before the reward");
    }
}

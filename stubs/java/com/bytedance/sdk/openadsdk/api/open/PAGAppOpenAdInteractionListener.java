/* Stand-in for the Pangle ads SDK, a service that is not rebuilt here; see com.standin.ads.AdNetwork. */
package com.bytedance.sdk.openadsdk.api.open;

import com.bytedance.sdk.openadsdk.api.PAGAdInteractionListener;

public interface PAGAppOpenAdInteractionListener extends PAGAdInteractionListener {
}

/*
 * Forwards each success and failure to a wrapped result listener; on success it then stamps the
 * entry's metadata with the current time as lastReferencedTime.
 */
package com.ironsource.sdk.cache;

import com.ironsource.sdk.errors.SdkError;
import com.ironsource.sdk.listeners.ResultListener;

import org.json.JSONObject;

public final class ReferenceTimeListener implements ResultListener {
    private ResultListener listener;
    private CacheManager cacheManager;

    public ReferenceTimeListener(CacheManager cacheManager, ResultListener listener) {
        this.cacheManager = cacheManager;
        this.listener = listener;
    }


    @Override
    public final void onSuccess(CacheEntry cacheEntry) {
        // Forwarding first means the wrapped listener is notified even if the timestamp update
        // below fails.
        listener.onSuccess(cacheEntry);

        // Record when this entry was last referenced
        try {
            JSONObject referenceTime = new JSONObject() {
                {
                    put("lastReferencedTime", System.currentTimeMillis());
                }
            };

            cacheManager.metadataStore.updateMetadata(cacheEntry.getName(), referenceTime);
        } catch (Exception e) {
            // Errors are printed and swallowed, never reaching the caller.
            e.printStackTrace();
        }

    }

    @Override
    public final void onFailure(CacheEntry cacheEntry, SdkError error) {
        // Failures leave the timestamp unchanged.
        listener.onFailure(cacheEntry, error);
    }
}

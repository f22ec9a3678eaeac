/*
 * Relays the result of an ad request back to an EmojiKeyboardView on the UI thread. Both callbacks
 * post to UiThread and then run the same steps: they set the owner's adRequestDone and adSucceeded
 * flags and call onAdResult with the ad and the section's ad-section name. Because the flags are
 * set first, onAdResult can read the updated flags for this result.
 */
package com.valnezo.store.keyboard.pager;

import com.valnezo.core.ad.model.AdInfo;
import com.valnezo.core.util.UiThread;
import com.valnezo.sdk.visible.DTOutcomeListener;
import com.valnezo.store.keyboard.model.EmojiSection;

class AdLoadListener implements DTOutcomeListener {

    final EmojiKeyboardView owner;

    final AdInfo ad;

    final EmojiSection section;

    /**
     * The view, ad and section are fixed when the request is made, so the result is always
     * reported for that section, even if the owner has since been rebound.
     */
    AdLoadListener(EmojiKeyboardView owner, AdInfo ad, EmojiSection section) {
        this.owner = owner;
        this.ad = ad;
        this.section = section;
    }

    @Override
    public void onSuccess() {
        UiThread.post(() -> onAdLoaded(ad, section));
    }

    private void onAdLoaded(AdInfo localAd, EmojiSection localSection) {
        owner.adRequestDone = true;
        owner.adSucceeded = true;
        owner.onAdResult(localAd, localSection.adSection.name);
    }

    @Override
    public void onFailure(int statusCode, String errorMsg) {
        UiThread.post(() -> onAdFailed(ad, section));
    }

    private void onAdFailed(AdInfo localAd, EmojiSection localSection) {
        owner.adRequestDone = true;
        owner.adSucceeded = false;
        owner.onAdResult(localAd, localSection.adSection.name);
    }
}

/*
 * Receives what the user sends: a store sticker or an image.
 */
package com.valnezo.store.visible.messaging;

import com.valnezo.sdk.model.DTImage;

public interface DTStoreSendMessageListener {
    void onSendSticker(DTStoreSticker sticker);

    void onSendDTImage(DTImage image);
}

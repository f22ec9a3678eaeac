/*
 * Mutable holder of a GIF's ids, text, URLs and size; SdkCore.sendGif prefers gifUrl over mainUrl
 * and uses width and height only when the caller's values are negative.
 */
package com.valnezo.core.share;

/**
 * A GIF to send, as the keyboard hands it to SdkCore.sendGif.
 */
public class GifShareRequest {
    public String sessionId, id, text, thumbnailUrl, gifUrl, mainUrl, tag;
    /**
     * The size that sendGif falls back on when it is given a negative width or height.
     */
    public int width, height;
    public long fileSize;
    public boolean animated;

    public void setSessionId(String v) { sessionId = v; }
    public void setId(String v) { id = v; }
    public void setText(String v) { text = v; }
    public void setThumbnailUrl(String v) { thumbnailUrl = v; }
    public void setGifUrl(String v) { gifUrl = v; }
    public void setMainUrl(String v) { mainUrl = v; }
    public void setTag(String v) { tag = v; }
    public void setWidth(int v) { width = v; }
    public void setHeight(int v) { height = v; }
    public void setFileSize(long v) { fileSize = v; }
    public void setAnimated(boolean v) { animated = v; }
}

package com.valnezo.sdk.model;

/**
 * A GIF or image to send or show: its URL, text, id and size.
 */
public class DTImage {
    /**
     * When built by SdkCore.sendGif, image is already resolved and the size is the requested one
     * or the request's own.
     */
    private final String image, text, id;
    private final int width, height;

    public DTImage(String image, String text, String id, int width, int height) {
        this.image = image;
        this.text = text;
        this.id = id;
        this.width = width;
        this.height = height;
    }

    public String getImage() { return image; }
    public String getText() { return text; }
    public String getId() { return id; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}

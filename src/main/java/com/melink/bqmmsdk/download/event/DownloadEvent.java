/*
 * One download step as listeners receive it: its status, the package, and progress as files done
 * out of total; DONE carries total of total and FAILED carries 0 of 1.
 */
package com.melink.bqmmsdk.download.event;

import com.melink.bqmmsdk.bean.EmojiPackage;

public class DownloadEvent {
    public enum Status {
        DOWNLOADING, DONE, FAILED
    }

    public final Status status;
    private final EmojiPackage emojiPackage;
    /**
     * These count files, not bytes, whatever the getter names say.
     */
    private final float downloaded, total;

    public DownloadEvent(Status status, EmojiPackage emojiPackage, float downloaded, float total) {
        this.status = status;
        this.emojiPackage = emojiPackage;
        this.downloaded = downloaded;
        this.total = total;
    }

    public EmojiPackage getEmojiPackage() {
        return emojiPackage;
    }

    public float getDownloadedSize() {
        return downloaded;
    }

    public float getTotalSize() {
        return total;
    }
}

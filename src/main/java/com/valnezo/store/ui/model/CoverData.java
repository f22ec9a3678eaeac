/*
 * One cover cell: the manage button when isManageButton is set, otherwise the collected record.
 */
package com.valnezo.store.ui.model;

import com.valnezo.store.data.remote.bean.CollectedItem;

public class CoverData {
    public final boolean isManageButton;
    public final CollectedItem record;

    public CoverData(boolean isManageButton, CollectedItem record) {
        this.isManageButton = isManageButton;
        this.record = record;
    }
}

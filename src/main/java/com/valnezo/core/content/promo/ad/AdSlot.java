package com.valnezo.core.content.promo.ad;

/**
 * Where the store screen shows an ad; each slot's name goes with its reports.
 */
public class AdSlot {
    public enum Type {
        STORE_BANNER("shop_banner"), STORE_LIST("shop_list");

        /**
         * Sent as the slot of show reports. A click reports slotName plus "_adclick" as its
         * action.
         */
        public final String slotName;

        Type(String slotName) {
            this.slotName = slotName;
        }
    }
}

/*
 * Reports whether a click comes less than one second after the last accepted click, using one
 * static timestamp shared by all callers.
 */
package com.daltario.lbjy.util;

public class ClickThrottle {
    private static long lastClickTime;

    public static boolean isRepeatClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        if (0 < timeInterval && timeInterval < 1000) {
            return true;
        }

        lastClickTime = currentTime;
        return false;
    }
}

/*
 * The two gender values the app can pass with its user info.
 */
package com.valnezo.sdk.constant;

public enum DTGender {
    MALE, FEMALE
}

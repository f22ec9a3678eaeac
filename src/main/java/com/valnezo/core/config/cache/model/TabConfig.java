package com.valnezo.core.config.cache.model;

/**
 * Keyboard tab settings; defaultTab "recommend" starts on the recommend section when it exists.
 */
public class TabConfig {
    public String defaultTab;
}

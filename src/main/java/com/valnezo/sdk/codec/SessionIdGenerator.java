package com.valnezo.sdk.codec;

import java.util.UUID;

/**
 * Ids that tie a send to its analytics events; a search send carries its query's prefix.
 */
public class SessionIdGenerator {
    public static String generate(boolean fromSearch, String query) {
        // The query itself is unused. Only fromSearch picks the "s-" or "k-" prefix, followed by
        // 32 hex digits.
        return (fromSearch ? "s-" : "k-") + UUID.randomUUID().toString().replace("-", "");
    }
}

package com.garneno.logistics.qsy.scan.decoding;

/**
 * Where the intents come from.
 */
public enum IntentSource {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    /**
     * NONE marks an intent that came from none of the sources above.
     */
    NONE
}

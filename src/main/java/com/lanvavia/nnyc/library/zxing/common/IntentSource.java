package com.lanvavia.nnyc.library.zxing.common;

/**
 * Enumerates the possible sources of the barcode image decode Intent.
 */
public enum IntentSource {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    /**
     * The trailing comma after the last constant is valid Java syntax.
     */
    NONE,
}

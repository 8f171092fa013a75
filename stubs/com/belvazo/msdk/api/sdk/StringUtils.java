package com.belvazo.msdk.api.sdk;

/**
 * Stand-in for the aggregator SDK's string helpers.
 */
public class StringUtils {

    /**
     * @return the number, or 0 when the text is null or not a number
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}

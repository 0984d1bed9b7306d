/*
 * Blank test where whitespace-only text also counts as empty.
 */
package com.cyviza.sdk.utils;

public class TextUtil {
    public static boolean isEmpty(String text) {
        return text == null || text.trim().length() == 0;
    }
}

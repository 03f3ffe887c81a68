/*
 * Holds a text helper whose result is never null.
 */
package com.elvano.bcore.utils;

public class StringUtil {

    /**
     * The value as text, or "" for null.
     */
    public static String toString(Object value) {
        return value == null ? "" : String.valueOf(value);
    }
}

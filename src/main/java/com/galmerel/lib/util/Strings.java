/*
 * Gives a single blank-string test.
 */
package com.galmerel.lib.util;

/**
 * Provides convenience methods for strings.
 */
public class Strings {

    /**
     * Returns true for null, empty or only white space.
     */
    public static boolean isBlank(String value) {
        // trim strips every character up to U+0020, so a string of tabs also counts as blank.
        return value == null || value.trim().isEmpty();
    }
}

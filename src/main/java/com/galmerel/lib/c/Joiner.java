/*
 * Joins any array or Iterable into one string, using each item's toString.
 */
package com.galmerel.lib.c;

import java.util.Arrays;

/**
 * Joins the string forms of items with a separator.
 */
public class Joiner {

    public static String join(Object[] items, String separator) {
        return join(Arrays.asList(items), separator);
    }

    public static String join(Iterable<?> items, String separator) {
        StringBuilder sb = new StringBuilder();
        // Empty for the first item, so the separator goes only between items. For example, a, b, c
        // with ", " gives "a, b, c", and no items give "".
        String next = "";
        for (Object item : items) {
            sb.append(next).append(item);
            next = separator;
        }
        return sb.toString();
    }
}

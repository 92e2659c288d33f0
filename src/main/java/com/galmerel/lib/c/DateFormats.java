package com.galmerel.lib.c;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Provides a central place for date formatting.
 */
public class DateFormats {

    /** The main date format. */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss", Locale.US);

    /**
     * Writes a date using the library {@link #dateFormat dateFormat}.
     *
     * @param date a date
     * @return a string representing the date
     */
    public static String format(Date date) {
        // Uses the shared public dateFormat: 24-hour clock, Locale.US and the default time zone.
        // Any change to that field changes this output.
        return dateFormat.format(date);
    }
}

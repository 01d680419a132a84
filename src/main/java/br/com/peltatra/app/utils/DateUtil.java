/*
 * Turns text into Joda-Time values with a formatter built from the pattern on each call;
 * unreadable text is logged through DebugUtil and gives null instead of throwing.
 */
package br.com.peltatra.app.utils;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

/**
 * Parses dates with a pattern such as "dd/MM/yyyy HH:mm:ss"; null or unreadable text gives null.
 */
public final class DateUtil {

    public static DateTime parse(String text, String pattern) {
        try {
            // forPattern throws IllegalArgumentException for a malformed pattern, inside the try,
            // so a bad pattern also yields null.
            return text != null ? DateTimeFormat.forPattern(pattern).parseDateTime(text) : null;
        } catch (IllegalArgumentException e) {
            DebugUtil.e(e);
            return null;
        }
    }

    public static LocalDate parseLocalDate(String text, String pattern) {
        try {
            return text != null ? DateTimeFormat.forPattern(pattern).parseLocalDate(text) : null;
        } catch (IllegalArgumentException e) {
            DebugUtil.e(e);
            return null;
        }
    }
}

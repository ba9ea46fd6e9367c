/*
 * Formats a date with a pattern in the China locale, creating a new formatter on every call.
 */
package com.dorrivan.integrate.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    public static String getTimeStringFormat(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}

package com.brivatia.sunlogin.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * True when the expiry date, a Unix timestamp in seconds, is already past. An expiry that
     * isn't a number counts as past.
     */
    public static boolean exceedExpireDate(String expireDate) {
        try {
            return Long.parseLong(expireDate) * 1000 < System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * A time in epoch ms as "2024-05-01 14:30:05".
     */
    public static String getDetailTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /**
     * Today as "2024-05-01".
     */
    public static String getDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    /**
     * Today's day of the week, 1 (Sunday) to 7 (Saturday).
     */
    public static int getWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }
}

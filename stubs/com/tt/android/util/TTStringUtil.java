/* Stand-in for the outside com.tt.android library (no registry serves it): date, id and text helpers. */
package com.tt.android.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class TTStringUtil {
    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    /** Today as yyyy-MM-dd. */
    public static String getCurrentDate() {
        return new SimpleDateFormat(DATE).format(new Date());
    }

    /** Now as yyyy-MM-dd HH:mm:ss. */
    public static String getCurrentDateTime() {
        return new SimpleDateFormat(DATE_TIME).format(new Date());
    }

    /** The time part of "yyyy-MM-dd HH:mm:ss", i.e. what follows the space. */
    public static String getAftPartOfDatetime(String datetime) {
        int space = datetime.indexOf(' ');
        return space < 0 ? "" : datetime.substring(space + 1);
    }

    /**
     * The date amount units before (direction 0) or after (direction 1) baseDate, as yyyy-MM-dd.
     * unit: 0 years, 1 months, 2 days (the app counts in days).
     */
    public static String getDate(int direction, String baseDate, int unit, int amount) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(getDateFromStr(baseDate));
        int field = unit == 0 ? Calendar.YEAR : unit == 1 ? Calendar.MONTH : Calendar.DAY_OF_MONTH;
        cal.add(field, direction == 0 ? -amount : amount);
        return new SimpleDateFormat(DATE).format(cal.getTime());
    }

    /** Parses yyyy-MM-dd; text that is no such date gives today. */
    public static Date getDateFromStr(String date) {
        Date parsed = parse(date);
        return parsed == null ? new Date() : parsed;
    }

    public static int getYear(Date date) {
        return field(date, Calendar.YEAR);
    }

    /** Zero-based month (0 = January), as DatePickerDialog takes it. */
    public static int getMonth(Date date) {
        return field(date, Calendar.MONTH);
    }

    public static int getDay(Date date) {
        return field(date, Calendar.DAY_OF_MONTH);
    }

    /** -1, 0 or 1 as date a is before, on or after date b (both yyyy-MM-dd). */
    public static int compareDate(String a, String b) {
        Date da = parse(a);
        Date db = parse(b);
        int c = da != null && db != null ? da.compareTo(db) : String.valueOf(a).compareTo(String.valueOf(b));
        return Integer.signum(c);
    }

    public static boolean isNullorEmpty(String s) {
        return s == null || s.equals("");
    }

    /** A random UUID as 32 hex digits, without dashes. */
    public static String generate32UUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** A random UUID in its 36-character form with dashes. */
    public static String generate36UUID() {
        return UUID.randomUUID().toString();
    }

    /** Seconds since the epoch. */
    public static long getCurrentCecond() {
        return System.currentTimeMillis() / 1000;
    }

    private static Date parse(String date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE);
        format.setLenient(false);
        try {
            return format.parse(date.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private static int field(Date date, int field) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(field);
    }
}

/*
 * Holds the demographic value types for the DMP profile: gender, age bracket, the form an age was
 * given in, and a calendar birthday. AgeGroup maps a numeric age to a bracket by its lower bound.
 * Birthday converts between year/month/day fields and a yyyy-MM-dd string, which is the form
 * DmpManager stores and reads back.
 */
package com.daltedex.business.func.dmp;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DmpData {

    public enum Gender {
        UNKNOWN,
        MALE,    // male
        FEMALE   // female
    }

    /**
     * Each constant's value is the lowest age of its bracket, and CREATE relies on these values
     * rising from AGE_LESS_18 to AGE_PLUS_55.
     */
    public enum AgeGroup {
        UNKNOWN(0),
        AGE_LESS_18(1),
        AGE_18_24(18),
        AGE_25_34(25),
        AGE_35_44(35),
        AGE_45_54(45),
        AGE_PLUS_55(55);

        /**
         * assign value when creating AgeGroup Instance
         */
        private final int value;

        /**
         * init instance data
         */
        AgeGroup(int value) {
            this.value = value;
        }

        /**
         * get value defined when creating its instance
         */
        public final int getValue() {
            return value;
        }

        /**
         * create AgeGroup instance by int value
         *
         * @return AgeGroup
         */
        public static AgeGroup CREATE(int aValue) {
            // Tests thresholds from the highest down and returns the first bracket whose lower
            // bound the age reaches. For example, 30 fails 55, 45 and 35 but meets 25, giving
            // AGE_25_34. An age of 10 gives AGE_LESS_18, and 0 or a negative age gives UNKNOWN.
            return aValue >= AGE_PLUS_55.getValue() ? AGE_PLUS_55
                    : aValue >= AGE_45_54.getValue() ? AGE_45_54
                    : aValue >= AGE_35_44.getValue() ? AGE_35_44
                    : aValue >= AGE_25_34.getValue() ? AGE_25_34
                    : aValue >= AGE_18_24.getValue() ? AGE_18_24
                    : aValue >= AGE_LESS_18.getValue() ? AGE_LESS_18
                    : AgeGroup.UNKNOWN;
        }
    }

    public enum AgeType {
        AGE_TYPE_GROUP,
        AGE_TYPE_YEARS,
        AGE_TYPE_BIRTHDAY
    }

    public static class Birthday {
        private static final String DATE_FORMAT = "yyyy-MM-dd";

        /**
         * 年份
         */
        private int year;

        /**
         * 月份
         */
        private int month;

        /**
         * 日
         */
        private int day;

        /**
         * 解析 yyyy-MM-dd 格式的生日字符串
         */
        public static Birthday parse2(String dStr) throws ParseException {
            // SimpleDateFormat is lenient by default, so an out-of-range field such as month 13
            // rolls over into the next year. Text that cannot be parsed at all throws
            // ParseException.
            DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
            Date date = formatter.parse(dStr);
            Calendar d = Calendar.getInstance();
            // The formatter and Calendar both use the default time zone, so the fields read back
            // match the parsed date.
            d.setTimeInMillis(date.getTime());
            int year = d.get(Calendar.YEAR);
            // Calendar 的月份从0开始
            int month = d.get(Calendar.MONTH) + 1;
            int day = d.get(Calendar.DAY_OF_MONTH);
            Birthday birthday = new Birthday(year, month, day);
            return birthday;
        }

        public Birthday(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }

        @Override
        public String toString() {
            Calendar d = Calendar.getInstance();
            // Calendar months are zero-based, so the stored 1-based month is shifted back. The
            // time-of-day fields keep the current time, which the date-only format drops.
            d.set(year, month - 1, day);
            DateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
            String date = formatter.format(d.getTime());
            return date;
        }

    }
}

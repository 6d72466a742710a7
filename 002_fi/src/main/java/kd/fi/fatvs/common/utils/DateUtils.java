/*
 * Computes month boundaries with Calendar in the default time zone.
 */
package kd.fi.fatvs.common.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * date 所在月往前 months 个月的第一天 00:00:00.000
     */
    public static Date getFirstMonthDay(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Shifts the month before setting the day: from 31 March with months 1, add lands on the
        // last day of February, then the day becomes 1.
        calendar.add(Calendar.MONTH, -months);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * date 所在月往前 months 个月的最后一天 23:59:59.999
     */
    public static Date getLastMonthDay(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        // Takes the start of the month after the target (months - 1) and steps back one
        // millisecond: with months 1 in March, the start of March minus 1 ms is the last day of
        // February at 23:59:59.999.
        calendar.setTime(getFirstMonthDay(date, months - 1));
        calendar.add(Calendar.MILLISECOND, -1);
        return calendar.getTime();
    }
}

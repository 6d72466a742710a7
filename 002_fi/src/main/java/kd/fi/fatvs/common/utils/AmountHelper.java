/*
 * Turns BigDecimal amounts of money, person-days and record counts into display strings with a
 * unit suffix. The three formatters follow one pattern: null gives an empty string, values below
 * 10000 keep their own unit, and values of 10000 or more are shown in units of ten thousand. The
 * caller's separator goes between the number and the unit. Every formatter uses the shared
 * per-thread DecimalFormat, which adds thousands grouping and exactly two decimals.
 */
package kd.fi.fatvs.common.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;

public class AmountHelper {
    public static final BigDecimal VALUE_hundred = new BigDecimal("100");
    public static final BigDecimal VALUE_thousand = new BigDecimal("1000");
    //一万
    public static final BigDecimal VALUE_WAN = new BigDecimal("10000");
    //一亿
    public static final BigDecimal VALUE_YI = new BigDecimal("100000000");

    // DecimalFormat is not thread-safe, so each thread formats with its own instance.
    public static final ThreadLocal<DecimalFormat> DECIMAL_FORMAT = ThreadLocal.withInitial(() -> new DecimalFormat("#,##0.00"));

    public static final DecimalFormat DECIMAL_FORMAT1 = new DecimalFormat("#,###");

    /**
     * Negative amounts are always below 10000, so -50000 stays in the small unit as "-50,000.00"
     * plus separator and the single-unit suffix. Below 10000, DecimalFormat rounds half-even, so
     * 0.125 prints as "0.12".
     */
    public static String getStrSaveMoney(BigDecimal saveMoney, String separator) {
        if (Objects.isNull(saveMoney)) {
            return "";
        }
        if (saveMoney.compareTo(VALUE_WAN) < 0) {
            // <1万元的
            String suffix = separator + ResManager.loadKDString("元", "AmountHelper_0",
                    "fi-fatvs-common");
            // The zero value bypasses the grouped pattern so it prints as a bare "0" instead of
            // "0.00".
            if (saveMoney.compareTo(BigDecimal.ZERO) == 0) {
                //小数点后全是0，不展示
                return saveMoney.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + suffix;
            }
            return DECIMAL_FORMAT.get().format(saveMoney) + suffix;
        } else {
            // The value is divided to two places, rounding half-up, before formatting. For
            // example, 123456.789 becomes 12.3456789, is rounded to 12.35 and prints as "12.35"
            // plus separator and the ten-thousand suffix.
            return DECIMAL_FORMAT.get().format(saveMoney.divide(VALUE_WAN, 2, BigDecimal.ROUND_HALF_UP)) + separator + ResManager.loadKDString("万元",
                    "AmountHelper_1", "fi-fatvs-common");
        }
    }

    /**
     * Has the same rules and threshold as getStrSaveMoney, with person-day units.
     */
    public static String getStrPeopleWork(BigDecimal peopleWork, String separator) {
        if (Objects.isNull(peopleWork)) {
            return "";
        }
        if (peopleWork.compareTo(VALUE_WAN) < 0) {
            String suffix = separator + ResManager.loadKDString("人天", "AmountHelper_2",
                    "fi-fatvs-common");
            if (peopleWork.compareTo(BigDecimal.ZERO) == 0) {
                //小数点后全是0，不展示
                return peopleWork.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + suffix;
            }
            return DECIMAL_FORMAT.get().format(peopleWork) + suffix;
        } else {
            return DECIMAL_FORMAT.get().format(peopleWork.divide(VALUE_WAN, 2, BigDecimal.ROUND_HALF_UP)) + separator + ResManager.loadKDString("万人天",
                    "AmountHelper_3", "fi-fatvs-common");
        }
    }

    /**
     * Has the same rules and threshold as getStrSaveMoney, with record-count units.
     */
    public static String getStrTotal(BigDecimal total, String separator) {
        if (Objects.isNull(total)) {
            return "";
        }
        if (total.compareTo(VALUE_WAN) < 0) {
            // <1万条的
            String suffix = separator + ResManager.loadKDString("条", "AmountHelper_4",
                    "fi-fatvs-common");
            if (total.compareTo(BigDecimal.ZERO) == 0) {
                //小数点后全是0，不展示
                return total.setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString() + suffix;
            }
            return DECIMAL_FORMAT.get().format(total) + suffix;
        } else {
            return DECIMAL_FORMAT.get().format(total.divide(VALUE_WAN, 2, BigDecimal.ROUND_HALF_UP)) + separator + ResManager.loadKDString("万条",
                    "AmountHelper_5", "fi-fatvs-common");
        }
    }

}

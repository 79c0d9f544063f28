package com.nornelin.baselib.utils;

import java.util.Date;

/**
 * A time shown relative to now: "刚刚", "5分钟前", "3小时前", "昨天", "4天前", "2个月前", "1年前".
 */
public class RelativeDateFormatUtils {

    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 3600000L;
    private static final long ONE_DAY = 86400000L;
    private static final long ONE_MONTH = 30 * ONE_DAY;
    private static final long ONE_YEAR = 365 * ONE_DAY;

    /**
     * The date relative to now; "" for null. A date in the future counts as "刚刚".
     */
    public static String format(Date date) {
        if (date == null) {
            return "";
        }
        long delta = System.currentTimeMillis() - date.getTime();
        if (delta < ONE_MINUTE) {
            return "刚刚";
        }
        if (delta < ONE_HOUR) {
            return (delta / ONE_MINUTE) + "分钟前";
        }
        if (delta < ONE_DAY) {
            return (delta / ONE_HOUR) + "小时前";
        }
        if (delta < 2 * ONE_DAY) {
            return "昨天";
        }
        if (delta < ONE_MONTH) {
            return (delta / ONE_DAY) + "天前";
        }
        if (delta < ONE_YEAR) {
            return (delta / ONE_MONTH) + "个月前";
        }
        return (delta / ONE_YEAR) + "年前";
    }
}

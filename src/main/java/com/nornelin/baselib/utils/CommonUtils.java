package com.nornelin.baselib.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Map;

public class CommonUtils {

    /**
     * Shortest time between two accepted clicks.
     */
    private static final long MIN_CLICK_DELAY_TIME = 1000L;

    private static long lastClickTime = 0L;

    /**
     * True when at least a second has passed since the last accepted click (which this call then
     * becomes); false for a repeated click within that second.
     */
    public static synchronized boolean clickCheck() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            return true;
        }
        return false;
    }

    /**
     * The rows of a paged answer ({"code":0,"page":{"list":[...],"totalCount":n}}) as a JSON
     * array string, ready for JSONObject.parseArray; "[]" when the answer has no list.
     */
    public static String getReList(Object response) {
        if (response == null) {
            return "[]";
        }
        Map map = JSONObject.parseObject(JSONObject.toJSONString(response), Map.class);
        if (map == null || map.get("page") == null) {
            return "[]";
        }
        Map page = JSONObject.parseObject(JSONObject.toJSONString(map.get("page")), Map.class);
        Object list = page == null ? null : page.get("list");
        return list == null ? "[]" : JSON.toJSONString(list);
    }

    /**
     * current / total as a whole percentage ("45"), rounded half up; "0" when total is zero or
     * either number cannot be read.
     */
    public static String getTwoNumPercent(String current, String total) {
        try {
            BigDecimal cur = new BigDecimal(current.trim());
            BigDecimal all = new BigDecimal(total.trim());
            if (all.signum() == 0) {
                return "0";
            }
            return cur.multiply(new BigDecimal(100)).divide(all, 0, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "0";
        }
    }

    /**
     * A label followed by its value, the label in grey: "名称：" + "xxx".
     */
    public static SpannableString makeTextSpannable(String label, String value) {
        String text = label + (value == null ? "" : value);
        SpannableString spannable = new SpannableString(text);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, label.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}

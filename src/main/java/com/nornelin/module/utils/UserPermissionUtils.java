/*
 * Answers permission checks by testing whether the "userPermissions" string kept in SPUtils
 * contains a given permission code. Each method reads that stored value afresh and shares nothing
 * else.
 */
package com.nornelin.module.utils;

import com.blankj.utilcode.util.SPUtils;

public class UserPermissionUtils {

    /**
     * 风险列表
     */
    public static boolean hasPermissionRiskList() {
        // This is a plain substring test, so a longer stored code that contains "risk:list" also
        // passes.
        return SPUtils.getInstance().getString("userPermissions").contains("risk:list");
    }

    /**
     * 风险发布
     */
    public static boolean hasPermissionRiskPublish() {
        return SPUtils.getInstance().getString("userPermissions").contains("risk:publish");
    }

    /**
     * 风险撤回
     */
    public static boolean hasPermissionRiskRecall() {
        return SPUtils.getInstance().getString("userPermissions").contains("risk:recall");
    }

    /**
     * 风险上报
     */
    public static boolean hasPermissionRiskLogAdd() {
        return SPUtils.getInstance().getString("userPermissions").contains("risk:log:add");
    }
}

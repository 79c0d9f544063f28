package com.nornelin.baselib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.common.Constants;

/**
 * The signed-in user and the network state.
 * <p>
 * The user is the one the login stored as JSON under SP "userJson"; it is parsed on every call,
 * so a new login is seen at once.
 */
public class AndroidUtil {

    /**
     * User type of a project user; "0" is a group user and any other type a company user.
     */
    public static final String USER_TYPE_PROJECT = "3";

    /**
     * User id of the system's super administrator.
     */
    public static final long SUPER_ADMIN_ID = 1L;

    /**
     * The signed-in user, or null when none is stored.
     */
    public static SysUserEntity getLoginUser() {
        String userJson = SPUtils.getInstance().getString(Constants.P_USERJSON);
        if (StringUtils.isEmpty(userJson) || "null".equals(userJson)) {
            return null;
        }
        return JSONObject.parseObject(userJson, SysUserEntity.class);
    }

    /**
     * Id of the signed-in user, or null when none is stored.
     */
    public static Long getLoginUserId() {
        SysUserEntity user = getLoginUser();
        return user == null ? null : user.getUserId();
    }

    /**
     * Id of the signed-in user's project or company, or null when none is stored.
     */
    public static Long getPcId() {
        SysUserEntity user = getLoginUser();
        return user == null ? null : user.getPcId();
    }

    /**
     * Whether the user is a project user (type "3").
     */
    public static boolean isProject(SysUserEntity user) {
        return user != null && USER_TYPE_PROJECT.equals(user.getType());
    }

    /**
     * Whether the signed-in user is a project user.
     */
    public static boolean isLoginUserProject() {
        return isProject(getLoginUser());
    }

    /**
     * Whether the user is the super administrator.
     */
    public static boolean isSuperCP(SysUserEntity user) {
        return user != null && user.getUserId() != null && user.getUserId() == SUPER_ADMIN_ID;
    }

    /**
     * Whether any network is connected.
     */
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Whether the connected network is Wi-Fi.
     */
    public static boolean isConnectedWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}

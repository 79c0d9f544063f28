/*
 * Keeps a short most-recently-used list of cameras as a JSON array in a private SharedPreferences
 * file, and opens the matching player screen for a chosen camera. toNextPlayerActivity picks the
 * player from the camera's login, brand and serial fields, and makeIntentAndJump fills the intent,
 * records the camera through saveCurrentIpc and starts the screen. saveCurrentIpc reads the list
 * through getCurrentIpc, which deduplicates and trims it, puts the camera at the front and writes
 * the whole list back.
 */
package com.nornelin.module.activity.video.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.IpcBean;
import com.nornelin.baselib.bean.NvrBean;
import com.nornelin.module.activity.video.ezviz.realplay.EZRealPlayActivity;
import com.nornelin.module.activity.video.monitor.dahua.DHSingleCameraActivity;
import com.nornelin.module.activity.video.monitor.hik.SingleCameraActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CurrentIpcUtil {
    /**
     * 存储最近视频表
     */
    public static final String IPC_FILE_NAME = "latelyVideo";
    /**
     * 存放最近视频
     */
    public static final String IPC_LIST = "ipcList";

    /**
     * 保存当前 ipc
     */
    public static void saveCurrentIpc(final Context context, final IpcBean ipc) {
        List<IpcBean> list = getCurrentIpc(context);
        if (list == null || list.size() <= 0) {
            list = new ArrayList<IpcBean>();
            list.add(ipc);
        } else {
            int index = -1;
            // Searches for an entry with the same ipcId; index stays -1 for a new camera.
            for (int j = list.size() - 1; j >= 0 ; j--) {
                if (list.get(j).getIpcId().equals(ipc.getIpcId())) {
                    index = j;
                    break;
                }
            }
            // A known camera moves to the front: the entries before it shift down one slot over
            // its old position, so [A, B, C] saving C becomes [A, A, B], then [C, A, B].
            if (index >= 0) {
                for (int i = index; i > 0; i--) {
                    list.set(i, list.get(i - 1));
                }
            } else {
                // A new camera adds a slot only while the list has fewer than four entries, by
                // copying the last one, and then everything shifts down. For [A, B, C] saving D
                // this gives [A, B, C, C], then [A, A, B, C], then [D, A, B, C]; at four entries
                // the last one is dropped instead.
                if (list.size() < 4) {
                    list.add(list.size(), list.get(list.size() - 1));
                }
                for (int i = list.size() - 1; i > 0; i--) {
                    list.set(i, list.get(i - 1));
                }
            }
            list.set(0, ipc);
        }
        SharedPreferences preferences = context.getSharedPreferences(IPC_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(IPC_LIST, JSONObject.toJSONString(list));
        // commit writes synchronously, so a following getCurrentIpc sees the new order.
        editor.commit();
    }

    /**
     * 获取当前ipc
     */
    public static List<IpcBean> getCurrentIpc(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(IPC_FILE_NAME, Context.MODE_PRIVATE);
        String ipcListJsonStr = preferences.getString(IPC_LIST, "");
        List<IpcBean> list = null;
        if (StringUtils.isEmpty(ipcListJsonStr)) {
            list = new ArrayList<IpcBean>();
        } else {
            try{
                list = JSONArray.parseArray(ipcListJsonStr, IpcBean.class);
            } catch (Exception e) {
                Log.e("getCurrentIpc", e.toString());
            }
        }
        // Keeps the first entry for each ipcId, so the front-most position wins.
        List<IpcBean> resList = removeDuplicateWithOrder(list);
        // More than six entries are cut to the first five.
        if (resList.size() > 6) {
            resList = resList.subList(0, 5);
        }
        return resList;
    }

    /**
     * List 去重
     */
    public static List<IpcBean> removeDuplicateWithOrder(List<IpcBean> list) {
        Set set = new HashSet();
        List<IpcBean> newList = new ArrayList<IpcBean>();
        for (IpcBean item : list) {
            if (set.contains(item.getIpcId())) {
                continue;
            }
            newList.add(item);
            set.add(item.getIpcId());
        }
        return newList;
    }

    /**
     * Clears every key in the file, not only the list.
     */
    public static void cleanCurrentIpc(final Context context) {
        SharedPreferences preferences = context.getSharedPreferences(IPC_FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }

    public static void toNextPlayerActivity(final Context context, Activity activity, IpcBean nextIpcInfo, List<IpcBean> ipcList, boolean isDestroy) {
        // A missing camera or brand opens nothing and shows no toast.
        if (nextIpcInfo == null || StringUtils.isEmpty(nextIpcInfo.getIpcBrand())) {
            return;
        }

        Intent intent;

        // With a full login the brand picks the player by substring match, and HIK is tested
        // first.
        if (hasLoginCredentials(nextIpcInfo)) {
            if (nextIpcInfo.getIpcBrand().contains("HIK")) {
                intent = new Intent(context, SingleCameraActivity.class);
            } else if (nextIpcInfo.getIpcBrand().contains("DAHUA")) {
                intent = new Intent(context, DHSingleCameraActivity.class);
            } else {
                ToastUtils.showLong("视频暂不支持播放，请使用其他方式观看");
                return;
            }
            makeIntentAndJump(intent, activity, nextIpcInfo, ipcList, isDestroy);
        } else if (!StringUtils.isTrimEmpty(nextIpcInfo.getDeviceSn()) && StringUtils.isTrimEmpty(nextIpcInfo.getCameraIndexCode())) {
            intent = new Intent(context, EZRealPlayActivity.class);
            intent.putExtra("com.videogo.EXTRA_DEVICE_ID", nextIpcInfo.getDeviceSn());
            makeIntentAndJump(intent, activity, nextIpcInfo, ipcList, isDestroy);
        } else if (!StringUtils.isTrimEmpty(nextIpcInfo.getDeviceSn()) && !StringUtils.isTrimEmpty(nextIpcInfo.getCameraIndexCode())) {
            ToastUtils.showLong("视频暂不支持播放，请使用其他方式观看");
        } else {
            ToastUtils.showLong("视频暂不支持播放，请使用其他方式观看");
        }
    }

    /**
     * When an NVR is attached, its domain, port, user name and password are checked instead of the
     * camera's own. All four must be non-blank, and a whitespace-only value counts as blank.
     */
    private static boolean hasLoginCredentials(IpcBean nextIpcInfo) {
        if (nextIpcInfo.getNvrEntity() == null) {
            if (StringUtils.isTrimEmpty(nextIpcInfo.getDomain()) || StringUtils.isTrimEmpty(nextIpcInfo.getServicePort())
                    || StringUtils.isTrimEmpty(nextIpcInfo.getUsername()) || StringUtils.isTrimEmpty(nextIpcInfo.getPassword())) {
                return false;
            }
            return true;
        } else {
            NvrBean nvrEntity = nextIpcInfo.getNvrEntity();
            if (StringUtils.isTrimEmpty(nvrEntity.getDomain()) || StringUtils.isTrimEmpty(nvrEntity.getServicePort())
                    || StringUtils.isTrimEmpty(nvrEntity.getUserName()) || StringUtils.isTrimEmpty(nvrEntity.getPassword())) {
                return false;
            }
            return true;
        }
    }

    private static void makeIntentAndJump(Intent intent, Activity activity, IpcBean nextIpcInfo, List<IpcBean> ipcList, boolean isDestroy) {
        intent.putExtra("ipc", nextIpcInfo);
        // The player gets ctrl mode when the stored permission string contains the camera-control
        // permission, otherwise view.
        boolean isCtrl = SPUtils.getInstance().getString("userPermissions").contains("video:camera:control");
        intent.putExtra("type", isCtrl ? "ctrl" : "view");
        intent.putExtra("list", JSONObject.toJSONString(ipcList));
        // The camera becomes the most recent one before the player starts.
        saveCurrentIpc(activity, nextIpcInfo);
        ActivityUtils.startActivity(intent);
        // With isDestroy set, the calling activity finishes so the player replaces it.
        if (isDestroy) {
            ActivityUtils.finishActivity(activity);
        }
    }
}

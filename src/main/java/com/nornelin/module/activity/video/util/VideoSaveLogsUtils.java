/*
 * Sends an operation-log record for the signed-in user to the server. getCurrentUser reads the
 * user from stored JSON, and saveLogs fills the record and posts it through RetrofitUtil to the
 * saveLogs call of CommonService. The outcome is only written to the log.
 */
package com.nornelin.module.activity.video.util;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.module.model.SysLogEntity;
import com.nornelin.module.service.CommonService;

import java.util.Map;

public class VideoSaveLogsUtils {

    /**
     * 保存当前用户的视频操作日志
     */
    public static void saveLogs(Context context, Long pcId, String flag, String msg) {
        SysUserEntity userEntity = getCurrentUser();
        // With no stored user, nothing is sent.
        if (userEntity != null) {
            SysLogEntity sysLogEntity = new SysLogEntity();
            sysLogEntity.setUsername(userEntity.getUsername());
            sysLogEntity.setPcId(pcId);
            sysLogEntity.setModule("视频管理");
            sysLogEntity.setMenu("视频广场");
            sysLogEntity.setClient("1");
            // flag fills both the operation field and the method field.
            sysLogEntity.setOperation(flag);
            sysLogEntity.setMethod(flag);
            // params is the user's full name followed directly by msg, with no separator.
            sysLogEntity.setParams(userEntity.getFullname() + msg);
            RetrofitUtil.commonRequest(context, CommonService.class, "saveLogs", new CallBack() {
                @Override
                public void onSuccess(Object response) {
                    // The response is serialized and reparsed into a Map to read code. Only the
                    // value "0" counts as success, and any other code logs nothing.
                    Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(response), Map.class);
                    if ("0".equals(String.valueOf(map.get("code")))) {
                        Log.i("VideoSaveLogsUtils", "保存日志成功");
                    }
                }

                @Override
                public void onFailure(Object errorMsg, Throwable t) {
                    Log.e("VideoSaveLogsUtils", "保存日志失败!!!");
                }
            }, sysLogEntity);
        }
    }

    private static SysUserEntity getCurrentUser() {
        // Returns null when userJson is empty, so saveLogs skips sending.
        String userJson = SPUtils.getInstance().getString("userJson");
        if (!StringUtils.isEmpty(userJson)) {
            return JSONObject.parseObject(userJson, SysUserEntity.class);
        }
        return null;
    }
}

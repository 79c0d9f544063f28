/*
 * Base activity that lets subclasses drive presets and pan-tilt-zoom on an Ezviz camera through
 * the open platform REST API. Each public method starts its own thread, loads the params last
 * stored by SdkInitTool.initSdk, builds a form with the token, device serial and channel, and
 * posts it. addPreset and moveToPreset post asynchronously and report back through the caller's
 * Handler, with what 991002 for success and 991003 or a platform code for failure. clearPreset and
 * the PTZ methods post synchronously on their thread and ignore the reply. The SDK must have been
 * set up first so that stored params exist.
 */
package com.nornelin.module.activity.video.ezviz.realplay;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.module.activity.video.ezviz.SdkInitParams;
import com.nornelin.module.activity.video.ezviz.SpTool;
import com.nornelin.module.activity.video.ezviz.ValueKeys;
import com.nornelin.module.base.BaseActivity;
import com.nornelin.module.model.TIpcPresetEntity;
import com.nornelin.module.service.CommonService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 萤石云预置点与云台控制的基础Activity
 */

public class EZBaseActivity extends BaseActivity {

    /**
     * Open platform REST endpoints. Every call posts a form that carries the cached accessToken.
     * The host comes from the setting ezvizApiUrl (e.g. https://open.ys7.com/).
     */
    private static final String EZVIZ_API = com.nornelin.baselib.utils.PropertiesUtil.getProperties(com.blankj.utilcode.util.Utils.getApp(), "ezvizApiUrl");
    /**
     * Each path is appended directly to the base, which is read once at class load, so the
     * ezvizApiUrl setting must end with a slash, e.g. base H/ gives H/api/lapp/device/preset/add.
     */
    public static final String ADD_PRESET = EZVIZ_API + "api/lapp/device/preset/add";
    public static final String MOVE_PRESET = EZVIZ_API + "api/lapp/device/preset/move";
    public static final String CLEAR_PRESET = EZVIZ_API + "api/lapp/device/preset/clear";
    public static final String PTZ_START = EZVIZ_API + "api/lapp/device/ptz/start";
    public static final String PTZ_STOP = EZVIZ_API + "api/lapp/device/ptz/stop";
    /**
     * Returns null when nothing is stored. Callers then skip the request.
     */
    private SdkInitParams loadLastSdkInitParams() {
        // Reads the unsuffixed key that SdkInitTool.initSdk rewrites on every setup, so the token
        // belongs to whichever account was initialised last.
        String json = SpTool.obtainValue(ValueKeys.SDK_INIT_PARAMS);
        if (json != null) {
            return (new Gson()).fromJson(json, SdkInitParams.class);
        }
        return null;
    }

    /**
     * Posts the form and blocks until the reply arrives, so it must run off the main thread, as
     * every caller here does inside a new Thread; it returns null on an IOException.
     */
    private Response sendHttpRequest(String address, Map<String ,String> paramsMap) {
        try {
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            // A null or empty map yields an empty form; otherwise each entry becomes one form
            // field.
            if (paramsMap != null && !paramsMap.isEmpty()) {
                Iterator<String> iterator = paramsMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    formBodyBuilder.add(key, paramsMap.get(key));
                }
            }
            RequestBody formBody = formBodyBuilder.build();
            Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .url(address)
                    .post(formBody)
                    .build();

            Response response = client.newCall(request).execute();
            // A non-2xx status is only logged; the response is still returned.
            if (!response.isSuccessful()) {
                Log.e("execute", response.code()+response.message());
            }
            Log.i("sendHttpRequest",response.body().string());
            return response;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Posts the form without blocking; OkHttp runs the callback on its own worker thread, so
     * results reach the caller only as Handler messages.
     */
    private void sendHttpRequestWithCallback(String address,
                                             final Map<String ,String> paramsMap, final Handler mHandler) {

        OkHttpClient client = new OkHttpClient();
        FormBody.Builder formBodyBuilder = new FormBody.Builder();
        if (paramsMap != null && !paramsMap.isEmpty()) {
            Iterator<String> iterator = paramsMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                formBodyBuilder.add(key, paramsMap.get(key));
            }
        }
        RequestBody formBody = formBodyBuilder.build();
        Request request = new Request.Builder()
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .url(address)
                .post(formBody)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            // On a transport failure no message is sent to the handler.
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    Log.i("onResponse",body);
                    Gson gson = new Gson();
                    // The reply is parsed into ResponseData and its code is compared as a string,
                    // so success means the text 200.
                    ResponseData responseData = gson.fromJson(body, ResponseData.class);
                    Log.i("onResponse",responseData.toString());
                    String code = responseData.getCode();
                    // Only addPreset puts ipcId in the map, so its presence selects the add path;
                    // moveToPreset replies take the else branch.
                    if(paramsMap.containsKey("ipcId")){
                        if("200".equals(code)){
                            ResponseData.DataBean data = responseData.getData();
                            // With code 200 but no data object, no message is sent.
                            if(data != null){
                                // The index from the platform's reply is saved with the camera;
                                // e.g. index 3 and ipcId 17 give inx "3" and ipcId 17L for
                                // saveIpcPreset.
                                int index = data.getIndex();
                                TIpcPresetEntity  ipcPreset = new TIpcPresetEntity();
                                ipcPreset.setIpcId(Long.valueOf(paramsMap.get("ipcId")));
                                ipcPreset.setInx(""+index);
                                ipcPreset.setDeviceSn(paramsMap.get("deviceSerial"));

                                // The handler gets 991002 only after the backend save succeeds. A
                                // failed save sends 991003.
                                RetrofitUtil.commonRequest(context, CommonService.class,
                                        "saveIpcPreset", new CallBack() {
                                            @Override
                                            public void onSuccess(Object response) {
                                                Message message = new Message();
                                                message.what = 991002;
                                                message.arg1 = 1;
                                                message.obj = "添加预置点成功";
                                                mHandler.sendMessage(message);
                                            }

                                            @Override
                                            public void onFailure(Object response, Throwable t) {
                                                Message message = new Message();
                                                message.what = 991003;
                                                message.obj = "添加预置点失败";
                                                mHandler.sendMessage(message);
                                            }
                                        },ipcPreset);
                            }

                        }else{
                            Log.e("",responseData.getMsg());
                            Message message = new Message();
                            // An add failure puts the platform code itself in what, e.g. code
                            // 20002 gives what 20002, unlike the move path, which uses 991003 and
                            // carries the code in arg1.
                            message.what =Integer.valueOf(code);
                            message.arg1 = 1;
                            message.obj = "添加预置点失败";
                            mHandler.sendMessage(message);
                        }
                    }else {
                        // Move replies send 991002 with arg1 1 on success, else 991003 with the
                        // numeric code in arg1 and the platform message in obj.
                        if("200".equals(code)){
                            Message message = new Message();
                            message.what = 991002;
                            message.arg1 = 1;
                            message.obj = "应用预置点成功";
                            mHandler.sendMessage(message);
                        }else{
                            Log.e("",responseData.getMsg());
                            Message message = new Message();
                            message.what = 991003;
                            message.arg1 = Integer.valueOf(code);
                            message.obj = responseData.getMsg();
                            mHandler.sendMessage(message);
                        }
                    }
                } else {
                    // A non-2xx HTTP reply is closed and no message is sent.
                    response.close();
                }
            }
        });
    }

    /**
     * 萤石云添加预置点
     * @param deviceSerial
     * @param channelNo
     */
    public void addPreset(final String deviceSerial,final int channelNo, final long ipcId,final Handler mHandler){
        // The work runs on a new thread, so the stored params are read off the caller's thread;
        // with none stored the handler gets 991003 at once.
        new Thread(()->{
            SdkInitParams sdkInitParams = loadLastSdkInitParams();
            if (sdkInitParams == null) {
                mHandler.obtainMessage(991003, "添加预置点失败").sendToTarget();
                return;
            }
            Map<String ,String> paramsMap = new HashMap<>();
            paramsMap.put("accessToken",sdkInitParams.accessToken);
            paramsMap.put("deviceSerial",deviceSerial);
            paramsMap.put("channelNo","1");
            // ipcId goes to the platform in the form and also tells the callback to save the
            // preset to the backend afterwards.
            paramsMap.put("ipcId",""+ipcId);
            sendHttpRequestWithCallback(ADD_PRESET,paramsMap,mHandler);
        }).start();

    }

    /**
     * 萤石云应用预置点
     * @param deviceSerial
     * @param channelNo
     * @param index
     * @param mHandler
     */
    public void moveToPreset(final String deviceSerial,final int channelNo, final String index,final Handler mHandler){
        // index is sent as given; the outcome arrives on mHandler as 991002 or 991003.
        new Thread(()->{
            SdkInitParams sdkInitParams = loadLastSdkInitParams();
            if (sdkInitParams == null) {
                mHandler.obtainMessage(991003, "应用预置点失败").sendToTarget();
                return;
            }
            Map<String ,String> paramsMap = new HashMap<>();
            paramsMap.put("accessToken",sdkInitParams.accessToken);
            paramsMap.put("deviceSerial",deviceSerial);
            paramsMap.put("index",index);
            paramsMap.put("channelNo","1");

            sendHttpRequestWithCallback(MOVE_PRESET,paramsMap,mHandler);
        }).start();
    }

    /**
     * 萤石云清除预置点
     * @param deviceSerial
     * @param channelNo
     * @param index
     */
    public void clearPreset(final String deviceSerial, final int channelNo, final int index){
        // Fire-and-forget: the reply is not inspected and no one is told; with no stored params
        // nothing is sent.
        new Thread(()->{
            SdkInitParams sdkInitParams = loadLastSdkInitParams();
            if (sdkInitParams == null) {
                return;
            }
            Map<String ,String> paramsMap = new HashMap<>();
            paramsMap.put("accessToken",sdkInitParams.accessToken);
            paramsMap.put("deviceSerial",deviceSerial);
            paramsMap.put("index",""+index);
            paramsMap.put("channelNo","1");
            sendHttpRequest(CLEAR_PRESET,paramsMap);
        }).start();
    }

    /**
     * 萤石云拉近焦距
     * @param deviceSerial
     */
    public void ptzFocusNear(String deviceSerial){
        // Direction 10 is sent for focus near and 11 for focus far, each as one start-then-stop
        // pair.
        ptzStartThenStop(deviceSerial,10);
    }

    /**
     * 萤石云拉远焦距
     * @param deviceSerial
     */
    public void ptzFocusFar(String deviceSerial){
        ptzStartThenStop(deviceSerial,11);
    }

    /**
     * Because sendHttpRequest blocks, the stop is posted only after the start call returns, even
     * if it failed; e.g. direction 11 sends start with direction 11 and speed 1, then stop with
     * the same fields minus speed.
     */
    private void ptzStartThenStop(String deviceSerial,int direction){
        new Thread(()->{
            SdkInitParams sdkInitParams = loadLastSdkInitParams();
            if (sdkInitParams == null) {
                return;
            }
            Map<String ,String> paramsMap = new HashMap<>();
            paramsMap.put("accessToken",sdkInitParams.accessToken);
            paramsMap.put("deviceSerial",deviceSerial);
            paramsMap.put("channelNo","1");
            paramsMap.put("direction",""+direction);
            paramsMap.put("speed","1");
            sendHttpRequest(PTZ_START,paramsMap);
            paramsMap.remove("speed");
            sendHttpRequest(PTZ_STOP,paramsMap);
        }).start();
    }

    /**
     * Starts a continuous movement that lasts until ptzActionStop is called for the same device
     * and direction; the two calls use separate threads, so the order their requests go out is not
     * enforced.
     */
    public void ptzActionStart(String deviceSerial,int direction){
        new Thread(()->{
            SdkInitParams sdkInitParams = loadLastSdkInitParams();
            if (sdkInitParams == null) {
                return;
            }
            Map<String ,String> paramsMap = new HashMap<>();
            paramsMap.put("accessToken",sdkInitParams.accessToken);
            paramsMap.put("deviceSerial",deviceSerial);
            paramsMap.put("channelNo","1");
            paramsMap.put("direction",""+direction);
            paramsMap.put("speed","1");
            sendHttpRequest(PTZ_START,paramsMap);
        }).start();
    }

    /**
     * Sends the stop form, which carries no speed field.
     */
    public void ptzActionStop(String deviceSerial,int direction){
        new Thread(()->{
            SdkInitParams sdkInitParams = loadLastSdkInitParams();
            if (sdkInitParams == null) {
                return;
            }
            Map<String ,String> paramsMap = new HashMap<>();
            paramsMap.put("accessToken",sdkInitParams.accessToken);
            paramsMap.put("deviceSerial",deviceSerial);
            paramsMap.put("channelNo","1");
            paramsMap.put("direction",""+direction);
            sendHttpRequest(PTZ_STOP,paramsMap);
        }).start();
    }
}

/*
 * Sends HTTP requests to the server in two ways. The first is blocking OkHttp POSTs that return
 * the response body as a string. The second is Retrofit service calls, chosen by reflection from
 * an interface method name, whose result is passed to a CallBack. Retrofit instances are built
 * from one shared OkHttpClient.Builder; its single interceptor adds a JSON content type, a
 * User-Agent and the stored token to each request. The token and user record are kept in SPUtils
 * under "userToken" and "userJson". commonRequest reads the response "code"; on "401" it logs in
 * again through CommonService, saves the new token and repeats the call, or it clears the stored
 * login and posts "jumpToLogin" on RxBus.
 */
package com.nornelin.baselib.common.okhttp.https;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.CleanUtils;
import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.RomUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.R;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.service.CommonService;
import com.nornelin.baselib.utils.PropertiesUtil;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RetrofitUtil extends RuntimeException {

    /**
     * Shared by every getRetrofit call, so the interceptor added there once is carried into every
     * client built from it later.
     */
    private static final OkHttpClient.Builder mHttpClientBuilder = new OkHttpClient.Builder();
    /**
     * Keyed by base URL; each getRetrofit call overwrites the entry with a newly built instance
     * instead of reusing the existing one.
     */
    private static ConcurrentHashMap<String, Retrofit> mapRetrofit = new ConcurrentHashMap<>();

    /**
     * Blocks the calling thread until the response arrives, so on Android it must run off the main
     * thread. Returns the body text on a 2xx status, and an empty string on any other status or on
     * an IOException, so callers cannot tell an empty body from a failure.
     */
    public static String execute(final Context activity, String strUrl, Map<String, String> params) {

        try {

            OkHttpClient client = new OkHttpClient();

            FormBody.Builder builder = new FormBody.Builder();

            // Null or empty params give an empty form body, which is still sent as a POST.
            if (params != null && !params.isEmpty()) {

                for (String key : params.keySet()) {

                    builder.add(key, params.get(key));
                }
            }

            FormBody formBody = builder.build();

            Headers headers = Headers.of(RetrofitUtil.getHeaderMap(activity));

            Request request = new Request.Builder().headers(headers)
                    .url(strUrl)
                    .post(formBody).build();

            Response response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                // string() reads the whole body and closes it, so this path needs no separate
                // close.
                return response.body().string();

            } else {

                Log.e("execute", response.code() + response.message());
                // The body is never read on this path, so closing the response is what releases
                // the connection.
                response.close();
                return "";
            }

        } catch (IOException e) {

            Log.e(Thread.currentThread().getStackTrace()[1].getClassName(), e.toString());
            return "";
        }
    }

    /**
     * Same blocking flow and empty-string failure result as the form variant, but posts the
     * caller's multipart builder; the declared type is Object, yet every path returns a String.
     */
    public static Object execute(final Context activity, MultipartBody.Builder builder,
                                 String strUrl) {

        try {

            OkHttpClient client = new OkHttpClient();

            Headers headers = Headers.of(RetrofitUtil.getHeaderMap(activity));

            // OkHttp replaces the form-urlencoded Content-Type from getHeaderMap with the body's
            // own multipart type and boundary.
            Request request = new Request.Builder().headers(headers).url(strUrl)
                    .post(builder.build()).build();

            Response response = client.newCall(request).execute();

            if (response.isSuccessful()) {

                return response.body().string();

            } else {

                Log.e("execute", response.code() + response.message());
                response.close();
                return "";
            }

        } catch (IOException e) {

            Log.e(Thread.currentThread().getStackTrace()[1].getClassName(), e.toString());
            return "";
        }
    }

    /**
     * 得到请求头信息
     */
    public static Map<String, String> getHeaderMap(Context context) {

        // Used only by the blocking execute methods; Retrofit calls get their headers from the
        // interceptor in getRetrofit instead. ConcurrentHashMap rejects null values, so a null
        // token would throw here.
        Map<String, String> headerMap = new ConcurrentHashMap<>();

        String userToken = SPUtils.getInstance().getString("userToken");

        headerMap.put("token", userToken);

        // Integer division drops the milliseconds before multiplying, e.g. 1,000,999 ms gives 1000
        // s and then 1,205,000, sent as decimal text.
        headerMap.put("R", (System.currentTimeMillis() / 1000 * 1205) + "");
        headerMap.put("accept", "*/*");
        headerMap.put("Content-Type", "application/x-www-form-urlencoded");

        return headerMap;
    }

    /**
     * 实例化Retrofit
     *
     * @param context 上下文
     * @param baseUrl 请求根路径
     */
    public static Retrofit getRetrofit(Context context, String baseUrl) {
        //设置超时时长
        mHttpClientBuilder.connectTimeout(30, TimeUnit.SECONDS);

        // The builder is shared: one interceptor, reading the token stored at the time of each call.
        if (mHttpClientBuilder.interceptors().isEmpty()) mHttpClientBuilder.addInterceptor(new Interceptor() {
            // Sets headers with header(), which replaces any value of the same name, and copies
            // the original method and body unchanged. The token is read from SPUtils when each
            // request is sent, so a token saved after login applies to later calls.
            @Override
            @RequiresApi(api = Build.VERSION_CODES.O)
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder();
                RomUtils.RomInfo romInfo = RomUtils.getRomInfo();

                // The User-Agent embeds the SDK version code, the app version code and the ROM
                // name; SDK 28, app version 5 and ROM name x give "Mozilla/5.0 (Android 28/5;
                // zh-cn; x) AppleWebKit/...".
                requestBuilder
                        .header("Content-Type", "application/json;charset=UTF-8")
                        .header("User-Agent", "Mozilla/5.0 (Android " + DeviceUtils.getSDKVersionCode() + "/" + AppUtils.getAppVersionCode() + "; zh-cn; " + romInfo.getName() + ") AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1")
                        .header("token", SPUtils.getInstance().getString("userToken"))
                        .method(original.method(), original.body());

                Request request = requestBuilder.build();

                // Passing the rewritten request on means the later interceptors and the network
                // see these headers.
                return chain.proceed(request);
            }
        });
        //创建
        OkHttpClient mOkHttpClient = mHttpClientBuilder.build();
        //返回Retrofit的实例
        mapRetrofit.put(baseUrl, new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(JacksonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(mOkHttpClient).build());
        // Reads back the instance just stored, so every call gets a new client and Retrofit with a
        // 30-second connect timeout and the shared interceptor.
        return mapRetrofit.get(baseUrl);
    }

    /**
     * Takes the base URL from the serverUrl property; Retrofit rejects a base URL that does not
     * end in '/'.
     */
    public static Retrofit getRetrofit(Context context) {
        //返回Retrofit的实例
        String baseUrl = PropertiesUtil.getProperties(context, "serverUrl");

        return getRetrofit(context, baseUrl);
    }

    /**
     * 通用的Web Service请求实现
     */
    public static <Service> void commonRequest(Context context, Class<Service> service, String
            method, CallBack callBack, Object... params) {

        // Interfaces whose name contains CommonService skip the offline check, so the re-login
        // call below is tried even without a connection. For other interfaces, being offline fails
        // at once with an IOException, plus a toast when the context is an Activity.
        if (!NetworkUtils.isConnected() && !service.getName().contains("CommonService")) {
            if (!service.getName().contains("CommonService") && context instanceof Activity) {
                ToastUtils.showShort(context.getString(R.string.alert_network_error));
            }
            callBack.onFailure(null, new IOException(context.getString(R.string.alert_network_error)));
        } else {
            // The method is found by name and by the runtime classes of params, so each argument's
            // class must match the declared parameter type exactly; a HashMap argument will not
            // find a method declared with Map. Any lookup, cast or invocation error lands in the
            // catch below.
            try {
                //获得实例
                final Service apiService = getRetrofit(context).create(service);

                //获得入参方法
                Method reqMethod = service.getMethod(method, obj2class(params));

                //訪問
                Observable<Map> p = (Observable<Map>) reqMethod.invoke(apiService, params);

                //参数传入:Rxjava线程调度
                p.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
                    // The call runs on the io scheduler and these callbacks run on the Android
                    // main thread, so CallBack methods may touch views; results arrive in onNext,
                    // so onCompleted has nothing to do.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        Log.e("CommonRequest", "Service:" + service + ",method:" + method + "," + "msg" + ":" + Log.getStackTraceString(e));

                        // Transport and conversion errors reach the caller with a new placeholder
                        // Object as data, unlike the lookup failures in the outer catch, which
                        // pass null.
                        callBack.onFailure(new Object(), e);
                    }

                    @Override
                    public void onNext(Object o) {

                        // The code entry is compared as text, so numeric 401 and string "401" both
                        // match; a missing code becomes "null" and ends in onFailure.
                        Map bean = (Map) o;

                        if (String.valueOf(bean.get("code")).equals("401")) {

                            String userJson = SPUtils.getInstance().getString("userJson");

                            // With no stored user record there is nothing to log in with, so the
                            // stored login keys and internal cache are cleared and the login
                            // screen is requested; the caller's callBack is not called on this
                            // path.
                            if (StringUtils.isEmpty(userJson)) {

                                ToastUtils.showShort("请重新登录");
                                SPUtils.getInstance().remove("userToken");
                                SPUtils.getInstance().remove("userJson");
                                SPUtils.getInstance().remove("userName");
                                SPUtils.getInstance().remove("openId");
                                SPUtils.getInstance().remove("unionId");
                                SPUtils.getInstance().remove("headerImage");

                                CleanUtils.cleanInternalCache();

                                RxBus.getInstance().post("jumpToLogin", "Y");
                            } else {

                                // The parsed stored record is the argument of the login call
                                // below, which goes through this same method, so its response
                                // codes are handled here too.
                                SysUserEntity userInfo = JSONObject.parseObject(userJson, SysUserEntity.class);

                                //重刷一次accessToken
                                SysUserEntity user = new SysUserEntity();

                                user.setUsername(userInfo.getUsername());

                                user.setPassword(userInfo.getPassword());

                                commonRequest(context, CommonService.class, "login", new CallBack() {

                                    @Override
                                    public void onSuccess(Object data) {

                                        Map bean = (Map) data;

                                        // Only code 0 with a usable token counts as a new login;
                                        // the token is read as text, so a missing token becomes
                                        // "null" and is treated as empty.
                                        if (String.valueOf(bean.get("code")).equals("0")) {

                                            String userToken = String.valueOf(bean.get("token"));

                                            if (StringUtils.isEmpty(userToken) || userToken.equalsIgnoreCase("null")) {
                                                ToastUtils.showShort("请重新登录");

                                                SPUtils.getInstance().remove("userToken");
                                                SPUtils.getInstance().remove("userJson");
                                                SPUtils.getInstance().remove("userName");
                                                SPUtils.getInstance().remove("openId");
                                                SPUtils.getInstance().remove("unionId");
                                                SPUtils.getInstance().remove("headerImage");

                                                CleanUtils.cleanInternalCache();

                                                RxBus.getInstance().post("jumpToLogin", "Y");
                                            } else {

                                                String user = String.valueOf(bean.get("user"));

                                                SysUserEntity userInfo = JSONObject.parseObject(user, SysUserEntity.class);

                                                // The new user JSON and token are saved before the
                                                // retry, so the interceptor puts the new token on
                                                // the repeated request.
                                                SPUtils.getInstance().put("userJson", user);
                                                SPUtils.getInstance().put("userToken", userToken);

                                                //设置推送设备标识别名
                                                JPushInterface.setAlias(context, userInfo.getUserId().intValue(), String.valueOf(userInfo.getUserId()));

                                                //重刷token成功，重新请求业务接口数据
                                                commonRequest(context, service, method, callBack, params);
                                            }

                                        } else {

                                            // Login answered with a non-zero code: only a toast is
                                            // shown, the stored login is kept, and the original
                                            // callBack is never called.
                                            ToastUtils.showLong("获取数据失败，请稍后重试");
                                        }
                                    }

                                    @Override
                                    public void onFailure(Object data, Throwable ex) {

                                        // Any failure of the login call, including having no
                                        // connection, clears the stored login and requests the
                                        // login screen.
                                        ToastUtils.showShort("获取数据失败，请重新登录");

                                        SPUtils.getInstance().remove("userToken");
                                        SPUtils.getInstance().remove("userJson");
                                        SPUtils.getInstance().remove("userName");
                                        SPUtils.getInstance().remove("openId");
                                        SPUtils.getInstance().remove("unionId");
                                        SPUtils.getInstance().remove("headerImage");

                                        CleanUtils.cleanInternalCache();

                                        RxBus.getInstance().post("jumpToLogin", "Y");
                                    }
                                }, userInfo);
                            }

                        } else if (String.valueOf(bean.get("code")).equals("0")) {
                            // Only code 0 is success; the whole response map is passed on, not a
                            // nested data entry.
                            callBack.onSuccess(o);
                        } else {
                            // Any other code passes the response map as data with an empty
                            // Exception, so callers read the reason from the map.
                            callBack.onFailure(o, new Exception());
                        }
                    }
                });

            } catch (Throwable e) {
                // Also catches exceptions thrown by the service method itself, which arrive
                // wrapped in InvocationTargetException; data is null here.
                callBack.onFailure(null, e);
            }
        }
    }

    /**
     * 将Oject转换成类对象
     */
    private static Class[] obj2class(Object[] objs) {
        // Returns null for no arguments, which getMethod treats as an empty parameter list, so it
        // matches a no-argument method.
        if (objs == null || objs.length == 0) {
            return null;
        } else {
            Class[] cs = new Class[objs.length];

            for (int i = 0; i < objs.length; i++) {
                // Takes the runtime class, so a boxed argument looks for its wrapper type: an
                // Integer argument matches an Integer parameter, not int. A null argument throws
                // here.
                cs[i] = objs[i].getClass();
            }

            return cs;
        }
    }

    /**
     * Copies the fields declared by the object's own class into a map keyed by field name, in the
     * order getDeclaredFields returns them. Static fields are included and inherited ones are not.
     * A null obj throws at getClass.
     */
    public static Map<String, Object> obj2Map(Object obj) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        Class<?> cls = obj.getClass();
        System.out.println(cls);
        Field[] fields = cls.getDeclaredFields();
        for (Field field : fields) {
            field.setAccessible(true);
            String fieldName = field.getName();
            Object fieldValue = null;
            try {
                fieldValue = field.get(obj);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            // Null values and fields that could not be read are stored as empty strings, so the
            // map never holds null; a null username gives "username" -> "".
            if(fieldValue==null){
                fieldValue = "";
            }
            map.put(fieldName, fieldValue);

        }
        return map;
    }
}

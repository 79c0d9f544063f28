/*
 * Handles WeChat SDK callbacks and turns a successful WeChat login into an app login. onCreate
 * builds an IWXAPI from the WX_APP_ID property and passes it the launching intent, and the SDK
 * then calls onReq or onResp on this activity. For a successful response of type 1, onResp sends
 * the auth code to loginWithWx on CommonService. The reply decides what goes into shared
 * preferences: the WeChat identity fields for an unbound account, or the user JSON and token for a
 * bound one. Each path through onResp ends in finish(), and no content view is ever set, so the
 * activity only lives while a response is handled.
 */
package com.nornelin.safety.dev.wxapi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.nornelin.baselib.bean.SysUserEntity;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.PropertiesUtil;
import com.nornelin.safety.service.CommonService;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
    private IWXAPI api;
    /**
     * Holds this activity so the anonymous CallBack below can pass it to the request and to
     * JPushInterface.
     */
    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String WX_APP_ID = PropertiesUtil.getProperties(this, "WX_APP_ID");
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        // The SDK reads the intent WeChat started us with and calls onReq or onResp on this
        // handler.
        api.handleIntent(getIntent(), this);
    }

    /**
     * Requests from WeChat are ignored, and unlike onResp this does not finish the activity.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only ERR_OK does any work; every other code closes the activity without showing the user
        // anything.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                //发送被拒绝
                this.finish();
                break;
            case BaseResp.ErrCode.ERR_COMM:
                //一般错误
                this.finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                //发送取消
                this.finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                //发送成功
                if(baseResp.getType() == 1) {
                    //如果是登录的回调
                    //登录回调的信息保存在baseResp中，需要强转成SendAuth.Resp
                    String wxCode = ((SendAuth.Resp) baseResp).code;
                    Map param = new HashMap();
                    param.put("wxCode", wxCode);
                    // The request is asynchronous, so finish() is called inside both callbacks
                    // rather than after this call returns.
                    RetrofitUtil.commonRequest(context, CommonService.class, "loginWithWx", new CallBack() {
                        @Override
                        public void onSuccess(Object o) {
                            Map result = (Map) o;
                            // The code is compared as text, so a numeric 0 and a string "0" from
                            // the JSON both match.
                            if (String.valueOf(result.get("code")).equals("0")) {
                                Map resultMap = (Map) result.get("result");
                                if (resultMap != null) {
                                    // Values are stored with String.valueOf, so a missing key is
                                    // saved as the text "null"; no token is stored on this path.
                                    if (resultMap.containsKey("isFirstWx") && (boolean) resultMap.get("isFirstWx")) {
                                        SPUtils.getInstance().put("openId", String.valueOf(resultMap.get("openId")));
                                        SPUtils.getInstance().put("unionId", String.valueOf(resultMap.get("unionId")));
                                        SPUtils.getInstance().put("headerImage", String.valueOf(resultMap.get("headImgUrl")));
                                        ToastUtils.showLong("微信号未绑定过智管云，请使用用户名密码登录");
                                    } else {
                                        String token = String.valueOf(resultMap.get("token"));
                                        // String.valueOf on a missing token gives "null", so that
                                        // text is rejected the same way as an empty string.
                                        if (!StringUtils.isEmpty(token) && !token.equalsIgnoreCase("null")) {
                                            String userString = String.valueOf(resultMap.get("user"));
                                            // The user value is kept in its string form and also
                                            // parsed, only so its user ID can be read for the push
                                            // alias.
                                            SysUserEntity sysUserEntity = JSONObject.parseObject(userString, SysUserEntity.class);
                                            SPUtils.getInstance().put("userJson", userString);
                                            SPUtils.getInstance().put("userToken", token);
                                            // Posted after the token and user are saved, so
                                            // listeners of "loginHttp" can read them from
                                            // preferences.
                                            RxBus.getInstance().post("loginHttp", "");
                                            //以用户ID设置推送别名
                                            JPushInterface.setAlias(context, sysUserEntity.getUserId().intValue(), String.valueOf(sysUserEntity.getUserId()));
                                        } else {
                                            String errorMsg = String.valueOf(resultMap.get("msg"));
                                            ToastUtils.showLong(errorMsg);
                                            // Clears any earlier login, so a rejected WeChat login
                                            // also leaves the user logged out.
                                            SPUtils.getInstance().put("userJson", "");
                                            SPUtils.getInstance().put("userToken", "");
                                        }
                                    }
                                } else {
                                    // Reached when code is 0 but result is missing: the server
                                    // message is shown, or a generic network message if msg is
                                    // absent.
                                    String error = String.valueOf(result.get("msg"));
                                    if (!StringUtils.isEmpty(error) && !error.equalsIgnoreCase("null")) {
                                        ToastUtils.showLong(String.valueOf(result.get("msg")));
                                    } else {
                                        ToastUtils.showLong("获取数据失败，请检查网络");
                                    }
                                }
                            } else {
                                // Any non-zero code shows the generic message, and msg is not
                                // read.
                                ToastUtils.showLong("获取数据失败，请检查网络");
                            }
                            finish();
                        }

                        @Override
                        public void onFailure(Object o, Throwable throwable) {
                            // Failure shows the server msg if present, otherwise the same generic
                            // message as the success path.
                            Map result = (Map) o;
                            String error = String.valueOf(result.get("msg"));
                            if (!StringUtils.isEmpty(error) && !error.equalsIgnoreCase("null")) {
                                ToastUtils.showLong(String.valueOf(result.get("msg")));
                            } else {
                                ToastUtils.showLong("获取数据失败，请检查网络");
                            }
                            finish();
                        }
                    }, param);
                }
                else{
                    //其他类型的回调
                    this.finish();
                }
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                //不支持错误
                this.finish();
                break;
            default:
                //其他错误
                this.finish();
                break;
        }
    }
}

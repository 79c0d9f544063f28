/*
 * Activity that the WeChat SDK opens to deliver the result of a WeChat login. onCreate builds the
 * IWXAPI with the app id from the properties file and hands the launching intent to this handler.
 * For a successful response of type 1, onResp sends the returned code to the server's loginWithWx
 * call. Depending on the reply, it either stores the unbound WeChat identity or stores the user
 * JSON and token, posts a login event and sets the JPush alias. Every branch, including errors,
 * ends by finishing the activity.
 */
package com.nornelin.safety.wxapi;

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

/**
 * 该Activity类用于微信开放平台三方集成微信登陆时，微信服务器回调使用
 *
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    private Context context;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so the anonymous CallBack below can reach this activity as a Context.
        context = this;
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The app id is read from the WX_APP_ID property; handleIntent then calls onReq or onResp
        // on this object.
        api = WXAPIFactory.createWXAPI(this,
                PropertiesUtil.getProperties(this, "WX_APP_ID"));
        api.handleIntent(getIntent(), this);
    }

    /**
     * Incoming requests are ignored, and this path does not finish the activity.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    // 第三方应用发送到微信的请求处理后，响应结果会回调到该方法
    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {

            case BaseResp.ErrCode.ERR_OK:
                // Only responses of type 1 are cast to SendAuth.Resp to read the code; any other
                // successful response finishes straight away.
                if (resp.getType() == 1) {
                    String wxCode = ((SendAuth.Resp) resp).code;
                    Map<String,Object> param=new HashMap<>();
                    param.put("wxCode",wxCode);
                    //这里拿到了wxCode，交给服务器端获取token
                    RetrofitUtil.commonRequest(context, CommonService.class, "loginWithWx", new CallBack() {
                        @Override
                        public void onSuccess(Object object) {
                            Map<String,Object> res=(Map<String,Object>)object;
                            // Comparing through String.valueOf accepts a code that arrives either
                            // as the number 0 or as the text "0".
                            if(String.valueOf(res.get("code")).equals("0")){
                                Map<String,Object> dataMap=(Map<String,Object>)res.get("result");
                                if(dataMap!=null) {
                                    // When isFirstWx is true the WeChat account is not bound to a
                                    // user: openId, unionId and the avatar URL (stored under
                                    // "headerImage") are saved, and the user is told to log in
                                    // with user name and password.
                                    if(dataMap.containsKey("isFirstWx") && (boolean)dataMap.get("isFirstWx")){
                                        SPUtils.getInstance().put("openId", String.valueOf(dataMap.get("openId")));
                                        SPUtils.getInstance().put("unionId", String.valueOf(dataMap.get("unionId")));
                                        SPUtils.getInstance().put("headerImage", String.valueOf(dataMap.get("headImgUrl")));
                                        ToastUtils.showLong("微信号未绑定过智管云，请使用用户名密码登录");
                                    }else{
                                        String token=String.valueOf(dataMap.get("token"));
                                        // String.valueOf turns a missing token into the text
                                        // "null", which the equalsIgnoreCase check catches. The
                                        // stored user JSON and token are then cleared so no
                                        // earlier login survives.
                                        if(StringUtils.isEmpty(token)||token.equalsIgnoreCase("null")){
                                            ToastUtils.showLong(String.valueOf(dataMap.get("msg")));
                                            SPUtils.getInstance().put("userJson", "");
                                            SPUtils.getInstance().put("userToken", "");
                                        }else{
                                            // The user object is stored as its JSON string and
                                            // also parsed so its userId can be used for the JPush
                                            // alias.
                                            String user=String.valueOf(dataMap.get("user"));
                                            SysUserEntity sysUserEntity = JSONObject.parseObject(user,SysUserEntity.class);
                                            SPUtils.getInstance().put("userJson", user);
                                            SPUtils.getInstance().put("userToken", token);
                                            // Posted after userJson and userToken are saved, so
                                            // subscribers to "loginHttp" can read the new
                                            // credentials.
                                            RxBus.getInstance().post("loginHttp","");
                                            //绑定极光推送userId
                                            JPushInterface.setAlias(context,sysUserEntity.getUserId().intValue(),String.valueOf(sysUserEntity.getUserId()));
                                        }
                                    }
                                }else {
                                    // A success code without a result shows the server's msg if it
                                    // has one, otherwise a generic network error.
                                    if(res.get("msg")!=null && !StringUtils.isEmpty(String.valueOf(res.get("msg")))) {
                                        ToastUtils.showLong(String.valueOf(res.get("msg")));
                                    }else{
                                        ToastUtils.showLong("获取数据失败，请检查网络");
                                    }
                                }
                            }else {
                                ToastUtils.showLong("获取数据失败，请检查网络");
                            }
                            // Reached after every success branch, so the activity closes whatever
                            // the server answered.
                            finish();
                        }
                        @Override
                        public void onFailure(Object object, Throwable throwable) {
                            // The failure payload is read as a map to show the server's msg,
                            // falling back to the generic network error.
                            Map<String,Object> res=(Map<String,Object>)object;
                            if(res.get("msg")!=null && !StringUtils.isEmpty(String.valueOf(res.get("msg")))) {
                                ToastUtils.showLong(String.valueOf(res.get("msg")));
                            }else{
                                ToastUtils.showLong("获取数据失败，请检查网络");
                            }
                            finish();
                        }
                    },param);

                } else {
                    finish();
                }
                break;

            // Denied, cancelled and every other error code finish the activity without showing the
            // user any message.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;

            case BaseResp.ErrCode.ERR_USER_CANCEL:
                finish();
                break;

            default:
                finish();
                break;
        }
    }

}

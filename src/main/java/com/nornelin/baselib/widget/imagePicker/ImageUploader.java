/*
 * Uploads a list of local images to Qiniu storage, one at a time. For each image it asks the
 * server for an upload token through CommonService's getUploadToken, compresses the file with
 * Luban, then puts it with the shared UploadManager. On success it posts a result map to RxBus
 * under the caller's tag and calls itself with the next index. Any failure posts null under the
 * same tag and ends the chain, so the images after it are not uploaded.
 */
package com.nornelin.baselib.widget.imagePicker;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.nornelin.baselib.bean.UploadFile;
import com.nornelin.baselib.common.okhttp.https.CallBack;
import com.nornelin.baselib.common.okhttp.https.RetrofitUtil;
import com.nornelin.baselib.common.rxbus.RxBus;
import com.nornelin.baselib.utils.PropertiesUtil;
import com.nornelin.baselib.service.CommonService;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 功能：Image Upload
 */
public class ImageUploader {

    /**
     * Used for the token request, for Luban compression and for the output directory.
     */
    private Context context;

    //七牛配置
    private Configuration qiniuConfig;
    private UploadManager qiniuUploadManager;

    /**
     * The zone host comes from the qiniuUpHost property; HTTPS stays on for any qiniuUseHttps
     * value except the exact string "false".
     */
    public ImageUploader(Context context){
        this.context = context;
        //七牛config：上传地址取自配置 qiniuUpHost
        qiniuConfig = new Configuration.Builder()
                .zone(new FixedZone(new String[]{PropertiesUtil.getProperties(context, "qiniuUpHost")}))
                .useHttps(!"false".equals(PropertiesUtil.getProperties(context, "qiniuUseHttps")))
                .build();
        qiniuUploadManager = new UploadManager(qiniuConfig);
    }

    //图片压缩并逐张上传
    public void uploadImage(final List<String> dataList, final String tagIn, final int position){
        // An out-of-range position returns quietly, which is also how the recursion ends: with 3
        // images, the call for position 3 does nothing.
        if(dataList == null||dataList.isEmpty()||dataList.size() <= position){
            return;
        }

        // Copied into a final below so the nested callbacks can read it; only the last image is
        // reported with isTheLastOne set to Y.
        boolean theLastOne = false;
        if(position == dataList.size() -1){
            theLastOne = true;
        }
        final String data = dataList.get(position);
        final boolean finalTheLastOne = theLastOne;

        UploadFile param = new UploadFile();
        param.setName(data);
        RetrofitUtil.commonRequest(context, CommonService.class, "getUploadToken", new CallBack() {
            @Override
            public void onSuccess(Object o) {
                // Round-trips the response through JSON so key, token and serverUrl can be read as
                // map entries.
                Map<String, Object> map = JSONObject.parseObject(JSONObject.toJSONString(o), Map.class);
                //上传图片
                Luban.with(context)
                        .load(data)
                        .ignoreBy(100)
                        .setTargetDir(context.getExternalFilesDir("Pictures").getAbsolutePath())
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                final String compressPath = file.getAbsolutePath();
                                //Token
                                String key = getRandomKey(String.valueOf(map.get("key")));
                                String token = String.valueOf(map.get("token"));
                                qiniuUploadManager.put(compressPath, key, token, new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
                                        Log.i("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                                        // The public URL joins the server's base URL to the key
                                        // that was actually used.
                                        String fileUrl = String.valueOf(map.get("serverUrl")) + "/" + key;
                                        if(info.isOK()){
                                            Map <String, String> resultMap = new HashMap<>();
                                            resultMap.put("filePath", data);
                                            resultMap.put("url", fileUrl);
                                            resultMap.put("compressPath", compressPath);
                                            resultMap.put("isTheLastOne", finalTheLastOne?"Y":"N");
                                            RxBus.getInstance().post(tagIn, resultMap);
                                            // The next upload starts only after this one succeeds,
                                            // so results reach subscribers in list order.
                                            ImageUploader.this.uploadImage(dataList, tagIn, position+1);
                                        }else{
                                            // A null event tells the subscriber that the chain has
                                            // stopped.
                                            RxBus.getInstance().post(tagIn, null);
                                            Log.i("qiniu", "Upload Fail");
                                        }
                                    }
                                } ,null);
                            }

                            @Override
                            public void onError(Throwable e) {
                                RxBus.getInstance().post(tagIn, null);
                            }
                        }).launch();
            }

            @Override
            public void onFailure(Object o, Throwable throwable) {
                RxBus.getInstance().post(tagIn, null);
            }
        }, param);

    }

    /**
     * Inserts _N, with N from 0 to 998, before the last dot, so photo.jpg becomes something like
     * photo_42.jpg. A key without a dot gets the suffix at the end, and an empty key becomes just
     * _N.
     */
    private String getRandomKey(String key){
        if(!StringUtils.isEmpty(key) && key.contains(".")){
            String result = key.substring(0, key.lastIndexOf("."));
            result = result + "_" + new Random().nextInt(999);
            result = result + key.substring(key.lastIndexOf("."));
            return result;
        }
        return key +"_" + new Random().nextInt(999);
    }
}

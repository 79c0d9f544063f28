/*
 * Holds the Ezviz SDK credentials and server URLs; toString turns them into the Gson JSON that is
 * cached and parsed back later.
 */
package com.nornelin.module.activity.video.ezviz;

import com.google.gson.Gson;

public class SdkInitParams {
    public String appKey;
    public String appSecret;
    public String accessToken;
    public long expireTime;
    public String openApiServer;
    public String openAuthApiServer;
    public int serverAreaId;

    public SdkInitParams() {}

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}

// Stand-in for the Ezviz Open SDK (not served by any registry): only the members the app calls.
// Open-API client: keeps the server addresses; getUserName needs the access token set on
// EZOpenSDK (error 110002 without one) and answers with a name derived from the token.
package com.videogo.openapi;

import com.videogo.exception.BaseException;

public class EzvizAPI {

    private static final int ERROR_NO_TOKEN = 110002;
    private static final EzvizAPI INSTANCE = new EzvizAPI();

    private String apiServer;
    private String authServer;

    private EzvizAPI() {
    }

    public static EzvizAPI getInstance() {
        return INSTANCE;
    }

    public synchronized void setServerUrl(String apiServer, String authServer) {
        this.apiServer = apiServer;
        this.authServer = authServer;
    }

    public String getUserName() throws BaseException {
        String token = EZOpenSDK.getInstance().getAccessToken();
        if (token == null || token.length() == 0) {
            throw new BaseException("no access token", ERROR_NO_TOKEN);
        }
        EZOpenSDK.log("getUserName via " + apiServer + " / " + authServer);
        return "user" + Integer.toHexString(token.hashCode());
    }
}

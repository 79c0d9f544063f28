package com.mm.android.dhproxy.client;

/**
 * Receives the result of a P2P hole punching attempt from the native proxy library
 * (DHProxyClient.regP2PTraversalInfoHandler).
 */
public interface DHProxyEventNotifier {

    /**
     * @param deviceSn the device the attempt was for
     * @param result   0 when the direct connection was made, another value when not
     * @param info     the library's description of the attempt
     */
    void onP2PTraversalInfo(String deviceSn, int result, String info);
}

package com.mm.android.dhproxy.client;

/**
 * Where a proxied channel leads on the remote side, filled in by the native proxy library
 * (DHProxyClient.queryRemoteInfo).
 */
public class DHProxyRemotePortInfo {

    /**
     * Remote address.
     */
    public String remoteIp;

    /**
     * Remote port.
     */
    public int remotePort;

    /**
     * Whether the channel goes through a relay (true) or straight to the device (false).
     */
    public boolean isRelay;
}

package com.mm.android.dhproxy.client;

/**
 * Transfer rates of one proxied channel, filled in by the native proxy library
 * (DHProxyClient.queryRate). Rates are in bytes per second.
 */
public class DHProxyRateParam {

    /**
     * Current sending rate.
     */
    public double curSendRate;

    /**
     * Current receiving rate.
     */
    public double curRecvRate;

    /**
     * Average sending rate since the port was added.
     */
    public double aveSendRate;

    /**
     * Average receiving rate since the port was added.
     */
    public double aveRecvRate;
}

/*
 * Wraps a native proxy library, loaded once when the class initialises, around a single native
 * handle kept in mHandle. init or initWithName must run first to obtain that handle. Every other
 * public method checks that the handle is neither 0 nor -1. If the check fails, it returns -1 (or
 * "failed" for getDeviceInfo) without touching native code; otherwise it logs and forwards its
 * arguments plus the handle to the matching native method. exit releases the handle and marks it
 * invalid, so calls made after it are refused the same way as calls made before init.
 */
package com.mm.android.dhproxy.client;

import android.util.Log;

public class DHProxyClient {
	
    /**
     * Returns true only when native Init yields a handle other than 0 and -1. On failure mHandle
     * keeps that failed value, so every later forwarding call is refused by its guard until a
     * successful init.
     */
    public boolean init(String szServerIp, int usServerPort, String szSnNo)
    {
        // A new init call releases any handle already stored before replacing it.
        if (mHandle != 0 && mHandle != -1) {
            Exit(mHandle);
        }
        mHandle = Init(szServerIp, usServerPort, szSnNo);

		// Both 0 and -1 count as "no handle" here and in every guard below, so the two failure
		// values of the native call are treated alike.
		if (mHandle == 0 || mHandle == -1) {
			return false;
		}
		Log.d("proxy_log", "init:" + mHandle);
		return true;
    }
	
	/**
	 * Same replace-then-check sequence as init, but the native call also receives a user name and
	 * password; a failure likewise leaves mHandle invalid.
	 */
	public boolean initWithName(String szServerIp, int usServerPort, String szUserName, String szPass, String szSnNo){
		 if (mHandle != 0 && mHandle != -1) {
			 Exit(mHandle);
		 }
		 mHandle = InitWithName(szServerIp, usServerPort, szUserName, szPass, szSnNo);
			if (mHandle == 0 || mHandle == -1) {
				return false;
			}
			Log.d("proxy_log", "initWithName:" + mHandle);
		 return true;
	 }
	 
    // ADDPORT  [in]szLocalIp 本地IP地址
    public int addPort(String szLocalIp, int usLocalPort, int usRemotePort)
    {
		// With no live handle, this -1 is produced on the Java side without any native call, so
		// the native library never sees an invalid handle.
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "addPort:" + mHandle);
        // The add methods pass the local IP first and the handle second, while the later native
        // calls take the handle as their last argument.
        return AddPort(szLocalIp, mHandle, usLocalPort, usRemotePort); 
    }

    // ADDPORT  [in]szLocalIp 本地IP地址
    public int addPortEx(String szLocalIp, int usLocalPort, int usRemotePort, String szUserName, String szPassword,String szDeviceType, String szGuid)
    {
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "addPortEx:" + mHandle);
        // The Ex variants add user name, password, device type and guid to the plain call and pass
        // them through unchanged.
        return AddPortEx(szLocalIp, mHandle, usLocalPort, usRemotePort,
                         szUserName, szPassword, szDeviceType, szGuid); 
    }
    
    // ADDPORT  [in]szLocalIp 本地IP地址
    public int addPortSync(String szLocalIp, int usLocalPort, int usRemotePort, int sync)
    {
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "addPortSync:" + mHandle);
        // The sync value is forwarded as given; nothing on the Java side interprets it.
        return AddPortSync(szLocalIp, mHandle, usLocalPort, usRemotePort, sync); 
    }

    // ADDPORT  [in]szLocalIp 本地IP地址
    public int addPortSyncEx(String szLocalIp, int usLocalPort, int usRemotePort, String szUserName, String szPassword,String szDeviceType, String szGuid, int sync)
    {
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "addPortSyncEx:" + mHandle);
        return AddPortSyncEx(szLocalIp, mHandle, usLocalPort, usRemotePort,
                             szUserName, szPassword, szDeviceType, szGuid, sync); 
    }

    // ADDPORT  [in]szLocalIp 本地IP地址
    public int addTcpRelayPort(String szLocalIp, int usLocalPort, int usRemotePort)
    {
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "addTcpRelayPort:" + mHandle);
        // The TCP relay methods mirror the four addPort variants argument for argument but reach
        // separate native entry points.
        return AddTcpRelayPort(szLocalIp, mHandle, usLocalPort, usRemotePort); 
    }

    // ADDPORT  [in]szLocalIp 本地IP地址
    public int addTcpRelayPortEx(String szLocalIp, int usLocalPort, int usRemotePort, String szUserName, String szPassword,String szDeviceType, String szGuid)
    {
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "addTcpRelayPortEx:" + mHandle);
        return AddTcpRelayPortEx(szLocalIp, mHandle, usLocalPort, usRemotePort, 
                                 szUserName, szPassword, szDeviceType, szGuid); 
    }
    
    // ADDPORT  [in]szLocalIp 本地IP地址
    public int addTcpRelayPortSync(String szLocalIp, int usLocalPort, int usRemotePort, int sync)
    {
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "addTcpRelayPortSync:" + mHandle);
        return AddTcpRelayPortSync(szLocalIp, mHandle, usLocalPort, usRemotePort, sync); 
    }

    // ADDPORT  [in]szLocalIp 本地IP地址
    public int addTcpRelayPortSyncEx(String szLocalIp, int usLocalPort, int usRemotePort, String szUserName, String szPassword,String szDeviceType, String szGuid, int sync)
    {
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "addTcpRelayPortSyncEx:" + mHandle);
        return AddTcpRelayPortSyncEx(szLocalIp, mHandle, usLocalPort, usRemotePort,
                                     szUserName, szPassword, szDeviceType, szGuid, sync); 
    }

	
	public int delPort(int usLocalPort)
	{
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "delPort:" + mHandle);
	    // The local port comes before the handle, the reverse of the add methods' order.
	    return DelPort(usLocalPort, mHandle); 
	}
	public int portStatus(int usLocalPort)
	{
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "portStatus:" + mHandle);
	    return PortStatus(usLocalPort, mHandle); 
	}
	
	public int status()
	{
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "status:" + mHandle);
	    return Status(mHandle); 
	}
	
	public int query(String szDeviceType)
	{
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "query:" + mHandle);
	    return Query(szDeviceType,mHandle); 
	}
	
	/**
	 * The caller owns the DHProxyRateParam object and passes it to native code along with nChl;
	 * the int returned is the only status visible on the Java side.
	 */
	public int queryRate(int nChl, DHProxyRateParam pStParam)
	{
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "queryRate:" + mHandle);
	    return QueryRate(nChl,pStParam,mHandle); 
	}
	/**
	 * Same pattern as queryRate, with a DHProxyRemotePortInfo object supplied by the caller.
	 */
	public int queryRemoteInfo(int nChl, DHProxyRemotePortInfo pStParam)
	{
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "queryRemoteInfo:" + mHandle);
	    return QueryRemoteInfo(nChl,pStParam,mHandle); 
	}
	
	public int p2pSetOption(int optname, int deviceId)
	{
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "p2pSetOption:" + mHandle);
	    // The deviceId argument is handed to the native optval parameter.
	    return P2PSetOption(optname,deviceId, mHandle); 
	}
	
	public int p2pGetOption(int optname)
	{
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "p2pGetOption:" + mHandle);
		return P2PGetOption(optname, mHandle);
	}
	
	public int setLogLevel(int uiLev)
    {
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "setLogLevel:" + mHandle);
        return SetLogLevel(uiLev, mHandle);
    }

    public String getDeviceInfo(String szDeviceType)
    {
		if (mHandle == 0 || mHandle == -1) {
			// This method returns a String, so the invalid-handle case is reported as the text
			// "failed" instead of -1, and callers must check for that string.
			return "failed";
		}
		Log.d("proxy_log", "getDeviceInfo:" + mHandle);
        return GetDeviceInfo(szDeviceType, mHandle);
    }
	
	/* 注册p2p打洞结果通知回调 */
	public int regP2PTraversalInfoHandler(DHProxyEventNotifier pEventNotifier) {
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "regP2PTraversalInfoHandler:" + mHandle);
		// The notifier object is handed to native code together with the handle.
		return RegP2PTraversalInfoHandler(pEventNotifier, mHandle);
	}

	/* 获取套接字属性 */
	public int getSockFamily(int fd) {
		if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "getSockFamily:" + mHandle);
		return GetSockFamily(fd, mHandle);
	}

    /**
     * Exit resets mHandle to -1, so the guard detects a released handle.
     */
    public int   exit()
    {
        // After exit has run, mHandle is -1, so a second exit returns -1 without calling native
        // Exit again.
        if (mHandle == 0 || mHandle == -1) {
			return -1;
		}
		Log.d("proxy_log", "exit:" + mHandle);
        int ret = Exit(mHandle);
        // Marking the handle invalid only after Exit returns means the guards in every forwarding
        // method refuse a released handle.
        mHandle = -1;
        return   ret; 
    }
	
    /**
     * If the library cannot be found, System.loadLibrary throws UnsatisfiedLinkError and the class
     * fails to initialise, so none of its methods become usable.
     */
    static 
    {
        System.loadLibrary("ToUProxy");
    }
	
    /**
     * Both init natives return the handle as a long, matching the type of mHandle and of every
     * hProxy parameter.
     */
    private native long   Init(String szServerIp, int usServerPort, String szSnNo); 
	
	private native long   InitWithName(String szServerIp, int usServerPort, String szUserName, String szPass, String szSnNo); 
	
	// ADDPORT  [in]szLocalIp 本地IP地址
	private native int   AddPort(String szLocalIp, long hProxy, int usLocalPort, int usRemotePort); 
	
	// ADDPORT  [in]szLocalIp 本地IP地址
	private native int   AddPortEx(String szLocalIp, long hProxy, int usLocalPort, int usRemotePort, 
							String szUserName, String szPassword, String szDeviceType, String szGuid); 
	// ADDPORT  [in]szLocalIp 本地IP地址
	private native int   AddPortSync(String szLocalIp, long hProxy, int usLocalPort, int usRemotePort, int sync); 
	
	// ADDPORT  [in]szLocalIp 本地IP地址
	private native int   AddPortSyncEx(String szLocalIp, long hProxy, int usLocalPort, int usRemotePort, 
								String szUserName, String szPassword, String szDeviceType, String szGuid, int sync); 
	// ADDPORT  [in]szLocalIp 本地IP地址
	private native int   AddTcpRelayPort(String szLocalIp, long hProxy, int usLocalPort, int usRemotePort); 
	
	// ADDPORT  [in]szLocalIp 本地IP地址
	private native int   AddTcpRelayPortEx(String szLocalIp, long hProxy, int usLocalPort, int usRemotePort, 
							String szUserName, String szPassword, String szDeviceType, String szGuid); 
	// ADDPORT  [in]szLocalIp 本地IP地址
	private native int   AddTcpRelayPortSync(String szLocalIp, long hProxy, int usLocalPort, int usRemotePort, int sync); 
	
	// ADDPORT  [in]szLocalIp 本地IP地址
	private native int   AddTcpRelayPortSyncEx(String szLocalIp, long hProxy, int usLocalPort, int usRemotePort, 
								String szUserName, String szPassword, String szDeviceType, String szGuid, int sync); 
		
	
	private native int  DelPort(int port, long hProxy); 

    //释放
    private native int   Exit(long hProxy); 
	
	// 获取端口状态
    private native int  PortStatus(int port, long hProxy); 
	
    private native int   Status(long hProxy); 
	
	private native int   Query(String deviceInfo, long hProxy); 
	
	private native int   QueryRate(int dwStructSize, DHProxyRateParam pStParam, long hProxy); 
												
	private native int QueryRemoteInfo(int nChl, DHProxyRemotePortInfo pStRemoteInfo, long hProxy); 
	
	/* P2P模块设置相关配置  */
	private native int  P2PSetOption(int optname, int optval, long hProxy); 
	private native int  P2PGetOption(int optname, long hProxy);
	/* 设置日志打印级别  */
	private native int  SetLogLevel(int uiLev, long hProxy);
	private native int   GetSockFamily(int fd, long hProxy); 
	
	/* 注册p2p打洞结果通知回调  */
	private native int   RegP2PTraversalInfoHandler(DHProxyEventNotifier pEventNotifier, long hProxy); 

    private native String   GetDeviceInfo(String szDeviceType, long hProxy); 
	
	/**
	 * Starting at -1 makes every forwarding method return its failure value until an init call
	 * succeeds.
	 */
	private long mHandle = -1;
}

// Stand-in for the Dahua NetSDK (not served by any registry): only the members the app calls.
// Callback for a sub-connection (e.g. a channel stream) that went offline or came back.
package com.company.NetSDK;

public interface CB_fSubDisConnect {

    void invoke(int nType, boolean bOnline, long lOperateHandle, long lLoginID);
}

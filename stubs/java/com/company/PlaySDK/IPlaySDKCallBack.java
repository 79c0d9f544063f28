// Stand-in for the Dahua PlaySDK (not served by any registry): only the members the app calls.
// Callback types of the play library.
package com.company.PlaySDK;

public class IPlaySDKCallBack {

    /** Information about one demuxed frame. */
    public static class DEMUX_INFO {
    }

    /** Receives the demuxed stream of a play port. */
    public interface fDemuxCBFun {

        void invoke(int nPort, byte[] pHeadBuf, int nSize, byte[] pDataBuf, int dwBufSize, DEMUX_INFO pDemuxInfo, long nUser);
    }
}

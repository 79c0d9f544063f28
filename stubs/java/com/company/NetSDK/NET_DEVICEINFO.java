// Stand-in for the Dahua NetSDK (not served by any registry): only the members the app calls.
// Device information filled in by INetSDK.LoginEx (no members are read by the app).
package com.company.NetSDK;

public class NET_DEVICEINFO {
}

// Stand-in for the Dahua NetSDK (not served by any registry): only the members the app calls.
// Input of a member-name query.
package com.company.NetSDK;

public class NET_IN_MEMBERNAME {

    public String szCommand;
}

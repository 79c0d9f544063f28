// Stand-in for the Dahua NetSDK (not served by any registry): only the members the app calls.
// Alarm capabilities parsed by INetSDK.ParseData from the "alarm.getAlarmCaps" reply (no members are read by the app).
package com.company.NetSDK;

public class CFG_CAP_ALARM_INFO {
}

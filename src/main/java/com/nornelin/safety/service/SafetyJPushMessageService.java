package com.nornelin.safety.service;

import cn.jpush.android.service.JCommonService;

/**
 * 极光推送服务
 *
 */
public class SafetyJPushMessageService extends JCommonService {

}

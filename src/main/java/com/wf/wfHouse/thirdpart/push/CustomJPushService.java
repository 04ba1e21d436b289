/*
 * Subclasses JPush's JCommonService without overriding anything, adding no behaviour of its own.
 */
package com.wf.wfHouse.thirdpart.push;

import cn.jpush.android.service.JCommonService;

public class CustomJPushService extends JCommonService {
}

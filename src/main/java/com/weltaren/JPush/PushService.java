/*
 * Subclasses the JPush JCommonService without adding any behaviour, so the library class supplies
 * all of it.
 */
package com.weltaren.JPush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}

/*
 * Subclasses JPush's JCommonService and adds no behaviour of its own.
 */
package cn.solnovo.app.push;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}

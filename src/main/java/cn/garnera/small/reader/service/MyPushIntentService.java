/*
 * Receives push messages through the Umeng base intent service, adding no handling of its own
 * beyond a string constant with its class name.
 */
package cn.garnera.small.reader.service;

import com.umeng.message.UmengBaseIntentService;

/**
 * <pre>
 *     desc   : 友盟消息接收处理器
 * </pre>
 */
public class MyPushIntentService extends UmengBaseIntentService {
	private static final String TAG = MyPushIntentService.class.getName();
}

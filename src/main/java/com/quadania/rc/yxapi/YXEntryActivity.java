/*
 * Receives Yixin callbacks through ShareSDK and ignores every incoming message.
 */
package com.quadania.rc.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

public class YXEntryActivity extends YixinHandlerActivity {
	@Override
	public void onReceiveMessageFromYX(YXMessage message) {
	}
}

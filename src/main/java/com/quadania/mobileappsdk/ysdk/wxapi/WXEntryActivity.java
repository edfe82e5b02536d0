package com.quadania.mobileappsdk.ysdk.wxapi;

import com.tencent.ysdk.module.user.impl.wx.YSDKWXEntryActivity;

/**
 * 微信手Q的回调页面,要放到包名.wxapi包中
 */
public class WXEntryActivity extends YSDKWXEntryActivity {
	
}

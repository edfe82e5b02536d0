// Stand-in for ShareSDK's WeChat app-extend media object (a share and sign-in service, not rebuilt).
package cn.sharesdk.wechat.utils;

import java.io.Serializable;

public class WXAppExtendObject implements Serializable {
    public String extInfo;
}

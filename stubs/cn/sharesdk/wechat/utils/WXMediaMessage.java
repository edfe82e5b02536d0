// Stand-in for ShareSDK's WeChat message (a share and sign-in service, not rebuilt).
package cn.sharesdk.wechat.utils;

import java.io.Serializable;

public class WXMediaMessage implements Serializable {
    public Serializable mediaObject;
}

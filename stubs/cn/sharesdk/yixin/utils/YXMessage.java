// Stand-in for ShareSDK's Yixin message (a share and sign-in service, not rebuilt).
package cn.sharesdk.yixin.utils;

import java.io.Serializable;

public class YXMessage implements Serializable {
}

// Stand-in for ShareSDK's WeChat callback activity (a share and sign-in service, not rebuilt).
// WeChat's request comes in the launching intent: "command" ("get" or "show") and the
// WXMediaMessage under "message". It is handed on, then the activity finishes.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String command = getIntent().getStringExtra("command");
        WXMediaMessage msg = (WXMediaMessage) getIntent().getSerializableExtra("message");
        if ("get".equals(command)) {
            onGetMessageFromWXReq(msg);
        } else if ("show".equals(command)) {
            onShowMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}

// Stand-in for ShareSDK's Yixin callback activity (a share and sign-in service, not rebuilt).
// Yixin's YXMessage comes in the launching intent under "message"; it is handed on, then the
// activity finishes.
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

public abstract class YixinHandlerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onReceiveMessageFromYX((YXMessage) getIntent().getSerializableExtra("message"));
        finish();
    }

    public abstract void onReceiveMessageFromYX(YXMessage message);
}

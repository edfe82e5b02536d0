/*
 * Tests the WeChat, Yixin and YSDK callback activities by launching each with Robolectric and the
 * intent extras that its base class reads. For WeChat these are "command" and a serialized
 * WXMediaMessage under "message". A "get" request is expected to start com.belleTec.SFActivity and
 * finish. A "show" request should toast the extInfo of a WXAppExtendObject and toast nothing for
 * any other media object. The Yixin and YSDK entries are only checked to finish.
 */
package com.quadania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.yixin.utils.YXMessage;

import com.quadania.rc.wxapi.WXEntryActivity;
import com.quadania.rc.yxapi.YXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallbackActivitiesTest {
    /**
     * setup() drives the activity through create, start and resume, so the entry's onCreate has
     * already handled the message when this returns.
     */
    static <T extends Activity> T launch(Class<T> type, String command, WXMediaMessage msg) {
        Intent intent = new Intent().putExtra("command", command).putExtra("message", msg);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void weChatRequestLaunchesTheGame() {
        WXEntryActivity entry = launch(WXEntryActivity.class, "get", new WXMediaMessage());
        // The started activity is identified by its class name alone, read from the component of
        // the next started intent.
        assertEquals("com.belleTec.SFActivity", shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatShowMessageToastsTheAppExtendInfo() {
        WXMediaMessage msg = new WXMediaMessage();
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = "room=42";
        msg.mediaObject = extend;
        launch(WXEntryActivity.class, "show", msg);
        assertEquals("room=42", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatShowMessageOfAnotherMediaToastsNothing() {
        WXMediaMessage msg = new WXMediaMessage();
        // A String is Serializable, so it fits mediaObject, but it is not a WXAppExtendObject, so
        // no toast may appear.
        msg.mediaObject = "plain text";
        launch(WXEntryActivity.class, "show", msg);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void yixinEntryTakesTheMessageAndFinishes() {
        Intent intent = new Intent().putExtra("message", new YXMessage());
        assertTrue(Robolectric.buildActivity(YXEntryActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void ysdkEntryStartsAndFinishes() {
        // Fully qualified because this entry shares the simple name WXEntryActivity with the
        // imported com.quadania.rc.wxapi class.
        assertTrue(Robolectric.buildActivity(com.quadania.mobileappsdk.ysdk.wxapi.WXEntryActivity.class)
                .setup().get().isFinishing());
    }
}

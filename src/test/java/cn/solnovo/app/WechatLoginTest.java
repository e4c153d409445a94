/*
 * Sends openWx and then plays WeChat's answer into WXEntryActivity. A granted code goes to
 * MainActivity, which asks the sign-in API at the address in the wechat.api property and sends the
 * result to Flutter as wxInfoBack, while a Dialog is shown and then dismissed.
 */
package cn.solnovo.app;

import org.junit.Test;

import java.util.List;

/** WeChat login: openWx, WeChat answering WXEntryActivity, and the exchange with the sign-in API. */
public class WechatLoginTest extends StartedApp {
    @Test
    public void aGrantedLoginSendsTheProfileForItsCode() throws Exception {
        assertPrinted(start.line("openWx"), "reply openWx: 1");
        assertPrinted(start.line("!wechat c1"), "activity: action=null code=c1 component=cn.solnovo.app.MainActivity",
                "event wxInfoBack: {\"openid\":\"openid-c1\",\"nickname\":\"user c1\"}", "dialog dismissed: Dialog");
    }

    @Test
    public void aLoginIsPendingUntilWeChatAnswersAndTheDialogGoesWhateverTheApiSays() throws Exception {
        start.line("openWx");
        // A second openWx while one is still pending replies 0; a cancelled answer ends it, so the
        // next one is accepted.
        assertPrinted(start.line("openWx"), "reply openWx: 0");
        assertNotPrinted(start.line("!wechat-cancel"), "event wxInfoBack");
        assertPrinted(start.line("openWx"), "reply openWx: 1");
        // Pointing wechat.api at an unreachable port still closes the dialog but sends no event.
        System.setProperty("wechat.api", "http://127.0.0.1:1");
        List<String> unreachable = start.line("!wechat c2");
        assertPrinted(unreachable, "dialog dismissed: Dialog");
        assertNotPrinted(unreachable, "event wxInfoBack");
        System.setProperty("wechat.api", start.server.base());
        start.line("openWx");
        // A bare !wechat passes an empty code that still counts as granted, and the API's error
        // body is passed on to Flutter as the event.
        assertPrinted(start.line("!wechat"), "event wxInfoBack: {\"errcode\":40029,\"errmsg\":\"invalid code\"}");
    }
}

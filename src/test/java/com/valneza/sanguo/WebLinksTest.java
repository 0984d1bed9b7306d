/*
 * Hands the game page's special links straight to the web view client from Host.game() and checks
 * what each one does. Role and order fields land in the User and Payment singletons, and intents
 * are started for WeChat, Alipay, QQ and the share sheet. A toast appears when the target app is
 * missing, and plain links are reloaded with a channel id. Every link must be claimed by
 * shouldOverrideUrlLoading returning true. Log tags and toast counts build up within a test, so
 * later asserts also see earlier steps.
 */
package com.valneza.sanguo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quicksdk.Payment;
import com.quicksdk.User;
import com.quicksdk.entity.OrderInfo;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The game page's special links, handed to the app's web view client as the page would. */
@RunWith(RobolectricTestRunner.class)
public class WebLinksTest {
    private WebView web;
    private WebViewClient client;
    private Activity activity;

    @Before
    public void loadGame() {
        web = Host.game();
        client = web.getWebViewClient();
        activity = (Activity) web.getContext();
    }

    /**
     * Fails unless the client claims the link, then takes the next intent the activity started, or
     * null if there was none; each call removes that intent from the shadow's queue, so two opened
     * calls never see the same one.
     */
    private Intent opened(String url) {
        assertTrue(client.shouldOverrideUrlLoading(web, url));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Searches every log line written so far in this test, so a tag logged by an earlier step
     * still counts.
     */
    private static boolean logged(String tag) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.tag.equals(tag));
    }

    @Test
    public void roleUploadDecodesRoleAndCreatesOnlyForTrue() {
        String role = "uploadroleinfo::setServerID=7&setServerName=S%201&setGameRoleName=%E5%BC%A0%E4%B8%89"
                + "&setGameRoleID=r9&setGameUserLevel=12&setPartyName=p%26q&isCreateRole=";
        // Each field is decoded after splitting on &: %26 in the party name gives "p&q" rather
        // than a new field, and the percent-encoded UTF-8 role name gives 张三.
        assertTrue(client.shouldOverrideUrlLoading(web, role + "true"));
        assertEquals("张三", User.getInstance().getGameRoleInfo().getGameRoleName());
        assertEquals("S 1", User.getInstance().getGameRoleInfo().getServerName());
        assertEquals("p&q", User.getInstance().getGameRoleInfo().getPartyName());
        assertTrue(User.getInstance().isRoleCreate());
        // Only the exact lowercase "true" marks a creation; "TRUE" sets the flag back to false.
        client.shouldOverrideUrlLoading(web, role + "TRUE");
        assertFalse(User.getInstance().isRoleCreate());
    }

    @Test
    public void payLinkSavesRoleAndPaysThroughSdk() {
        String pay = "http://game.bgsg.example/pay.php?ac=pay&userRoleName=%E5%BC%A0&userServer=S1&userLevel=3"
                + "&vipLevel=1&roleBalance=0&partyName=p&playCount=2&productname=%E5%85%83%E5%AE%9D&desc=d"
                + "&serverId=1001&charId=c1&cporderid=o1&callbackInfo=g6&money=6";
        assertTrue(client.shouldOverrideUrlLoading(web, pay));
        assertEquals("元宝", Host.pref("productName"));
        OrderInfo order = Payment.getInstance().getOrderInfo();
        assertEquals(Integer.valueOf(2), order.getCount());
        assertEquals(6.0, order.getAmount(), 0);
        // The extras join serverId and callbackInfo with an underscore: 1001 and g6 give
        // "1001_g6".
        assertEquals("1001_g6", order.getExtrasParams());
        assertEquals("张", Payment.getInstance().getGameRoleInfo().getGameRoleName());
        // the billing stand-in answers unpaid: the page's listener hears the failure
        assertTrue(logged("onPayFailure"));
        // The same link again, now with the next payment marked as paid, so the success callback
        // must be logged as well.
        Payment.setNextPaid(true);
        client.shouldOverrideUrlLoading(web, pay);
        assertTrue(logged("onPaySuccess"));
    }

    @Test
    public void wechatAndAlipayLinksOpenTheirAppsAndMissingAlipayToasts() {
        String wechat = "weixin://wap/pay?prepayid=1";
        assertEquals(wechat, opened(wechat).getDataString());
        assertEquals(Intent.ACTION_VIEW, opened("alipays://platformapi/startapp?x=1").getAction());
        // From here on startActivity throws ActivityNotFoundException when nothing resolves the
        // intent, as on a phone without the app; the client must still claim the link and show a
        // toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp?x=2"));
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(client.shouldOverrideUrlLoading(web, wechat)); // no WeChat: a toast too, no crash
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void shareLinkOpensShareSheetWithRequest() {
        Intent chooser = opened("sharereq::title=%E5%88%86%E4%BA%AB&content=come&roleid=5");
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(App.sGameUrl + "?title="));
    }

    @Test
    public void qqLinksGoToQqApp() {
        String chat = "mqqwpa://im/chat?chat_type=wpa&uin=12345";
        String group = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fk%3D1";
        assertEquals(chat, opened(chat).getDataString());
        assertEquals(group, opened(group).getDataString());
    }

    @Test
    public void otherLinksGetChannelAndLoadInWebView() {
        // The client loads the page itself with channelid appended, so getUrl shows the rewritten
        // address and no intent is started.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://game.bgsg.example/next.html")); // loaded once, as rewritten
        assertEquals("http://game.bgsg.example/next.html?channelid=1001", web.getUrl());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}

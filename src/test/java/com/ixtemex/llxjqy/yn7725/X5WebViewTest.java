package com.ixtemex.llxjqy.yn7725;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixtemex.host.StartApp;
import com.ixtemex.llxjqy.yn7725.activity.MainActivity;
import com.ixtemex.llxjqy.yn7725.bean.SubmitGameRoleInfoUtils;
import com.ixtemex.llxjqy.yn7725.common.Constants;
import com.ixtemex.llxjqy.yn7725.view.X5WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;

public class X5WebViewTest extends AppCase {

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void entersTheGameOnceThePageIsReadyAndTheLoginResultIsThere() throws Exception {
        final MainActivity activity = main();
        until(() -> Constants.gameIsLogin);
        // signed in, but the resources are still being checked: the page waits
        wx(activity).jsInitialed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(sent(activity, "javascript:enterApkGame"));
        until(() -> sent(activity, "javascript:enterApkGame"));
        List<String> js = js(activity);
        String enter = js.get(js.size() - 1);
        assertTrue(enter, enter.startsWith("javascript:enterApkGame('{\"code\":1,"));
        assertTrue(enter, enter.contains("\"packageName\":\"com.ixtemex.llxjqy.yn7725\""));
        assertTrue(enter, enter.endsWith("','yn7725','16','" + Constants.clientUserId + "')"));

        wx(activity).hideView();
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.relative_view).getVisibility());
    }

    @Test
    public void chargeOrdersFromTheServerThenPaysThroughTheSdk() throws Exception {
        final MainActivity activity = entered();
        wx(activity).jsCallCharge("3", "s3", "p1", "role", "item", "gold", "1999", "60 gold", "10", "2");
        until(() -> dialogMessage() != null);
        assertEquals("支付失败", dialogMessage());
        String pay = lastLog("UnionSDK");
        assertTrue(pay, pay.contains("payMoney=19.99"));
        assertTrue(pay, pay.contains("goodsDesc=60 gold"));
        assertTrue(pay, pay.contains("serverID=3"));
        confirmDialog();

        wx(activity).jsCallCharge("3", "s3", "p1", "role", "item", "gold", "lots", "60 gold", "10", "2");
        until(() -> dialogMessage() != null);
        assertEquals("money must be a number", dialogMessage());
    }

    @Test
    public void roleReportsReachTheSdkOnlyWithNumbers() throws Exception {
        MainActivity activity = main();
        wx(activity).jsSubmitRoleData("3", "s3", "p1", "role", "12", "1700000000000", "2", "1");
        String role = lastLog("UnionSDK");
        assertTrue(role, role.startsWith("submitGameRoleInfo GameRoleInfo{roleID=p1, roleName=role, roleLevel=12, serverID=3"));
        assertTrue(role, role.contains("createRoleTime=1700000000000"));
        assertEquals("12", SubmitGameRoleInfoUtils.getRoleInfo().getRoleLevel());

        ShadowLog.clear();
        try {
            wx(activity).jsSubmitRoleData("3", "s3", "p1", "role", "twelve", "1700000000000", "2", "1");
            fail();
        } catch (NumberFormatException expected) {
            assertNull(lastLog("UnionSDK"));
        }
    }

    @Test
    public void logoutSignsInAgainAndEntersWithoutAnUpdateCheck() throws Exception {
        final MainActivity activity = entered();
        String first = Constants.clientUserId;
        write(new File(root, "game/local/versionList.txt"), "9\n/res/late.txt,1\n");
        write(new File(root, "game/res/late.txt"), "late");
        int before = js(activity).size();
        wx(activity).logout();
        assertFalse(Constants.gameIsLogin);
        until(() -> shadowOf(StartApp.webView(activity)).getReloadInvocations() == 1);
        // the page loads again and says it is ready
        wx(activity).jsInitialed();
        final List<String> js = js(activity);
        until(() -> js.size() > before && js.get(js.size() - 1).startsWith("javascript:enterApkGame"));
        assertTrue(js.get(js.size() - 1).endsWith("'" + Constants.clientUserId + "')"));
        assertFalse(first.equals(Constants.clientUserId));
        assertFalse(new File(files, "svnres/default/res/late.txt").exists());
    }

    @Test
    public void onlyTheGamesOwnPagesOpenInTheWebView() throws Exception {
        MainActivity activity = main();
        android.webkit.WebView view = StartApp.webView(activity);
        List<String> js = js(activity);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.url() + "dot/channelNotice.do?");
        assertEquals(server.url() + "dot/channelNotice.do?", js.get(js.size() - 1));
        assertNull(nextStarted());

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/");
        assertEquals(server.url() + "dot/channelNotice.do?", js.get(js.size() - 1));
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://elsewhere.example/", browser.getDataString());
    }

    @Test
    public void aReloadedPageEntersAgainFromTheBridgeThread() throws Exception {
        final MainActivity activity = entered();
        final X5WebView wx = wx(activity);
        Thread bridge = new Thread(() -> {
            wx.jsReload();
            wx.jsInitialed();
        });
        bridge.start();
        bridge.join();
        // the overlay is hidden on the main thread, not on the bridge thread
        View overlay = activity.findViewById(R.id.relative_view);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, overlay.getVisibility());
        List<String> js = js(activity);
        assertTrue(js.get(js.size() - 1).startsWith("javascript:enterApkGame"));
    }

    @Test
    public void jsReloadReloadsThePage() throws Exception {
        MainActivity activity = main();
        wx(activity).jsReload();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(StartApp.webView(activity)).getReloadInvocations());
    }
}

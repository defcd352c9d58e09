/*
 * Drives MainActivity through main or entered, with the local version lists in
 * svnres/default/local under the app's files folder and the server copies under game/. Login sets
 * Constants.defaultUrl to the server's game/ folder, and the version-list tests place
 * versionList.txt, secVersionList.txt and the resources under it to match. The tests cover the
 * page URL and version label, the exit without copied assets, SDK and game-server login, relogin
 * handling, both version-list updates, and entering the game when a list or file can't be fetched.
 * They also cover the back key and passing pause and resume to the page.
 */
package com.ixtemex.llxjqy.yn7725;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixtemex.llxjqy.yn7725.activity.MainActivity;
import com.ixtemex.llxjqy.yn7725.activity.SimpleUsListener;
import com.ixtemex.llxjqy.yn7725.common.Constants;
import com.ixtemex.llxjqy.yn7725.tools.CommonTools;
import com.ixtemex.llxjqy.yn7725.tools.PreferencesTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppCase {

    private File local(String name) {
        // Files named in versionList.txt land in svnres/default (res/old.txt becomes
        // svnres/default/res/old.txt), while files from the second list land under local itself.
        return new File(files, "svnres/default/local/" + name);
    }

    @Test
    public void loadsTheCopiedPageAndShowsTheLocalVersion() throws Exception {
        write(local("versionList.txt"), "7\n/res/a.png,1\n");
        MainActivity activity = main();
        // The last URL loaded is the copied page in files, with the channelType and channelUID
        // query parameters.
        assertEquals("file://" + files.getAbsolutePath() + "/apk_7725.html?channelType=apk&channelUID=yn7725", js(activity).get(js(activity).size() - 1));
        // The label shows the first line of versionList.txt, here 7.
        assertEquals("版本:7", ((TextView) activity.findViewById(R.id.tv_version_view)).getText().toString());
    }

    @Test
    public void withoutACopyTellsSoAndExits() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("资源加载异常,请退出后重新进入游戏", dialogMessage());
        confirmDialog();
        // The finish is delayed, so the looper is advanced 500 ms before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signsInThroughTheSdkAndLogsInToTheGameServer() throws Exception {
        main();
        until(() -> Constants.gameIsLogin);
        // the stand-in server answers code 1 only with the SDK's user and session
        assertEquals(server.url() + "game/", Constants.defaultUrl);
        assertTrue(Constants.clientUserId.length() > 0);
    }

    @Test
    public void aGameServerFailureShowsItsDialogAndExits() throws Exception {
        // A BASE_URL inside a missing folder makes the login request return 404. The dialog then
        // carries the "code 404" failure text from RequestManager.
        Constants.BASE_URL = server.url() + "missing/";
        MainActivity activity = main();
        until(() -> dialogMessage() != null);
        assertEquals("数据异常:code 404, 请稍后重试", dialogMessage());
        confirmDialog();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sdkFailuresShowTheReloginButtonOrAToast() throws Exception {
        final MainActivity activity = main();
        until(() -> Constants.gameIsLogin);
        // Cleared here so that the later wait proves the relogin click signed in again.
        Constants.gameIsLogin = false;
        Button button = activity.findViewById(R.id.btn_reLogin);
        SimpleUsListener listener = new SimpleUsListener(activity, button);
        // Here only code 103 shows the relogin button; 102 leaves it hidden.
        listener.onLoginFailed("union", 0, 102, "other");
        assertEquals(View.GONE, button.getVisibility());
        listener.onLoginFailed("union", 0, 103, "cancelled");
        assertEquals(View.VISIBLE, button.getVisibility());
        // Clicking signs in again, and a successful login hides the button once more.
        button.performClick();
        until(() -> Constants.gameIsLogin);
        assertEquals(View.GONE, button.getVisibility());

        listener.onInitFailed(0, 1, "failed");
        // An init failure shows a toast, not a dialog.
        assertEquals("初始化失败,请重新进入游戏", ShadowToast.getTextOfLatestToast());
    }

    /** The version-list rules: an older entry, an equal one and a missing one, in both lists. */
    @Test
    public void updatesTheResourcesBothVersionListsName() throws Exception {
        write(local("versionList.txt"), "1\n/res/old.txt,1\n/res/same.txt,2\n");
        write(local("secVersionList.txt"), "1\n/sec/same.txt,1\n");
        // First list: local version 1, server version 2. old.txt rises from 1 to 2 and new.txt is
        // missing locally, so both are fetched; same.txt stays at 2 and is not fetched. That makes
        // two files, hence the expected (2/2).
        String first = "2\n/res/old.txt,2\n/res/same.txt,2\n/res/new.txt,1\n";
        write(new File(root, "game/local/versionList.txt"), first);
        // Second list: local version 1, server version 3. sec/same.txt is unchanged at 1, so only
        // sec/new.txt is fetched, hence (1/1).
        write(new File(root, "game/local/secVersionList.txt"), "3\n/sec/same.txt,1\n/sec/new.txt,1\n");
        for (String name : new String[] {"res/old.txt", "res/same.txt", "res/new.txt", "sec/same.txt", "sec/new.txt"}) {
            write(new File(root, "game/" + name), name);
        }
        final MainActivity activity = main();
        final TextView msg = activity.findViewById(R.id.tv_msg_view);
        final List<String> shown = new ArrayList<>();
        // Each distinct message is recorded as it changes, because a progress text may be replaced
        // before the final message appears.
        until(() -> {
            String text = msg.getText().toString();
            if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(text)) {
                shown.add(text);
            }
            return text.equals("本地游戏资源已是最新,正在启动游戏...");
        });
        assertTrue(shown.toString(), shown.contains("正在更新资源文件,请稍后(2/2)"));
        assertTrue(shown.toString(), shown.contains("正在更新资源文件,请稍后(1/1)"));
        // After the update the label shows the new first-list version, 2.
        assertEquals("版本:2", ((TextView) activity.findViewById(R.id.tv_version_view)).getText().toString());
        assertEquals("res/old.txt", read(new File(files, "svnres/default/res/old.txt")));
        assertEquals("res/new.txt", read(new File(files, "svnres/default/res/new.txt")));
        assertFalse(new File(files, "svnres/default/res/same.txt").exists());
        assertEquals("sec/new.txt", read(local("sec/new.txt")));
        assertFalse(local("sec/same.txt").exists());
        // The first list is saved exactly as served. The second is rewritten with version 3 and
        // both entries, and the order of those entries is not asserted.
        assertEquals(first, read(local("versionList.txt")));
        List<String> second = java.nio.file.Files.readAllLines(local("secVersionList.txt").toPath());
        assertEquals("3", second.get(0));
        assertTrue(second.containsAll(java.util.Arrays.asList("/sec/same.txt,1", "/sec/new.txt,1")));
    }

    @Test
    public void aServerListNoNewerThanTheLocalOneDownloadsNothing() throws Exception {
        // The server's first list has version 2, equal to local, and its second list version 1 is
        // below the local 2. Neither list is applied, even though a.txt's entry rose to 5 and
        // b.txt is new.
        write(local("versionList.txt"), "2\n/res/a.txt,1\n");
        write(local("secVersionList.txt"), "2\n");
        write(new File(root, "game/local/versionList.txt"), "2\n/res/a.txt,5\n");
        write(new File(root, "game/local/secVersionList.txt"), "1\n/sec/b.txt,5\n");
        write(new File(root, "game/res/a.txt"), "a");
        write(new File(root, "game/sec/b.txt"), "b");
        final MainActivity activity = entered();
        assertFalse(new File(files, "svnres/default/res/a.txt").exists());
        assertFalse(local("sec/b.txt").exists());
        assertEquals("2\n/res/a.txt,1\n", read(local("versionList.txt")));
    }

    @Test
    public void entersTheGameWhenTheVersionListsCanNotBeHad() throws Exception {
        // Login answers code 1 with a clientUrl on a port with no listener, so the version lists
        // can't be fetched, and entered must still see enterApkGame.
        final byte[] answer = ("{\"code\":1,\"clientUrl\":\"" + deadUrl() + "game/index.html\"}").getBytes(StandardCharsets.UTF_8);
        // A JDK HttpServer on a port chosen by the OS stands in as the login server for this one
        // test. The finally block stops it even when entered times out.
        HttpServer login = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        login.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        login.start();
        Constants.BASE_URL = "http://127.0.0.1:" + login.getAddress().getPort() + "/";
        try {
            entered();
        } finally {
            login.stop(0);
        }
    }

    @Test
    public void entersTheGameWhenAFileCanNotBeWrittenAndKeepsTheLocalLists() throws Exception {
        write(local("versionList.txt"), "1\n");
        write(local("secVersionList.txt"), "1\n");
        // Both server lists are newer, but folders block a.txt and b.txt. After entering, both
        // local lists must still read version 1.
        write(new File(root, "game/local/versionList.txt"), "2\n/res/a.txt,1\n");
        write(new File(root, "game/local/secVersionList.txt"), "2\n/sec/b.txt,1\n");
        write(new File(root, "game/res/a.txt"), "a");
        write(new File(root, "game/sec/b.txt"), "b");
        // folders stand where the files go
        write(new File(files, "svnres/default/res/a.txt/x"), "x");
        write(local("sec/b.txt/x"), "x");
        entered();
        assertEquals("1\n", read(local("versionList.txt")));
        assertEquals("1\n", read(local("secVersionList.txt")));
    }

    @Test
    public void theBackKeyAsksThenExits() throws Exception {
        MainActivity activity = main();
        // onKeyDown returns true, consuming the back key; it shows the question and does not exit
        // yet.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("确定要退出游戏吗？", dialogMessage());
        confirmDialog();
        // Confirming does not finish at once. The finish only shows after 500 ms of looper time.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pauseAndResumeAreHandedToThePage() throws Exception {
        PreferencesTools.putBoolean(CommonTools.getContext(), "isCopy", true);
        // The controller is kept so the test can drive pause and resume itself, and each step's
        // effect appears as the last entry of the page's list.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        List<String> js = js(controller.get());
        controller.pause();
        assertEquals("javascript:onJavaPause()", js.get(js.size() - 1));
        controller.resume();
        assertEquals("javascript:onJavaResume()", js.get(js.size() - 1));
    }
}

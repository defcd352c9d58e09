/*
 * Base for the app's Robolectric tests. Before each test it starts a GameServer over a fresh
 * temporary folder and points both Constants URLs at it. After each test it stops the server and
 * resets the static Constants fields, because static state outlives a single test and would
 * otherwise carry one test's login, versions or file lists into the next. Subclasses place server
 * files with write, start MainActivity through main or entered, and inspect what the page received
 * through js, sent and wx.
 */
package com.ixtemex.llxjqy.yn7725;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.ixtemex.gameserver.GameServer;
import com.ixtemex.host.StartApp;
import com.ixtemex.llxjqy.yn7725.activity.MainActivity;
import com.ixtemex.llxjqy.yn7725.common.Constants;
import com.ixtemex.llxjqy.yn7725.tools.CommonTools;
import com.ixtemex.llxjqy.yn7725.tools.PreferencesTools;
import com.ixtemex.llxjqy.yn7725.view.X5WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the app under Robolectric against a game server stand-in serving a temporary folder. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.PageShadow.class)
public abstract class AppCase {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected GameServer server;
    protected File root;
    protected File files;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server folder, so files written by one test never show up in
        // another.
        root = tmp.newFolder("server");
        server = new GameServer(0, root);
        // Pointing both URLs at the server root makes relative API paths and the index fetch
        // resolve under root; HttpTest relies on this for postAsync.
        Constants.BASE_URL = server.url();
        Constants.INDEX_URL = server.url();
        // The app's own files folder, where tests look for copied assets and downloaded resources.
        files = RuntimeEnvironment.getApplication().getFilesDir();
    }

    @After
    public void resetConstants() {
        server.stop();
        // Every field reset below is static, so each test starts from the same login and version
        // state.
        Constants.defaultUrl = null;
        Constants.sessionId = null;
        Constants.clientUserId = null;
        Constants.localResVersion = 0;
        Constants.secondCount = 0;
        Constants.totalCount = 0;
        Constants.jsIsInitial = false;
        Constants.isLogout = false;
        Constants.gameIsLogin = false;
        Constants.secondVersion = 0;
        Constants.firstLocalVersion = 0;
        Constants.secondFinish = false;
        Constants.firstReady = false;
        Constants.localMap.clear();
        Constants.fileList.clear();
        Constants.secondLocalMap.clear();
        Constants.secondList.clear();
        Constants.apkVersion = 1;
        Constants.isLoad = false;
    }

    protected static void write(File file, String text) throws Exception {
        // Creating the parent folders lets callers write nested paths such as res/img/a.png in a
        // single call.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    protected static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** An address on this machine where nothing listens, so a request to it fails. */
    protected static String deadUrl() throws Exception {
        // Binding port 0 lets the OS pick a free port. Try-with-resources closes the socket before
        // the URL is returned, so nothing is listening there anymore.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
    }

    protected static void until(BooleanSupplier condition) throws Exception {
        // Fails the test with "timed out" if the condition is still false when StartApp.until
        // gives up at its 20000 limit.
        assertTrue("timed out", StartApp.until(condition, 20000));
    }

    /** MainActivity as LoadingActivity leaves it: the assets copied, then started. */
    protected MainActivity main() {
        // Without this flag MainActivity shows its resource error dialog and exits, as
        // withoutACopyTellsSoAndExits shows.
        PreferencesTools.putBoolean(CommonTools.getContext(), "isCopy", true);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The URLs and scripts the page was given, in order. */
    protected static List<String> js(Activity activity) {
        // mUrls belongs to the PageShadow that the Config annotation installs on the activity's
        // web view.
        return ((StartApp.PageShadow) Shadow.extract(StartApp.webView(activity))).mUrls;
    }

    protected static X5WebView wx(Activity activity) {
        // Returns the object registered on the web view under the name "wx". Calling its methods
        // acts as the page would.
        return (X5WebView) shadowOf(StartApp.webView(activity)).getJavascriptInterface("wx");
    }

    protected static boolean sent(Activity activity, String prefix) {
        // A prefix match lets a caller check for a call without knowing the full text of its
        // arguments.
        for (String url : js(activity)) {
            if (url.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** Signs in through the SDK stand-in and the server, then lets the page enter the game. */
    protected MainActivity entered() throws Exception {
        final MainActivity activity = main();
        // The test reports the page as ready the way the page itself would. The wait then covers
        // the sign-in, which completes asynchronously, until enterApkGame is sent.
        wx(activity).jsInitialed();
        until(() -> sent(activity, "javascript:enterApkGame"));
        return activity;
    }

    protected static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null both when no dialog was ever shown and when the latest one is dismissed, so
        // callers can poll it inside until.
        return dialog == null || !dialog.isShowing() ? null : shadowOf(dialog).getMessage().toString();
    }

    protected static void confirmDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs only the work that is due now. Delayed work, such as the finish after an
        // exit confirmation, still needs idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted() {
        // Robolectric removes the intent it returns, so each started activity is seen once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

/*
 * The start under Robolectric, which plays the device's part: it starts the game server stand-in,
 * points the app's two server settings at it, launches SplashActivity and follows each Activity
 * it starts, runs the main looper, and plays the page's side of the wx interface (the web view
 * finishing the page, then jsInitialed and hideView, as the page's script does), since
 * Robolectric's web view runs no JavaScript. It prints what each screen shows and the JavaScript
 * the app sends the page. Run: mvn test -Dtest=StartApp
 */
package com.ixtemex.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtemex.gameserver.GameServer;
import com.ixtemex.llxjqy.yn7725.R;
import com.ixtemex.llxjqy.yn7725.activity.MainActivity;
import com.ixtemex.llxjqy.yn7725.activity.SplashActivity;
import com.ixtemex.llxjqy.yn7725.common.Constants;
import com.ixtemex.llxjqy.yn7725.view.X5WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = StartApp.PageShadow.class)
public class StartApp {

    private String mShown = "";
    private int mSeen;

    @Test
    public void start() throws Exception {
        GameServer server = new GameServer(8725, new File("stubs/gameserver/files"));
        System.setProperty("yn7725.baseUrl", server.url());
        System.setProperty("yn7725.indexUrl", server.url());
        System.out.println("game server stand-in: " + server.url());
        try {
            final Activity[] current = {show(Robolectric.buildActivity(SplashActivity.class).setup().get())};
            final String[] js = new String[1];
            boolean entered = until(() -> {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    current[0] = show(start(next));
                }
                print(current[0]);
                js[0] = current[0] instanceof MainActivity ? page((MainActivity) current[0]) : null;
                return js[0] != null && js[0].startsWith("javascript:enterApkGame");
            }, 120000);
            listFiles(current[0].getFilesDir(), "");
            System.out.println(entered ? "game entered as account " + Constants.clientUserId + ": " + js[0] : "game not entered in time");
        } finally {
            server.stop();
        }
    }

    private static Activity show(Activity activity) {
        System.out.println("screen: " + activity.getClass().getSimpleName());
        return activity;
    }

    /** Prints the page files and svnres, as the app keeps them in its files folder. */
    private static void listFiles(File dir, String prefix) {
        for (File file : dir.listFiles()) {
            if (file.isDirectory() && (prefix.length() > 0 || file.getName().equals("svnres"))) {
                listFiles(file, prefix + file.getName() + "/");
            } else if (file.isFile()) {
                System.out.println("  file: " + prefix + file.getName());
            }
        }
    }

    /** Builds and runs the Activity that an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints what the screen shows when it changes: texts, progress and the latest dialog. */
    private void print(Activity activity) {
        StringBuilder sb = new StringBuilder();
        if (activity instanceof MainActivity && activity.findViewById(R.id.relative_view) != null) {
            TextView version = activity.findViewById(R.id.tv_version_view);
            TextView msg = activity.findViewById(R.id.tv_msg_view);
            ProgressBar bar = activity.findViewById(R.id.pb_bar_view);
            sb.append("version [").append(version.getText()).append("] message [").append(msg.getText()).append(']');
            if (bar.getVisibility() == View.VISIBLE) {
                sb.append(" progress ").append(bar.getProgress()).append('/').append(bar.getMax());
            }
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            sb.append(" dialog [").append(shadowOf(dialog).getMessage()).append(']');
        }
        if (sb.length() > 0 && !sb.toString().equals(mShown)) {
            mShown = sb.toString();
            System.out.println("  " + mShown.trim());
        }
    }

    /**
     * The page's side: when a page has been loaded the web view finishes it and the page's script
     * calls wx.jsInitialed(); enterApkGame makes it call wx.hideView(). Prints what the app sent
     * since the last call and returns the last of it, or null.
     */
    private String page(MainActivity activity) {
        android.webkit.WebView view = webView(activity);
        List<String> urls = view == null ? null : ((PageShadow) Shadow.extract(view)).mUrls;
        String last = null;
        while (urls != null && mSeen < urls.size()) {
            last = urls.get(mSeen++);
            System.out.println("  page <- " + last);
            X5WebView wx = (X5WebView) shadowOf(view).getJavascriptInterface("wx");
            if (last.startsWith("file:")) {
                shadowOf(view).getWebViewClient().onPageFinished(view, last);
                wx.jsInitialed();
            } else if (last.startsWith("javascript:enterApkGame")) {
                wx.hideView();
            }
        }
        return last;
    }

    /** Keeps every URL and script the web view is given, in order. */
    @Implements(android.webkit.WebView.class)
    public static class PageShadow extends ShadowWebView {
        public final List<String> mUrls = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            mUrls.add(url);
            super.loadUrl(url);
        }
    }

    /** The system web view inside the X5 web view that MainActivity adds to content_view. */
    public static android.webkit.WebView webView(Activity activity) {
        ViewGroup content = activity.findViewById(R.id.content_view);
        if (content == null || content.getChildCount() == 0) {
            return null;
        }
        return (android.webkit.WebView) ((X5WebView) content.getChildAt(0)).getView();
    }

    /**
     * Runs the main looper one task at a time, moving the clock on to delayed tasks and giving
     * the network threads time, until the condition holds or the time runs out.
     */
    public static boolean until(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            if (!looper.isIdle()) {
                looper.runOneTask();
            } else {
                Thread.sleep(5);
                // what the network threads posted meanwhile goes first, one task at a time
                if (looper.isIdle() && looper.getNextScheduledTaskTime().toMillis() > 0) {
                    looper.runToNextTask();
                }
            }
        }
        return condition.getAsBoolean();
    }
}

/*
 * Runs LoadingActivity until it starts MainActivity and checks what it leaves in the app's files
 * folder. It covers the asset copy gated by the isCopy flag and apkversion.txt, downloads driven
 * by comparing the server's apk_7725.txt index with the local one, falling through to the game
 * when the index or a file can't be fetched, and exiting with no network. Each load builds a new
 * activity, so repeated loads model repeated app starts that share the same files and preferences.
 */
package com.ixtemex.llxjqy.yn7725;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Process;

import com.ixtemex.llxjqy.yn7725.activity.LoadingActivity;
import com.ixtemex.llxjqy.yn7725.common.Constants;
import com.ixtemex.llxjqy.yn7725.tools.CommonTools;
import com.ixtemex.llxjqy.yn7725.tools.PreferencesTools;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.time.Duration;

public class LoadingActivityTest extends AppCase {

    /** Runs LoadingActivity until it starts MainActivity. */
    private void load() throws Exception {
        Robolectric.buildActivity(LoadingActivity.class).setup();
        until(() -> nextStarted() != null);
    }

    @Test
    public void copiesAssetsOnFirstRunAndAgainAfterAnUpgrade() throws Exception {
        File version = new File(files, "svnres/default/local/apkversion.txt");
        load();
        assertTrue(PreferencesTools.getBoolean(CommonTools.getContext(), "isCopy"));
        // The assets carry apkVersion 67. After the first run the copy is flagged and the version
        // file matches.
        assertEquals("apkVersion=67\n", read(version));
        assertTrue(new File(files, "apk_7725.html").isFile());

        // the same version: nothing copied again
        new File(files, "apk_7725.html").delete();
        load();
        // The version on disk is still 67, so the deleted page stays missing, which shows no copy
        // ran.
        assertFalse(new File(files, "apk_7725.html").exists());

        // an older apkversion.txt: copied again
        write(version, "apkVersion=66\n");
        // 66 is below 67, so the copy runs again and rewrites the version file.
        load();
        assertTrue(new File(files, "apk_7725.html").isFile());
        assertEquals("apkVersion=67\n", read(version));
    }

    @Test
    public void downloadsWhatTheServerIndexRaisesAndSavesTheIndex() throws Exception {
        load();
        write(new File(files, "apk_7725.txt"), "1\n/apk_7725.html,1\n/keep.txt,3\n");
        // Server index version 2 with files under res. apk_7725.html rises from 1 to 2 and
        // js/new.js is new, so both download. keep.txt stays at 3 and is skipped even though it is
        // not on disk. /../outside.txt must not land beside files.
        String index = "2," + server.url() + "res\n/apk_7725.html,2\n/keep.txt,3\n/js/new.js,1\n/../outside.txt,1\n";
        write(new File(root, "apk_7725.txt"), index);
        write(new File(root, "res/apk_7725.html"), "page 2");
        write(new File(root, "res/keep.txt"), "keep 3");
        write(new File(root, "res/js/new.js"), "new 1");
        write(new File(root, "res/outside.txt"), "outside");
        load();
        assertEquals("page 2", read(new File(files, "apk_7725.html")));
        assertEquals("new 1", read(new File(files, "js/new.js")));
        assertFalse(new File(files, "keep.txt").exists());
        assertFalse(new File(files.getParentFile(), "outside.txt").exists());
        // The server index is saved unchanged as the new local index.
        assertEquals(index, read(new File(files, "apk_7725.txt")));

        // the next start finds the saved index as new as the server's and downloads nothing
        write(new File(root, "res/js/new.js"), "changed on the server");
        load();
        assertEquals("new 1", read(new File(files, "js/new.js")));
    }

    @Test
    public void goesOnToTheGameWhenTheIndexOrAFileCanNotBeHad() throws Exception {
        // With nothing listening on the index URL, load still has to reach MainActivity, which its
        // wait proves.
        Constants.INDEX_URL = deadUrl();
        load();

        // a folder stands where the file goes: the index is not saved
        Constants.INDEX_URL = server.url();
        write(new File(root, "apk_7725.txt"), "2," + server.url() + "res\n/js/a.js,1\n");
        write(new File(root, "res/js/a.js"), "a");
        // The file x inside js/a.js turns that path into a folder, so the download fails. The
        // local index then keeps its copied version 1 contents instead of the server's version.
        write(new File(files, "js/a.js/x"), "x");
        load();
        assertEquals("1\n/apk_7725.html,1", read(new File(files, "apk_7725.txt")).trim());
    }

    @Test
    public void withoutANetworkTellsSoAndEnds() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) CommonTools.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without an active network, NetTool.isAvailable returns false.
        shadowOf(cm).setActiveNetworkInfo(null);
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Advancing the main looper two seconds lets any delayed start-up work run before the
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("网络异常,请检查网络", dialogMessage());
        // The process is only killed once the dialog is confirmed.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        confirmDialog();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}

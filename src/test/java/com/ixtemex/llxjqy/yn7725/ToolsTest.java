package com.ixtemex.llxjqy.yn7725;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixtemex.llxjqy.yn7725.download.DownloadHelp;
import com.ixtemex.llxjqy.yn7725.listener.IUnzipFilesListener;
import com.ixtemex.llxjqy.yn7725.tools.CommonTools;
import com.ixtemex.llxjqy.yn7725.tools.FileTools;
import com.ixtemex.llxjqy.yn7725.tools.UnzipTools;
import com.ixtemex.llxjqy.yn7725.tools.WifiStateTool;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ToolsTest extends AppCase {

    private static ByteArrayInputStream zip(String... names) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String name : names) {
                out.putNextEntry(new ZipEntry(name));
                if (!name.endsWith("/")) {
                    out.write(name.getBytes("UTF-8"));
                }
                out.closeEntry();
            }
        }
        return new ByteArrayInputStream(bytes.toByteArray());
    }

    @Test
    public void unZipExtractsInsideTheFolderAndRefusesAnEntryOutsideIt() throws Exception {
        final List<String> results = new ArrayList<>();
        IUnzipFilesListener listener = new IUnzipFilesListener() {
            @Override
            public void UnzipSuccess(boolean flag, String filepath) {
                results.add("success " + filepath);
            }

            @Override
            public void UnzipFailed(boolean flag, String msg) {
                results.add("failed " + msg);
            }
        };
        File out = new File(tmp.getRoot(), "out");
        UnzipTools.unZip(zip("dir/", "dir/a.txt", "sub/b.txt"), out.getPath(), true, listener);
        assertEquals("dir/a.txt", read(new File(out, "dir/a.txt")));
        assertEquals("sub/b.txt", read(new File(out, "sub/b.txt")));
        assertEquals("success " + out.getPath(), results.get(0));

        UnzipTools.unZip(zip("../evil.txt"), out.getPath(), true, listener);
        assertEquals("failed Entry is outside of the target dir: ../evil.txt", results.get(1));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void downloadHelpSavesTheFileAndReportsIt() throws Exception {
        write(new File(root, "pkg/game.zip"), "zip bytes");
        final File[] saved = new File[1];
        DownloadHelp.download(server.url() + "pkg/game.zip", tmp.getRoot() + "/dl", new DownloadHelp.OnDownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(File file) {
                saved[0] = file;
            }

            @Override
            public void onFail(File file, String error) {
            }
        });
        until(() -> saved[0] != null);
        assertEquals(new File(tmp.getRoot(), "dl/game.zip"), saved[0]);
        assertEquals("zip bytes", read(saved[0]));
    }

    @Test
    public void wifiStateToolReportsNetworkLossAndBattery() throws Exception {
        final List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };
        Context context = CommonTools.getContext();
        new WifiStateTool(context, handler).onAttachReceiver();
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, messages.get(messages.size() - 1).what);

        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        shadowOf(Looper.getMainLooper()).idle();
        Message battery = messages.get(messages.size() - 1);
        assertEquals(201, battery.what);
        assertEquals(90, battery.obj);
    }

    @Test
    public void deleteFolderAndOpenFile() throws Exception {
        File dir = new File(tmp.getRoot(), "res");
        write(new File(dir, "a/b/c.txt"), "c");
        assertTrue(FileTools.openFile(dir + "/a/b", "c.txt", dir.getPath()));
        assertEquals("c", read(new File(dir, "c.txt")));
        assertFalse(FileTools.openFile(dir.getPath(), "missing.txt", dir.getPath()));

        assertTrue(FileTools.deleteFolder(dir.getPath()));
        assertFalse(dir.exists());
        assertFalse(FileTools.deleteFolder(dir.getPath()));
    }
}

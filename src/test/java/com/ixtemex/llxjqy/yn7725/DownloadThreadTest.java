/*
 * Tests DownloadThread.download against files served under res/ in the server folder, recording
 * every message code the handler receives. A normal run is expected to produce a leading 201, one
 * 202 per file, and a closing 203. A name that climbs out of the target folder, or a file whose
 * path is blocked by a folder, ends the run with 201 then 204, and nothing is written outside the
 * folder.
 */
package com.ixtemex.llxjqy.yn7725;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixtemex.llxjqy.yn7725.download.DownloadThread;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DownloadThreadTest extends AppCase {

    /** Downloads the list into dir and returns the message codes up to the end or an error. */
    private List<Integer> download(File dir, String... names) throws Exception {
        final List<Integer> codes = new ArrayList<>();
        DownloadThread.download(Arrays.asList(names), server.url() + "res/", dir.getPath(), new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                codes.add(msg.what);
            }
        });
        // Waiting for either terminal code stops a failing run from sitting until the timeout.
        until(() -> codes.contains(DownloadThread.DOWN_END) || codes.contains(DownloadThread.DOWN_ERROR));
        return codes;
    }

    @Test
    public void pageFilesGoToTheFolderAndOthersToTheirPath() throws Exception {
        write(new File(root, "res/apk_7725.html"), "page");
        write(new File(root, "res/img/a.png"), "png");
        File dir = new File(tmp.getRoot(), "files");
        // Both names resolve under dir: /apk_7725.html becomes dir/apk_7725.html, and /img/a.png
        // becomes dir/img/a.png with the img folder created.
        assertEquals(Arrays.asList(201, 202, 202, 203), download(dir, "/apk_7725.html", "/img/a.png"));
        assertEquals("page", read(new File(dir, "apk_7725.html")));
        assertEquals("png", read(new File(dir, "img/a.png")));
    }

    @Test
    public void aPathOutsideTheFolderOrAFailedWriteEndsTheRunWithAnError() throws Exception {
        write(new File(root, "evil.txt"), "evil");
        File dir = new File(tmp.getRoot(), "files");
        // /../evil.txt would resolve to the temporary root, one level above dir. The run errors
        // instead, and the next line confirms nothing landed there.
        assertEquals(Arrays.asList(201, 204), download(dir, "/../evil.txt"));
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());

        // a folder stands where the file goes, so it can't be written
        write(new File(root, "res/img/a.png"), "png");
        write(new File(dir, "img/a.png/x"), "x");
        assertEquals(Arrays.asList(201, 204), download(dir, "/img/a.png"));
    }
}

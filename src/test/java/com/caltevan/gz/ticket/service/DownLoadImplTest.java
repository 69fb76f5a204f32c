/*
 * Fetches the upgrade details, then downloads the package they name and checks the progress
 * messages DownLoadImpl posts to a Handler. The Handler runs on its own HandlerThread, so messages
 * are handled while the test thread waits on a latch. Two synchronized lists collect every message
 * kind and every percentage for the checks after the download ends.
 */
package com.caltevan.gz.ticket.service;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.caltevan.gz.ticket.ServerTest;
import com.caltevan.gz.ticket.data.bean.ConfigResult;
import com.caltevan.gz.ticket.util.FileUtil;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The upgrade package named by getVersionInfo downloads whole, reporting 100 once, last.
 */
public class DownLoadImplTest extends ServerTest {

    @Test
    public void downloadReportsHundredOnceAndLeavesWholeFile() throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("type", "android");
        // Reporting version code 1 makes the server offer a newer build, which the check below
        // confirms.
        map.put("versionCode", "1");
        Answer<ConfigResult> version = new Answer<>();
        new HttpRequest().getVersionInfo(map, version);
        assertEquals(1, version.await().status);
        ConfigResult config = version.result;
        assertTrue(Integer.parseInt(config.getVersionCode()) > 1);

        final List<Integer> percents = Collections.synchronizedList(new ArrayList<Integer>());
        final List<Integer> whats = Collections.synchronizedList(new ArrayList<Integer>());
        final CountDownLatch finished = new CountDownLatch(1);
        HandlerThread thread = new HandlerThread("download");
        thread.start();
        Handler handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
                // Only what 2 carries a percentage in arg1.
                if (msg.what == 2) {
                    percents.add(msg.arg1);
                }
                // The latch opens on a what 1 message or on any message reporting 100, whichever
                // comes first.
                if (msg.what == 1 || msg.arg1 == 100) {
                    finished.countDown();
                }
            }
        };
        // Only the last path segment is passed, and the file is later looked up under
        // FileUtil.getFilePath().
        String fileName = new File(config.getFileName()).getName();
        long size = Long.parseLong(config.getSize());
        DownLoadImpl.downLoadFile(config.getUrl(), fileName, size, handler);
        assertTrue(finished.await(15, TimeUnit.SECONDS));
        // Waiting briefly after the latch catches any message sent after the 100. A repeated 100
        // or a later what 1 would then fail the checks.
        Thread.sleep(200);
        thread.quit();

        assertTrue(whats.toString(), !whats.contains(1));
        assertEquals(Integer.valueOf(100), percents.get(percents.size() - 1));
        assertEquals(1, Collections.frequency(percents, 100));
        // The stored file must match the size the server announced.
        assertEquals(size, new File(FileUtil.getFilePath(), fileName).length());
    }
}

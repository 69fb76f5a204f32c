/*
 * Downloads a file into FileUtil's directory on a new thread and reports to a Handler. It sends
 * progress steps while streaming, a final 100 after the file is fully written, or a failure
 * message. The single static call is set before each request starts, so stopDownLoadFile can
 * cancel it from another thread, and a cancelled download stays silent. openFile then hands the
 * saved package to the system installer.
 */
package com.caltevan.gz.ticket.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.caltevan.gz.ticket.service.interfaces.ProgressResponseBody;
import com.caltevan.gz.ticket.service.interfaces.ProgressResponseListener;
import com.caltevan.gz.ticket.util.FileSizeUtil;
import com.caltevan.gz.ticket.util.FileUtil;

import java.io.File;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 下载安装包：what=2 进度（arg1 百分比，obj 已下载大小），what=1 失败。
 * 100 is sent once, after the file is written; the caller then sends itself what=0.
 */
public class DownLoadImpl {

    /**
     * Holds only the latest request; starting a second download overwrites it, so stopDownLoadFile
     * cancels just that one.
     */
    private static Call call;

    public static void downLoadFile(final String url, final String fileName, final long fileSize,
                                    final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url, fileName, fileSize, handler);
            }
        }).start();
    }

    private static void download(String url, String fileName, long fileSize, final Handler handler) {
        Call current = null;
        try {
            current = BaseRequest.client.newCall(new Request.Builder().url(url).build());
            // Published before execute, so a cancel during connection setup already takes effect.
            call = current;
            Response response = current.execute();
            try {
                if (!response.isSuccessful()) {
                    throw new Exception("HTTP " + response.code());
                }
                ProgressResponseBody body = new ProgressResponseBody(response.body(), fileSize,
                        new ProgressResponseListener() {
                            // Ensures at most one message per whole percent: 1,234,567 of
                            // 2,000,000 bytes gives 61, and further bytes send nothing until 62 is
                            // reached.
                            int lastPercent = -1;

                            @Override
                            public void onResponseProgress(long bytesRead, long totalBytes, boolean done) {
                                // 100 waits until the file is closed
                                int percent = totalBytes > 0 ? (int) Math.min(99, bytesRead * 100 / totalBytes) : 0;
                                if (percent > lastPercent) {
                                    lastPercent = percent;
                                    progress(handler, percent, bytesRead);
                                }
                            }
                        });
                File dir = new File(FileUtil.getFilePath());
                dir.mkdirs();
                File file = new File(dir, fileName);
                // Okio.sink opens the file fresh, replacing any earlier file of the same name.
                BufferedSink sink = Okio.buffer(Okio.sink(file));
                long total;
                try {
                    total = sink.writeAll(body.source());
                } finally {
                    sink.close();
                }
                // total is the number of bytes writeAll copied, which the last message formats as
                // the downloaded size.
                progress(handler, 100, total);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            // 用户取消时不提示
            if (current == null || !current.isCanceled()) {
                // A non-2xx response, a write error or a failure before the call exists all send
                // what=1.
                handler.sendEmptyMessage(1);
            }
        }
    }

    private static void progress(Handler handler, int percent, long bytesRead) {
        Message msg = handler.obtainMessage(2);
        msg.arg1 = percent;
        msg.obj = FileSizeUtil.formatSize(bytesRead);
        handler.sendMessage(msg);
    }

    public static void stopDownLoadFile() {
        if (call != null) {
            call.cancel();
        }
    }

    // 安装
    public static void openFile(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets this start from a Context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}

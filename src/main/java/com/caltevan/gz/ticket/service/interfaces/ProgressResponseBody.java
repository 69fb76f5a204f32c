/*
 * Wraps an OkHttp response body so that reading it reports download progress to a
 * ProgressResponseListener. The constructor fixes the expected total, source() wraps the
 * delegate's source once, and the wrapper counts bytes on every read and notifies the listener
 * roughly every twentieth of the total and when the count reaches it.
 */
package com.caltevan.gz.ticket.service.interfaces;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {

    private long totalBytes = 0;

    private final ResponseBody  responseBody;
    private final ProgressResponseListener listener;
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody responseBody,
                                long expectedBytes,
                                ProgressResponseListener listener) {
        // Must be assigned before contentLength() is called below, since that call delegates to
        // it.
        this.responseBody = responseBody;
        this.listener = listener;
        // A length of -1 means the body's size is unknown, so the caller's estimate is used.
        if (contentLength() == -1) {
            totalBytes = expectedBytes;
        } else {
            totalBytes = contentLength();
        }
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    /**
     * Built lazily and cached so every caller reads through the same counting wrapper.
     */
    @Override public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(wrapSource(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            long bytesRead = 0;
            long lastNotifiedBytes = 0;
            // For a 1,000,000 byte total this is 50,000; below 20 bytes it is 0, so every read
            // that returns data notifies.
            long notifyStep = totalBytes/20;

            @Override public long read(Buffer sink, long byteCount) throws IOException {
                long bytesNum = super.read(sink, byteCount);
                bytesRead += bytesNum != -1 ? bytesNum : 0;
                if (bytesRead - lastNotifiedBytes > notifyStep || bytesRead == totalBytes) {
                    // The done flag is true only on the end-of-stream read, which returns -1 and
                    // adds nothing to the count.
                    listener.onResponseProgress(bytesRead, totalBytes, bytesNum == -1);
                    lastNotifiedBytes = bytesRead;
                }
                return bytesNum;
            }
        };
    }
}

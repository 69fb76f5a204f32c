/*
 * Receives bytes read so far, the expected total, and whether reading finished.
 */
package com.caltevan.gz.ticket.service.interfaces;

public interface ProgressResponseListener {
    void onResponseProgress(long bytesRead, long totalBytes, boolean done);
}

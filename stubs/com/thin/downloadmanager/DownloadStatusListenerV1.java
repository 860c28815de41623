/* Stand-in for the ThinDownloadManager library (not served by any registry): only the members this app calls. */
package com.thin.downloadmanager;

/** Receives a request's progress and outcome on the main thread. */
public interface DownloadStatusListenerV1 {
    void onDownloadComplete(DownloadRequest downloadRequest);

    void onDownloadFailed(DownloadRequest downloadRequest, int errorCode, String errorMessage);

    void onProgress(DownloadRequest downloadRequest, long totalBytes, long downloadedBytes, int progress);
}

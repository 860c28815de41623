/* Stand-in for the ThinDownloadManager library (not served by any registry): only the members this app calls. */
package com.thin.downloadmanager;

import android.net.Uri;

/** One download: source URI, destination file URI, priority, retry policy and listener. */
public class DownloadRequest implements Comparable<DownloadRequest> {

    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    private final Uri mUri;
    private Uri mDestinationURI;
    private Priority mPriority = Priority.NORMAL;
    private RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    private DownloadStatusListenerV1 mStatusListener;
    private int mDownloadId;
    private int mSequence;
    private volatile boolean mCancelled;
    volatile int mDownloadState;

    public DownloadRequest(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("uri");
        }
        String scheme = uri.getScheme();
        if (scheme == null || (!scheme.equals("http") && !scheme.equals("https"))) {
            throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
        }
        mUri = uri;
    }

    public DownloadRequest setDestinationURI(Uri destinationURI) {
        mDestinationURI = destinationURI;
        return this;
    }

    public DownloadRequest setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        mPriority = priority;
        return this;
    }

    public DownloadRequest setStatusListener(DownloadStatusListenerV1 statusListener) {
        mStatusListener = statusListener;
        return this;
    }

    public int getDownloadId() {
        return mDownloadId;
    }

    /** Stops the download; no further callbacks are delivered for it. */
    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public Uri getUri() {
        return mUri;
    }

    public Uri getDestinationURI() {
        return mDestinationURI;
    }

    public Priority getPriority() {
        return mPriority;
    }

    RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    DownloadStatusListenerV1 getStatusListener() {
        return mStatusListener;
    }

    void setDownloadId(int downloadId) {
        mDownloadId = downloadId;
    }

    void setSequence(int sequence) {
        mSequence = sequence;
    }

    /** Higher priority first, then first come first served. */
    @Override
    public int compareTo(DownloadRequest other) {
        int byPriority = other.mPriority.ordinal() - mPriority.ordinal();
        return byPriority != 0 ? byPriority : mSequence - other.mSequence;
    }
}

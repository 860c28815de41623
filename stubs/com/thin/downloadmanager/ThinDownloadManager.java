/* Stand-in for the ThinDownloadManager library (not served by any registry): only the members this app calls. */
package com.thin.downloadmanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads HTTP(S) URLs to local files on a pool of background threads. Each request reports
 * progress, completion or failure to its {@link DownloadStatusListenerV1} on the main thread.
 */
public class ThinDownloadManager {
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_STARTED = 2;
    public static final int STATUS_CONNECTING = 4;
    public static final int STATUS_RUNNING = 8;
    public static final int STATUS_SUCCESSFUL = 16;
    public static final int STATUS_FAILED = 32;
    public static final int STATUS_NOT_FOUND = 64;

    public static final int ERROR_FILE_ERROR = 1001;
    public static final int ERROR_UNHANDLED_HTTP_CODE = 1002;
    public static final int ERROR_HTTP_DATA_ERROR = 1004;
    public static final int ERROR_TOO_MANY_REDIRECTS = 1005;
    public static final int ERROR_CONNECTION_FAILED = 1007;

    private static final int MAX_REDIRECTS = 5;
    private static final int BUFFER_SIZE = 8192;

    private final ThreadPoolExecutor mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Map<Integer, DownloadRequest> mRequests = new HashMap<Integer, DownloadRequest>();
    private final AtomicInteger mIdGenerator = new AtomicInteger();

    public ThinDownloadManager(int threadPoolSize) {
        int size = Math.max(1, threadPoolSize);
        mExecutor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>());
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /** Queues the request and returns its id (always positive). */
    public int add(DownloadRequest request) {
        if (request == null) {
            throw new IllegalArgumentException("DownloadRequest cannot be null");
        }
        int id = mIdGenerator.incrementAndGet();
        request.setDownloadId(id);
        request.setSequence(id);
        request.mDownloadState = STATUS_PENDING;
        synchronized (mRequests) {
            mRequests.put(id, request);
        }
        mExecutor.execute(new DownloadTask(request));
        return id;
    }

    /** Current status of a download; {@link #STATUS_NOT_FOUND} once it finished or was never added. */
    public int query(int downloadId) {
        synchronized (mRequests) {
            DownloadRequest request = mRequests.get(downloadId);
            return request == null ? STATUS_NOT_FOUND : request.mDownloadState;
        }
    }

    /** Cancels a queued or running download; returns 1 when it was found. */
    public int cancel(int downloadId) {
        DownloadRequest request;
        synchronized (mRequests) {
            request = mRequests.remove(downloadId);
        }
        if (request == null) {
            return 0;
        }
        request.cancel();
        return 1;
    }

    public void release() {
        mExecutor.shutdownNow();
    }

    private final class DownloadTask implements Runnable, Comparable<DownloadTask> {
        private final DownloadRequest request;
        private int lastProgress = -1;

        DownloadTask(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public int compareTo(DownloadTask other) {
            return request.compareTo(other.request);
        }

        @Override
        public void run() {
            if (request.isCancelled()) {
                return;
            }
            request.mDownloadState = STATUS_STARTED;
            while (true) {
                try {
                    download();
                    return;
                } catch (RetryableException e) {
                    try {
                        request.getRetryPolicy().retry();
                    } catch (RetryError retryError) {
                        fail(ERROR_CONNECTION_FAILED, e.getMessage());
                        return;
                    }
                } catch (DownloadException e) {
                    fail(e.code, e.getMessage());
                    return;
                }
            }
        }

        private void download() throws RetryableException, DownloadException {
            Uri destination = request.getDestinationURI();
            if (destination == null || destination.getPath() == null) {
                throw new DownloadException(ERROR_FILE_ERROR, "No destination set");
            }
            File file = new File(destination.getPath());
            HttpURLConnection conn = null;
            try {
                URL url = new URL(request.getUri().toString());
                int redirects = 0;
                while (true) {
                    request.mDownloadState = STATUS_CONNECTING;
                    int timeout = request.getRetryPolicy().getCurrentTimeout();
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setInstanceFollowRedirects(false);
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    int code = conn.getResponseCode();
                    if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                            || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308) {
                        String location = conn.getHeaderField("Location");
                        conn.disconnect();
                        if (location == null || ++redirects > MAX_REDIRECTS) {
                            throw new DownloadException(ERROR_TOO_MANY_REDIRECTS, "Too many redirects");
                        }
                        url = new URL(url, location);
                        continue;
                    }
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new DownloadException(ERROR_UNHANDLED_HTTP_CODE, "Unhandled HTTP response: " + code);
                    }
                    break;
                }
                long total = conn.getContentLength();
                File parent = file.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new DownloadException(ERROR_FILE_ERROR, "Cannot create " + parent);
                }
                request.mDownloadState = STATUS_RUNNING;
                long done = 0;
                InputStream in = conn.getInputStream();
                OutputStream out;
                try {
                    out = new FileOutputStream(file);
                } catch (IOException e) {
                    in.close();
                    throw new DownloadException(ERROR_FILE_ERROR, "Cannot write " + file + ": " + e.getMessage());
                }
                try {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (request.isCancelled()) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        progress(total, done);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                if (total > 0 && done != total) {
                    throw new DownloadException(ERROR_HTTP_DATA_ERROR, "Expected " + total + " bytes, got " + done);
                }
                progress(total > 0 ? total : done, done);
                complete();
            } catch (IOException e) {
                throw new RetryableException(e.toString());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        private void progress(final long total, final long done) {
            final int percent = total > 0 ? (int) (done * 100 / total) : 0;
            if (percent == lastProgress) {
                return;
            }
            lastProgress = percent;
            final DownloadStatusListenerV1 listener = request.getStatusListener();
            if (listener == null) {
                return;
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCancelled()) {
                        listener.onProgress(request, total, done, percent);
                    }
                }
            });
        }

        private void complete() {
            request.mDownloadState = STATUS_SUCCESSFUL;
            synchronized (mRequests) {
                mRequests.remove(request.getDownloadId());
            }
            final DownloadStatusListenerV1 listener = request.getStatusListener();
            if (listener == null) {
                return;
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!request.isCancelled()) {
                        listener.onDownloadComplete(request);
                    }
                }
            });
        }

        private void fail(final int code, final String message) {
            if (request.isCancelled()) {
                return;
            }
            request.mDownloadState = STATUS_FAILED;
            final DownloadStatusListenerV1 listener = request.getStatusListener();
            if (listener == null) {
                return;
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFailed(request, code, message);
                }
            });
        }
    }

    private static final class RetryableException extends Exception {
        RetryableException(String message) {
            super(message);
        }
    }

    private static final class DownloadException extends Exception {
        final int code;

        DownloadException(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}

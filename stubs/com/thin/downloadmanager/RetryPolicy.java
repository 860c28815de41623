/* Stand-in for the ThinDownloadManager library (not served by any registry): only the members this app calls. */
package com.thin.downloadmanager;

/** Decides the connection timeout and whether a failed attempt is tried again. */
public interface RetryPolicy {
    /** Timeout in milliseconds for the next attempt. */
    int getCurrentTimeout();

    int getCurrentRetryCount();

    /** Prepares another attempt, or throws when no attempt is left. */
    void retry() throws RetryError;
}

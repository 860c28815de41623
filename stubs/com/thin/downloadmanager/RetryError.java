/* Stand-in for the ThinDownloadManager library (not served by any registry): only the members this app calls. */
package com.thin.downloadmanager;

/** Thrown by a {@link RetryPolicy} when no further attempt is allowed. */
public class RetryError extends Exception {
    public RetryError() {
        super("Maximum retry exceeded");
    }
}

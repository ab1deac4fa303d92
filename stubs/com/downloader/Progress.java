// Small working replacement for the PRDownloader library (com.downloader), which no registry here
// serves: only the members that the app calls.
package com.downloader;

public class Progress {
    public final long currentBytes;
    /** -1 when the server gives no length. */
    public final long totalBytes;

    Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}

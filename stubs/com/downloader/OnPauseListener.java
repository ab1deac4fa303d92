// Small working replacement for the PRDownloader library (com.downloader), which no registry here
// serves: only the members that the app calls.
package com.downloader;

public interface OnPauseListener {
    void onPause();
}

// Small working replacement for the PRDownloader library (com.downloader), which no registry here
// serves: only the members that the app calls.
package com.downloader;

public class PRDownloader {
    /**
     * Needs no PRDownloader.initialize call first, unlike the library.
     */
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}

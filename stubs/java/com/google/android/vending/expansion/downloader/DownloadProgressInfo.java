/*
 * STAND-IN for the APK-expansion downloader library (com.google.android.vending.expansion.downloader),
 * the app-store service that downloads an app's expansion file. No registry serves it and no store
 * is reachable here, so this stand-in answers as the store does when nothing has been bought or
 * delivered: no expansion file, the download fails as unlicensed. Only the members the app calls.
 */
package com.google.android.vending.expansion.downloader;

/**
 * Progress of a download; no download runs here, so none is ever reported.
 */
public class DownloadProgressInfo {
}

/*
 * Gives each storage choice the directory path that VideoListFetcher places in its listing URL.
 */
package com.privavan.upnpcamera;

public enum StorageLocation {
    MARKED("sdcard/marked"),
    BUFFERED("sdcard");

    private final String path;

    private StorageLocation(String str) {
        this.path = str;
    }

    public final String getPath() {
        return this.path;
    }
}

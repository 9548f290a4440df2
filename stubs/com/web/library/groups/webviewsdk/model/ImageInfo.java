// Stand-in for the WebView SDK's ImageInfo: an image of a web page (its URL, and the file name to
// save it under, which may be empty).
package com.web.library.groups.webviewsdk.model;

public class ImageInfo {
    private final String fileUrl;
    private final String fileName;

    public ImageInfo(String fileUrl, String fileName) {
        this.fileUrl = fileUrl;
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getFileName() {
        return fileName;
    }
}

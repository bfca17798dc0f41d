/*
 * Holds the update type, download path, notes text and version number of a version check reply,
 * each returned unchanged by its getter.
 */
package com.example.xotucher.obu.molde;

/**
 * other/check_version reply: type "0" no update, "1" optional, "2" forced.
 */
public class VersionApp {
    private String type;
    private String path;
    private String content;
    private String version_num;

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public String getContent() {
        return content;
    }

    public String getVersion_num() {
        return version_num;
    }
}

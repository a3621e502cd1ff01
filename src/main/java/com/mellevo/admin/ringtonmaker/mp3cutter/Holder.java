/*
 * A plain mutable pair of title and file path that list screens fill from a folder's files and
 * read back by position when a row is tapped.
 */
package com.mellevo.admin.ringtonmaker.mp3cutter;

/**
 * One listed file: the name shown as its title and its local path.
 */
public class Holder {
    private String title;
    private String localPath;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}

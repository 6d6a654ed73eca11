/*
 * Holds four strings for one saved file as the lists show it: its name, date-time text, absolute
 * path and size text. ScanFragment fills one per PNG from the File and groups them in rows of
 * four.
 */
package com.jalratia.documentscannerandroid.ui.beans;

/**
 * One saved file as the lists show it.
 */
public class ImageBeans {
    private String title;
    private String dateTime;
    private String path;
    private String size;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}

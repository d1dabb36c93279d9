/*
 * Wraps the path of one face image. ChatKeyBoard builds these from a category folder's files and
 * passes the tapped one to its listener.
 */
package com.android.chatlib.bean;

/**
 * One picture of a face (sticker) category of the keyboard: an image file in the category's
 * folder.
 */
public class Faceicon {
    private final String path;

    public Faceicon(String path) {
        this.path = path;
    }

    /**
     * Absolute path of the image file.
     */
    public String getPath() {
        return path;
    }
}

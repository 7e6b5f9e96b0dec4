/*
 * Public holder of a video's id, title, file path, duration and size.
 */
package com.ralreren.im.bean;

public class VideoEntity {
    public int ID;
    public String title;
    public String filePath;
    public int duration;
    public int size;
}

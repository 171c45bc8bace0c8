package com.tormetra.publiccode.bean;

public class ImageSys {
    public String id;
    public String path;
    public String size;
    public String width;
    public String height;
    public String dataModified;
}

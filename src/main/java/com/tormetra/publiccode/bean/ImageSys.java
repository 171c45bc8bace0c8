package com.tormetra.publiccode.bean;

import java.io.Serializable;

/**
 * Serializable holder of an image's id, path, size, dimensions and modification value, all public
 * strings.
 */
public class ImageSys implements Serializable {
    public String id;
    public String path;
    public String size;
    public String width;
    public String height;
    public String dataModified;
}

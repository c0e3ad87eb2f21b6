package com.vincent.filepicker.filter.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the image-picker library (not served by any registry): a folder and the images in it.
 */
public class Directory {
    private final String name;
    private final List<ImageFile> files = new ArrayList<>();

    public Directory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<ImageFile> getFiles() {
        return files;
    }
}

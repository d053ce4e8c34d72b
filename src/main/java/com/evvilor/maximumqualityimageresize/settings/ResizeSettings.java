/*
 * Holds the width, height and JPEG quality that ResizeTask reads, as plain fields whose setters
 * store any int unchecked; the size defaults to the IMG1024 preset, 1024 x 1024.
 */
package com.evvilor.maximumqualityimageresize.settings;

import com.evvilor.maximumqualityimageresize.sizes.ImageSize;

/**
 * Target size and JPEG quality of a resize. Quality starts at the bar's maximum.
 */
public class ResizeSettings {

    private int width = ImageSize.IMG1024.getWidth();
    private int height = ImageSize.IMG1024.getHeight();
    private int quality = 100;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }
}

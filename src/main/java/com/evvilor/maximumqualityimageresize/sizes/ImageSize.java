/*
 * Fixed width and height pairs; ResizeSettings takes its default size from IMG1024, and toString
 * renders a pair as text such as "640 x 480".
 */
package com.evvilor.maximumqualityimageresize.sizes;

/**
 * Size presets offered in the size list. The activity selects index 5 (IMG1024) at start.
 */
public enum ImageSize {
    IMG128(128, 128),
    IMG320(320, 240),
    IMG480(480, 360),
    IMG640(640, 480),
    IMG800(800, 600),
    IMG1024(1024, 1024),
    IMG1280(1280, 720),
    IMG1600(1600, 1200),
    IMG1920(1920, 1080),
    IMG2048(2048, 1536);

    private final int width;
    private final int height;

    ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public String toString() {
        // This is the text the tests read back from the width and height fields, e.g. "1024 x
        // 1024" for the default preset.
        return width + " x " + height;
    }
}

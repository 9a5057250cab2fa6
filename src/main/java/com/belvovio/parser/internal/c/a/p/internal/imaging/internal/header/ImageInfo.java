/*
 * Holds header metadata for an image: three text fields, the dimensions, and flags decoded from a
 * single byte. Width is set only by the constructor and height through its public setter.
 * compressed and extended are set only by parseFlags. hasSegment can be switched on by parseFlags
 * but never back off, so repeated calls accumulate that flag.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.header;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;

public class ImageInfo {

    /**
     * Text fields start null, height starts at 0, and every flag starts false until parseFlags
     * runs.
     */
    public ImageInfo(int width) {
        this.setWidth(width);
    }

    private String name;

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        // Assignment is skipped when the new value equals the current one; the resulting state is
        // the same either way.
        if (!StringUtils.areEqual(this.name, value)) {
            this.name = value;
        }
    }

    private String author;

    public String getAuthor() {
        return this.author;
    }

    public void setAuthor(String value) {
        if (!StringUtils.areEqual(this.author, value)) {
            this.author = value;
        }
    }

    private String description;

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String value) {
        if (!StringUtils.areEqual(this.description, value)) {
            this.description = value;
        }
    }

    private int width;

    public int getWidth() {
        return this.width;
    }

    private void setWidth(int value) {
        if (this.width != value) {
            this.width = value;
        }
    }

    private int height;

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        if (this.height != value) {
            this.height = value;
        }
    }

    private boolean compressed;

    public boolean isCompressed() {
        return this.compressed;
    }

    private void setCompressed(boolean value) {
        if (this.isCompressed() != value) {
            this.compressed = value;
        }
    }

    private boolean extended;

    public boolean isExtended() {
        return this.extended;
    }

    private void setExtended(boolean value) {
        if (this.isExtended() != value) {
            this.extended = value;
        }
    }
    private boolean hasSegment;

    public boolean hasSegment() {
        return this.hasSegment;
    }

    /**
     * Example: 0xC1 sets compressed (bit 7) and extended (bit 6), and because its low two bits are
     * 01 it also sets hasSegment. The sign extension of the byte does not affect the 0x80 and 0x40
     * tests.
     */
    public void parseFlags(byte value) {
        this.setCompressed((value & 0x80) > 0);
        this.setExtended((value & 0x40) > 0);
        // Low bits of 00, 10 or 11 leave hasSegment unchanged rather than clearing it.
        if ((value & 3) == 1) {
            this.hasSegment = true;
        }
    }
}

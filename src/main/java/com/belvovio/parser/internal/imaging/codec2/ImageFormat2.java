/*
 * Represents an image format whose identity is the value held in its guid field, a DateFormatter.
 * Equality and hashing use that value alone, so a format built from the same identifier equals one
 * of the shared named instances. Ten shared named formats are created lazily by static getters
 * under one lock. isMetafile, isBitmap and isOther classify a format by comparing it with those
 * instances, and the name affects only toString.
 */
package com.belvovio.parser.internal.imaging.codec2;

import com.belvovio.parser.internal.common.api.imaging.internal.util.DateFormatter;

public final class ImageFormat2 {
    /**
     * The public constructor fills this through the argument's copyTo, while the private one
     * replaces it with a DateFormatter built from a string.
     */
    private DateFormatter guid = new DateFormatter();
    private String name;
    private static final String bmpGuid = "b96b3cab-0728-11d3-9d7b-0000f81ef32e";
    private static final String emfGuid = "b96b3cac-0728-11d3-9d7b-0000f81ef32e";
    private static final String exifGuid = "b96b3cb2-0728-11d3-9d7b-0000f81ef32e";
    private static final String gifGuid = "b96b3cb0-0728-11d3-9d7b-0000f81ef32e";
    private static final String tiffGuid = "b96b3cb1-0728-11d3-9d7b-0000f81ef32e";
    private static final String pngGuid = "b96b3caf-0728-11d3-9d7b-0000f81ef32e";
    private static final String memoryBmpGuid = "b96b3caa-0728-11d3-9d7b-0000f81ef32e";
    private static final String iconGuid = "b96b3cb5-0728-11d3-9d7b-0000f81ef32e";
    private static final String jpegGuid = "b96b3cae-0728-11d3-9d7b-0000f81ef32e";
    private static final String wmfGuid = "b96b3cad-0728-11d3-9d7b-0000f81ef32e";
    /**
     * One monitor guards lazy creation of all ten shared formats, so concurrent first calls still
     * produce a single instance per format.
     */
    private static final Object lock = new Object();
    private static ImageFormat2 bmpFormat;
    private static ImageFormat2 emfFormat;
    private static ImageFormat2 exifFormat;
    private static ImageFormat2 gifFormat;
    private static ImageFormat2 tiffFormat;
    private static ImageFormat2 pngFormat;
    private static ImageFormat2 memoryBmpFormat;
    private static ImageFormat2 iconFormat;
    private static ImageFormat2 jpegFormat;
    private static ImageFormat2 wmfFormat;

    /**
     * Formats built here get no name, so toString falls back to the bracketed identifier text.
     */
    public ImageFormat2(DateFormatter guid) {
        guid.copyTo(this.guid);
    }

    private ImageFormat2(String name, String guid) {
        this.name = name;
        this.guid = new DateFormatter(guid);
    }

    /**
     * Anything that is not an ImageFormat2, including null, is unequal. Otherwise the guid
     * objects' equals decides, and the name is ignored.
     */
    public boolean equals(Object obj) {
        ImageFormat2 other = obj instanceof ImageFormat2 ? (ImageFormat2) obj : null;
        return other != null ? other.getGuid().equals(this.guid) : false;
    }

    /**
     * Consistent with equals, because both depend only on guid.
     */
    public int hashCode() {
        return this.guid.hashCode();
    }

    /**
     * Shared formats print their name, for example "Png". Others print the guid text inside
     * brackets.
     */
    public String toString() {
        return this.name != null ? this.name : "[ImageFormat: " + this.guid.toString() + "]";
    }

    public DateFormatter getGuid() {
        return this.guid;
    }

    public boolean isMetafile() {
        // Compares against the shared instances, which the getters create on first use.
        return this.equals(getEmf()) || this.equals(getWmf());
    }

    /**
     * Checks the metafile case first and then the eight bitmap formats. getPng() is a bitmap and
     * getEmf() is a metafile, while a format matching neither list is neither.
     */
    public boolean isBitmap() {
        return !this.isMetafile() && (this.equals(getBmp()) || this.equals(getExif()) || this.equals(getGif()) || this.equals(getIcon()) || this.equals(getJpeg()) || this.equals(getMemoryBmp()) || this.equals(getPng()) || this.equals(getTiff()));
    }

    /**
     * True exactly when the identifier matches none of the ten shared formats.
     */
    public boolean isOther() {
        return !this.isBitmap() && !this.isMetafile();
    }

    /**
     * Each call enters the lock, even after the instance exists. The first call creates the
     * format, and every later call returns that same object; the other getters follow the same
     * pattern.
     */
    public static ImageFormat2 getBmp() {
        synchronized (lock) {
            if (bmpFormat == null) {
                bmpFormat = new ImageFormat2("Bmp", "b96b3cab-0728-11d3-9d7b-0000f81ef32e");
            }

            return bmpFormat;
        }
    }

    public static ImageFormat2 getEmf() {
        synchronized (lock) {
            if (emfFormat == null) {
                emfFormat = new ImageFormat2("Emf", "b96b3cac-0728-11d3-9d7b-0000f81ef32e");
            }

            return emfFormat;
        }
    }

    public static ImageFormat2 getExif() {
        synchronized (lock) {
            if (exifFormat == null) {
                exifFormat = new ImageFormat2("Exif", "b96b3cb2-0728-11d3-9d7b-0000f81ef32e");
            }

            return exifFormat;
        }
    }

    public static ImageFormat2 getGif() {
        synchronized (lock) {
            if (gifFormat == null) {
                gifFormat = new ImageFormat2("Gif", "b96b3cb0-0728-11d3-9d7b-0000f81ef32e");
            }

            return gifFormat;
        }
    }

    public static ImageFormat2 getIcon() {
        synchronized (lock) {
            if (iconFormat == null) {
                iconFormat = new ImageFormat2("Icon", "b96b3cb5-0728-11d3-9d7b-0000f81ef32e");
            }

            return iconFormat;
        }
    }

    public static ImageFormat2 getJpeg() {
        synchronized (lock) {
            if (jpegFormat == null) {
                jpegFormat = new ImageFormat2("Jpeg", "b96b3cae-0728-11d3-9d7b-0000f81ef32e");
            }

            return jpegFormat;
        }
    }

    public static ImageFormat2 getMemoryBmp() {
        synchronized (lock) {
            if (memoryBmpFormat == null) {
                // This display name is written "MemoryBMP", and toString returns it as is.
                memoryBmpFormat = new ImageFormat2("MemoryBMP", "b96b3caa-0728-11d3-9d7b-0000f81ef32e");
            }

            return memoryBmpFormat;
        }
    }

    public static ImageFormat2 getPng() {
        synchronized (lock) {
            if (pngFormat == null) {
                pngFormat = new ImageFormat2("Png", "b96b3caf-0728-11d3-9d7b-0000f81ef32e");
            }

            return pngFormat;
        }
    }

    public static ImageFormat2 getTiff() {
        synchronized (lock) {
            if (tiffFormat == null) {
                tiffFormat = new ImageFormat2("Tiff", "b96b3cb1-0728-11d3-9d7b-0000f81ef32e");
            }

            return tiffFormat;
        }
    }

    public static ImageFormat2 getWmf() {
        synchronized (lock) {
            if (wmfFormat == null) {
                wmfFormat = new ImageFormat2("Wmf", "b96b3cad-0728-11d3-9d7b-0000f81ef32e");
            }

            return wmfFormat;
        }
    }
}

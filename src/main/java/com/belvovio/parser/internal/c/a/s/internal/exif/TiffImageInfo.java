/*
 * Holds per-image values as a plain mutable bean: each private field has one getter and one setter
 * that read or assign it directly, with no validation, copying or derived state. Fields keep Java
 * defaults, zero for the ints and null for the objects, until a setter runs, so a caller reads
 * back only what some setter stored.
 */
package com.belvovio.parser.internal.c.a.s.internal.exif;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.jpeg4.ImageRenderer;
import com.belvovio.parser.internal.jpeg4.JfifHeader;
import com.belvovio.parser.internal.xmp3.XmpDocument;

public class TiffImageInfo {
    /**
     * width, height and samplesPerPixel have no range check, so a zero or negative value set here
     * is returned unchanged.
     */
    private int width;
    private int height;
    private int samplesPerPixel;
    /**
     * compression, the two resolutions, planarConfig, extraTags and photometric are declared as
     * object types rather than numbers, so each holds whatever instance the caller stores and
     * stays null until set.
     */
    private ImageRenderer compression;
    private com.belvovio.parser.internal.c.a.s.internal.sources.ImageStreamSource xResolution;
    private com.belvovio.parser.internal.c.a.s.internal.sources.ImageStreamSource yResolution;
    private JfifHeader planarConfig;
    private com.belvovio.parser.internal.tiff3.TiffHeaderWriter extraTags;
    private XmpDocument photometric;
    private String description;
    /**
     * Keyed by Byte with a List of Integer per key; nothing here creates the map, so
     * getBitsPerSampleMap returns null until setBitsPerSampleMap supplies one.
     */
    private Dictionary<Byte, List<Integer>> bitsPerSampleMap;

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int value) {
        this.width = value;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int value) {
        this.height = value;
    }

    public final int getSamplesPerPixel() {
        return this.samplesPerPixel;
    }

    public final void setSamplesPerPixel(int value) {
        this.samplesPerPixel = value;
    }

    public final ImageRenderer getCompression() {
        return this.compression;
    }

    public final void setCompression(ImageRenderer value) {
        this.compression = value;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.sources.ImageStreamSource getXResolution() {
        return this.xResolution;
    }

    public final void setXResolution(com.belvovio.parser.internal.c.a.s.internal.sources.ImageStreamSource value) {
        this.xResolution = value;
    }

    public final com.belvovio.parser.internal.c.a.s.internal.sources.ImageStreamSource getYResolution() {
        return this.yResolution;
    }

    public final void setYResolution(com.belvovio.parser.internal.c.a.s.internal.sources.ImageStreamSource value) {
        this.yResolution = value;
    }

    public final JfifHeader getPlanarConfig() {
        return this.planarConfig;
    }

    public final void setPlanarConfig(JfifHeader value) {
        this.planarConfig = value;
    }

    public final com.belvovio.parser.internal.tiff3.TiffHeaderWriter getExtraTags() {
        return this.extraTags;
    }

    public final void setExtraTags(com.belvovio.parser.internal.tiff3.TiffHeaderWriter value) {
        this.extraTags = value;
    }

    public final XmpDocument getPhotometric() {
        return this.photometric;
    }

    public final void setPhotometric(XmpDocument value) {
        this.photometric = value;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    /**
     * Returns the stored map itself, so changes made through it are visible to anyone else reading
     * this object.
     */
    public final Dictionary<Byte, List<Integer>> getBitsPerSampleMap() {
        return this.bitsPerSampleMap;
    }

    public final void setBitsPerSampleMap(Dictionary<Byte, List<Integer>> value) {
        this.bitsPerSampleMap = value;
    }
}

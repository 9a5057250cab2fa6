/*
 * Mutable holder for values gathered while reading a TIFF image: size, strip size, compression,
 * several reader objects, and the source and target tag sets. Each property is a plain field with
 * a getter and a setter. No setter validates or copies its argument, and every field starts at
 * zero or null until it is set.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff.reader;

import com.belvovio.parser.internal.c.a.b.internal.exif.TiffDirectory;
import com.belvovio.parser.internal.media.raster.engine.internal.jpeg.CompressionType;
import com.belvovio.parser.internal.c.a.b.internal.jpeg.TileEncoder;
import com.belvovio.parser.internal.c.a.b.internal.paints.ReferenceSpec;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument;
import com.belvovio.parser.internal.media.raster.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.media.raster.engine.internal.collections.ObjectMap;

/**
 * Contains some temporary fields, which specifies the result of tiff reading.
 */
public class TiffReadContext {
    /**
     * Dimensions in pixels, stored as the caller gives them; zero or negative values are kept
     * unchanged.
     */
    private int width;
    private int height;
    /**
     * The strip size in bytes
     */
    private int stripSize;
    /**
     * Holds a TileEncoder reference; stays null until setColorSpace is called.
     */
    private TileEncoder colorSpace;
    /**
     * The tags, which was parsed from the file.
     */
    private ReferenceSpec sourceTags;
    /**
     * The tags, which should be written to file
     */
    private ReferenceSpec targetTags;
    /**
     * Compression kind of the image data; null until it is set.
     */
    private CompressionType compression;
    /**
     * The predictor, sample format and description fields hold a TiffDirectory, an XmpDocument and
     * a String as given; each stays null until its setter runs.
     */
    private TiffDirectory predictor;
    private XmpDocument sampleFormat;
    private String description;
    /**
     * Maps a Byte key to a list of Integer values. The getter returns the stored map itself, so
     * changes made through it are seen by every holder of this context.
     */
    private ObjectMap<Byte, ObjectList<Integer>> tagMap;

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

    public final int getStripSize() {
        return this.stripSize;
    }

    public final void setStripSize(int value) {
        this.stripSize = value;
    }

    public final TileEncoder getColorSpace() {
        return this.colorSpace;
    }

    public final void setColorSpace(TileEncoder value) {
        this.colorSpace = value;
    }

    public final ReferenceSpec getSourceTags() {
        return this.sourceTags;
    }

    public final void setSourceTags(ReferenceSpec value) {
        this.sourceTags = value;
    }

    public final ReferenceSpec getTargetTags() {
        return this.targetTags;
    }

    public final void setTargetTags(ReferenceSpec value) {
        this.targetTags = value;
    }

    public final CompressionType getCompression() {
        return this.compression;
    }

    public final void setCompression(CompressionType value) {
        this.compression = value;
    }

    public final TiffDirectory getPredictor() {
        return this.predictor;
    }

    public final void setPredictor(TiffDirectory value) {
        this.predictor = value;
    }

    public final XmpDocument getSampleFormat() {
        return this.sampleFormat;
    }

    public final void setSampleFormat(XmpDocument value) {
        this.sampleFormat = value;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    public final ObjectMap<Byte, ObjectList<Integer>> getTagMap() {
        return this.tagMap;
    }

    public final void setTagMap(ObjectMap<Byte, ObjectList<Integer>> value) {
        this.tagMap = value;
    }
}

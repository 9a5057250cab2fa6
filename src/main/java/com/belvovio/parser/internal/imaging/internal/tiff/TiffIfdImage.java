/*
 * Holds the layout and JPEG interchange values of one TIFF directory and streams its pixels
 * starting from the JPEG offset. setTags stores the tag array and fills the size, rows-per-strip,
 * JPEG offset, length, restart interval and table fields from matching tag ids. readStrip and
 * readTile pick a tile or strip stream reader built with jpegOffset and this image. They run it
 * through ImageProcessor.process and dispose it in finally. Until setTags runs, those fields stay
 * zero or null.
 */
package com.belvovio.parser.internal.imaging.internal.tiff;

import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.streamreaders.StripStreamReader;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.streamreaders.StripSubsampledStreamReader;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.streamreaders.StreamReaderBase;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.streamreaders.TileStreamReader;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.streamreaders.TileSubsampledStreamReader;
import com.belvovio.parser.internal.core.api.platform.internal.imaging.internal.typing.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.TiffRasterConverterFactory;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffDataType2;
import com.belvovio.parser.internal.core.api.platform.internal.raster.RasterImageBase;
import com.belvovio.parser.internal.core.api.platform.internal.system.Disposable;

public class TiffIfdImage extends TiffRasterConverterFactory {

    /**
     * left and right are forwarded in the superclass's width and height positions. The width and
     * height fields below are separate and set only by setTags.
     */
    public TiffIfdImage(RasterImageBase imageBase, int left, int right, ImageSource options) {
        super(imageBase, left, right, options);
    }

    private int width;

    private int height;

    private int rowsPerStrip;

    /**
     * Kept as a long so setTags can store all 32 unsigned bits. getJpegOffset narrows it to int.
     */
    private long jpegOffset;

    private int jpegLength;

    private int restartInterval;

    /**
     * The three table arrays stay null unless their tag appears. setTags fills each with a copy of
     * the tag's values.
     */
    private long[] quantTables;

    private long[] dcTables;

    private long[] acTables;

    private TiffDataType2[] tags;

    public final TiffDataType2[] getTags() {
        return this.tags;
    }

    /**
     * value must be non-null, because it is iterated directly. Ids not listed are skipped, and
     * when an id repeats the last occurrence wins. When castTo yields null, the field keeps its
     * previous value.
     */
    public final void setTags(TiffDataType2[] value) {
        tags = value;

        for (TiffDataType2 tag : tags) {
            switch (tag.getId()) {
                case 256: { // ImageWidth
                    int[] regionRect = TypeUtils.castTo(tag.getValue(), int[].class);
                    if (regionRect != null) {
                        // Only the low 16 bits are kept, so 0x10190 becomes 0x0190 (400). Sizes up
                        // to 65535 pass through unchanged.
                        this.width = regionRect[0] & 0xFFFF;
                    }
                    break;
                }
                case 257: { // ImageLength
                    int[] regionRect = TypeUtils.castTo(tag.getValue(), int[].class);
                    if (regionRect != null) {
                        this.height = regionRect[0] & 0xFFFF;
                    }
                    break;
                }
                case 278: { // RowsPerStrip
                    int[] regionRect = TypeUtils.castTo(tag.getValue(), int[].class);
                    if (regionRect != null) {
                        this.rowsPerStrip = regionRect[0] & 0xFFFF;
                    }
                    break;
                }
                case 513: { // JPEGInterchangeFormat
                    long[] regionRect = TypeUtils.castTo(tag.getValue(), long[].class);
                    if (regionRect != null) {
                        // Masking with 0xFFFFFFFFL keeps the low 32 bits as a non-negative value,
                        // so an element of -1 becomes 4294967295.
                        this.jpegOffset = regionRect[0] & 0xFFFFFFFFL;
                    }
                    break;
                }
                case 514: { // JPEGInterchangeFormatLength
                    long[] regionRect = TypeUtils.castTo(tag.getValue(), long[].class);
                    if (regionRect != null) {
                        // Length and restart interval are narrowed to int with a plain cast,
                        // without a mask.
                        this.jpegLength = (int) regionRect[0];
                    }
                    break;
                }
                case 515: { // JPEGRestartInterval
                    long[] regionRect = TypeUtils.castTo(tag.getValue(), long[].class);
                    if (regionRect != null) {
                        this.restartInterval = (int) regionRect[0];
                    }
                    break;
                }
                case 519: { // JPEGQTables
                    long[] regionRect = TypeUtils.castTo(tag.getValue(), long[].class);
                    if (regionRect != null) {
                        // A fresh array of the same length receives the values, so later writes to
                        // the tag's array do not reach quantTables.
                        quantTables = new long[regionRect.length];
                        System.arraycopy(regionRect, 0, quantTables, 0, quantTables.length);
                    }
                    break;
                }
                case 520: { // JPEGDCTables
                    long[] regionRect = TypeUtils.castTo(tag.getValue(), long[].class);
                    if (regionRect != null) {
                        dcTables = new long[regionRect.length];
                        System.arraycopy(regionRect, 0, dcTables, 0, dcTables.length);
                    }
                    break;
                }
                case 521: { // JPEGACTables
                    long[] regionRect = TypeUtils.castTo(tag.getValue(), long[].class);
                    if (regionRect != null) {
                        acTables = new long[regionRect.length];
                        System.arraycopy(regionRect, 0, acTables, 0, acTables.length);
                    }
                    break;
                }
            }
        }
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getRowsPerStrip() {
        return this.rowsPerStrip;
    }

    public final int getJpegLength() {
        return this.jpegLength;
    }

    /**
     * The stored offset is cast to int, so offsets above Integer.MAX_VALUE come back negative.
     */
    public final int getJpegOffset() {
        return (int) this.jpegOffset;
    }

    public final int getRestartInterval() {
        return this.restartInterval;
    }

    /**
     * Returns the field itself, so callers share the array that setTags filled.
     */
    public final long[] getAcTables() {
        return acTables;
    }

    public final long[] getDcTables() {
        return dcTables;
    }

    public final long[] getQuantTables() {
        return quantTables;
    }

    @Override
    public void readStrip(BinaryReader reader, Rectangle2 rectangle, PixelProcessor2 target) {
        // Reader choice depends only on isTiled(); no planar configuration is consulted.
        StreamReaderBase loader = isTiled() ? (StreamReaderBase) new TileStreamReader(reader, target, jpegOffset, this)
                : new StripStreamReader(reader, target, jpegOffset, this);

        // dispose is reached through a Disposable cast in finally, so the reader is released even
        // when processing throws.
        try {
            ImageProcessor.process(rectangle.Clone(), loader, getConverterFactory());
        } finally {
            ((Disposable) loader).dispose();
        }
    }

    @Override
    public void readTile(BinaryReader reader, Rectangle2 rectangle, RawDataSettings2 settings, ByteRowSink target) {
        // Same tiled-or-strip choice as readStrip, using subsampled readers that write raw rows
        // through settings into the ByteRowSink.
        StreamReaderBase loader = isTiled() ? (StreamReaderBase) new TileSubsampledStreamReader(reader, jpegOffset, this, settings, target)
                : new StripSubsampledStreamReader(reader, jpegOffset, this, settings, target);

        try {
            ImageProcessor.process(rectangle.Clone(), loader, getConverterFactory());
        } finally {
            ((Disposable) loader).dispose();
        }
    }

}

/*
 * Holds the per-image TIFF properties that raster reading needs, each taken once from the matching
 * getter on a JpegEncoder when the object is built. Code that picks a converter can then read
 * plain fields instead of calling the getters again. The arrays, the palette and the color-map
 * stream are stored as references, so they are shared with whatever the getters returned.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster;

import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.options.JpegEncoder;
import com.belvovio.parser.internal.c.a.p.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.imaging.tiff.frame.LongRational;

public class TiffImageInfo {
    public final int planarConfiguration;
    public final int predictor;
    public final int photometricInterpretation;
    public final String imageDescription;

    public final int bitsPerPixel;
    public final int rowsPerStrip;
    public final long imageDataOffset;
    public final long imageDataByteCount;
    public final int compression;
    public final int fillOrder;
    public final MemoryStream2 colorMapData;
    public final int[] bitsPerSample;
    public final LongRational[] sampleMappings;
    public final int[] sampleFormat;
    public final Palette palette;
    public final int extraSampleCount;
    /**
     * Not final and package-private, unlike the other fields, so code in this package can replace
     * the offsets after construction.
     */
    int[] stripOffsets;

    /**
     * Reads every getter in a fixed order with no null check, so a null ifd fails with a
     * NullPointerException on the first call.
     */
    public TiffImageInfo(JpegEncoder ifd) {
        this.planarConfiguration = ifd.getPlanarConfiguration();
        this.predictor = ifd.getPredictor();
        this.photometricInterpretation = ifd.getPhotometricInterpretation();
        this.imageDescription = ifd.getImageDescription();
        this.bitsPerPixel = ifd.getBitsPerPixel();
        this.stripOffsets = ifd.getStripOffsets();
        this.rowsPerStrip = ifd.getRowsPerStrip();
        this.imageDataOffset = ifd.getImageDataOffset();
        this.imageDataByteCount = ifd.getImageDataByteCount();
        this.compression = ifd.getCompression();
        this.fillOrder = ifd.getFillOrder();
        this.colorMapData = ifd.getColorMapData();
        this.bitsPerSample = ifd.getBitsPerSample();
        this.sampleMappings = ifd.getSampleMappings();
        this.sampleFormat = ifd.getSampleFormat();
        this.palette = ifd.getPalette();
        this.extraSampleCount = ifd.getExtraSampleCount();
    }
}

package com.belvovio.parser.internal.tiff;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exif2.TiffMetadata;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JfifHeader;
import com.belvovio.parser.internal.common.api.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ResultFilterBase;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.imaging.PixelSourceFactory;

/**
 * Provides JPEG file format with advanced serialization options.
 *
 */
public class JpegOptions2 extends ResultFilterBase {

    /**
     * This goes through setQuality so that qualityScale is derived as well: a quality of 75 gives
     * a scale of 50.
     */
    public JpegOptions2() {
        this.setQuality(75);
    }

    /**
     * Quality and qualityScale were derived together in the source, so copying both keeps them
     * consistent. The tables, profiles and header are shared by reference, so changes made through
     * a shared object show in both instances.
     */
    public JpegOptions2(JpegOptions2 options) {
        super(options);
        this.quality = options.quality;
        this.qualityScale = options.qualityScale;
        this.scanMode = options.scanMode;
        this.luminanceTable = options.luminanceTable;
        this.chromaTable = options.chromaTable;
        this.colorMode = options.colorMode;
        this.comment = options.comment;
        this.exifProfile = options.exifProfile;
        this.colorProfile = options.colorProfile;
    }

    private JfifHeader colorProfile;

    public JfifHeader getColorProfile() {
        return this.colorProfile;
    }


    public void setColorProfile(JfifHeader value) {
        this.colorProfile = value;
    }

    private String comment;

    public String getComment() {
        return this.comment;
    }

    public void setComment(String value) {
        this.comment = value;
    }

    private TiffMetadata exifProfile;

    public TiffMetadata getExifProfile() {
        return this.exifProfile;
    }


    public void setExifProfile(TiffMetadata value) {
        this.exifProfile = value;
    }

    private int scanMode;

    /**
     * <p>Gets image scan mode, interlaced or progressive.
     *
     * @return Image scan mode, interlaced or progressive.
     */
    public int getScanMode() {
        return this.scanMode;
    }

    /**
     * <p>Sets image scan mode, interlaced or progressive.
     *
     * @param value Image scan mode, interlaced or progressive.
     */
    public void setScanMode(int value) {
        this.scanMode = value;
    }

    private int colorMode = 1;

    public int getColorMode() {
        return this.colorMode;
    }


    public void setColorMode(int value) {
        this.colorMode = value;
    }

    /**
     * Gets the quality of output image
     *
     * @return quality of image (1 - 100).
     */
    public int getQuality() {
        return this.quality;
    }


    /**
     * Sets the quality of output image
     *
     * @param value quality of image (1 - 100).
     */
    public void setQuality(int value) {
        // Both bounds are inclusive. On a throw, quality and qualityScale keep their previous
        // values.
        if (value > 100 || value < 1) {
            throw new ArgumentOutOfRangeException2("Quality must be between 1 and 100.");
        }
        this.quality = value;
        // There is no setter for qualityScale, so recomputing it here keeps it in step with
        // quality.
        this.qualityScale = computeQualityScale(value);
    }

    private int qualityScale;

    public int getQualityScale() {
        return this.qualityScale;
    }

    /**
     * Gets the luminance Quantization Table.
     *
     * @return the luminance quantization Table.
     */
    public PixelSourceFactory getLuminanceTable() {
        return this.luminanceTable;
    }

    /**
     * Sets the luminance quantization Table.
     *
     */
    public void setLuminanceTable(PixelSourceFactory value) {
        this.luminanceTable = value;
    }

    private int quality;

    private PixelSourceFactory luminanceTable;

    /**
     * Gets the chroma Quantization Table.
     *
     * @return the chroma quantization Table.
     */
    public PixelSourceFactory getChromaTable() {
        return this.chromaTable;
    }

    /**
     * Sets the chroma quantization Table.
     *
     */
    public void setChromaTable(PixelSourceFactory value) {
        this.chromaTable = value;
    }

    private PixelSourceFactory chromaTable;

    /**
     * Returns quality scale for quality value.
     */
    private static int computeQualityScale(int quality) {
        // The clamps keep the function defined for any int. The lower clamp also prevents a
        // division by zero below.
        if (quality <= 0) {
            quality = 1;
        }
        if (quality > 100) {
            quality = 100;
        }
        // Below 50 the scale is 5000 / quality using integer division: 1 gives 5000, 25 gives 200,
        // 49 gives 102. From 50 upward it is 200 - 2 * quality: 50 gives 100, 75 gives 50, 100
        // gives 0.
        if (quality < 50) {
            quality = 5000 / quality;
        } else {
            quality = 200 - (quality * 2);
        }

        return quality;
    }
}

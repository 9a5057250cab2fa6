/*
 * Holds ten decoding-related values in private fields, each exposed through a plain getter and
 * setter with no validation, conversion or side effects. No field depends on another, so any
 * subset may be set in any order. Unset ints read as zero and unset references as null.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg4;

import com.belvovio.parser.internal.engine.codec.barcode.internal.exif2.ExifDirectory;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.imaging.PixelSourceFactory;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JfifHeader;
import com.belvovio.parser.internal.c.a.b.internal.jpeg6.JpegImageCodec;
import com.belvovio.parser.internal.engine.codec.barcode.internal.jpeg6.RowData;

public class DecodeContext
{
    private int bitDepth;
    private int width;
    private int colorType;
    private JpegImageCodec palette;
    /**
     * Typed as PixelSourceFactory, as yDensity is. This class only stores the object and does no
     * density arithmetic.
     */
    private PixelSourceFactory xDensity;
    private PixelSourceFactory yDensity;
    private JfifHeader colorModel;
    /**
     * Typed as ExifDirectory; it is held and returned exactly as given.
     */
    private ExifDirectory colorSpace;
    private String title;
    private RowData metadata;

    /** Gets the bit depth. */
    public int getBitDepth() {
        return bitDepth;
    }

    /**
     * Accepts any int, zero and negatives included; nothing here checks the range.
     */
    public void setBitDepth(int bitDepth) {
        this.bitDepth = bitDepth;
    }

    /** Gets the width. */
    public int getWidth() {
        return width;
    }

    /**
     * Not checked against zero or negative values; callers must validate.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /** Gets the color type. */
    public int getColorType() {
        return colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    /** Gets the palette. */
    public JpegImageCodec getPalette() {
        return palette;
    }

    /**
     * Stores the reference itself, so later changes to that object are visible through getPalette.
     */
    public void setPalette(JpegImageCodec palette) {
        this.palette = palette;
    }

    /** Gets the x-density. */
    public PixelSourceFactory getXDensity() {
        return xDensity;
    }

    public void setXDensity(PixelSourceFactory xDensity) {
        this.xDensity = xDensity;
    }

    /** Gets the y-density. */
    public PixelSourceFactory getYDensity() {
        return yDensity;
    }

    public void setYDensity(PixelSourceFactory yDensity) {
        this.yDensity = yDensity;
    }

    /** Gets the color model. */
    public JfifHeader getColorModel() {
        return colorModel;
    }

    public void setColorModel(JfifHeader colorModel) {
        this.colorModel = colorModel;
    }

    /** Gets the color space. */
    public ExifDirectory getColorSpace() {
        return colorSpace;
    }

    public void setColorSpace(ExifDirectory colorSpace) {
        this.colorSpace = colorSpace;
    }

    /** Gets the title. */
    public String getTitle() {
        return title;
    }

    /**
     * Null is accepted and returned unchanged by getTitle.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Gets the meta data. */
    public RowData getMetadata() {
        return metadata;
    }

    public void setMetadata(RowData metadata) {
        this.metadata = metadata;
    }
}

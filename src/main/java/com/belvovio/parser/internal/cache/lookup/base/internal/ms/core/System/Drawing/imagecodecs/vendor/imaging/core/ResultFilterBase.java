package com.belvovio.parser.internal.cache.lookup.base.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.cache.lookup.base.internal.tiff.TiffOptions;

/**
 * Holds the palette, filter, source and TIFF settings used for images.
 */
public abstract class ResultFilterBase {

    private boolean enabled;
    private IndexedPalette palette;
    private PixelFilter filter;
    private PixelSource source;
    private TiffOptions tiffOptions;

    /**
     * Initializes a new instance of the ResultFilterBase class.
     */
    protected ResultFilterBase() {
    }

    /**
     * Initializes a new instance of the ResultFilterBase class copying the flag and palette of another one.
     *
     * @param imageOptions The image options.
     */
    protected ResultFilterBase(ResultFilterBase imageOptions) {
        // A null argument is rejected before any field is read.
        if (imageOptions == null) {
            throw new ArgumentNullException2("imageOptions");
        }

        // Only the flag and the palette are copied. Filter, source and TIFF options start as null
        // in the new instance, and the palette reference is shared, not cloned.
        this.enabled = imageOptions.enabled;
        this.palette = imageOptions.palette;
    }

    /**
     * Gets the pixel filter.
     *
     * @return the filter
     */
    public PixelFilter getFilter() {
        return filter;
    }

    /**
     * Sets the pixel filter.
     *
     * @param value The filter.
     */
    public void setFilter(PixelFilter value) {
        filter = value;
    }

    /**
     * Gets the indexed palette.
     *
     * @return the palette
     */
    public IndexedPalette getPalette() {
        return palette;
    }

    /**
     * Sets the indexed palette.
     *
     * @param value The palette.
     */
    public void setPalette(IndexedPalette value) {
        palette = value;
    }

    /**
     * Gets the pixel source.
     *
     * @return the source
     */
    public PixelSource getSource() {
        return source;
    }

    /**
     * Sets the pixel source.
     *
     * @param value The pixel source.
     */
    public void setSource(PixelSource value) {
        source = value;
    }

    /**
     * Gets the TIFF options.
     *
     * @return TIFF options
     */
    public TiffOptions getTiffOptions() {
        return tiffOptions;
    }

    /**
     * Sets the TIFF options.
     *
     * @param value The TIFF options.
     */
    public void setTiffOptions(TiffOptions value) {
        tiffOptions = value;
    }
}

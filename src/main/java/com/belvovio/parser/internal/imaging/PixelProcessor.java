package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.text.sst.Rectangle2;

/**
 * User-defined pixel color data processor callback.
 */
public abstract class PixelProcessor {
    /**
     * Processes pixel data array.
     *
     * @param info   The passed image properties.
     * @param source The area to process.
     * @param dest   The pixel data.
     */
    public abstract void process(TiffImageData info, Rectangle2 source, int[] dest);
}

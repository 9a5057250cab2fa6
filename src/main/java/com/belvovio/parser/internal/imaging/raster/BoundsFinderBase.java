/*
 * Common base for the bound finders: it holds the image that pixels are read from and the colour
 * treated as background. It declares the visitor entry point, a found test, and reset, which the
 * subclasses use to return to their not-found state.
 */
package com.belvovio.parser.internal.imaging.raster;

import com.belvovio.parser.internal.callbacks.Visitor;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.TiffImageData;

abstract class BoundsFinderBase implements Visitor {
    protected final TiffImageData image;
    protected final int backgroundColor;

    protected BoundsFinderBase(TiffImageData image, int backgroundColor) {
        this.image = image;
        this.backgroundColor = backgroundColor;
    }

    abstract boolean isFound();

    public abstract void accept(Rectangle2 rectangle);

    abstract void reset();
}

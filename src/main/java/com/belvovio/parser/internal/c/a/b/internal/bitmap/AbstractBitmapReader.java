/*
 * Copies pixel data from a Context source into a locked region of a Bitmap2, while subclasses
 * decide how the bytes become pixels. flush3 first checks the source size and format against the
 * bitmap. It then stops unless rendering is allowed, and otherwise calls drawSamples or drawRgb
 * depending on whether getStride() equals getPixelFormat(). Subclasses read the raw frame through
 * readBytes.
 */
package com.belvovio.parser.internal.c.a.b.internal.bitmap;

import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.BitmapAccessor;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.AccessViolationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;
import com.belvovio.parser.internal.c.a.b.internal.pixelconvert.Finishable;

/**
 * Abstract class which exposes protected methods rendering from different Context source to Bitmap
 *
 */

public abstract class AbstractBitmapReader extends BitmapAccessor implements Finishable {
    /**
     * Context whose preloaded frame supplies the bytes; the constructor sets it and flush3 and
     * readBytes read it.
     */
    protected Context source;

    public AbstractBitmapReader(Bitmap2 bitmapSource, LockRegion rgn, Context source) {
        super(bitmapSource, rgn);

        this.source = source;
    }

    /**
     * Checks current parameters and values for rendering and convert source Bitmap to Bitmap
     */
    public void flush3() {
        validate(this.source);

        if (this.canRender() == false)
            return;

        // When stride and pixel format match, raw samples are written; any other combination goes
        // through ARGB conversion.
        if (this.getStride() == this.getPixelFormat())
            this.drawSamples();
        else
            this.drawRgb();
    }

    /**
     * Render Samples to Bitmap
     */
    protected abstract void drawSamples();

    /**
     * Render RGB to Bitmap
     */

    protected abstract void drawRgb();

    protected byte[] readBytes() {
        // The cast fails with ClassCastException if the frame data is not a byte array.
        byte[] data = (byte[]) this.source.getPreloader().getFrameData().getData();
        return data;
    }

    private void validate(Context source) {

        // The size checks apply only when flag two of the lock mode is set. A source taller than
        // the bitmap is accepted only for pixel format 197634, and a wider one is never accepted.
        if (this.isFlagTwoSet(this.getLockMode())) {
            if (source.getHeight() > bitmapSource.getHeight()) {
                if (bitmapSource.getPixelFormat() != 197634)
                    throw new AccessViolationException2();
            }
            if (source.getWidth() > bitmapSource.getWidth())
                throw new AccessViolationException2();
        }

        if ((this.getPixelFormat() == 1052676)
                && (this.getStride() != this.getPixelFormat())) {
            if (this.isFlagTwoSet(this.getLockMode())) {
                throw new ArgumentException2("Parameter 'format' is not valid");
            }
        }

    }

    private boolean canRender() {
        // True when flag two is set or stride matches pixel format; otherwise flush3 returns
        // without drawing anything.
        return ((this.isFlagTwoSet(this.getLockMode()) || (this.getStride() == this.getPixelFormat())));
    }
}

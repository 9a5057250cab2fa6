/*
 * Validates an int pixel draw request and forwards it to the innermost callback, unwrapping any
 * nested wrappers of this same type. The wrapped callback and the image data are fixed at
 * construction and exposed through getters.
 */
package com.belvovio.parser.internal.common.graphics.imaging.internal.images;

import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.common.graphics.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class DelegatingPixelProcessor extends DisposableObject2 implements IntArrayCallback
{

    public DelegatingPixelProcessor(TiffImageData imageData, IntArrayCallback processor)
    {
        inner = processor;
        this.imageData = imageData;
        initialize();
    }

    private void initialize()
    {
    }

    /**
     * Returns the directly wrapped callback, which may itself be a wrapper; draw looks deeper.
     */
    public final IntArrayCallback getInner()
    {
        return inner;
    }

    public final TiffImageData getImageData()
    {
        return imageData;
    }

    /**
     * Checks run in order: null data, then start, then end, then length. Start must equal the
     * rectangle location, and end must equal (getRight(), getBottom()). For a 10x4 rectangle the
     * array needs at least 40 values.
     */
    public final void draw(Rectangle2 outerBounds, int[] data, IntPoint lineStart, IntPoint lineEnd)
    {
        if (data == null)
        {
            throw new ArgumentNullException2("pixels");
        }
        if (IntPoint.isNotEqual(lineStart, outerBounds.getLocation()))
        {
            throw new ArgumentOutOfRangeException2("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }
        if (IntPoint.isNotEqual(lineEnd, new IntPoint(outerBounds.getRight(), outerBounds.getBottom())))
        {
            throw new ArgumentOutOfRangeException2("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }
        int requiredLength = outerBounds.getWidth() * outerBounds.getHeight();
        if (data.length < requiredLength)
        {
            throw new ArgumentOutOfRangeException2("pixels", StringUtils.concat(new String[]
            {
                    "The pixels array cannot have less values than specified rectangle. Expected at least ", IntFormatter.toString(requiredLength), " integer values."
            }));
        }

        // Skip nested delegating processors and hand the pixels to the innermost one.
        IntArrayCallback rowOutputStream = inner;
        // Stops at the first callback that is not this wrapper type, so the validation above runs
        // only once per draw.
        for (; TypeUtils.isType(rowOutputStream, DelegatingPixelProcessor.class);)
        {
            rowOutputStream = ((DelegatingPixelProcessor) TypeUtils.asType(rowOutputStream, DelegatingPixelProcessor.class)).inner;
        }

        // The rectangle and points are forwarded as copy() results; the data array is passed as
        // is.
        rowOutputStream.draw(outerBounds.copy(), data, lineStart.copy(), lineEnd.copy());
    }

    @Override
    protected void onDisposed()
    {
        super.onDisposed();
    }

    private final IntArrayCallback inner;
    private final TiffImageData imageData;
}

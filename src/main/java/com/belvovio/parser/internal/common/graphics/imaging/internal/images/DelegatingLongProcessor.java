/*
 * Validates a 64-bit pixel draw request and forwards it to the innermost callback, skipping any
 * nested wrappers of this type. Requests with 32-bit pixels are always rejected. The image data is
 * stored with the wrapped callback but is not consulted while drawing.
 */
package com.belvovio.parser.internal.common.graphics.imaging.internal.images;

import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.common.graphics.imaging.internal.core.ObjectUtils;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.common.graphics.imaging.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.callbacks.LongArrayCallback;
import com.belvovio.parser.internal.common.graphics.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class DelegatingLongProcessor extends DisposableObject2 implements LongArrayCallback
{

    public DelegatingLongProcessor(TiffImageData imageData, LongArrayCallback processor)
    {
        inner = processor;
        this.imageData = imageData;
        initialize();
    }

    private void initialize()
    {
    }

    /**
     * Always throws NotSupportedException2 naming the runtime class, so this wrapper only accepts
     * long pixel arrays.
     */
    public final void draw(Rectangle2 outerRectangle, int[] pixelsData, IntPoint inRowPixelStart, IntPoint inRowPixelEnd)
    {
        throw new NotSupportedException2(StringUtils.concat(new String[]
                {
                        "The processor ", ObjectUtils.getType(this).getName(), " doesn't work with 32-bit data."
                }));
    }

    /**
     * Checks run in order: null pixels, then start, then end, then array length. Start must equal
     * the rectangle location, and end must equal (getRight(), getBottom()). The array needs at
     * least width times height values: a 10x4 rectangle needs 40, so 39 throws and longer arrays
     * pass.
     */
    public final void drawLong(Rectangle2 outerRectangle, long[] pixelsData, IntPoint inRowPixelStart, IntPoint inRowPixelEnd)
    {
        if (pixelsData == null)
        {
            throw new ArgumentNullException2("pixels");
        }
        if (IntPoint.isNotEqual(inRowPixelStart, outerRectangle.getLocation()))
        {
            throw new ArgumentOutOfRangeException2("start", "Start point should correspond to rectangle location. Other values currently not supported.");
        }
        if (IntPoint.isNotEqual(inRowPixelEnd, new IntPoint(outerRectangle.getRight(), outerRectangle.getBottom())))
        {
            throw new ArgumentOutOfRangeException2("end", "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }
        int requiredLength = outerRectangle.getWidth() * outerRectangle.getHeight();
        if (pixelsData.length < requiredLength)
        {
            throw new ArgumentOutOfRangeException2("pixels", StringUtils.concat(new String[]
            {
                    "The pixels array cannot have less values than specified rectangle. Expected at least ", IntFormatter.toString(requiredLength), " integer values."
            }));
        }

        // Skip nested delegating processors and hand the pixels to the innermost one.
        LongArrayCallback rowStream = inner;
        // Only the innermost callback's drawLong runs, so the checks above happen once rather than
        // at each wrapper level.
        for (; TypeUtils.isType(rowStream, DelegatingLongProcessor.class);)
        {
            rowStream = ((DelegatingLongProcessor) TypeUtils.asType(rowStream, DelegatingLongProcessor.class)).inner;
        }

        // The rectangle and both points are forwarded as copy() results; the pixel array itself is
        // passed through unchanged.
        rowStream.drawLong(outerRectangle.copy(), pixelsData, inRowPixelStart.copy(), inRowPixelEnd.copy());
    }

    @Override
    protected void onDisposed()
    {
        super.onDisposed();
    }

    /**
     * Set once in the constructor and may itself be another delegating wrapper, which draw
     * unwraps.
     */
    private final LongArrayCallback inner;
    private final TiffImageData imageData;
}

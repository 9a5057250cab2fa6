/*
 * Base for visitors that receive rectangles through accept and can run ICC color decoding on
 * integer pixel data for a TIFF window.
 */
package com.belvovio.parser.internal.c.a.b.internal.filters;

import com.belvovio.parser.internal.callbacks.Visitor;
import com.belvovio.parser.internal.core.api.base.internal.colorconvert.Argb32Converter;
import com.belvovio.parser.internal.imaging.engine.lib.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.c.a.b.internal.streams.RowDecoder;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

public abstract class BaseRenderer implements Visitor {
    public abstract void accept(Rectangle2 rect);

    public final void renderIntData(TiffOptions2 options, int[] values, Rectangle2 window, GraphicsState2 settings) {
        // Without options or an ICC profile there is nothing to decode, so the values are left
        // untouched.
        if (options == null || options.getIccProfile() == null)
            return; // Not an icc color image

        RowDecoder decoder = null;
        // Only photometric interpretation 5 with no ink names picks a decoder, Argb32Converter;
        // every other case leaves decoder null and nothing is decoded.
        if (options.getPhotometricInterpretation() == 5 && options.getInkNames() == null)
            decoder = new Argb32Converter();
        else if (options.getPhotometricInterpretation() == 2) ;

        if (decoder != null)
            decoder.decode(values, window.getBounds(), options.getIccProfile(), settings);
    }

    public final void renderLongData(TiffOptions2 options, long[] values, Rectangle2 window, GraphicsState2 settings) {
        throw new NotImplementedException2();
    }
}

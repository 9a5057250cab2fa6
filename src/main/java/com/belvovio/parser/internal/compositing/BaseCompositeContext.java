/*
 * Holds the state shared by the logical composite contexts: the source and destination color
 * models, the hints, and a mode flag read once from the hints under Metafile2.renderingKey.
 */
package com.belvovio.parser.internal.compositing;

import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;

public abstract class BaseCompositeContext implements CompositeContext {
    ColorModel srcColorModel, dstColorModel;
    RenderingHints renderHints;
    boolean flagEnabled;
    final int alphaThreshold = 25;

    BaseCompositeContext(ColorModel colorModel, ColorModel colorModel2, RenderingHints hints) {
        this.srcColorModel = colorModel;
        this.dstColorModel = colorModel2;
        this.renderHints = hints;

        // The flag ends up true only when hints exist and map that key to a Boolean true; null
        // hints, a missing key or a non-Boolean value leave it false.
        if (hints != null) {
            Object value = this.renderHints.get(Metafile2.renderingKey);
            if (value != null && (value instanceof Boolean))
                this.flagEnabled = (boolean)value;
            else this.flagEnabled = false;
        } else
            this.flagEnabled = false;
    }

    // We are not disposing anything
    @Override
    public void dispose() {
    }
}

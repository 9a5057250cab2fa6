package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.c.a.b.internal.imaging.Context;

/**
 * Source of the context used by the pixel loaders.
 */
public interface ColorModelFactory {
    /**
     * Creates the context passed to the pixel loaders.
     */
    Context createColorModel(boolean hasAlpha);
}

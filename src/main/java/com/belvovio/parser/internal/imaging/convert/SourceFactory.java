/*
 * Single-method factory that yields a ColorModel2, given whether the source has alpha.
 */
package com.belvovio.parser.internal.imaging.convert;

import com.belvovio.parser.internal.lib.image.core.internal.color.ColorModel2;

/**
 * Creates a color converter.
 */
public interface SourceFactory {
    ColorModel2 createSource(boolean hasAlpha);
}

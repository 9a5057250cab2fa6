/*
 * Callback that takes a source byte block, given by offset, width, height and row stride under one
 * ColorModel2, plus a target array, offset and ColorModel2, and returns an int.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.imaging.ColorModel2;

public interface BlockTransform {
    int transformBlock(ColorModel2 sourceModel, byte[] source, int sourceOffset, int width, int height, int sourceStride, ColorModel2 targetModel, byte[] target, int targetOffset);
}

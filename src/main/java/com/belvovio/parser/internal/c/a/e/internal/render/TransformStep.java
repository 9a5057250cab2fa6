/*
 * Contract for converting a width-by-height region of an input byte buffer into an output buffer
 * of another pixel format. The input is read from an offset with a stride, a starting shift is
 * given, and the method returns an int.
 */
package com.belvovio.parser.internal.c.a.e.internal.render;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;

public interface TransformStep {
    int transform(PixelFormat2 inputFmt, byte[] input, int inputOffset, int width, int height, int stride, PixelFormat2 outputFmt, byte[] output, int initialShift);
}

/*
 * Contract for an inverseDct call over a byte buffer, given an input pixel format and an output
 * pixel format.
 */
package com.belvovio.parser.internal.c.a.e.internal.render;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;

public interface IdctStep {
    void inverseDct(byte[] data, PixelFormat2 inputFmt, PixelFormat2 outputFmt);
}

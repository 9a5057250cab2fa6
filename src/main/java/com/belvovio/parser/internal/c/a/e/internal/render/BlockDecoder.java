/*
 * Contract for decoding one block of image data that covers the given rectangle.
 */
package com.belvovio.parser.internal.c.a.e.internal.render;

import com.belvovio.parser.internal.imaging.core.engine.internal.drawing.RectangleF2;

public interface BlockDecoder {
    void decodeBlock(RectangleF2 rect);
}

/*
 * Contract for decoding a rectangular block from a byte array, with a source point and a
 * destination point.
 */
package com.belvovio.parser.internal.c.a.e.internal.render;

import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.imaging.core.engine.internal.drawing.RectangleF2;

public interface ByteBlockDecoder {
    void decodeBlockBytes(RectangleF2 rect, byte[] data, Point2 src, Point2 dst);
}

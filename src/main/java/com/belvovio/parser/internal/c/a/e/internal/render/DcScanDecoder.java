/*
 * A block decoder that also reports a band count and offers separate decodeDc and decodeAc passes
 * over a rectangle, each returning a long.
 */
package com.belvovio.parser.internal.c.a.e.internal.render;

import com.belvovio.parser.internal.imaging.core.engine.internal.drawing.RectangleF2;

public interface DcScanDecoder extends BlockDecoder {
    long getBandCount();

    long decodeDc(RectangleF2 rect);

    long decodeAc(RectangleF2 rect);
}

/*
 * Bridges a byte-block consumer to an int-block target by forwarding the region, block size and
 * block position, each passed through copy().
 */
package com.belvovio.parser.internal.imagewriter.internal.codec;

import com.belvovio.parser.internal.vendor.graphics.imaging.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.IntBlockDecoder;

class PixelWriterAdapter implements ByteBlockDecoder
{
    private final IntBlockDecoder target;

    public PixelWriterAdapter( final IntBlockDecoder target )
    {
        this.target = target;
    }

    @Override
    public void decodeBlockBytes( final RectangleF2 rectangle, final byte[] bytes, final Point2 blockSize,
                                  final Point2 blockPos )
    {
        // The byte data is not passed on; null takes its place in the int-block call.
        this.target.decodeBlockInts( rectangle.copy(), null, blockSize.copy(), blockPos.copy() );
    }
}

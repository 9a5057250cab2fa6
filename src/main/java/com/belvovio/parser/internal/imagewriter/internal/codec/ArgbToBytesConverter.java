/*
 * Splits each int pixel into four bytes, top byte first, for an encoder whose output decoder and
 * pixel format are stored in fields inherited from JpegEncoderBase.
 */
package com.belvovio.parser.internal.imagewriter.internal.codec;

import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.render.ByteBlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegEncoderBase;

class ArgbToBytesConverter extends JpegEncoderBase
{
    public ArgbToBytesConverter( final ByteBlockDecoder output, final PixelFormat2 context )
    {
        this.output = output;
        this.context = context;
    }

    @Override
    protected void packCoefficients( final int[] pixels, final byte[] bytes )
    {
        // The offset advances four per pixel, so bytes needs at least 4 * pixels.length entries;
        // for example, 0x80FF0010 yields 0x80, 0xFF, 0x00, 0x10.
        int offset = 0;
        for ( int k = 0; k < pixels.length; k++ )
        {
            final int pix = pixels[ k ];
            byte a = (byte) ( pix >> 24 & 255 );
            byte r = (byte) ( pix >> 16 & 255 );
            byte g = (byte) ( pix >> 8 & 255 );
            byte b = (byte) ( pix >> 0 & 255 );
            bytes[ offset++ ] = a;
            bytes[ offset++ ] = r;
            bytes[ offset++ ] = g;
            bytes[ offset++ ] = b;
        }
    }
}

/*
 * Reads RGBA pixels from a TriangleRasterizer's byte buffer, four bytes per pixel, laid out row by
 * row. load captures the buffer, size and row stride before calling the subclass hook onLoad, so
 * subclasses can already sample inside it. Each sampling method clamps coordinates to the image
 * edges instead of failing on out-of-range positions.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public abstract class ImageSampler
{
    protected byte[] pixels;
    protected IntPoint size = new IntPoint();
    protected int rowStride;

    public final void load( TriangleRasterizer image )
    {
        pixels = image.getPixels();
        image.getSize().copyTo( size );
        rowStride = size.getX() * 4;

        onLoad( image );
    }

    protected abstract void onLoad( TriangleRasterizer image );

    /**
     * The byte index is x*4 + y*rowStride after clamping; with width 10, (x=-3, y=2) reads bytes
     * 80..83. Masking with 0xff turns each signed byte into 0..255 before dividing by 255, giving
     * channels in 0..1. Assumes width and height of at least 1, since otherwise the clamp yields
     * -1.
     */
    protected final Rgba sample( int x, int y )
    {
        int baseIndex = MathHelper.min( MathHelper.max( x, 0 ), size.getX() - 1 ) * 4 + MathHelper.min( MathHelper.max( y, 0 ), size.getY() - 1 ) * rowStride;
        Rgba result = new Rgba( (pixels[baseIndex] & 0xff) / 255.0f,
                (pixels[baseIndex + 1] & 0xff) / 255.0f,
                (pixels[baseIndex + 2] & 0xff) / 255.0f,
                (pixels[baseIndex + 3] & 0xff) / 255.0f );
        return result;
    }

    protected final Rgba sampleAt( Vector2F point )
    {
        final int SCALE = 14;
        // Both coordinates go through ObjectCasts.toInt32 with the same argument as
        // alphaAt(Vector2F), then get the same clamping and channel scaling as sample.
        int intX = ObjectCasts.toInt32( MathHelper.toDouble(point.getX()), SCALE );
        int intY = ObjectCasts.toInt32( MathHelper.toDouble(point.getY()), SCALE );
        int baseIndex = MathHelper.min( MathHelper.max( intX, 0 ), size.getX() - 1 ) * 4 + MathHelper.min( MathHelper.max( intY, 0 ), size.getY() - 1 ) * rowStride;
        Rgba result = new Rgba( (pixels[baseIndex] & 0xff) / 255.0f,
                (pixels[baseIndex + 1] & 0xff) / 255.0f,
                (pixels[baseIndex + 2] & 0xff) / 255.0f,
                (pixels[baseIndex + 3] & 0xff) / 255.0f );
        return result;
    }

    /**
     * Returns the raw alpha byte; Java bytes are signed, so alpha values above 127 come back
     * negative unless the caller masks with 0xff.
     */
    protected final byte alphaAt( int x, int y )
    {
        x = MathHelper.min( MathHelper.max( x, 0 ), size.getX() - 1 );
        y = MathHelper.min( MathHelper.max( y, 0 ), size.getY() - 1 );

        return pixels[(x * 4) + (y * rowStride) + 3];
    }

    protected final float alphaAt( Vector2F point )
    {
        final int SCALE = 14;
        int x = ObjectCasts.toInt32( MathHelper.toDouble(point.getX()), SCALE );
        int y = ObjectCasts.toInt32( MathHelper.toDouble(point.getY()), SCALE );
        x = MathHelper.min( MathHelper.max( x, 0 ), size.getX() - 1 );
        y = MathHelper.min( MathHelper.max( y, 0 ), size.getY() - 1 );
        // Same conversion and clamping as sampleAt, but only the fourth byte is read, scaled to
        // 0..1.
        float result = (pixels[(x * 4) + (y * rowStride) + 3] & 0xff) / 255.0f;
        return result;
    }
}

package com.belvovio.parser.internal.c.a.s.internal.graphics2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;

/**
 * Wraps bitmap.
 */
public class BitmapWrapper extends Image2 {
    private RasterImage2 bitmap;

    /**
     * Wraps the given bitmap.
     *
     * @param bitmap image
     */
    public BitmapWrapper(RasterImage2 bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Returns the bitmap
     *
     * @return .
     */
    public final RasterImage2 getBitmap() {
        return this.bitmap;
    }

    /**
     * Always returns 0.
     *
     * @return 0
     */
    @Override
    public int getPixelWidth() {
        // Pixel sizes are fixed at 0; callers needing real dimensions must use getWidth and
        // getHeight.
        return 0;
    }

    /**
     * Always returns 0.
     *
     * @return 0
     */
    @Override
    public int getPixelHeight() {
        return 0;
    }

    /**
     * Returns the pixel width of image.
     *
     * @return The width
     */
    @Override
    public int getWidth() {
        return this.bitmap.getWidth24();
    }

    /**
     * Returns the pixel height of image.
     *
     * @return The height
     */
    @Override
    public int getHeight() {
        return this.bitmap.getHeight18();
    }

    /**
     * Returns the horizontal resolution of the image.
     *
     * @return horizontal resolution
     */
    @Override
    public float getDpiX() {
        return this.bitmap.getHorizontalResolution();
    }

    /**
     * Returns the vertical resolution of the image.
     *
     * @return vertical resolution
     */
    @Override
    public float getDpiY() {
        return this.bitmap.getVerticalResolution();
    }

    /**
     * Returns Graphics object generated on image
     *
     * @return Graphics object
     */
    @Override
    public Graphics2 getGraphics() {
        // Each call creates a new graphics context on the same bitmap, so drawing through it
        // changes this image.
        return new NativeGraphics(GraphicsContext.fromImage(this.bitmap));
    }

    /**
     * Releases the wrapped bitmap.
     */
    @Override
    public void dispose() {
        // Disposes the bitmap itself, not a copy. Any caller still holding it through getBitmap or
        // getSize is affected.
        this.bitmap.dispose();
    }

    /**
     * Loads the bitmap from a stream.
     *
     * @param stream stream to getting image from
     */
    @Override
    public void loadOptions(SeekableStream stream) {
        // The stream is read into the existing bitmap object using the default mode.
        bitmap.open(stream, BlendMode2.getDefault());
    }

    /**
     * Returns the bitmap as a Bitmap2, wrapping it if needed.
     *
     * @return the bitmap
     */
    @Override
    public Bitmap2 getSize() {
        // If the bitmap is already a Bitmap2 it is returned without wrapping, so both objects
        // share the same image.
        if (ObjectCasts.isInstanceOf(bitmap, Bitmap2.class)) {
            return (Bitmap2) bitmap;
        }
        return new Bitmap2(bitmap);
    }

}

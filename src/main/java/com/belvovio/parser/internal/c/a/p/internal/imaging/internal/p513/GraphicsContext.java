package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p542.DpiProvider;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.StringFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.TextOptions;
import com.belvovio.parser.internal.c.a.p.internal.l60l.Disposable;

import java.io.Closeable;

/**
 * Owns a 1 by 1 bitmap and the graphics created on it, used only to query DPI and measure text.
 */
public class GraphicsContext implements Disposable, Closeable {

    private boolean disposed = false;

    private static final float DEFAULT_DPI = 96;

    private Graphics2 graphics;
    private Bitmap2 bitmap;

    private GraphicsContext(Graphics2 graphics, Bitmap2 bitmap) {
        this.graphics = graphics;
        this.bitmap = bitmap;
    }

    public static GraphicsContext create() {

        try {

			int dpi = DpiProvider.getDefaultDpi();

            // Create primary image
            Bitmap2 bitmap = new Bitmap2(1, 1);
            // A non-positive default DPI leaves the bitmap's own resolution unchanged.
            if (dpi > 0) {
                bitmap.setResolution(dpi, dpi);
            }

            // Create from primary image
            Graphics2 graphics = Graphics2.createPrimary(bitmap);

            return new GraphicsContext(graphics, bitmap);

        } catch (Throwable e) {
            throw new InvalidOperationException("Cannot create graphics", e);
        }
    }

    public static GraphicsContext createWithSettings(int textQuality, int smoothing, int compositing) {
        GraphicsContext context = GraphicsContext.create();
        context.graphics.setQuality(textQuality);
        context.graphics.setSmoothing(smoothing);
        context.graphics.setCompositing(compositing);

        return context;
    }

    /**
     * Repeated calls return at once; close itself is also safe to repeat because it nulls each
     * field after releasing it.
     */
    @Override
    public final void dispose() {

        // Check to see if Dispose has already been called.
        if (disposed) {
            return;
        }

        // Call actual dispose logic
        this.close();

        // Prevent Dispose logic execution across whole object lifecycle
        disposed = true;
    }

    @Override
    public final void close() {
        // Release the graphics
        if (graphics != null) {
            graphics.dispose();
            graphics = null;
        }

        // Release the bitmap
        if (bitmap != null) {
            bitmap.dispose();
            bitmap = null;
        }
    }

    public final float getHorizontalDpi() {
        // After close, the DPI getters fall back to 96 instead of failing.
        return graphics == null ? DEFAULT_DPI : graphics.getHorizontalDpi();
    }

    public final float getVerticalDpi() {
        return graphics == null ? DEFAULT_DPI : graphics.getVerticalDpi();
    }

    /// <summary>
    /// Returns Sizeof text using given font.
    /// </summary>
    /// <param name="value">The text to measure.</param>
    /// <param name="font">The font to be applied.</param>
    /// <param name="rectangle">The rectangle to measure in.</param>
    /// <param name="stringFormat">The format to be applied.</param>
    /// <returns>Sizeof text.</returns>
    public final SizeF2 measureString(String value, TextOptions font, SizeF2 rectangle, StringFormat2 stringFormat) {

        if (graphics == null) {
            throw new InvalidOperationException("Cannot get measure string, because the graphics is not initialized");
        }

        return graphics.measureString(value, font, rectangle, stringFormat);
    }
}

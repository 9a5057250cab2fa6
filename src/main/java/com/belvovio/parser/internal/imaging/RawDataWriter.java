/*
 * A byte renderer that checks a raw-data render request against a ConversionSettings description,
 * then passes it to the innermost wrapped renderer. render checks that start and end span exactly
 * the rectangle, that the settings' line size covers the rectangle's bytes, and that data holds
 * enough bytes. It then walks down any chain of nested RawDataWriter delegates. renderWithOptions
 * forwards to render.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.shaded.graphics.lib.internal.core.StringHelper;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.shaded.graphics.lib.internal.runtime.TypeUtils;

class RawDataWriter extends DisposableObject2 implements ByteRenderer {
    /**
     * The renderer that actually have to render. Defines how to render.
     */
    private final ByteRenderer delegate;

    /**
     * The canvas. Defines where to render.
     */
    private final TiffImageData canvas;

    /**
     * Defines the format and dimensions of the raw data.
     */
    private final ConversionSettings rawDataSettings;

    public RawDataWriter(TiffImageData canvas, ConversionSettings rawDataSettings, ByteRenderer renderer) {
        // Only the settings are checked here; render reads the pixel format and line size from
        // them on every call.
        if (rawDataSettings == null) {
            throw new ArgumentNullException2("rawDataSettings");
        }

        delegate = renderer;
        this.canvas = canvas;
        this.rawDataSettings = rawDataSettings;
        initialize();
    }

    private void initialize() {
    }

    public final void render(Rectangle2 rectangle, byte[] data, IntPoint start, IntPoint end) {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }

        // Only whole-rectangle renders are accepted: start must be the rectangle's top-left point,
        // and end its right-bottom point.
        if (IntPoint.isNotEqual(start, rectangle.getLocation())) {
            throw new ArgumentOutOfRangeException2("start",
                    "Start point should correspond to rectangle location. Other values currently not supported.");
        }

        if (IntPoint.isNotEqual(end, new IntPoint(rectangle.getRight(), rectangle.getBottom()))) {
            throw new ArgumentOutOfRangeException2("end",
                    "End point should correspond to rectangle right bottom point. Other values currently not supported.");
        }

        // firstByte is the byte that holds the rectangle's left pixel, and lineBytes counts the
        // bytes from there through the last pixel. For example, 24 bits per pixel with left 2 and
        // right 5 gives firstByte 6 and lineBytes (119 / 8) - 6 + 1 = 9, which is three pixels of
        // three bytes.
        int firstByte = (rectangle.getLeft() * rawDataSettings.getPixelFormat().getBitsPerPixel()) / 8;
        int lineBytes = (((rectangle.getRight() * rawDataSettings.getPixelFormat().getBitsPerPixel()) - 1) / 8) - firstByte + 1;
        if (rawDataSettings.getLineSize() < lineBytes) {
            throw new ArgumentOutOfRangeException2("rawDataSettings",
                    StringHelper.concat(new String[]{"The line size for raw data settings is incorrect. Expected ",
                            IntFormatter.format(lineBytes), " bytes at least."}));
        }

        // A rectangle of several rows needs the line size times the height; for example, a line
        // size of 16 with 3 rows needs 48 bytes. A single row needs only its lineBytes.
        int requiredLength = rawDataSettings.getLineSize() * rectangle.getHeight();
        if (rectangle.getHeight() == 1) {
            requiredLength = lineBytes;
        }

        if (data.length < requiredLength) {
            throw new ArgumentOutOfRangeException2("data",
                    StringHelper.concat(new String[]{
                            "The raw data array cannot have less values than specified rectangle. Expected at least ",
                            IntFormatter.format(requiredLength), " raw data values."}));
        }

        // Unwrap nested writers down to the innermost renderer.
        ByteRenderer settings = this.delegate;
        // Skipping nested writers means the innermost renderer receives the call directly, so the
        // checks above run once at this level and not once for each wrapper.
        while (TypeUtils.isInstanceOf(settings, RawDataWriter.class)) {
            settings = ((RawDataWriter) TypeUtils.castTo(settings, RawDataWriter.class)).delegate;
        }

        settings.render(rectangle.copy(), data, start.copy(), end.copy());
    }

    public final void renderWithOptions(Rectangle2 rectangle, byte[] data, IntPoint start, IntPoint end,
                                        GraphicsState2 graphicsState) {
        render(rectangle.copy(), data, start.copy(), end.copy());
    }

    @Override
    protected void onDisposed() {
        super.onDisposed();
    }
}

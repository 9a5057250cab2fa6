/*
 * Buffers pixels handed in as raw bytes through setRawData or as ARGB ints through visit, and
 * replays them through rendering callbacks by wrapping each in a PixelBuffer mapped to the target
 * palette. handle and renderClip each require their data to have been stored first and throw
 * InvalidOperationException2 otherwise. renderClip wraps the callback in a color-context
 * decorator, drives it over the whole canvas and disposes it afterwards.
 */
package com.belvovio.parser.internal.graphics.rendering.core.internal.pixels;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.graphics.rendering.core.internal.callbacks.ColorPalette;
import com.belvovio.parser.internal.callbacks.CombinedHandler;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.LongArrayCallback;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.AreaProcessor;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.graphics.rendering.core.internal.imaging.DelegatingLongProcessor;
import com.belvovio.parser.internal.graphics.rendering.core.internal.imaging.DelegatingPixelProcessor;
import com.belvovio.parser.internal.imaging.RegionAdapter;
import com.belvovio.parser.internal.imaging.StreamSource2;
import com.belvovio.parser.internal.imaging.TiffImageData;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class PixelSource extends StreamSource2 implements CombinedHandler {
    /**
     * Stored by reference in visit. When a target palette is set, each renderClip rewrites these
     * values in place to the palette's codes, so a later call sees pixels that are already mapped.
     */
    private int[] argbPixels;
    /**
     * Passed to the decorator in renderClip; it stays null until setColorContext is called.
     */
    private TiffImageData colorContext;
    private ColorPalette format;

    public PixelSource(ColorPalette format) {
        rawData = null;
        setTarget(format);
    }


    public final ColorPalette getTarget() {
        return format;
    }

    public final void setTarget(ColorPalette value) {
        format = value;
    }


    /**
     * True only once raw bytes have been stored.
     */
    public final boolean isVisible() {
        return rawData != null;
    }
    private byte[] rawData;

    public final ConversionSettings getState() {
        throw new NotImplementedException2();
    }

    @Override
    public boolean canWrite() {
        throw new NotImplementedException2();
    }

    /**
     * The raw bytes are passed to the callback whole, covering the area's width and height from
     * offset (0, 0).
     */
    public final void handle(Rectangle2 area, ConversionSettings state, ByteRenderer callback) {
        if (rawData == null)
            throw new InvalidOperationException2("Method saveRawData must be called before this method to initialize pixels");
        PixelBuffer buf = new PixelBuffer(rawData, getTarget());
        buf.writeRawPixels(area, state, callback);
    }


    /**
     * Returns this so the call can be chained.
     */
    public final CombinedHandler setColorContext(TiffImageData context) {
        this.colorContext = context;
        return this;
    }

    public final void renderClip(Rectangle2 area, IntArrayCallback callback) {
        if (argbPixels == null)
            throw new InvalidOperationException2("Method saveArgb32Pixels must be called before this method to initialize pixels");

        PixelBuffer buf = new PixelBuffer(argbPixels, getTarget());
        // A callback that is also a LongArrayCallback gets the long-based decorator; any other
        // callback gets the int-based one.
        LongArrayCallback longCallback = TypeUtils.tryCast(callback, LongArrayCallback.class);
        IntArrayCallback decorator = longCallback == null ? new DelegatingPixelProcessor(this.colorContext, callback) : new DelegatingLongProcessor(this.colorContext, longCallback);
        try {
            AreaProcessor.processFullArea(area.getCanvas(), new RegionAdapter(buf.asSource(), decorator));
        } finally {
            // Disposed even when processing throws, but only if the chosen decorator implements
            // Disposable.
            if (TypeUtils.isInstance(decorator, Disposable.class))
                ((Disposable) decorator).dispose();
        }

    }

    /**
     * Only keeps the array; the area argument is not used.
     */
    public final void visit(Rectangle2 area, int[] argbPixels) {
        this.argbPixels = argbPixels;
    }

    @Override
    public void prepareStream() {
        throw new NotImplementedException2();
    }

    @Override
    protected void writeContent(AbstractStream stream) {
        throw new NotImplementedException2();
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }
}

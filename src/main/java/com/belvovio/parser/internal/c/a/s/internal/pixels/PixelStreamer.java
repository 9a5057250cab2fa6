/*
 * Holds pixel data supplied from outside and serves it as a LayoutRecordBase. setArgbPixels must
 * be called before renderArgb, and setRawData before saveRaw; otherwise those methods throw
 * InvalidOperationException. Each call wraps the stored data and the current settings in a new
 * PixelSource. renderArgb chooses a PixelProcessor64 when the destination casts to ColorMapInfo
 * and a ValidatingPixelWriter otherwise, both built with the mapper set by withColorMapper.
 * TileSplitter then walks the region with a FillCommand that pairs the source's adapter with that
 * writer.
 */
package com.belvovio.parser.internal.c.a.s.internal.pixels;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.AdjustValueEntry;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ColorMapInfo;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ExtensionHolder;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageTagSet;
import com.belvovio.parser.internal.c.a.s.internal.imaging.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ValueBuffer;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.streams2.FillCommand;
import com.belvovio.parser.internal.streams2.GraphicsState2;
import com.belvovio.parser.internal.streams2.ImageSourceBase;
import com.belvovio.parser.internal.streams2.PixelProcessor64;
import com.belvovio.parser.internal.streams2.RasterImage2;
import com.belvovio.parser.internal.streams2.TileSplitter;
import com.belvovio.parser.internal.streams2.ValidatingPixelWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

public class PixelStreamer extends ImageSourceBase implements LayoutRecordBase {
    private ImageTagSet settings;
    private int[] argbPixels;
    private byte[] rawData;

    private RasterImage2 colorMapper;

    /**
     * rawData starts null, so saveRaw refuses to run until setRawData supplies bytes.
     */
    public PixelStreamer(ImageTagSet settings) {
        this.rawData = null;
        setSettings(settings);
    }

    public final ImageTagSet getSettings() {
        return this.settings;
    }

    @Override
    public final void setSettings(ImageTagSet value) {
        this.settings = value;
    }

    @Override
    public final boolean hasRawData() {
        // Returns true only after setRawData has stored a non-null array.
        return this.rawData != null;
    }

    @Override
    public boolean canRender() {
        throw new NotImplementedException();
    }

    @Override
    public final void saveRaw(AdjustValueEntry area, GraphicsState2 graphicsState, ValueBuffer buffer) {
        if (this.rawData == null) {
            throw new InvalidOperationException("Method saveRawData must be called before this method to initialize pixels");
        }
        // Settings are read at call time, so a setSettings between calls changes what the next
        // call sends.
        PixelSource source = new PixelSource(this.rawData, this.getSettings());
        source.saveRaw(area, graphicsState, buffer);
    }

    /**
     * Returns this so calls can be chained. The mapper is used by every later renderArgb, and a
     * null mapper is stored as given.
     */
    public final LayoutRecordBase withColorMapper(RasterImage2 colorMapper) {
        this.colorMapper = colorMapper;
        return this;
    }

    @Override
    public final void renderArgb(AdjustValueEntry interestingRegion, ExtensionHolder destination) {
        if (this.argbPixels == null) {
            throw new InvalidOperationException("Method saveArgb32Pixels must be called before this method to initialize pixels");
        }
        PixelSource source = new PixelSource(this.argbPixels, this.getSettings());
        ColorMapInfo profiledDestination = ObjectCasts.castTo(destination, ColorMapInfo.class);
        // A null result from castTo selects ValidatingPixelWriter; otherwise the ColorMapInfo view
        // feeds PixelProcessor64.
        ExtensionHolder writer = (profiledDestination == null) ? (new ValidatingPixelWriter(colorMapper, destination)) : (new PixelProcessor64(colorMapper, profiledDestination));
        try {
            FillCommand command = new FillCommand(source.createAdapter(), writer);
            TileSplitter.processArea(interestingRegion.deepClone(), command);
        } finally {
            if (ObjectCasts.isInstanceOf(writer, IDisposable.class)) {
                ((IDisposable) writer).dispose();
            }
        }
    }

    @Override
    public final void setArgbPixels(AdjustValueEntry interestingRegion, int[] value) {
        // Stores the array reference only, so each renderArgb that has settings rewrites these
        // same pixels in place.
        this.argbPixels = value;
    }

    @Override
    public void clearBuffers() {
        throw new NotImplementedException();
    }

    @Override
    protected void onWrite(SeekableStream stream) {
        throw new NotImplementedException();
    }

    public void setRawData(byte[] value) {
        // Passing null makes hasRawData false, and saveRaw then throws again.
        this.rawData = value;
    }
}

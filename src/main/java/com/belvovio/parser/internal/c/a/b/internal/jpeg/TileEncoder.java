/*
 * Wraps one image source and draws requested regions from it, choosing at construction a mode from
 * the source's runtime type. handle builds the matching processor from that mode: the region and
 * tile processors run over the area through AreaProcessor, and the remaining type processes the
 * area directly. The state point is copied on every get and set, so callers never share the stored
 * instance.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.ClipCallback;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.AreaProcessor;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.imaging.IRasterFrame;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.ImageContext;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.JpegScanDecoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.PixelDecoder;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.ScanDecoder;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class TileEncoder implements ClipCallback {
    private GraphicsState2 config;
    private ImageContext ioSource;
    /**
     * 2 for a ScanDecoder, 3 for a PixelDecoder, and 0 otherwise; handle casts ioSource according
     * to this value.
     */
    private int mode;
    private IntPoint state = new IntPoint();
    private IRasterFrame sink;

    public TileEncoder(JpegScanDecoder pixelSource, GraphicsState2 settings) {
        this.configure(pixelSource, settings);
    }

    public TileEncoder(ScanDecoder tileIO, GraphicsState2 settings) {
        this.configure(tileIO, settings);
    }

    public TileEncoder(PixelDecoder tileIO, GraphicsState2 settings) {
        this.configure(tileIO, settings);
    }

    public final IntPoint getStateCopy() {
        return this.state.copy();
    }

    public final void setState(IntPoint value) {
        this.state = value.copy();
    }

    public final ConversionSettings getState() {
        return this.ioSource.getSource();
    }

    public final IRasterFrame getSink() {
        return this.sink;
    }

    public final void setSink(IRasterFrame value) {
        this.sink = value;
    }

    /**
     * Returns false only when the source reports 5 channels.
     */
    public final boolean isVisible() {
        return this.ioSource.getChannels() != 5;
    }

    public final int getMode() {
        return this.mode;
    }

    public final FrameSession getSourceInfo() {
        return this.ioSource.getColorModel();
    }

    /**
     * Renders the clip as BGR24, three bytes per pixel, hence a column count of width * 3; the
     * callback is wrapped in FilterParams before being handed to handle.
     */
    public void renderClip(Rectangle2 clip, IntArrayCallback sink) {
        FilterParams borderOptions = new FilterParams(sink);
        ConversionSettings conversionFilter = new ConversionSettings();
        conversionFilter.setConverter(ColorModel2.getBgr24());
        conversionFilter.setColumnCount(clip.getWidth() * 3);

        this.handle(clip.copy(), conversionFilter, borderOptions);
    }

    /**
     * The casts rely on mode having been set from this same ioSource by configure. Each branch
     * gets its own copy of dims.
     */
    public void handle(Rectangle2 dims, ConversionSettings filter, ByteRenderer sink) {
        IRasterFrame outputSink = this.getSink();
        if (this.mode == 2) {
            RegionEncoder encoder = new RegionEncoder((ScanDecoder) this.ioSource, sink, filter, outputSink, this.config);
            AreaProcessor.processFullArea(dims.copy(), encoder);
        } else if (this.mode == 3) {
            TileProcessor encoder = new TileProcessor((PixelDecoder) this.ioSource, sink, filter, outputSink, this.config);
            AreaProcessor.processFullArea(dims.copy(), encoder);
        } else {
            TileProcessor2 encoder = new TileProcessor2((JpegScanDecoder) this.ioSource, sink, filter, outputSink, this.config);
            encoder.accept(dims.copy());
        }
    }

    public ImageContext getIoSource() {
        return ioSource;
    }

    public GraphicsState2 getConfig() {
        return config;
    }

    /**
     * ScanDecoder is tested before PixelDecoder, so a source that is both gets mode 2.
     */
    private void configure(ImageContext tileIO, GraphicsState2 settings) {
        this.ioSource = tileIO;
        this.config = settings;

        if (TypeUtils.isInstanceOf(tileIO, ScanDecoder.class)) {
            this.mode = 2;
        } else if (TypeUtils.isInstanceOf(tileIO, PixelDecoder.class)) {
            this.mode = 3;
        } else {
            this.mode = 0;
        }
    }
}

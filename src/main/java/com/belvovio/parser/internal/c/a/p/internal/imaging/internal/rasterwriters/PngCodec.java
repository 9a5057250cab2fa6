/*
 * Hands integer pixel areas to a PngStreamEncoder, which collects them and sends the encoded image
 * to the sink once every pixel has arrived. The encoder is created on the first call with that
 * call's sink, and byte samples are rejected.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterwriters;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.TiffRasterDecoder;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.core.RowSink;
import com.belvovio.parser.internal.c.a.p.internal.fileformats.JpegEncoder;

public class PngCodec extends TiffRasterDecoder {
    /**
     * The width and height are kept for creating the stream encoder lazily.
     */
    private final int width;
    private final int height;
    private PngStreamEncoder rowEncoder;

    public PngCodec(JpegEncoder jpegEncoder, int width, int height) {
        super(jpegEncoder, width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void decodeIntSamples(int[] pixels, Rectangle2 area, RowSink rowSink) {
        if (this.rowEncoder == null) {
            // Created only once, so later calls add to the same image and their sink argument is
            // not used.
            this.rowEncoder = new PngStreamEncoder(this.width, this.height, rowSink, getOptions(), getMemoryManager());
        }
        this.rowEncoder.writePixels(pixels, area);
    }

    @Override
    public void decodeByteSamples(byte[] data, Rectangle2 area, RowSink rowSink, RawDataSettings2 rawDataSettings2) {
        throw new NotImplementedException();
    }

    @Override
    protected void freeNativeResources() {
        // The encoder is released before the base cleanup and set to null, so a second release
        // skips it.
        if (this.rowEncoder != null) {
            this.rowEncoder.dispose();
            this.rowEncoder = null;
        }
        super.freeNativeResources();
    }
}

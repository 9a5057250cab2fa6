/*
 * Supplies JPEG decompression to the strip pipeline of TiffBaseStripDecoder: each strip restart
 * builds and starts a new JpegDecoder over the strip reader, and decodeStrip forwards buffer
 * requests to it.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ccitt;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.DecodeCallback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.DecodeResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegdecoder.JpegDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.strips.StripReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.TiffOptions2;

public class TiffJpegStripDecoder extends TiffBaseStripDecoder {
    private int quality;

    private JpegDecoder jpegDecoder;

    public TiffJpegStripDecoder(TiffOptions2 tiffOptions, int bitsPerPixel, int pageNum, DecodeCallback callback) {
        super(tiffOptions, bitsPerPixel, pageNum, callback);
    }

    public int getQuality() {
        return this.quality;
    }

    public void setQuality(int value) {
        this.quality = value;
    }

    @Override
    protected void initDecoder(StripReader stripsReader) {
        // quality is read here, so a change through setQuality only affects strips started
        // afterwards.
        jpegDecoder = new JpegDecoder(stripsReader, quality);
        jpegDecoder.start();
    }

    @Override
    protected DecodeResult decodeStrip(byte[] buffer, int count) {
        // Relies on initDecoder having run; the base visitor's restart step always precedes its
        // first decodeStrip.
        return jpegDecoder.decode(buffer, count);
    }
}

/*
 * Hands each pixel block to a TiffStripEncoder built on the first encode call from the stored
 * width and height, that call's sink and the options. Every call passes the block's sub-rectangle
 * to writeRows, and later sinks are not used.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.output.ByteSink;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.AbstractCodec;

public class ScanlineEncoder extends AbstractCodec {
    private final int width;
    private final int height;
    private int rowsPending;
    private TiffStripEncoder lineEncoder;

    public ScanlineEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
        this.width = width;
        this.height = height;
    }

    @Override
    public void encode(int[] pixels, Rectangle2 rectangle2, ByteSink sink) {
        if (this.lineEncoder == null) {
            this.lineEncoder = new TiffStripEncoder(this.width, this.height, sink, this.getOptions());
        }
        this.lineEncoder.writeRows(pixels, rectangle2.getSubRectangle());
    }
}

/*
 * Encodes a TIFF image as JPEG by passing each region of int samples to a ScanlineWriter. That
 * writer is created on the first call and bound to that call's output, so outputs given to later
 * calls are ignored. close disposes the writer once and marks the object closed, and the
 * byte-array overload throws.
 */
package com.belvovio.parser.internal.codec;

import com.belvovio.parser.internal.callbacks.StatefulWriter;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MemoryHelper;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.ScanlineImage;

public class ScanlineDecoder extends ScanlineImage implements Disposable {

    private final int width3;
    private final int height3;
    private ScanlineWriter writer;
    private boolean closed;

    public ScanlineDecoder(TiffOptions2 tiffOptions, int width, int height) {
        super(tiffOptions, width, height);
        this.width3 = width;
        this.height3 = height;
    }

    @Override
    public void decodeScanline(int[] samples, Rectangle2 bounds, StatefulWriter out) {
        if (this.writer == null) {
            // width3 and height3 go into the writer's first and second constructor parameters, in
            // that order.
            this.writer = new ScanlineWriter(this.width3, this.height3, out, this.getOptions());
        }

        this.writer.writeRows(samples, bounds.getRegion());
    }

    public final void close() {
        this.releaseWriter(true);
        MemoryHelper.suppressFinalize(this);
    }

    private void releaseWriter(boolean disposing) {
        // closed is set in a finally block, so even if dispose throws, later close calls do
        // nothing.
        if (!this.closed) {
            try {
                // The writer is disposed only on the disposing path, and only when one was
                // created.
                if (disposing && this.writer != null) {
                    this.writer.dispose();
                    this.writer = null;
                }
            } finally {
                this.closed = true;
            }

        }
    }

    @Override
    public void decodeScanline(byte[] data, Rectangle2 bounds, StatefulWriter out, ConversionSettings settings) {
        throw new NotImplementedException2();
    }
}

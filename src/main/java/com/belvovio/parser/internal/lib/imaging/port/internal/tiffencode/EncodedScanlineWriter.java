/*
 * Sends each pixel block with its bounds to a StripEncoder. The encoder is created on the first
 * call from the row size, buffer size, that call's sink and the directory, and it is reused
 * afterwards.
 */
package com.belvovio.parser.internal.lib.imaging.port.internal.tiffencode;

import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockSink;
import com.belvovio.parser.internal.lib.imaging.port.internal.drawing.Rectangle;
import com.belvovio.parser.internal.lib.imaging.port.internal.tiff2.ScanlineWriter;

/**
 * Class passes scanlines of raw data to a strip encoder
 */
public class EncodedScanlineWriter extends ScanlineWriter {

    private final int rowBytes;
    private final int bufferSize;

    private StripEncoder encoder;

    public EncodedScanlineWriter(final TiffDirectory directory, final int rowBytes, final int bufferSize) {
        super(directory, rowBytes, bufferSize);
        this.rowBytes = rowBytes;
        this.bufferSize = bufferSize;
    }

    @Override
    public void writeScanline(int[] pixels, Rectangle bounds, BlockSink sink) {
        if (encoder == null) {
            encoder = new StripEncoder(rowBytes, bufferSize, sink, directory());
        }
        // Each call passes the encoder its own copy of the bounds.
        encoder.encodeBlock(pixels, bounds.Clone());
    }
}

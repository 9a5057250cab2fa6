/*
 * Writes pixel rows uncompressed, through a PixelRowWriter that the constructor creates once and
 * that sends its rows straight to each call's sink.
 */
package com.belvovio.parser.internal.lib.imaging.port.internal.tiffencode;

import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockSink;
import com.belvovio.parser.internal.lib.imaging.port.internal.drawing.Rectangle;

public class ScanlineRowWriter extends TiffRowWriter {

    private final PixelRowWriter scanlineWriter;

    public ScanlineRowWriter(TiffDirectory directory, int rowBytes, int bufferSize) {
        super(directory, rowBytes, bufferSize);
        scanlineWriter = TiffRowWriter.createWriter(directory(), rowBytes, bufferSize, rowsPerStrip());
    }

    @Override
    public void writeScanline(int[] pixels, Rectangle bounds, BlockSink sink) {
        // A null pixel array writes nothing.
        if (pixels != null) {
            scanlineWriter.write(pixels, sink);
        }
    }
}

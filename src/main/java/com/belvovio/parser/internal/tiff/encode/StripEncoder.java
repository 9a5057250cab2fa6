/*
 * Wraps a JPEG encoder so that a whole strip of a TIFF image becomes one compressed block. Callers
 * hand pixel rectangles to encodeBlock in any number of pieces. Each piece is drawn into the
 * encoder's width×height image, and its area is subtracted from a pixel counter. When the counter
 * reaches zero, the JPEG is serialized to memory and passed to the sink as a single block. The
 * sink is then told that the strip's full height of rows is done.
 */
package com.belvovio.parser.internal.tiff.encode;

import com.belvovio.parser.internal.imaging.port.runtime.internal.drawing.ColorSpaceMapper;
import com.belvovio.parser.internal.imaging.port.runtime.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockSink;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JfifHeader;
import com.belvovio.parser.internal.c.a.e.internal.tiling.JpegImage2;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.JpegOptions2;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.imaging.port.runtime.system.io.MemoryStream;

public class StripEncoder {
    private final BlockSink output;
    private final JpegImage2 encoder;
    private final int height;
    private final int width;
    private int remainingPixels;

    public StripEncoder(int width, int height, BlockSink output, TiffDirectory info) {
        this.width = width;
        this.height = height;
        this.output = output;
        // Counts down as blocks arrive. For example, a 16×8 strip starts at 128, and two 16×4
        // blocks bring it to exactly 0, which triggers the flush.
        this.remainingPixels = this.height * this.width;

        JpegOptions2 jo = new JpegOptions2();
        // The encoder's color space follows the directory's photometric interpretation, so the
        // JPEG is written in the image's own model.
        jo.setColorSpace(ColorSpaceMapper.toColorSpace(info.getPhotometric()));
        encoder = new JpegImage2(jo, width, height);
        encoder.setJfifHeader(new JfifHeader());
    }

    public void encodeBlock(int[] block, RectangleF2 blockRect) {
        encoder.writeRegion(blockRect.copy(), block);

        remainingPixels -= blockRect.getWidth() * blockRect.getHeight();
        // The whole strip is encoded once every pixel has been supplied
        if (remainingPixels == 0) {
            MemoryStream ms = new MemoryStream();
            try {
                encoder.writeTo(ms);
                byte[] data = ms.toArray();
                output.writeBlock(data, data.length);
                output.skipRows(height);
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        }
    }
}

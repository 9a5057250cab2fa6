package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Size2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.FilterElement;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;

/**
 * Collects pixel data into a bitmap of fixed size and, on dispose, encodes that bitmap into the
 * given filter element. Callers write blocks of int pixel data into rectangles with write, then
 * call dispose once. dispose stores an end-of-stream entry of type 0 in the writer and then
 * releases the bitmap, so write should not be called after dispose.
 */
public class PathWriter implements Disposable {
    private final FilterElement writer;
    private final Bitmap2 output;

    public PathWriter(Size2 size, FilterElement writer) {
        this.writer = writer;
        this.output = new Bitmap2(size.getWidth(), size.getHeight());
    }

    public final void write(int[] data, Rectangle2 rect) {
        FilterElement.applyTo(this.output, data, rect);
    }

    @Override
    public final void dispose() {
        // The entry is encoded before the bitmap is disposed, because encoding reads the bitmap.
        writeEntry(0, EncoderOptions.getEndOfStream());
        this.output.dispose();
    }

    private void writeEntry(int type, EncoderOptions options) {
        // The type is set before encoding, so the writer keeps it even if encoding throws.
        this.writer.setType(type);

        MemoryStream2 mem = new MemoryStream2();
        try {
            this.output.encode(mem, options);
            this.writer.setData(mem.toArray());
            // For raster-data options, the encoded bytes are passed through RasterImage2.toBytes
            // and replace the data set just before.
            if (options.equals(EncoderOptions.getRasterData())) {
                this.writer.setData(RasterImage2.toBytes(this.writer.getData()));
            }
        }
        finally {
            // The memory stream is released in finally, whether encoding succeeds or fails.
            mem.dispose();
        }
    }
}

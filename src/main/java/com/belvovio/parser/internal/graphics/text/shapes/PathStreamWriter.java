/*
 * Collects drawing into an in-memory bitmap sized at construction. On dispose it encodes that
 * bitmap as PNG into the output node at index 0 and then releases the bitmap. Callers create the
 * writer, call writeIndices as often as needed, and call dispose once at the end.
 */
package com.belvovio.parser.internal.graphics.text.shapes;

import com.belvovio.parser.internal.imaging.codec2.ImageFormat2;
import com.belvovio.parser.internal.imaging.raster3.RasterImage2;
import com.belvovio.parser.internal.drawing3.Bitmap2;
import com.belvovio.parser.internal.drawing3.Rectangle2;
import com.belvovio.parser.internal.drawing3.Size2;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.model.ImageNode;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.system.IDisposable;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.system.io.MemoryStream;

public class PathStreamWriter implements IDisposable {
    
    private final ImageNode output;
    private final Bitmap2 encoder;

    public PathStreamWriter(Size2 size, ImageNode output) {
        this.output = output;
        this.encoder = new Bitmap2(size.getWidth(), size.getHeight());
    }

    public final void writeIndices(int[] indices, Rectangle2 rect) {
        // Draws straight onto the shared bitmap; nothing reaches the output node until dispose
        // runs.
        ImageNode.drawIndices(this.encoder, indices, rect);
    }
    
    @Override
    public final void dispose() {
        this.writeChunk(0, ImageFormat2.getPng());
        this.encoder.dispose();
    }

    private void writeChunk(int index, ImageFormat2 format) {
        this.output.setIndex(index);

        // The stream is disposed in the finally block, so it is released even when saving or
        // storing the data throws.
        MemoryStream stream = new MemoryStream();
        try {
            this.encoder.save(stream, format);

            this.output.setData(stream.toArray());

            // BMP data is post-processed before it is stored
            if (format.equals(ImageFormat2.getBmp())) {
                this.output.setData(RasterImage2.normalizePixelFormat(this.output.getData()));
            }
        }
        finally  {
            stream.dispose();
        }
    }
}

/*
 * Moves samples between the bitmap's locked rectangle and a byte buffer by running a visitor that
 * subclasses supply. fillBuffer joins a cursor over the bitmap image and a sample stream over the
 * buffer into one region, and that region drives the visitor.
 */
package com.belvovio.parser.internal.c.a.b.internal.pixelconvert;

import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.shared.drawing.awt.internal.locking.LockRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterCursor;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.RasterRegion;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.raster.SampleStream;

public abstract class AbstractPackedDecoder extends AbstractRasterExporter {
    protected AbstractPackedDecoder(Bitmap2 bitmap, LockRegion region) {
        super(bitmap, region);
    }

    @Override
    protected void fillBuffer(byte[] buffer) {
        RasterCursor cursor = new RasterCursor(x, y, width, height, getBitmapImage());
        SampleStream sampleStream = createRaster(buffer);
        RasterRegion region = new RasterRegion(x, y, width, height, cursor, sampleStream);

        region.visitSamples(fail());
    }

    /**
     * fillBuffer asks for this visitor again on each call and passes it straight to visitSamples.
     */
    protected abstract RasterRegion.SampleVisitor fail();
}

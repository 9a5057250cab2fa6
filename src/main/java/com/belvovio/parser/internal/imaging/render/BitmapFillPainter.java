/*
 * Builds the source and target rectangles of a raster operation record, picks or builds a source
 * bitmap, and passes them to renderOperation from the base class. Both rectangles use getLength5
 * as width and getEndOffset as height; only their origins differ. When isLengthMismatch is true,
 * the record's data is converted to a bitmap using the state's font. Otherwise a bitmap is painted
 * from the pen, except for four operation codes that get no bitmap at all.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.ExtendedRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

/**
 * Renders a raster operation record from a source to a destination rectangle.
 */
public class BitmapFillPainter extends PageRenderer {

    @Override
    public void render(StructureBase r, GraphicsContext graphics, WmfRenderState state) {
        ExtendedRecord record = (ExtendedRecord) r;
        Rectangle2 source = new Rectangle2(
                record.getOriginX(),
                record.getOriginY(),
                record.getLength5(),
                record.getEndOffset()
        );
        Rectangle2 dest = new Rectangle2(
                record.getTargetX(),
                record.getTargetY(),
                record.getLength5(),
                record.getEndOffset()
        );
        // The code is a long, but the switch casts it to int, so only its low 32 bits choose the
        // case.
        long rasterOperation = record.getRop();
        Bitmap2 sourceBitmap;
        if (record.isLengthMismatch()) {
            sourceBitmap = record.getData().toBitmap(state.getFont());
        } else {
            // these raster operations get no source bitmap
            switch ((int) rasterOperation) {
                case (0):
                case (0xaa):
                case (0xf0):
                case (0xff):
                    sourceBitmap = null;
                    break;
                default:
                    // A fresh bitmap the size of the copied area is filled from the pen through a
                    // context made on it, mapping the source rectangle onto the bitmap's full
                    // extent at origin zero.
                    sourceBitmap = new Bitmap2(record.getLength5(), record.getEndOffset());
                    GraphicsContext g2 = GraphicsContext.fromBitmap(sourceBitmap);
                    try {
                        Rectangle2 destRect = new Rectangle2(0, 0, record.getLength5(), record.getEndOffset());
                        g2.fillRegion(state.getPen(), destRect.toRectangle(), source.toRectangle(), 2);
                        destRect.setBounds(source);
                    } finally {
                        if (g2 != null) {
                            g2.dispose();
                        }
                    }
                    break;
            }
        }
        // The same isLengthMismatch flag that chose the bitmap is passed on, along with the
        // possibly null bitmap.
        renderOperation(rasterOperation, sourceBitmap, source.toRectangle(), dest.toRectangle(),
                        record.isLengthMismatch(), graphics, state);
    }
}

/*
 * Maps a flags record onto renderOperation from the base class. It passes two rectangles of equal
 * width and height, one at the record's origin and one at its target, plus a source bitmap from
 * resolveBitmap. isSignatureValid steers both the bitmap choice and the flag passed on beside it,
 * so the two always agree.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.c.a.s.internal.bitmap.FontRecordReader;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.FlagsRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;

/**
 * Renders a raster operation record whose source is either the stored bitmap
 * or a bitmap filled with the current pen.
 */
public class BitmapMaskPainter extends PageRenderer {

    /**
     * Returns the table's bitmap when signatureValid is true. Otherwise it returns a new bitmap of
     * the state's source width and height, filled over its whole area with the current pen; the
     * table is not read in that case.
     */
    private Bitmap2 resolveBitmap(boolean signatureValid, FontRecordReader table, WmfRenderState state) {
        Bitmap2 destBitmap;
        if (signatureValid) {
            destBitmap = table.toRecord();
        } else {
            destBitmap = new Bitmap2(state.getSourceWidth(), state.getSourceHeight());
            GraphicsContext graphics = GraphicsContext.fromBitmap(destBitmap);
            try {
                // Top and opacity are set on the fresh context before the fill so they apply to
                // it.
                graphics.setTop(1);
                graphics.setOpacity(7);
                graphics.fillRect(state.getPen(), new Rectangle2(0, 0, state.getSourceWidth(), state.getSourceHeight()));
            } finally {
                if (graphics != null) {
                    graphics.dispose();
                }
            }
        }
        return destBitmap;
    }

    @Override
    public void render(StructureBase r, GraphicsContext graphics, WmfRenderState state) {
        FlagsRecord record = (FlagsRecord) r;
        Rectangle2 source = new Rectangle2(
                record.getOriginX(),
                record.getOriginY(),
                record.getWidth(),
                record.getHeight()
        );
        Rectangle2 dest = new Rectangle2(
                record.getTargetX(),
                record.getTargetY(),
                record.getWidth(),
                record.getHeight()
        );
        // resolveBitmap runs during argument evaluation, so any pen-filled bitmap exists before
        // renderOperation is entered.
        renderOperation(
                record.getRop(),
                resolveBitmap(record.isSignatureValid(), record.getTable(), state),
                source.toRectangle(),
                dest.toRectangle(),
                record.isSignatureValid(),
                graphics,
                state
        );
    }
}

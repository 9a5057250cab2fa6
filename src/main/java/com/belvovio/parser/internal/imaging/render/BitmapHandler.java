/*
 * Applies a raster-operation record to a destination rectangle, and draws nothing unless a current
 * object is set. PATCOPY fills the bounds with the current object, and two other codes return
 * without drawing. Any other code builds two scratch bitmaps, one filled with the current object
 * and one drawn from the pen. TernaryRasterOps combines them, and the result is drawn into the
 * bounds.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.records5.LongQuadRecord;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.metafile.TernaryRasterOps;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;

public class BitmapHandler extends RasterOperation {
    @Override
    public void render(StructureBase s, GraphicsContext graphicsContext, WmfRenderState wmfRenderState) {
        LongQuadRecord record = (LongQuadRecord) s;

        // getTime holds the operation code tested below. Minute, hour, day and month make the
        // bounds, and day and month also size both scratch bitmaps.
        long hexValue = record.getTime();
        RectangleF2 bounds = new RectangleF2(record.getMinute(), record.getHour(), record.getDay(), record.getMonth());

        if (wmfRenderState.getCurrentObject() == null)
            return;

        if (hexValue == 0x000000AA) {
            return;
        }

        if (hexValue == 0x000000F0) { //PATCOPY
            // The transform state is saved before setTop and setOpacity change the context, and
            // restored after the fill, so later records see the context as it was.
            GraphicsState2 state = graphicsContext.getTransformStack();
            graphicsContext.setTop(1);
            graphicsContext.setOpacity(7);

            graphicsContext.fillRectangle(wmfRenderState.getCurrentObject(), bounds.copy());

            graphicsContext.setTransformStack(state);
            return;
        }

        if (hexValue == 0x00CC0020) { //SRCCOPY
            return;
        }

        Bitmap2 D = new Bitmap2(record.getDay(), record.getMonth());

        GraphicsContext dest = GraphicsContext.fromImage(D);
        // Each temporary context is disposed in finally, so it is released even when drawing into
        // it throws.
        try {
            dest.fillRect(wmfRenderState.getCurrentObject(),
                    0, 0, record.getDay(), record.getMonth());
        } finally {
            if (dest != null)
                dest.dispose();
        }

        Bitmap2 P = new Bitmap2(record.getDay(), record.getMonth());

        GraphicsContext brush = GraphicsContext.fromImage(P);

        try {
            brush.setTop(1);
            brush.setOpacity(7);

            brush.drawImage(
                    wmfRenderState.getPen(),
                    new Rectangle2(0, 0, record.getDay(), record.getMonth()));
        } finally {
            if (brush != null)
                brush.dispose();
        }


        // D is passed as both of the first two bitmaps, so the combination uses the filled bitmap
        // in both of those roles, with P as the third.
        Bitmap2 result = TernaryRasterOps.apply(D, D, P, hexValue, wmfRenderState);

        // This repeats the save, set, draw and restore order of the PATCOPY path, so the context
        // settings do not leak into later records.
        GraphicsState2 state = graphicsContext.getTransformStack();
        graphicsContext.setTop(1);
        graphicsContext.setOpacity(7);
        graphicsContext.drawImage(result, bounds.copy());
        graphicsContext.setTransformStack(state);
    }

}

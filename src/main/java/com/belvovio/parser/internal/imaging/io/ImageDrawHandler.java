/*
 * Draws a BitBlt record by converting its DIB clip to a bitmap with the state's palette and
 * drawing it at the record's origin on the GraphicsContext surface.
 */
package com.belvovio.parser.internal.imaging.io;

import com.belvovio.parser.internal.c.a.s.internal.context.RenderState;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.metafile.records3.BitBltRecord;
import com.belvovio.parser.internal.c.a.s.internal.rendering.BitBltRecordHandlerBase;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering.RenderVisitor;

public class ImageDrawHandler extends BitBltRecordHandlerBase {

    public ImageDrawHandler(RenderVisitor visitor){
        super(visitor);
    }

    @Override
    protected void drawBitBlt(BitBltRecord record, RenderState state){
        GraphicsContext graphics = (GraphicsContext)state.getSurface();
        DibImage image = record.getClip();
        // The rectangle takes the record's width, height, stride and flags as its four constructor
        // arguments and is passed to drawImageIndexed along with the origin.
        Rectangle2 bounds = new Rectangle2(record.getWidth(), record.getHeight(), record.getStride(), record.getFlags());
        graphics.drawImageIndexed(image.toBitmap(state.getPalette()), record.getOriginX(), record.getOriginY(), bounds.toRectangle(), 2);
    }
}

/*
 * Renders metafile drawing callbacks as layout nodes appended to the drawing state's surface,
 * which must be a `ContainerNode`. Filled rectangles become text-path nodes with a converted fill.
 * Bitmaps are encoded to bytes and placed in image elements under a block carrying the state's
 * combined matrix. Brush bounds come from the brush's first rectangle. The record visits and
 * `endState` do nothing, and `createState` and `createPart` return null, so this visitor keeps no
 * state of its own between calls.
 */
package com.belvovio.parser.internal.c.a.s.internal.painting;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.StateSnapshot;
import com.belvovio.parser.internal.c.a.s.internal.graphics.GraphicsState2;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.ImageElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.ImagePaintOperation;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering.RenderVisitor;
import com.belvovio.parser.internal.transform.GeometryConverter;

public class PainterBase extends RenderVisitor {

    /**
     * Empty, so records routed to either visit method add nothing to the surface.
     */
    @Override
    public void visitRecord(EmfRecord2 record, GraphicsState2 state) {
    }

    @Override
    public void visitRecordAlt(EmfRecord2 record, GraphicsState2 state) {
    }

    @Override
    public void renderElement(EmfRecord2 record, ImagePaintOperation imageOp, GraphicsState2 state) {
        // Delegates entirely to the operation, passing the record and state through unchanged.
        imageOp.execute(record, state);
    }

    @Override
    public Rectangle2 getBounds(Brush2 brush, GraphicsState2 state) {
        // A newly created matrix is passed to `getRects`, and only the first rectangle it returns
        // is used.
        Matrix2 pattern = new Matrix2();
        RectangleF2[] bounds = brush.getRects(pattern);

        // An empty result falls back to `RectangleF2.EMPTY`; with two or more rectangles, every
        // one after the first is ignored.
        RectangleF2 lerectangle = (bounds.length == 0) ? RectangleF2.EMPTY : bounds[0];
        RectangleF2 rectangle = lerectangle.normalized();

        // A normalized rectangle equal to empty maps to `Rectangle2.EMPTY`. Otherwise each of the
        // four values is converted to an int through `ObjectCasts.toInt32` with the same mode
        // argument.
        return (RectangleF2.areEqual(rectangle, RectangleF2.EMPTY)) ? Rectangle2.EMPTY
                : new Rectangle2(ObjectCasts.toInt32(rectangle.getX(), 13),
                ObjectCasts.toInt32(rectangle.getY(), 13),
                ObjectCasts.toInt32(rectangle.getWidth(), 13),
                ObjectCasts.toInt32(rectangle.getHeight(), 13));
    }

    @Override
    public void drawShape(Paint2 spt, Rectangle2 rect, GraphicsState2 state) {
        // The integer rectangle is converted to floats and normalized before it becomes a path.
        TextPath shaded = TextPath.fromRectangle(RectangleF2.fromRectangle(rect).normalized());

        // The transform comes from the combined matrix and the fill from the converted paint. The
        // path is then appended to the surface, which is cast to `ContainerNode`.
        shaded.setTransform(GeometryConverter
                .convertTransform(state.getCombinedMatrix()));
        shaded.setFill(GeometryConverter.convertPaint(spt));

        ((ContainerNode)
                state.getSurface())
                .appendChild(shaded);
    }

    @Override
    public StateSnapshot createState(GraphicsState2 state) {
        // Returns no snapshot; since `endState` ignores its arguments, nothing is saved or
        // restored between the two calls.
        return null;
    }

    @Override
    public void drawImage(Bitmap2 image2, Rectangle2 rect, Rectangle2 srcRect, Effects effect,
                          GraphicsState2 state) {
        byte[] array;

        // The bitmap is encoded into a memory stream that is disposed in `finally`, even when
        // `save` throws.
        MemoryStream2 memoryStream1 = new MemoryStream2();
        try {
            image2.save(memoryStream1, BlendMode2.getDefault());
            array = memoryStream1.toArray();
        } finally {
            if (memoryStream1 != null) {
                memoryStream1.dispose();
            }
        }

        // The image sits at `rect`'s location and size in record coordinates; the wrapping block's
        // transform places it on the surface.
        BlockElement shaded = new BlockElement();
        shaded.appendChild(new ImageElement(Point2.of(rect.getLocation()).toPointF(),
                Size2.of(rect.getSize()).toSizeF(), array));

        shaded.setTransform(GeometryConverter
                .convertTransform(state.getCombinedMatrix()));

        ((ContainerNode)
                state.getSurface())
                .appendChild(shaded);
    }

    @Override
    public void endState(StateSnapshot tmpState, GraphicsState2 tmpState2) {
    }

    @Override
    public Brush2 createPart(GraphicsState2 state) {
        // Always returns null, so no brush is produced here.
        return null;
    }

    @Override
    public RectangleF2 fromRect(Rectangle2 rect, GraphicsState2 state) {
        // Ignores the state and returns a plain float copy of the rectangle.
        return RectangleF2.fromRectangle(rect);
    }

}

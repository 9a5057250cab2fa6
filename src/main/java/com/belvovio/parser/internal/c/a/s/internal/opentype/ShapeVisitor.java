/*
 * Places a glyph's geometry with the path matrix and replays its segments into an OutlineBuilder
 * passed as the context. The transform is applied before the translation by the path's dx and dy,
 * and each segment is dispatched by its runtime type. If the context is not an OutlineBuilder, the
 * geometry is still placed but nothing is emitted.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class ShapeVisitor extends GlyphOperation {
    public ShapeVisitor(OutlineBuilder renderer) {
        super(renderer);
    }

    @Override
    public void emitGlyph(AffineMatrix2 path, GlyphGeometry geometry, options context) {
        geometry.transform(path);
        geometry.translate(path.getDx(), path.getDy());
        OutlineBuilder renderer = (OutlineBuilder)ObjectCasts.castTo(context, OutlineBuilder.class);
        if (renderer != null) {
            for (Transformable segment : (Iterable<Transformable>) geometry.getSegments().getItems()) {
                Vector2D to;
                // Types are tried in this order, so a segment matching several of them goes only
                // to the first matching call.
                if ((to = (Vector2D)ObjectCasts.castTo(segment, Vector2D.class)) != null) {
                    renderer.addVector(to);
                } else {
                    DoublePoint pt;
                    if ((pt = (DoublePoint)ObjectCasts.castTo(segment, DoublePoint.class)) != null) {
                        renderer.addPoint(pt);
                    } else {
                        AffineMatrix mtx;
                        if ((mtx = (AffineMatrix)ObjectCasts.castTo(segment, AffineMatrix.class)) != null) {
                            renderer.addMatrix(mtx);
                        } else if (ObjectCasts.isInstanceOf(segment, ClosePathSegment.class)) {
                            renderer.closePath();
                        }
                    }
                }
            }
        }

    }
}

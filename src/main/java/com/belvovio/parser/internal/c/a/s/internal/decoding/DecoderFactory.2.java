package com.belvovio.parser.internal.c.a.s.internal.decoding;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.shapedrawing.AffineShapeRenderer;
import com.belvovio.parser.internal.c.a.s.internal.shapedrawing.ScaledShapeRenderer;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.RenderState;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.ArrowShape;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.CircleShape;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.DiamondShape;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.EllipseShape2;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.LineCapDecorator;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.ParallelogramShape;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.RotatedSquareShape;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.SimpleArrowShape;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.SkewedQuadShape;
import com.belvovio.parser.internal.c.a.s.internal.linecaps.TriangleShape;

/**
 * Maps a pen's line cap style to the drawer that renders it.
 */
public class DecoderFactory {
    // Picks the drawer for the pen's start or end cap; null when there is nothing to draw.
    public static RunDrawer createDecoder(RenderState renderState, boolean isNegated, boolean isStartCap) {
        // A negated request never gets a cap drawer.
        if (isNegated) {
            return null;
        }
        Pen2 pen = renderState.getPen().getStroke();
        // Start and end caps are chosen independently from the same pen.
        int capStyle = isStartCap ? pen.getStartCap() : pen.getEndCap();
        switch (capStyle) {
            case 17:
                return new RotatedSquareShape();
            case 18:
                return new CircleShape(pen.getWidth());
            case 19:
                return new TriangleShape(renderState.getTransform(), renderState.getPen());
            case 20:
                return new DiamondShape();
            // Style 255 uses the pen's custom cap; its scaled flag picks between the two custom
            // renderers.
            case 255:
                try {
                    return (isStartCap ? pen.getCustomStartCap() : pen.getCustomEndCap()).isScaled() ? new ScaledShapeRenderer(renderState) : new AffineShapeRenderer(renderState.getTransform(), renderState.getPen());
                } catch (ArgumentException e) {
                    // An ArgumentException from the custom cap yields no drawer instead of failing
                    // the render.
                    return null;
                }
            default:
                // Styles 0 to 3 switch between a plain shape for an identity pen transform and a
                // scaled variant using half the pen width.
                switch (capStyle) {
                    case 0:
                        return null;
                    case 1:
                        return pen.getTransform().isIdentity() ? new SkewedQuadShape() : new ParallelogramShape(pen.getWidth() / 2.0f, pen.getTransform().getScale());
                    case 2:
                        return pen.getTransform().isIdentity() ? new EllipseShape2() : new LineCapDecorator(pen.getWidth() / 2.0f, pen.getTransform().getScale());
                    case 3:
                        return pen.getTransform().isIdentity() ? new SimpleArrowShape() : new ArrowShape(pen.getWidth() / 2.0f, pen.getTransform().getScale());
                    default:
                        // Unknown styles draw nothing.
                        return null;
                }
        }
    }
}

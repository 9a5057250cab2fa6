/*
 * Chooses the renderer for one end of a stroke from the pen's cap code, and returns null whenever
 * nothing should be drawn. Codes 1 to 3 pick a plain shape when the pen's transform is the
 * identity. Otherwise they pick a transformed counterpart built from half the pen width and that
 * transform. Code 255 defers to the custom cap.
 */
package com.belvovio.parser.internal.core.api.mapi.internal.renderers;

import com.belvovio.parser.internal.bitmap.Pen2;
import com.belvovio.parser.internal.graphics.shapes2.AngledRoundShape;
import com.belvovio.parser.internal.graphics.shapes2.AngledTriangleShape;
import com.belvovio.parser.internal.graphics.shapes2.ArrowShape;
import com.belvovio.parser.internal.graphics.shapes2.ChevronShape;
import com.belvovio.parser.internal.graphics.shapes2.CircleShape;
import com.belvovio.parser.internal.graphics.shapes2.DiamondShape;
import com.belvovio.parser.internal.graphics.shapes2.EllipseShape2;
import com.belvovio.parser.internal.graphics.shapes2.OffsetPathRenderer;
import com.belvovio.parser.internal.graphics.shapes2.ParallelogramShape;
import com.belvovio.parser.internal.graphics.shapes2.TriangleArrowShape;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.PathState;
import com.belvovio.parser.internal.core.api.mapi.internal.customcaps.GlyphShapeRenderer;
import com.belvovio.parser.internal.core.api.mapi.internal.customcaps.TransformedShapeRenderer;
import com.belvovio.parser.internal.core.api.mapi.system.exceptions.ArgumentException;

public class ShapeRendererFactory {
    /**
     * nullShape returns null at once; nullBackward selects the start cap code, and otherwise the
     * end cap code is used. Callers must handle a null result.
     */
    public static ShapeRenderer createRenderer(PathState pathState, boolean nullShape, boolean nullBackward) {
        if (nullShape) {
            return null;
        }
        Pen2 state = pathState.getStyle().getState();
        switch (nullBackward ? state.getStartCap() : state.getEndCap()) {
            case 0:
                return null;
            case 1:
                // For example, a pen of width 4 with a non-identity transform gives an
                // AngledRoundShape with half width 2.
                return state.getTransform().isIdentity() ? new ParallelogramShape() : new AngledRoundShape(state.getWidth() / 2.0f, state.getTransform().toAffineTransform());
            case 2:
                return state.getTransform().isIdentity() ? new EllipseShape2() : new OffsetPathRenderer(state.getWidth() / 2.0f, state.getTransform().toAffineTransform());
            case 3:
                return state.getTransform().isIdentity() ? new ChevronShape() : new AngledTriangleShape(state.getWidth() / 2.0f, state.getTransform().toAffineTransform());
            case 17:
                return new DiamondShape();
            case 18:
                // Unlike codes 1 to 3, this passes the full pen width.
                return new CircleShape(state.getWidth());
            case 19:
                // Takes the path's transform and style rather than the pen's.
                return new ArrowShape(pathState.getTransform(), pathState.getStyle());
            case 255:
                // The same flag picks the custom start or end cap: a glyph cap gets
                // GlyphShapeRenderer, and any other gets TransformedShapeRenderer. An
                // ArgumentException during this choice or construction yields null, the same
                // result as an unknown code.
                try {
                    return (nullBackward ? state.getCustomStartCap() : state.getCustomEndCap()).isGlyph() ? new GlyphShapeRenderer(pathState) : new TransformedShapeRenderer(pathState.getTransform(), pathState.getStyle());
                } catch (ArgumentException e) {
                    return null;
                }
            case 20:
                return new TriangleArrowShape();
            default:
                return null;
        }
    }
}

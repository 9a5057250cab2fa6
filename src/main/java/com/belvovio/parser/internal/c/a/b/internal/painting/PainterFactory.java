/*
 * Chooses a Painter for the start or end cap of a stroke, based on the pen in a DrawingState. The
 * result is null for scaled strokes, for cap kind 0, for any kind not listed, and when building a
 * custom cap throws ArgumentException2. Kinds 1 to 3 pick a parameterless painter when the pen
 * transform is the identity, and otherwise one built from half the pen width and the transform's
 * copy. Kinds 17 to 20 and 255 do not look at the pen transform.
 */
package com.belvovio.parser.internal.c.a.b.internal.painting;

import com.belvovio.parser.internal.vendor.graphics.render.internal.lineends.ArrowEnd;
import com.belvovio.parser.internal.vendor.graphics.render.internal.lineends.CircleEnd;
import com.belvovio.parser.internal.vendor.graphics.render.internal.lineends.EllipseEnd;
import com.belvovio.parser.internal.vendor.graphics.render.internal.lineends.KiteEnd;
import com.belvovio.parser.internal.vendor.graphics.render.internal.lineends.ParallelogramEnd;
import com.belvovio.parser.internal.vendor.graphics.render.internal.lineends.RectangleEnd;
import com.belvovio.parser.internal.vendor.graphics.render.internal.lineends.ScaledEnd;
import com.belvovio.parser.internal.vendor.graphics.render.internal.lineends.SquareEnd;
import com.belvovio.parser.internal.vendor.graphics.render.internal.lineends.TransformedEndRenderer;
import com.belvovio.parser.internal.vendor.graphics.render.internal.lineends.TriangleEnd;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.DrawingState;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.imaging.graphics.core.internal.linecaps.PathRenderer;
import com.belvovio.parser.internal.imaging.graphics.core.internal.linecaps.ScaledOutlineRenderer;

public class PainterFactory {
    public static Painter createPainter(DrawingState state, boolean isScaled, boolean isStartCap) {
        // A scaled stroke returns null before the pen is read, so the state is not touched in that
        // case.
        if (isScaled)
            return null;
        Pen2 pen = state.getStrokeInfo().getPen();
        // Kind of the pen's start or end cap
        switch (isStartCap ? pen.getStartCap() : pen.getEndCap()) {
            case 0:
                return null;
            case 1:
                // Half the width is passed, e.g. a pen width of 4 gives 2.0.
                if (pen.getTransform().isIdentity()) {
                    return new ParallelogramEnd();
                } else {
                    return new RectangleEnd(0.5f * pen.getWidth(), pen.getTransform().copy());
                }
            case 2:
                if (pen.getTransform().isIdentity()) {
                    return new EllipseEnd();
                } else {
                    return new TransformedEndRenderer(0.5f * pen.getWidth(), pen.getTransform().copy());
                }
            case 3:
                if (pen.getTransform().isIdentity()) {
                    return new KiteEnd();
                } else {
                    return new ArrowEnd(0.5f * pen.getWidth(), pen.getTransform().copy());
                }
            case 17:
                return new SquareEnd();
            case 18:
                return new CircleEnd(pen.getWidth());
            case 19:
                return new ScaledEnd(state.getTransform(), state.getStrokeInfo());
            case 20:
                return new TriangleEnd();
            case 255:
                try {
                    // The custom cap is the start or end one, matching isStartCap. An outlined cap
                    // gets the whole state, any other gets the state's transform and stroke info,
                    // and an ArgumentException2 from either path gives null.
                    if ((isStartCap ? pen.getCustomStartCap() : pen.getCustomEndCap()).isOutlined()) {
                        return new ScaledOutlineRenderer(state);
                    }
                    return new PathRenderer(state.getTransform(), state.getStrokeInfo());
                } catch (ArgumentException2 ex) {
                    return null;
                }
        }
        return null;
    }
}

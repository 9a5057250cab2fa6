/*
 * Emits clip regions to a PathSink when the operator runs, reading every value from the graphics
 * state accessor at call time. An optional path flush comes first, then an index-based text clip
 * if an index was supplied, then a general clip if isClipped is set. Both clips can be added in
 * one call. The operands passed to execute are not read.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.core.engine.pdf.internal.extraction.PathSink;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;

public class ClipOperator implements ContentOperator {
    private final GraphicsStateAccessor graphicsState;
    private final PathSink canvas;
    private final boolean isClipped;
    /**
     * Always non-null: it starts as a fresh Nullable2 and receives the constructor argument's
     * contents through copyTo, so a null argument leaves it as constructed.
     */
    private final Nullable2<Integer> indexRef = new Nullable2<Integer>();
    private final boolean isStroke;

    public ClipOperator(GraphicsStateAccessor graphicsState, PathSink canvas, boolean isClipped, Nullable2<Integer> indexRef, boolean isStroke) {
        this.graphicsState = graphicsState;
        this.canvas = canvas;
        this.isClipped = isClipped;
        if (indexRef != null) {
            indexRef.copyTo(this.indexRef);
        }
        this.isStroke = isStroke;
    }

    @Override
    public final void execute(Operator2 oper, List<PdfObject> operands) {
        // Runs before either clip is added, so pending path data reaches the canvas first.
        if (isStroke) {
            canvas.flushPath();
        }

        GraphicsState2 state = graphicsState.getTransform();

        GraphicsState2 fontState = graphicsState.getFontState();

        // clip by index, when one is given
        if (Nullable2.areNotEqual(indexRef, null)) {
            canvas.addTextClip(
                    state.getClip().copy(),
                    (indexRef.getValue()).intValue(),
                    state.getFont(),
                    state.getFontName(),
                    state.getPageMatrix(),
                    state.getPen(),
                    fontState);
        }

        if (isClipped) {
            canvas.addClip(state.getTextMatrix().copy(),
                    state.getFillAlpha(),
                    state.getLineCap(),
                    state.getLineJoin(),
                    state.getLineWidth(),
                    state.getDashPhase(),
                    state.getDashArray(),
                    state.getPen(),
                    fontState);
        }
    }
}

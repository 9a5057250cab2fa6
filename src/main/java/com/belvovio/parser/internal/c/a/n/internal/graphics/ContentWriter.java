/*
 * Tracks the current PDF graphics state while emitting content-stream operators, so each setter
 * writes its operator only when the value actually changes. resetState must run before any other
 * call, because the state field starts null. save and restore pair q/Q with a push and pop of a
 * state copy, which keeps the tracked state in step with the viewer's stack, so the two calls must
 * stay balanced. setColor also creates ExtGraphicsState resources through the PdfContext whenever
 * opacity changes.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics;

import com.belvovio.parser.internal.c.a.n.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.n.internal.drawing.Matrix2;
import com.belvovio.parser.internal.pdf.writer.ContentStreamObject;
import com.belvovio.parser.internal.pdf.writer.PdfContentWriter;
import com.belvovio.parser.internal.pdf.writer.PdfContext;
import com.belvovio.parser.internal.c.a.n.internal.fonts.FontResource;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.c.a.n.internal.runtime.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.text.IntegerFormatter;
import com.belvovio.parser.internal.c.a.n.system.collections.Generic.Stack;

public class ContentWriter {
    private final PdfContext renderContext;
    private GraphicsState2 state;
    private final Stack<GraphicsState2> stateStack;
    /**
     * Set once any color with alpha below 255 is written and not cleared here, so it reports
     * whether transparency was used at any point.
     */
    private boolean hasTransparency;

    public ContentWriter(PdfContext context) {
        this.stateStack = new Stack<GraphicsState2>();

        this.renderContext = context;
    }

    public void resetState() {
        state = new GraphicsState2();
    }

    public void save(ContentStreamObject stream) {
        stream.writeOperatorLine("q");
        // A copy is pushed because writeMatrix mutates the current transform in place; pushing the
        // live object would let later cm operators change the saved state.
        stateStack.push(state.copy());
    }

    public void restore(ContentStreamObject stream) {
        stream.writeOperatorLine("Q");
        // Replaces the tracked state with the one saved at the matching save, mirroring how Q
        // discards changes made since q.
        state = stateStack.pop();
    }

    // Large translations are split into several equal "cm" steps followed by the linear part.
    public void writeScaledTransform(Matrix2 matrix, ContentStreamObject stream) {
        // A null matrix gives zero steps and falls through to the single write.
        int steps = matrix != null ? PdfContentWriter.getSplitCount(matrix.getOffsetX(), matrix.getOffsetY()) : 0;
        if (steps > 1) {
            Matrix2 stepMatrix = new Matrix2();
            // Example: if getSplitCount returns 3 for offset (300, 150), three cm operators each
            // translate by (100, 50).
            stepMatrix.translate(matrix.getOffsetX() / steps, matrix.getOffsetY() / steps);
            for (int step = 0; step < steps; step++) {
                writeMatrix(stepMatrix, stream);
            }
            // Writing the linear part after the translations gives the same overall mapping, since
            // a later cm applies to points first: a point is scaled or rotated, then shifted by
            // the summed translation.
            writeMatrix(new Matrix2(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), 0.0f, 0.0f), stream);
        } else {
            writeMatrix(matrix, stream);
        }
    }

    private void writeMatrix(Matrix2 matrix, ContentStreamObject stream) {
        stream.writeMatrixOperator(matrix, "cm");
        // Keeps the tracked matrix in step with the emitted cm, so transformRect and
        // transformPoint map through the transform the viewer will use.
        state.getTransformMatrix().multiply(matrix, 0);
    }

    public void setColorSpace(ColorSpace2 colorSpace, boolean stroke, ContentStreamObject stream) {
        if (stroke) {
            if (colorSpace == state.getStrokeColorSpace())
                return;
            state.setStrokeColorSpace(colorSpace);
        } else {
            if (colorSpace == state.getFillColorSpace())
                return;
            state.setFillColorSpace(colorSpace);
        }
        // Emits, for example, "/DeviceRGB cs" for fill or "/DeviceRGB CS" for stroke.
        stream.writeOperatorTriple("/{0} {1}", colorSpace.getName(), stroke ? "CS" : "cs");
    }

    public void setColor(Color2 color, boolean stroke, ContentStreamObject stream) {
        if (stroke) {
            // Skipping needs both the RGB space and an equal color, so after a pattern or other
            // space was selected, the same color is written again.
            if (state.getStrokeColorSpace() == ColorSpace2.getRgb() && Color2.areEqual(color, state.getStrokeColor()))
                return;
            // RG and rg select DeviceRGB themselves in PDF, so the space is recorded without a
            // separate CS or cs operator.
            state.setStrokeColorSpace(ColorSpace2.getRgb());
            state.setStrokeColor(color);
        } else {
            if (state.getFillColorSpace() == ColorSpace2.getRgb() && Color2.areEqual(color, state.getFillColor()))
                return;
            state.setFillColorSpace(ColorSpace2.getRgb());
            state.setFillColor(color);
        }
        // A translucent color stores alpha 128 as 128/255, about 0.502, on the side being set. A
        // new ExtGState then carries both current alphas, because one gs sets stroke and fill
        // opacity together.
        if (color.getAlpha() < 255) {
            ExtGraphicsState gState = renderContext.getExtGStates().create();
            if (stroke)
                state.setStrokeAlpha(color.getAlpha() / 255f);
            else
                state.setFillAlpha(color.getAlpha() / 255f);
            gState.setFillAlpha(state.getFillAlpha());
            gState.setStrokeAlpha(state.getStrokeAlpha());
            ContentWriter.writeExtGState(gState, stream);
            hasTransparency = true;
        } else if (usesAlpha()) {
            ExtGraphicsState gState = renderContext.getExtGStates().create();
            if (stroke)
                state.setStrokeAlpha(1);
            else
                state.setFillAlpha(1);
            gState.setFillAlpha(state.getFillAlpha());
            gState.setStrokeAlpha(state.getStrokeAlpha());
            ContentWriter.writeExtGState(gState, stream);
        }
        stream.writeOperatorTriple("{0} {1}", PdfContentWriter.formatColor(color), stroke ? "RG" : "rg");
    }

    public void setLeading(float leading, ContentStreamObject stream) {
        if (leading == state.getLeading()) {
            return;
        }
        state.setLeading(leading);
        stream.writeOperatorPair("{0} TL", PdfContentWriter.formatNumber(leading));
    }

    public void setFont(FontResource font, float fontSize, ContentStreamObject stream) {
        // The font is compared by reference; a change in either the font or the size writes Tf
        // again with both values.
        if (font == state.getFont() && fontSize == state.getFontSize())
            return;
        state.setFont(font);
        state.setFontSize(fontSize);
        stream.writeOperatorTriple("/{0} {1} Tf", font.getResourceName(), PdfContentWriter.formatNumber(fontSize));
    }

    public void setRenderMode(int renderMode, ContentStreamObject stream) {
        if (renderMode == state.getRenderMode())
            return;
        state.setRenderMode(renderMode);
        stream.writeOperatorPair("{0} Tr", IntegerFormatter.format(renderMode));
    }

    public void setCharSpacing(float charSpacing, ContentStreamObject stream) {
        if (charSpacing == state.getCharSpacing())
            return;
        state.setCharSpacing(charSpacing);
        stream.writeOperatorPair("{0} Tc", PdfContentWriter.formatNumber(charSpacing));
    }

    public void setLineWidth(float lineWidth, ContentStreamObject stream) {
        if (lineWidth == state.getLineWidth())
            return;
        state.setLineWidth(lineWidth);
        stream.writeOperatorPair("{0} w", PdfContentWriter.formatNumber(lineWidth));
    }

    public void setLineCap(int lineCap, ContentStreamObject stream) {
        if (lineCap == state.getLineCap())
            return;
        state.setLineCap(lineCap);
        stream.writeOperatorPair("{0} J", IntegerFormatter.format(lineCap));
    }

    public void setLineJoin(int lineJoin, ContentStreamObject stream) {
        if (lineJoin == state.getLineJoin())
            return;
        state.setLineJoin(lineJoin);
        stream.writeOperatorPair("{0} j", IntegerFormatter.format(lineJoin));
    }

    public void setMiterLimit(float miterLimit, ContentStreamObject stream) {
        if (miterLimit == state.getMiterLimit())
            return;
        state.setMiterLimit(miterLimit);
        stream.writeOperatorPair("{0} M", PdfContentWriter.formatNumber(miterLimit));
    }

    private static void writeExtGState(ExtGraphicsState gState, ContentStreamObject stream) {
        stream.writeOperatorPair("/{0} gs", gState.getResourceName());
    }

    public Rectangle3 transformRect(Rectangle3 rect) {
        // Only the top-left and bottom-right corners are mapped, and the result is built from
        // their smaller x and y, with the absolute differences as width and height. Example:
        // corners (10, 20) and (30, 50) under a y scale of -1 become (10, -20) and (30, -50),
        // which gives x 10, y -50, width 20 and height 30.
        PointF2[] points = (PointF2[]) Buffers.initializeElements(Buffers.createArray(ElementCaster.of(PointF2.class), 2));
        points[0] = new PointF2(rect.getLeft(), rect.getTop());
        points[1] = new PointF2(rect.getRight(), rect.getBottom());
        state.getTransformMatrix().transformPoints(points);
        return new Rectangle3(FloatMath.min(points[0].getX(), points[1].getX()), FloatMath.min(points[0].getY(), points[1].getY()), FloatMath.abs(points[0].getX() - points[1].getX()), FloatMath.abs(points[0].getY() - points[1].getY()));
    }

    public PointF2 transformPoint(PointF2 point) {
        PointF2[] points = (PointF2[]) Buffers.initializeElements(Buffers.createArray(ElementCaster.of(PointF2.class), 1));
        // The point is copied into a new array slot, so transformPoints changes the copy and the
        // caller's point keeps its value.
        point.copyTo(points[0]);
        state.getTransformMatrix().transformPoints(points);
        return points[0];
    }

    public GraphicsState2 getState() {
        return state;
    }

    public boolean hasTransparencyState() {
        return hasTransparency;
    }

    public boolean usesAlpha() {
        // True while either side still has opacity below 1; setColor uses this to decide whether
        // an opaque color must reset opacity.
        return state.getFillAlpha() < 1 || state.getStrokeAlpha() < 1;
    }
}

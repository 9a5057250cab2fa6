/*
 * Emits PDF content-stream operators for drawing state and mirrors that state in a GraphicsState2,
 * so each setter writes its operator only when the value differs from the cached one. reset must
 * be called first, since the current state is created there. saveState and restoreState pair q and
 * Q with a push and pop of state copies, so cached values follow the PDF state stack. concatMatrix
 * keeps the cached transform in step with each cm written, and transformRectangle and
 * transformPoint map through it. Colours with alpha also register an ExtGState resource and select
 * it with gs.
 */
package com.belvovio.parser.internal.graphics2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.conversion.InvariantFormatter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2d.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.Font;
import com.belvovio.parser.internal.pdf.content.PdfContext;
import com.belvovio.parser.internal.pdf.content.PdfTokenWriter;
import com.belvovio.parser.internal.pdf.content.StreamObject;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class ContentWriter {
    private GraphicsState2 state;
    /**
     * Set whenever a colour with alpha below 255 is written; nothing in this class clears it.
     */
    private boolean hasTransparency;
    private final Stack<GraphicsState2> stateStack = new Stack<GraphicsState2>();
    private final PdfContext resources;

    public ContentWriter(PdfContext resources) {
        this.resources = resources;
    }

    public final void reset() {
        state = new GraphicsState2();
    }

    public final void saveState(StreamObject content) {
        content.writeLine("q");
        // A copy is pushed, so changes made after q do not alter the values Q brings back.
        stateStack.push(state.copy());
    }

    public final void restoreState(StreamObject content) {
        content.writeLine("Q");
        state = stateStack.pop();
    }

    /**
     * When getPrecisionDigits on the matrix's width and height exceeds 1, the translation is
     * written as that many equal cm steps, followed by the linear part with zero translation;
     * otherwise the matrix goes out as one cm. Example: divisor 4 with width 1000 and height 2000
     * writes four translations of 250 and 500.
     */
    public final void concatMatrixTiled(Matrix2 matrix, StreamObject content) {
        int divisor = (matrix != null) ? PdfTokenWriter.getPrecisionDigits(matrix.getWidth(), matrix.getHeight()) : 0;
        if (divisor > 1) {
            Matrix2 m2 = new Matrix2();
            m2.translate(matrix.getWidth() / divisor, matrix.getHeight() / divisor);
            for (int i = 0; i < divisor; i++) {
                concatMatrix(m2, content);
            }
            concatMatrix(new Matrix2(matrix.getA(), matrix.getB(), matrix.getC(), matrix.getD(), 0, 0), content);
        } else {
            concatMatrix(matrix, content);
        }
    }

    private void concatMatrix(Matrix2 matrix, StreamObject content) {
        content.writeMatrix(matrix, "cm");
        // Updates the cached transform together with the cm, so later coordinate mapping matches
        // the stream.
        state.getTransform().multiply(matrix, 0);
    }

    public final void setColorSpace(ColorSpace2 colorSpace, boolean isBorderColor, StreamObject content) {
        if (isBorderColor) {
            // Colour spaces are compared by reference; selecting the current one again writes
            // nothing.
            if (colorSpace == state.getStrokeColorSpace()) {
                return;
            } else {
                state.setStrokeColorSpace(colorSpace);
            }
        } else {
            if (colorSpace == state.getFillColorSpace()) {
                return;
            } else {
                state.setFillColorSpace(colorSpace);
            }
        }
        content.writeLine("/{0} {1}", colorSpace.getName(), isBorderColor ? "CS" : "cs");
    }

    public final void setColor(ArgbColor color, boolean isBorderColor, StreamObject content) {
        if (isBorderColor) {
            // The write is skipped only when this side is already DeviceRGB with the same colour.
            // Otherwise the cached colour space for this side also becomes DeviceRGB, matching
            // what rg and RG select.
            if (state.getStrokeColorSpace() == ColorSpace2.getDeviceRgb() && ArgbColor.isSameColor(color, state.getStrokeColor()))
                return;
            state.setStrokeColorSpace(ColorSpace2.getDeviceRgb());
            state.setStrokeColor(color);
        } else {
            if (state.getFillColorSpace() == ColorSpace2.getDeviceRgb() && ArgbColor.isSameColor(color, state.getFillColor()))
                return;
            state.setFillColorSpace(ColorSpace2.getDeviceRgb());
            state.setFillColor(color);
        }
        // Alpha below 255 writes a new ExtGState. Stroke alpha is cached through setLineWidth and
        // fill alpha through setFlatness, and both cached values go into the resource, so the
        // other side keeps its alpha. Example: alpha 128 gives 128 / 255 ≈ 0.502.
        if (color.getAlpha() < 255) {
            AlphaGraphicsState alphaGraphicsState = resources.getResources().createGraphicsState();
            float alpha = color.getAlpha() / 255.0f;
            if (isBorderColor) {
                state.setLineWidth(alpha);
            } else {
                state.setFlatness(alpha);
            }
            alphaGraphicsState.setFillAlpha(state.getFlatness());
            alphaGraphicsState.setStrokeAlpha(state.getLineWidth());
            applyGraphicsState(alphaGraphicsState, content);
            hasTransparency = true;
        } else if (isTransparent()) {
            AlphaGraphicsState alphaGraphicsState = resources.getResources().createGraphicsState();
            float alpha = 1;
            if (isBorderColor) {
                state.setLineWidth(alpha);
            } else {
                state.setFlatness(alpha);
            }
            alphaGraphicsState.setFillAlpha(state.getFlatness());
            alphaGraphicsState.setStrokeAlpha(state.getLineWidth());
            applyGraphicsState(alphaGraphicsState, content);
        }
        content.writeLine("{0} {1}", PdfTokenWriter.colorToString(color), isBorderColor ? "RG" : "rg");
    }

    /**
     * This and the setters below each compare against, and store into, one fixed slot of the
     * cached state, here the characterSpacing slot; a value equal to the cached one writes
     * nothing.
     */
    public final void setTextLeading(float textLeading, StreamObject content) {
        if (textLeading == state.getCharacterSpacing())
            return;
        state.setCharacterSpacing(textLeading);
        content.writeLine("{0} TL", PdfTokenWriter.floatToString(textLeading));
    }

    /**
     * The font is compared by reference, and the size by value, against the cached pair.
     */
    public final void setFont(Font font, float textRise, StreamObject content) {
        if (font == state.getDashPattern() && textRise == state.getWordSpacing())
            return;
        state.setDashPattern(font);
        state.setWordSpacing(textRise);
        content.writeLine("/{0} {1} Tf", font.getResourceName(), PdfTokenWriter.floatToString(textRise));
    }

    public final void setTextRenderMode(int renderMode, StreamObject content) {
        if (renderMode == state.getLineCap())
            return;
        state.setLineCap(renderMode);
        content.writeLine("{0} Tr", InvariantFormatter.formatInt(renderMode));
    }

    public final void setCharacterSpacing(float characterSpacing, StreamObject content) {
        if (characterSpacing == state.getDashPhase())
            return;
        state.setDashPhase(characterSpacing);
        content.writeLine("{0} Tc", PdfTokenWriter.floatToString(characterSpacing));
    }

    public final void setLineWidth(float lineWidth, StreamObject content) {
        if (lineWidth == state.getFillAlpha())
            return;
        state.setFillAlpha(lineWidth);
        content.writeLine("{0} w", PdfTokenWriter.floatToString(lineWidth));
    }

    public final void setLineCap(int lineCap, StreamObject content) {
        if (lineCap == state.getLineJoin())
            return;
        state.setLineJoin(lineCap);
        content.writeLine("{0} J", InvariantFormatter.formatInt(lineCap));
    }

    public final void setLineJoin(int lineJoin, StreamObject content) {
        if (lineJoin == state.getTextRenderMode())
            return;
        state.setTextRenderMode(lineJoin);
        content.writeLine("{0} j", InvariantFormatter.formatInt(lineJoin));
    }

    public final void setMiterLimit(float miterLimit, StreamObject content) {
        if (miterLimit == state.getMiterLimit())
            return;
        state.setMiterLimit(miterLimit);
        content.writeLine("{0} M", PdfTokenWriter.floatToString(miterLimit));
    }

    private static void applyGraphicsState(AlphaGraphicsState state, StreamObject content) {
        content.writeLine("/{0} gs", state.getResourceName());
    }

    /**
     * Maps the top-left and bottom-right corners and returns the box they span, taking the minimum
     * for the origin and the absolute difference for the size. Example: (0,0,10,5) under a scale
     * of 2 becomes (0,0,20,10).
     */
    public final RectangleF2 transformRectangle(RectangleF2 rectangle) {
        PointF2[] points = new PointF2[]{new PointF2(rectangle.getLeft(), rectangle.getTop()),
                new PointF2(rectangle.getRight(), rectangle.getBottom()),};
        state.getTransform().transformPoints(points);
        RectangleF2 result = new RectangleF2(MathHelper.min(points[0].getX(), points[1].getX()),
                MathHelper.min(points[0].getY(), points[1].getY()),
                MathHelper.abs(points[0].getX() - points[1].getX()),
                MathHelper.abs(points[0].getY() - points[1].getY()));
        return result;
    }

    /**
     * Copies the point into a new one-element array and transforms that copy.
     */
    public final PointF2 transformPoint(PointF2 point) {
        PointF2[] points = (PointF2[]) ArrayHelper2.toArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), 1));
        point.copyTo(points[0]);
        state.getTransform().transformPoints(points);
        return points[0];
    }

    public final GraphicsState2 getState() {
        return state;
    }

    /**
     * True when either cached alpha slot is below 1; setColor uses it to decide whether a reset to
     * opaque must be written.
     */
    public final boolean isTransparent() {
        return state.getLineWidth() < 1 || state.getFlatness() < 1;
    }
}

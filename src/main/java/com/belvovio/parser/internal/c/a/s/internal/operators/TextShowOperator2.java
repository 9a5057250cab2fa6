package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.fonts.DefaultFont;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontProgram;
import com.belvovio.parser.internal.c.a.s.internal.fonts.MatrixFont;
import com.belvovio.parser.internal.c.a.s.internal.geometry.Matrix2;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;
import com.belvovio.parser.internal.rendering.state.GraphicsStateAccessor;
import com.belvovio.parser.internal.rendering.state.MatrixHelper;
import com.belvovio.parser.internal.rendering.state.Measurable;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfString;
import com.belvovio.parser.internal.c.a.s.internal.rendering.GlyphSink;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

public class TextShowOperator2 implements ContentOperator {

    protected final GraphicsStateAccessor stateProvider;
    protected final GlyphSink glyphSink;
    private final Measurable pageSize;

    public TextShowOperator2(GraphicsStateAccessor stateProvider, Measurable pageSize, GlyphSink glyphSink) {
        this.stateProvider = stateProvider;
        this.pageSize = pageSize;
        this.glyphSink = glyphSink;
    }

    @Override
    public void execute(Operator2 op, List<PdfObject> operands) {
        if (operands.size() < 1) {
            return;
        }
        if (ObjectCasts.isInstanceOf(operands.get_Item(0), PdfString.class)) {
            renderText(ObjectCasts.<PdfString>castTo(operands.get_Item(0), PdfString.class).getBytes());
        }
    }


    protected final void renderText(byte[] text) {
        GraphicsState2 state = stateProvider.getTransform();
        float mSx = state.getTransform().getScaleX();
        float mRx = state.getTransform().getShearY();
        float mRy = state.getTransform().getShearX();
        float mSy = state.getTransform().getScaleY();
        float mTx = state.getTransform().getTranslateX();
        FontProgram font = state.getTransform().getFill();

        if (font == null) {
            font = DefaultFont.getDefault();
        }

        float fmSx = 0.001f, fmSy = 0.001f, fmSxy = 0.001f;
        if (ObjectCasts.isInstanceOf(font, MatrixFont.class)) {
            Matrix2 m = font.getFontMatrix();
            fmSx = MatrixHelper.getElement(m, 0, 0);
            fmSy = MatrixHelper.getElement(m, 1, 1);
            fmSxy = MatrixHelper.getElement(m, 0, 0);
        }

        float fontSize = 0;
        try {
            fontSize = font.getAverageWidth() * fmSxy;
        } catch (RuntimeException e) {
            // no average width; the font height is used below
        }

        if (fontSize == 0) {
            fontSize = font.getHeight() * fmSxy * 0.8f;
        }
        if (fontSize == 0) {
            fontSize = 1;
        }

        Iterator iterator_ = createGlyphRuns(state, font, text, fmSx, fmSy, mSy, mSx, mRx, mRy, mTx, fontSize).iterator();

        try {
            while (iterator_.hasNext()) {
                GlyphRun i = (GlyphRun) iterator_.next();
                glyphSink.add(i);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator_, IDisposable.class)) {
                ((IDisposable) iterator_).dispose();
            }
        }
    }

    private List<GlyphRun> createGlyphRuns(GraphicsState2 state, FontProgram font, byte[] text, float fmSx, float fmSy, float hScale, float mSx, float mRx, float mRy, float mTx, float fontSize) {
        List<GlyphRun> glyphs = new List<GlyphRun>();
        Matrix2 tm_ = state.getPen();
        float glyphMaxHeight = 0.0f;
        int glyphCharCount = 1;
        for (int i = 0; i < text.length; i += glyphCharCount) {
            glyphCharCount = 1;
            String unicode = font.decode(text, i, glyphCharCount);
            // a single byte that decodes to nothing is retried as a two-byte code
            if (((unicode == null) || ("".equals(unicode))) && ((i + 1) < text.length)) {
                glyphCharCount++;
                unicode = font.decode(text, i, glyphCharCount);
            }
            if (!"\u0000".equals(unicode)) {
                float textSize = fontSize * mSx * mRx * MatrixHelper.getScaleX(glyphSink.getMatrix()) * MatrixHelper.getScaleX(tm_);
                float charWidth = font.getGlyphWidth(text, i, glyphCharCount) * fmSx;
                float charHeight = font.getGlyphHeight(text, i, glyphCharCount) * fmSy;
                glyphMaxHeight = MathHelper.max(glyphMaxHeight, charHeight);
                float width = 0.0f;
                if (((text[i] & 0xff) == 32) && (glyphCharCount == 1)) {
                    width += hScale;
                }
                Matrix2 matrix = glyphSink.getMatrix().copy();
                matrix.multiply(tm_, 1);
                Matrix2 matrix2 = new Matrix2(mSx * mRx, 0.0f, 0.0f, mSx, 0.0f, mRy);
                Matrix2 position = matrix2.copy();
                position.multiply(matrix, 1);
                float tx = charWidth * mSx * mRx;
                float ty = 0.0f;
                Matrix2 tm = new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, tx, ty);
                Matrix2 rotation = matrix2.copy();
                rotation.multiply(tm, 1);
                rotation.multiply(matrix, 1);
                tx = (charWidth * mSx + mTx + width) * mRx;
                translateTextMatrix(tx, ty);
                float x = position.getOffsetX();
                float y = (pageSize.measure()) - (position.getOffsetY());
                float width2 = measureSpan(position, rotation);
                float height = computeScaledHeight(matrix, glyphMaxHeight, mSx);
                float scaledFontSize = computeFontSize(tm_, mSx);
                glyphs.addItem(new GlyphRun(x, y, width2, height, unicode, font, scaledFontSize, state.getTextMatrix().copy(), textSize));
            }
        }
        return glyphs;
    }

    private float measureSpan(Matrix2 start, Matrix2 end) {
        float deltaX = end.getOffsetX() - start.getOffsetX();
        return MathHelper.abs(deltaX);
    }

    private float computeScaledHeight(Matrix2 matrix, float baseHeight, float scaleFactor) {
        return baseHeight * scaleFactor * MatrixHelper.getScaleY(matrix);
    }

    private float computeFontSize(Matrix2 tm, float baseFontSize) {
        return baseFontSize
                * MatrixHelper.getScaleX(glyphSink.getMatrix())
                * MatrixHelper.getScaleX(tm);
    }

    private void translateTextMatrix(float tx, float ty) {
        Matrix2 matrix = new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, tx, ty);
        matrix.multiply(glyphSink.getMatrix(), 1);
        glyphSink.setMatrix(matrix);
    }

}

/*
 * Draws a positioned text record with the font, text color and background settings held in the
 * render state. The string is decoded with the code page of the brush charset and measured from
 * the record point. It is drawn under the matrix built by TextOutHandler.prepareTransform, either
 * whole or one character at a time when extra spacing is set. When the background mode is 2, the
 * measured box is filled with the background color first. The transform state saved before
 * measuring is restored at the end.
 */
package com.belvovio.parser.internal.imaging.render;

import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.records5.TextRecord;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.drawops.DrawTextOperation;
import com.belvovio.parser.internal.c.a.s.internal.drawops.TextShowOperator2;
import com.belvovio.parser.internal.imaging.common.shared.ms.System.CharHelper;

public class ExtTextHandler extends RasterOperation {
    @Override
    public void render(StructureBase s, GraphicsContext graphicsContext, WmfRenderState wmfRenderState) {
        TextRecord record = (TextRecord) s;

        SolidBrush2 brush = new SolidBrush2(wmfRenderState.getTextColor().toColor());
        StringFormat2 format = new StringFormat2(StringFormat2.genericDefault());

        float x = record.getX();
        float y = record.getY();
        PointF2 point = new PointF2(x, y);
        // getStringLength bytes of the record are decoded, using the encoding that getCodePage
        // picks for the brush charset.
        String str = TextOutHandler.getCodePage(wmfRenderState.getBrush().getCharset()).getString(record.getStringBytes(), 0, record.getStringLength());
        FontSpec font = wmfRenderState.getBrush().toFont(true);
        OpenTypeFont fontMetrics = FontSettings.getInstance().getFont(font.getFamily().getName(), font.getStyle());
        GraphicsState2 state = graphicsContext.getTransformStack();

        // The measured box starts at the record point. It sets both the background rectangle and
        // the place where the whole string is drawn.
        RectangleF2 measuredString = TextShowOperator2.measureGlyphs(point.copy(), str, fontMetrics, font, wmfRenderState).copy();

        // Left bearing of the first glyph; only a negative bearing shifts the text
        float paddingLeft = str.isEmpty() ? 0f : fontMetrics.unitsToPixels(
                (float) fontMetrics.getMetricsTable().getGlyphMetrics(str.charAt(0)).getLeftBearing(),
                font.getSize()
        ) * DrawTextOperation.getScaleFactor(wmfRenderState);

        // Positive bearings are dropped, so the box moves left and widens only when the first
        // glyph overhangs its origin. With scaleX 1, a bearing of -2 pixels moves the box 2 to the
        // left and makes it 2 wider.
        if (paddingLeft > 0) {
            paddingLeft = 0f;
        }

        boolean[] flipYAxis = {false};
        float[] scaleX = {0};
        Matrix2 matrix = TextOutHandler.prepareTransform(point.copy(), graphicsContext, wmfRenderState, flipYAxis, scaleX);

        // Only x is multiplied by scaleX, to match the horizontal scale that prepareTransform took
        // out of the matrix; the width and height stay unscaled.
        RectangleF2 f = new RectangleF2(
                (measuredString.getX() + paddingLeft) * scaleX[0],
                measuredString.getY(),
                (measuredString.getWidth() - paddingLeft),
                measuredString.getHeight());

        if (wmfRenderState.getBackgroundMode() == 2) {
            graphicsContext.fillRectangle(
                    new SolidBrush2(wmfRenderState.getBackgroundColor().toColor()), f.copy());
        }

        // With extra spacing, each character is drawn alone from the box's top-left corner. The
        // next character starts after the measured advance plus the extra amount, so a 7-pixel
        // character with extra 2 moves the next one 9 to the right.
        if (wmfRenderState.getExtraFlags() > 0) {
            float sx_ = f.getLeft();
            float sy_ = f.getTop();
            for (int i = 0; i < str.length(); i++) {
                char c = str.charAt(i);
                String sc = CharHelper.toString(c);
                float dx = fontMetrics.measureChar(c, font.getSize()) + wmfRenderState.getExtraFlags();

                TextOutHandler.drawString(graphicsContext,
                        sc,
                        font,
                        brush,
                        new PointF2(sx_, sy_),
                        format, matrix);
                sx_ += dx;
            }
        } else {
            TextOutHandler.drawString(graphicsContext,
                    str,
                    font,
                    brush,
                    f.getLocation().copy(),
                    format, matrix);
        }

        graphicsContext.setTransformStack(state);
    }
}

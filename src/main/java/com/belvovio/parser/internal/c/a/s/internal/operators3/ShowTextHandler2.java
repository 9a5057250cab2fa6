/*
 * Draws a text record. The font format comes from the object rec.hasUnderline returns, and the
 * paint comes from resolveFill. The string is then drawn either one character at a time with
 * drawStringOnLine or glyph by glyph as filled outlines. Bits of getFontSize() steer this: 2 sets
 * the vertical flag, 1 picks per-character strings over outlines, and 4 picks one anchor point
 * over one point per character. When font info is present, it is registered with the renderer, and
 * the transform saved beforehand goes back in a finally block, even if drawing throws.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators3;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.emfplus.CommonConverter;
import com.belvovio.parser.internal.c.a.s.internal.emfplus.BrushConverter;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.geometry7.PointsFactory;
import com.belvovio.parser.internal.c.a.s.internal.geometry.PointRecord;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.layout2.TextMetrics;
import com.belvovio.parser.internal.c.a.s.internal.records4.RecordReader;
import com.belvovio.parser.internal.c.a.s.internal.records4.TextStyleRecord;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.s.internal.render5.MetafileRecorder;

import java.awt.Shape;
import java.awt.font.GlyphVector;
import java.nio.charset.StandardCharsets;

public class ShowTextHandler2 extends ShowTextHandler {

    @Override
    public void apply(RecordReader r, MetafileRecorder rec, Metafile2 doc) throws ParseException2 {
        TextStyleRecord localOp = (TextStyleRecord) r;
        // Bit 2 of getFontSize(): a value of 6 sets it, and 5 does not.
        boolean useVertical = (localOp.getFontSize() & 2) != 0;
        FontSpec layoutFontInfo1 = CommonConverter.convertFormat(
                (TextMetrics) rec.hasUnderline(localOp.getFontIndex() & 0xFF), useVertical);
        Paint2 currentBrush = resolveFill(rec, localOp);

        // Saved state, restored once the text is drawn
        Matrix2 layoutBrush3 = null;
        try {
            if (localOp.getFontInfo() != null) {
                // The copy is taken before addObject runs, and the finally block hands it to
                // restoreTransform. Without font info, nothing is saved or restored.
                layoutBrush3 = rec.getRenderer().getFrameSize().copy();
                rec.getRenderer().addObject(CommonConverter.convertData(localOp.getFontInfo()));
            }

            PointRecord[] runs = localOp.getRuns();
            PointF2[] points = PointsFactory.createPointsRange(runs, 0, runs.length, false, false);
            String fontName = localOp.getFontName();
            // For example, getFontSize() of 5 takes drawTextByChar with one anchor point, while 4
            // takes drawTextAsOutline with one anchor point.
            if ((localOp.getFontSize() & 1) != 0) {
                drawTextByChar(rec, localOp, currentBrush, layoutFontInfo1, useVertical, fontName, points);
            } else {
                drawTextAsOutline(rec, localOp, currentBrush, layoutFontInfo1, fontName, points);
            }
        } finally {
            if (layoutBrush3 != null) {
                rec.getRenderer().restoreTransform(layoutBrush3);
            }
        }
    }

    // Solid color when flagged, otherwise a brush from the object table
    private Paint2 resolveFill(MetafileRecorder rec, TextStyleRecord localOp) {
        if (localOp.isFlag15Set()) {
            Color2 color = Color2.fromArgb(localOp.getFontWeight());
            return new SolidBrush2(color);
        }
        // The same getFontWeight value is an ARGB color in the flagged case and an unmasked index
        // here.
        com.belvovio.parser.internal.layout2.BrushRecord brush =
                (com.belvovio.parser.internal.layout2.BrushRecord)
                        rec.hasUnderline(localOp.getFontWeight());
        return BrushConverter.convertBrush(brush);
    }

    /**
     * Every position has the computed font size subtracted from its Y. With bit 4, the whole
     * string is drawn once at points[0]. Otherwise, each of the first getSpacing() characters is
     * drawn alone at its own point, offset along Y when vertical and along X otherwise. points and
     * fontName must each hold at least getSpacing() entries, or indexing throws.
     */
    private void drawTextByChar(GraphicsRenderer render, TextStyleRecord localOp, Paint2 currentBrush,
                                 FontSpec layoutFontInfo1, boolean useVertical, String fontName, PointF2[] points) {
        float fontSize = computeFontSize(layoutFontInfo1);
        if ((localOp.getFontSize() & 4) != 0) {
            PointF2 currentPoint = new PointF2(points[0].getX(), points[0].getY());
            currentPoint.setY(currentPoint.getY() - fontSize);
            render.getRenderer().drawStringOnLine(fontName, layoutFontInfo1, currentBrush, currentPoint);
        } else {
            GraphicsContext layout = render.getRenderer();
            // computeAdvance is called once, with 0.0f and false, so every character gets the same
            // offset.
            float currentLen = computeAdvance(layout, layoutFontInfo1, 0.0f, false);
            for (int i = 0; i < localOp.getSpacing(); i++) {
                PointF2 currentPoint = new PointF2(points[i].getX(), points[i].getY() - fontSize);
                if (useVertical) {
                    currentPoint.setY(currentPoint.getY() + currentLen);
                } else {
                    currentPoint.setX(currentPoint.getX() + currentLen);
                }
                // substring(i, i + 1) takes one char: for "AB" with two points, A is drawn at
                // points[0] and B at points[1].
                layout.drawStringOnLine(fontName.substring(i, i + 1), layoutFontInfo1, currentBrush, currentPoint);
            }
        }
    }

    /**
     * Builds one GlyphVector from the string's character codes using the graphics'
     * FontRenderContext. It then translates each of the first getSpacing() glyph outlines to a
     * point and fills it through drawPathAt.
     */
    private void drawTextAsOutline(GraphicsRenderer render, TextStyleRecord localOp, Paint2 currentBrush,
                                    FontSpec layoutFontInfo1, String fontName, PointF2[] points) {
        int[] glyphs = toCharCodes(fontName);
        GlyphVector glyphVector = FontSpec.getFont(layoutFontInfo1)
                .createGlyphVector(render.getGraphics().getFontRenderContext(), glyphs);

        GraphicsContext layout = render.getRenderer();
        // With bit 4, every glyph is translated by the same points[0] offset; otherwise, glyph i
        // goes to points[i].
        if ((localOp.getFontSize() & 4) != 0) {
            PointF2 currentPoint = new PointF2(points[0].getX(), points[0].getY());
            for (int i = 0; i < localOp.getSpacing(); i++) {
                Shape outline = glyphVector.getGlyphOutline(i);
                java.awt.geom.AffineTransform transform = java.awt.geom.AffineTransform.getTranslateInstance(
                        currentPoint.getX(), currentPoint.getY());
                Shape transformed = transform.createTransformedShape(outline);
                layout.drawPathAt(currentBrush, GraphicsPath2.fromObject((Object) transformed));
            }
        } else {
            for (int i = 0; i < localOp.getSpacing(); i++) {
                PointF2 currentPoint = new PointF2(points[i].getX(), points[i].getY());
                Shape outline = glyphVector.getGlyphOutline(i);
                java.awt.geom.AffineTransform transform = java.awt.geom.AffineTransform.getTranslateInstance(
                        currentPoint.getX(), currentPoint.getY());
                Shape transformed = transform.createTransformedShape(outline);
                layout.drawPathAt(currentBrush, GraphicsPath2.fromObject((Object) transformed));
            }
        }
    }

    private int[] toCharCodes(String text) {
        // getBytes uses a single-byte charset, so each character maps to exactly one byte.
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        int[] glyphs = new int[text.length()];
        for (int i = 0; i < text.length(); i++) {
            // The mask turns the signed byte into 0..255, so, for example, the byte -23 becomes
            // 233.
            glyphs[i] = bytes[i] & 0xFF;
        }
        return glyphs;
    }

    /**
     * Multiplies getUnitsAt(style) by the format's size before dividing by getAdvanceUnits(style);
     * with 1500, 16 and 2000, that gives 12.
     */
    private float computeFontSize(FontSpec layoutFontInfo1) {
        Font2 layoutFont1 = layoutFontInfo1.getFamily();
        int layoutStyle1 = layoutFontInfo1.getStyle();
        return layoutFont1.getUnitsAt(layoutStyle1) * layoutFontInfo1.getSize()
                / layoutFont1.getAdvanceUnits(layoutStyle1);
    }
}

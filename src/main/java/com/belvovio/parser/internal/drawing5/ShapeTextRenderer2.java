/*
 * Lays out SVG text through a LayoutSource, which creates and renders a shape for each piece of
 * text. Measurement uses a ShapeFontFace and a CharAdvanceCalculator, and small caps are emulated
 * by shrinking the size and upper-casing. layoutGlyphs remembers the last shape, style and
 * vertical position, so that consecutive runs on the same line with the same style are rendered
 * into one shape instead of new ones.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.charts.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontMetrics2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.GlyphMetricsMeasurer;
import com.belvovio.parser.internal.c.a.s.internal.fonts.SvgTextRenderer;
import com.belvovio.parser.internal.c.a.s.internal.fonts.TextMeasurer2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.TextRunCollection;
import com.belvovio.parser.internal.c.a.s.internal.fonts.TextStyle;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.CharAdvanceCalculator;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.svg.shapes.RectShape;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

class ShapeTextRenderer2 extends SvgTextRenderer {
    private final LayoutSource source;
    /**
     * Null until the first layout; it is read only after _previousShape is set, so the shape check
     * guards it.
     */
    private TextStyle _previousStyle = null;
    private float _previousWidth;
    private float _previousHeight;
    private AutoShape _previousShape;

    @Override
    protected GlyphMetricsMeasurer createFontFace(TextStyle style, TextRunCollection runs) {
        return new ShapeFontFace(runs, style);
    }

    @Override
    protected FontMetrics2 resolveFont(TextStyle render, ChartSeries model) {
        // Small caps are drawn as upper-case text at a reduced size.
        if (render.smallCaps) {
            // Changes the passed style in place, so a 13 pt font becomes 10 pt. The series is then
            // rebuilt with that size so that measurement matches.
            render.fontSize /= 1.3f;
            render.baseFont = StringExtensions.toUpperCase(render.baseFont);
            model = new ChartSeries(render.fontSize, model.getStyle(), model.getFamilyName());
        }
        return new CharAdvanceCalculator(model, render);
    }

    @Override
    protected void updateTextPosition(RectShape shape, SizeF2 pos) {
    }

    public ShapeTextRenderer2(LayoutSource source2) {
        // The base renderer starts from the source's bounds.
        super(source2.getLeft(), source2.getTop(), source2.getWidth(), source2.getHeight());
        this.source = source2;
    }

    final float getWidth() {
        // Width and height report the base renderer's current pen coordinates, not the source's
        // size.
        return currentX;
    }

    final float getHeight() {
        return currentY;
    }

    @Override
    protected void layoutGlyphs(SvgNode e, String text, SizeF2 pos, TextStyle style, TextMeasurer2 glyph) {
        applyTextAnchor(e, glyph);
        // Text on the same line with the same style is appended to the previous shape.
        if (_previousShape != null && (_previousHeight == currentY) && _previousStyle.isSameStyle(style)) {
            // This branch leaves _previousShape unchanged, so later matching runs keep going into
            // the same shape.
            source.renderShape(_previousShape, this, e, StringExtensions.join(
                new String[] { " ", text }
                ), style, glyph);
        } else {
            _previousShape = source.createShape(this, e, text, style, glyph);
        }
        _previousStyle = style;
        _previousWidth = currentX;
        _previousHeight = currentY;
    }
}

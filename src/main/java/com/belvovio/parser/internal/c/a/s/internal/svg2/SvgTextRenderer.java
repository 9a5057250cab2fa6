/*
 * Specializes the fonts-package renderer of the same simple name by supplying its factories and
 * rectangle drawing. createFontFace yields a GlyphPathRenderer that draws glyph outlines as paths,
 * and createFontMetrics yields a GlyphRenderer that emits text runs. Both, like renderRect, use
 * the block element stored by setFontStyle, so that setter has to be called first; otherwise they
 * receive null.
 */
package com.belvovio.parser.internal.c.a.s.internal.svg2;

import com.belvovio.parser.internal.c.a.s.internal.charts.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontMetrics2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.GlyphMetricsMeasurer;
import com.belvovio.parser.internal.c.a.s.internal.fonts.TextRunCollection;
import com.belvovio.parser.internal.c.a.s.internal.fonts.TextStyle;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.svg.shapes.RectShape;
import com.belvovio.parser.internal.svg2.ResourceLoader;
import com.belvovio.parser.internal.svg2.ResourceSource;
import com.belvovio.parser.internal.svg2.StyleRegistry;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class SvgTextRenderer extends com.belvovio.parser.internal.c.a.s.internal.fonts.SvgTextRenderer {

    private float scale = 0.0f;

    public final void setScale(float value) {
        scale = value;
    }

    private TextTransformApplier transformApplier;
    private SvgShapeRenderer pathDrawer;
    private BlockElement fontStyle;

    public final void setFontStyle(BlockElement value) {
        fontStyle = value;
    }

    public SvgTextRenderer(SvgShapeRenderer pathDrawer, TextTransformApplier appliedTransform, StyleRegistry style, UnitConverter unitConverter, ResourceSource resourceSource, ResourceLoader resourceLoader) {
        super(style, unitConverter, resourceSource, resourceLoader);
        this.pathDrawer = pathDrawer;
        this.transformApplier = appliedTransform;
    }

    @Override
    protected GlyphMetricsMeasurer createFontFace(TextStyle fontInfo, TextRunCollection runCollection) {
        // The inherited fontProvider is passed in as the unit converter for the path renderer.
        return new GlyphPathRenderer(fontStyle, pathDrawer, fontProvider, runCollection, fontInfo);
    }

    @Override
    protected FontMetrics2 createFontMetrics(TextStyle fontInfo, ChartSeries seriesDescription) {
        // Small caps: shrink the font and upper-case the text.
        if (fontInfo.smallCaps) {
            // Mutates the TextStyle passed in, so the caller's object keeps the smaller size and
            // the upper-cased text; for example, a size of 13 becomes 10.
            fontInfo.fontSize = fontInfo.fontSize / 1.3f;
            fontInfo.baseFont = StringHelper.toUpperInvariant(fontInfo.baseFont);
            // The series is rebuilt so the reduced size reaches GlyphRenderer, while family and
            // style are kept.
            seriesDescription = new ChartSeries(fontInfo.fontSize, seriesDescription.getFamily(), seriesDescription.getStyle());
        }
        // GlyphRenderer parses transforms with the same TransformParser that the transform applier
        // uses.
        return new GlyphRenderer(fontStyle, seriesDescription, fontInfo, transformApplier.getTarget());
    }

    @Override
    protected void renderRect(RectShape shape, SizeF2 sizeF) {
        // Rectangles are drawn into the current block element through the renderer's flagged
        // variant, with the flag set to true.
        pathDrawer.renderShapeWithFlag(shape, fontStyle, sizeF.copy(), true);
    }


}

/*
 * Measures each glyph by its character width alone; measureGlyph ignores the node, position,
 * available width and font size it is given.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.c.a.s.internal.charts.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.FontMetrics2;
import com.belvovio.parser.internal.c.a.s.internal.fonts.TextStyle;
import com.belvovio.parser.internal.svg.dom.SvgNode;

public class CharAdvanceCalculator extends FontMetrics2 {
    public CharAdvanceCalculator(ChartSeries ctx, TextStyle textStyle) {
        // The series and text style go straight to the base metrics class, and this subclass keeps
        // no state of its own.
        super(ctx, textStyle);
    }

    @Override
    public float measureGlyph(SvgNode node, char c, float x, float y, float width, SizeF2 fontSize) {
        return getCharWidth(c);
    }
}

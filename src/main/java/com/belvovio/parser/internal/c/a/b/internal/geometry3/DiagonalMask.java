/*
 * Pattern paint context whose pattern pixels satisfy x == 7 - y, such as (0,7) and (7,0), with the
 * corners (0,0) and (7,7) reported as edge pixels.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry3;

class DiagonalMask extends AbstractPatternPaintContext {
    public DiagonalMask(PatternPaint paint) {
        super(paint, true);
    }

    @Override
    protected boolean isPatternPixel(int x, int y) {
        return x == 7 - y;
    }

    @Override
    protected boolean isEdgePixel(int x, int y) {
        return (x == 0 && y == 0) || (x == 7 && y == 7);
    }
}

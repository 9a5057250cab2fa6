/*
 * Holds drawing state for one glyph: counters, the last point, axis transforms and curve cursors.
 * setSource creates one GlyphPathCursor over the glyph outline and points all five curve fields at
 * it, so they refer to the same cursor object until one of them is reassigned.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Hashtable;

class GraphicsState3 {
    double lastValue;
    int startIndex = 0;
    int endIndex;
    int layerCount;
    boolean closed = false;

    double[] coefficients;
    PsStack cache = new PsStack();
    Hashtable properties = new Hashtable();

    PointVector transformX;
    PointVector transformY;
    AxisCurve xAxisCurve;
    AxisCurve yAxisCurve;
    PointVector transformZ;

    double lastX, lastY;
    boolean isFirst;
    int currentLayer;
    int pointCount;
    int segmentCount;
    int flagCount;

    GlyphPathCursor activeCurve;
    GlyphPathCursor baseCurve;

    GlyphPathCursor strokeCurve;
    GlyphPathCursor fillCurve;
    GlyphPathCursor clipCurve;

    public GraphicsState3() {
        // New arrays already hold zeros; this loop sets the four coefficients to 0 explicitly.
        coefficients = new double[4];
        for (int i = 0; i < 4; i++) {
            coefficients[i] = 0;
        }

        transformX = new PointVector();
        // All three vectors start with the value pair 1.0, 0.0.
        transformX.setValues(1.0, 0.0);
        transformY = new PointVector();
        transformY.setValues(1.0, 0.0);
        transformZ = new PointVector();
        transformZ.setValues(1.0, 0.0);

        xAxisCurve = new ComparisonOperator();
        yAxisCurve = new ComparisonOperator();

        lastX = 0;
        lastY = 0;
        isFirst = true;
        currentLayer = 1;
        layerCount = 1;
        endIndex = 1;
    }

    public final void setSource(GlyphGeometry source) {
        // The outline must be a GlyphPath, or the cast throws ClassCastException; CompositeGlyph
        // builds a GlyphPath in getSource.
        baseCurve = new GlyphPathCursor((GlyphPath) source.getSource());
        activeCurve = baseCurve;
        strokeCurve = baseCurve;
        fillCurve = baseCurve;
        clipCurve = baseCurve;
    }
}

/*
 * Merges all text lines into one and builds curves from its segments and path plus the first two
 * getSegments() entries, so that array needs at least two entries.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

public abstract class PathSegmentsBuilder extends TextWarpShape {
    @Override
    TextPath[] layoutLines(List<TextWarpShape.TextLine> lines) {
        ChartView[] segments = getSegments();
        TextWarpShape.TextLine mergedLine = TextWarpShape.TextLine.merge(lines);
        return buildCurves(mergedLine.getSegments(), mergedLine.getPath(), segments[0], segments[1]);
    }
}

/*
 * Places a marker at the first point of a path, turned to point from the second point back toward
 * the first, opposite the path's direction. For example, first point (0,0) and second (10,0) give
 * 180 degrees; the transform is then translated, rotated and scaled by marker size.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgtext;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

class MarkerStart extends MarkerBase
{
    @Override
    protected void placeMarker(PointF2[] pointList, Matrix2 transformation, float markerWidth, float markerHeight)
    {
        PointF2 s = pointList[0].copy();
        PointF2 p = pointList[1].copy();
        float angle = TypeHelper.round(MathHelper.atan2(s.getY() - p.getY(), s.getX() - p.getX()) * 180.0 / 3.141592653589793, 14);
        transformation.translate(s.getX(), s.getY());
        transformation.rotate(angle);
        transformation.scale(markerWidth, markerHeight);
    }

    @Override
    protected String getMarkerProperty()
    {
        return "marker-start";
    }
}

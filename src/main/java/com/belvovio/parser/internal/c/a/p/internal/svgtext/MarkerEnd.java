/*
 * Places a marker at the last point of a path, aligned with the final segment. It translates the
 * transform to the endpoint, rotates it by the angle in degrees from the second-to-last to the
 * last point, then scales it by marker size; e.g. (0,0) to (10,10) gives 45.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgtext;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

class MarkerEnd extends MarkerBase
{
    @Override
    protected void placeMarker(PointF2[] pointList, Matrix2 transformation, float markerWidth, float markerHeight)
    {
        PointF2 e = pointList[pointList.length - 1].copy();
        PointF2 p = pointList[pointList.length - 2].copy();
        float angle = TypeHelper.round(MathHelper.atan2(e.getY() - p.getY(), e.getX() - p.getX()) * 180.0 / 3.141592653589793, 14);
        transformation.translate(e.getX(), e.getY());
        transformation.rotate(angle);
        transformation.scale(markerWidth, markerHeight);
    }

    @Override
    protected String getMarkerProperty()
    {
        return "marker-end";
    }
}

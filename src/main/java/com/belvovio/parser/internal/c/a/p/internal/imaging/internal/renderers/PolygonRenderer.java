package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.renderers;

import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.PointArrayConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.casting.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeregistry.RenderTarget;
import com.belvovio.parser.internal.c.a.p.internal.metafile.Polygon;
import com.belvovio.parser.internal.c.a.p.internal.metafile.RenderObject;
import java.util.Arrays;

/// <summary>
/// Renders polygons
/// </summary>
public class PolygonRenderer extends ObjectRenderer
{
    /// <summary>
    /// Renders specified object.
    /// </summary>
    /// <param name="obj">Object to render.</param>
    /// <param name="immediate">if true then render immediately else buffer.</param>
    /// <param name="renderTarget">Render target.</param>
    @Override
    public void render(RenderObject obj, boolean immediate, RenderTarget renderTarget)
    {
        // Only Polygon objects are accepted; any other type raises an ArgumentException.
        Polygon pg = TypeUtils.<Polygon>asType(obj, Polygon.class);
        if (pg == null)
        {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(obj).getName()}));
        }
        Point2[] points = pg.getPoints();
        // Immediate mode renders each vertex as a separate point, with no edges between them. An
        // empty point array draws nothing in either mode.
        if (immediate)
        {
            for (int i = 0; i < points.length; i++)
            {
                renderTarget.renderPoint(points[i]);
            }
        }
        else
        {
            // Buffered mode adds the vertices as a polyline and appends the first point again
            // to close the shape.
            Point2[] closed = points;
            if (points.length > 0)
            {
                closed = Arrays.copyOf(points, points.length + 1);
                closed[points.length] = points[0];
            }
            renderTarget.getCanvas().addPolyline(PointArrayConverter.convert(closed));
        }
    }
}

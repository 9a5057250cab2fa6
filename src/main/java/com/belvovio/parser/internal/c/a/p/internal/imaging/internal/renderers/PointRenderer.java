/*
 * Renders a RasterImageBase object as a point on a render target. Immediate mode hands the point
 * straight to renderPoint. Buffered mode draws a line on the canvas from the settings' current
 * node to the point and then moves the canvas origin to that point.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.renderers;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.CanvasBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.casting.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typeregistry.RenderTarget;
import com.belvovio.parser.internal.c.a.p.internal.metafile.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.metafile.RenderObject;

/// <summary>
/// Renders points
/// </summary>
public class PointRenderer extends ObjectRenderer
{
    /// <summary>
    /// Renders specified object.
    /// </summary>
    /// <param name="obj">The object.</param>
    /// <param name="immediate">if set to <c>true</c> [immediate].</param>
    /// <param name="renderTarget">Rendering target.</param>
    @Override
    public void render(RenderObject obj, boolean immediate, RenderTarget renderTarget)
    {
        // Any object that is not a RasterImageBase yields null here and is rejected with an
        // ArgumentException.
        RasterImageBase rio = TypeUtils.<RasterImageBase>asType(obj, RasterImageBase.class);
        if (rio == null)
        {
            throw new ArgumentException(StringUtils.concat(new String[]{ObjectUtils.getType(this).getName(), " don't render object ", ObjectUtils.getType(obj).getName()}));
        }
        if (immediate)
        {
            renderTarget.renderPoint(rio.getPoint());
        }
        else
        {
            // The point is read once here and converted with Point2.to_PointF for both canvas
            // calls.
            Point2 point = rio.getPoint();
            CanvasBase canvas = renderTarget.getCanvas();
            // The line starts at the current node as it stands before setOrigin runs on the next
            // line.
            canvas.addLine(canvas.getSettings().getCurrentNode(), Point2.to_PointF(point));
            canvas.setOrigin(Point2.to_PointF(point));
        }
    }
}

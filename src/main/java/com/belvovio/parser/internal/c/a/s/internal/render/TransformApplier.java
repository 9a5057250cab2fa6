/*
 * Paints a marker at a point on a path. applyTransform works on a clone whose styles have been
 * resolved, and it saves the canvas transform and clip region. It then builds a matrix in steps:
 * translate to the point, rotate by the path angle or a fixed orientation, optionally scale by
 * stroke width, fit the view box, and offset by the reference point. Finally it optionally clips,
 * renders the marker's children, and restores the canvas state in a finally block.
 */
package com.belvovio.parser.internal.c.a.s.internal.render;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.paths.SvgRenderer;
import com.belvovio.parser.internal.c.a.s.internal.svg.Marker;
import com.belvovio.parser.internal.svg.dom.SvgStyle;
import com.belvovio.parser.internal.svg2.SvgHelper;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.svgvalues.SvgAngle;

/// <summary>
/// Paints markers with their graphics transform.
/// </summary>
public class TransformApplier {

    /** 
     Paints a marker at a point of a path, applying its orientation, scale and clipping.
    
     @param owner Owner renderer.
     @param elementSize Size allocated for the shape.
     @param styleContext Element whose style is used to resolve units.
     @param element Marker to paint.
     @param linePoint Point on line where marker should be drawn.
     @param lineAngle Angle of path at the point.
    */
    public static void applyTransform(SvgRenderer owner, SizeF2 elementSize, SvgStyle styleContext, Marker element, PointF2 linePoint, double lineAngle)
    {
        // All attribute and style changes below are made on this clone.
        element = cloneForTransform(styleContext, element);

        // The saved transform and region are put back in the finally block, so the canvas is
        // restored even when rendering throws.
        Matrix2 savedTransform = owner.getCanvas().getTransform();
        Brush2 region = owner.getCanvas().getRegion();

        try
        {
            Matrix2 matrix = savedTransform.copy();
            matrix.translate(linePoint.getX(), linePoint.getY());

            // The orientation is lowercased before comparing, so "AUTO" also follows the path
            // angle; any other value is parsed as an angle and falls back to a default SvgAngle
            // when it cannot be parsed.
            if (StringHelper.equals(StringHelper.toLowerCase(element.getOrient()), "auto", (short)3))
            {
                matrix.rotate((float)lineAngle);
            }
            else
            {
                matrix.rotate(SvgAngle.parseOrDefault(element.getOrient(), new SvgAngle()).toDegrees());
            }

            UnitConverter converter = owner.getElements();
            float scale = 1f;
            if (element.isStrokeWidthUnits())
            {
                // In stroke-width units the marker scales by the resolved stroke width, so a width
                // of 3 triples it; a near-zero width falls back to 1 so the marker does not
                // collapse.
                scale = converter.convertLength(styleContext.getStrokeWidth(), "xy", styleContext, elementSize.copy());
                if (MathHelper.abs(scale) < 0.001) scale = 1f;

                matrix.scale(scale, scale);
            }

            float markerWidth = converter.convertLength(element.getMarkerWidth(), "x", styleContext, elementSize.copy());
            float markerHeight = converter.convertLength(element.getMarkerHeight(), "y", styleContext, elementSize.copy());
            RectangleF2 viewportRect = new RectangleF2(PointF2.EMPTY.copy(), new SizeF2(markerWidth, markerHeight));

            float scaleX = 1f;
            float scaleY = 1f;

            RectangleF2 viewPort = viewportRect.getBounds();

            // The view box overwrites viewPort, which the clip rectangle uses later.
            if (element.getViewBox() != null)
            {
                // The view box rectangle replaces the viewport used below.
                element.getViewBox().toRect(converter).copyTo(viewPort);

                SizeF2 viewBoxSize = viewPort.getSize().copy();
                RectangleF2 viewBoxDestRect = SvgHelper.computeAlignedBounds(element.getPreserveAspectRatio(), new RectangleF2(PointF2.EMPTY.copy(), viewBoxSize.copy()), viewportRect.getBounds()).getBounds();

                // If the aligned rectangle is 10 by 10 for a 20 by 20 view box, both scales become
                // 0.5.
                scaleX = viewBoxDestRect.getWidth() / viewBoxSize.getWidth();
                scaleY = viewBoxDestRect.getHeight() / viewBoxSize.getHeight();
            }

            float refX = converter.convertLength(element.getRefX(), "x", styleContext, elementSize.copy());
            float refY = converter.convertLength(element.getRefY(), "y", styleContext, elementSize.copy());
            // The reference point is multiplied by the view box scale, so refX 4 with scaleX 0.5
            // shifts the marker by -2.
            matrix.translate(-refX * scaleX, -refY * scaleY);
            matrix.scale(scaleX, scaleY);
            owner.getCanvas().setTransform(matrix);

            if (element.isOverflowClipped())
            {
                // The clip size is divided by the scale because it is drawn under the scaled
                // transform: a marker width of 10 with scaleX 0.5 clips 20 units from the view box
                // origin.
                owner.getCanvas().setRegion(new Brush2(new RectangleF2(viewPort.getX(), viewPort.getY(), markerWidth / scaleX, markerHeight / scaleY)));
            }

            // Children are laid out against the shape's size, not the marker viewport.
            owner.renderChildren(element, elementSize.copy(), null);
        }
        finally
        {
            owner.getCanvas().setTransform(savedTransform);
            owner.getCanvas().setRegion(region);
        }
    }

    private static Marker cloneForTransform(SvgStyle styleContext, Marker element) {
        element = (Marker)element.clone();

        // The display attribute is removed from the copy before its styles are resolved.
        element.attributes.remove("display");

        SvgStyleUtils.resolveStyles(element);

        return element;
    }
}

package com.belvovio.parser.internal.render.engine.core;

import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.FixedPoint;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

/*<OOXML.Markdown>
SVG marker definition: units, reference point, size, orientation and content of the marker
</OOXML.Markdown>*/
final class Marker
{
    private double markerHeight = 3;
    private double orientAngle = 0;
    private DrawingGroup content;
    private boolean autoOrient;
    private boolean autoStartReverse;
    private float scaleX = 1;
    private float scaleY = 1;
    private double markerWidth = 3;
    private double refY;
    private double refX;
    private String units = "strokeWidth";

    /*<OOXML.Markdown>
    Read marker element attributes:
     - `markerUnits`: coordinate system of the marker
     - `refX`, `refY`: coordinate of the element's reference point
     - `markerWidth`, `markerHeight`: size of the marker shape
     - `orient`: orientation of the marker
    </OOXML.Markdown>*/
    static Marker parse(PathWarningSink sink, SvgNode element)  throws Exception {
        Marker marker = new Marker();
        String markerUnits;
        if (StringHelper.hasText(markerUnits = element.getAttribute("markerUnits")))
        {
            marker.units = markerUnits;
        }

        // Each read falls back to the current field value, so an absent attribute keeps the
        // default of 0 for refX and refY and 3 for the size; the double is narrowed to float only
        // to serve as that default.
        marker.refX = AttributeReader.readFloat(sink, element, "refX", (float)marker.refX);
        marker.refY = AttributeReader.readFloat(sink, element, "refY", (float)marker.refY);
        marker.markerWidth = AttributeReader.readFloat(sink, element, "markerWidth", (float)marker.markerWidth);
        marker.markerHeight = AttributeReader.readFloat(sink, element, "markerHeight", (float)marker.markerHeight);
        // The element's own width and height are overwritten with the marker size, both as the
        // computed value and as the attribute value.
        element.setWidth(marker.markerWidth);
        element.setWidthAttribute(marker.markerWidth);
        element.setHeight(marker.markerHeight);
        element.setHeightAttribute(marker.markerHeight);

        if (element.hasAttribute("orient"))
        {
            String orient = element.getAttribute("orient");
            // Index 0 is "auto" and 1 is "auto-start-reverse"; any other text, including a value
            // not in the keyword list, is parsed as an angle.
            switch(Marker.orientKeywords.indexOf(orient))
            {
                case 0:
                    marker.autoOrient = true;
                    break;

                case 1:
                    marker.autoStartReverse = true;
                    break;

                default:
                    marker.orientAngle = NumberFormatter.parseAngle(orient);
                    break;
            }
        }

        // Warnings are switched off while the marker content is parsed and the block is closed
        // right after, so a failing content parse leaves the sink disabled.
        sink.setEnabled(false);
        marker.content = ContentParser.parse(sink, element);
        sink.endBlock();

        // Must run after the content is parsed, because without a view box the size falls back to
        // the content bounds.
        resolveSize(element, marker);
        return marker;
    }

    /*<OOXML.Markdown>
    Determine marker size:
     - If `viewBox` is defined, a size left at its default of 3 is taken from the view box, and scaling ratios are computed when the size differs from the view box
     - Otherwise, a size left at its default of 3 is taken from the `content` bounds
    </OOXML.Markdown>*/
    private static void resolveSize(SvgNode element, Marker marker) throws Exception {
        if (element.hasViewBox())
        {
            ViewBox viewBox = element.getViewBox();
            marker.content.concat(new Matrix2());
            // A size still equal to the default 3 counts as unset, so an explicit markerWidth="3"
            // is also replaced by the view box width.
            if (FloatUtil.almostEquals(marker.markerWidth, 3))
            {
                marker.markerWidth = viewBox.getWidth();
            }

            if (FloatUtil.almostEquals(marker.markerHeight, 3))
            {
                marker.markerHeight = viewBox.getHeight();
            }

            // Scaling is set only when the final size differs from the view box; for example, a
            // size of 6 by 6 over a 3 by 3 view box gives scaleX = scaleY = 2.
            if (!FloatUtil.almostEquals(marker.markerWidth, viewBox.getWidth()) || !FloatUtil.almostEquals(marker.markerHeight, viewBox.getHeight()))
            {
                // A view box with zero width or height gives an infinite or NaN scale here.
                marker.scaleX = (float)(marker.markerWidth / viewBox.getWidth());
                marker.scaleY = (float)(marker.markerHeight / viewBox.getHeight());
            }

            return;
        }

        // Without a view box the scale stays at 1, and only a size left at 3 is replaced by the
        // content bounds.
        RectF bounds = AttributeReader.boundsOf(marker.content);
        if (FloatUtil.almostEquals(marker.markerWidth, 3))
        {
            marker.markerWidth = bounds.getWidth();
        }

        if (FloatUtil.almostEquals(marker.markerHeight, 3))
        {
            marker.markerHeight = bounds.getHeight();
        }
    }

    /*<OOXML.Markdown>
    Generate the marker drawing placed at `end`, with the reference point at `end` and the direction of the line from `start` to `end`.

    `penWidth` scales the marker when its units are `strokeWidth`.
    </OOXML.Markdown>*/
    final DrawingGroup atStart(long start, long end, float penWidth)
    {
        return computeTransform(start, end, penWidth, false);
    }

    /*<OOXML.Markdown>
    Generate the marker drawing placed at `start`, with the reference point at `start`.

    `penWidth` scales the marker when its units are `strokeWidth`.
    </OOXML.Markdown>*/
    final DrawingGroup atEnd(long start, long end, float penWidth)
    {
        return computeTransform(start, end, penWidth, true);
    }

    /*<OOXML.Markdown>
    Determine marker direction:
     - `orientAngle` defines the angle unless `autoOrient` or `autoStartReverse` is `true`
     - Otherwise the angle is that of the line towards the placement point (`end`, or `start` when `reverse` is set)
     - For `autoOrient` with `reverse`, the angle is turned by 180 degrees

    Compute the transformation that brings the marker to its placement point:
     - Rotate around the scaled reference point
     - Scale by `penWidth` (for `strokeWidth` units) and `scaleX`, `scaleY`
     - Translate the reference point to the placement point
    </OOXML.Markdown>*/
    private DrawingGroup computeTransform(long start, long end, float penWidth, boolean reverse)
    {
        double orient = this.orientAngle;

        // Determine marker direction; the low 32 bits of a packed point hold the x coordinate's float bits
        if (this.autoOrient || this.autoStartReverse)
        {
            // The reverse case measures the angle from end back to start, which differs from the
            // forward angle by 180 degrees.
            orient = reverse
                ? FloatUtil.toDegrees(Math.atan2(FixedPoint.fromFixed(start) - FixedPoint.fromFixed(end), Float.intBitsToFloat((int) start) - Float.intBitsToFloat((int) end)))
                : FloatUtil.toDegrees(Math.atan2(FixedPoint.fromFixed(end) - FixedPoint.fromFixed(start), Float.intBitsToFloat((int) end) - Float.intBitsToFloat((int) start)));
        }

        // Only plain "auto" is turned by a further 180 degrees for reverse placement, which undoes
        // the reversal above; "auto-start-reverse" keeps the reversed angle.
        if (this.autoOrient && reverse)
        {
            orient += 180;
        }

        DrawingGroup drawingGroup = new DrawingGroup();

        // Determine marker scaling in pixels
        drawingGroup.concat(new Matrix2());
        float scaleX = this.scaleX, scaleY = this.scaleY;
        // With strokeWidth units the marker grows with the line: a 2 pt pen multiplies both scale
        // factors by the pixel size of 2 pt.
        if ("strokeWidth".equals(this.units))
        {
            float penSize = (float)ConvertUtil.pointToPixel(penWidth);
            scaleX *= penSize;
            scaleY *= penSize;
        }

        // Compute marker transformation
        long refPt = FixedPoint.toFixedPair((float)this.refX * scaleX, (float)this.refY * scaleY);
        // The pivot is the reference point in scaled coordinates, so the rotation happens around
        // the spot that is then moved onto the line point.
        drawingGroup.getMatrix().rotate((float)orient, refPt, 0);
        // The smaller of the two scale factors is applied uniformly, so the marker keeps its
        // proportions when scaleX and scaleY differ.
        drawingGroup.getMatrix().scale(Math.min(scaleX, scaleY), 0);
        // Reverse placement puts the reference point on start, and forward placement puts it on
        // end.
        if (reverse)
        {
            drawingGroup.getMatrix().translate(
                Float.intBitsToFloat((int) start) - Float.intBitsToFloat((int) refPt), FixedPoint.fromFixed(start) - FixedPoint.fromFixed(refPt), 1);
        }
        else
        {
            drawingGroup.getMatrix().translate(
                Float.intBitsToFloat((int) end) - Float.intBitsToFloat((int) refPt), FixedPoint.fromFixed(end) - FixedPoint.fromFixed(refPt), 1);
        }

        // The content's own transform is combined last, after rotation, scaling and translation
        // have been set up.
        drawingGroup.concat(this.content.getTransform());
        return drawingGroup;
    }

    private static final NameIndex orientKeywords = new NameIndex("auto", "auto-start-reverse");
}

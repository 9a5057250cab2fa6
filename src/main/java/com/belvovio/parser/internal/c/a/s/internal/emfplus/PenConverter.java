/*
 * Builds a Pen2 from a pen record. The child record becomes the pen's brush through
 * BrushConverter, and the width is converted through BrushFactory.convertUnits. A bit mask then
 * switches on each optional setting read from a ParagraphStyle. Custom start and end caps come
 * from CapRecord data, either as a FillStrokePath built from paths that FontConverter converts, or
 * as an ArrowShape.
 */
package com.belvovio.parser.internal.c.a.s.internal.emfplus;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrowShape;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FillStrokePath;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.layout2.BorderStyle2;
import com.belvovio.parser.internal.c.a.s.internal.layout2.CapRecord;
import com.belvovio.parser.internal.layout2.DocumentHolder;
import com.belvovio.parser.internal.layout2.ImageLayout;
import com.belvovio.parser.internal.layout2.ParagraphStyle;
import com.belvovio.parser.internal.layout2.ShapeEntry;
import com.belvovio.parser.internal.c.a.s.internal.render3.BrushFactory;

public class PenConverter
{
    public static Pen2 convertPen(DocumentHolder pen)
    {
        Pen2 result = new Pen2(BrushConverter.convertBrush(pen.getChild()));
        // getParent() is dereferenced right away, so it must be non-null.
        ShapeEntry pf = pen.getParent();

        float width = pf.getAngle();
        // The width value comes from getAngle and the unit from getY, with 2 as the middle
        // argument; the double result is narrowed to float.
        result.setWidth((float)BrushFactory.convertUnits(pf.getY(), 2, width));

        ParagraphStyle px = pf.getParent();

        // When the ParagraphStyle is null the mask is never read, and the pen keeps only its brush
        // and width.
        if(px != null)
        {
            // each set bit of the mask marks an optional pen field
            int mask = pf.getX();

            // Thirteen bits are tested one at a time, from 0x1 up to 0x1000, and higher bits are
            // ignored. For example, a mask of 0x0A (binary 1010) sets only the start cap (0x2) and
            // the line join (0x8).
            if((mask & 0x00000001) > 0)
            {
                result.setTransform(CommonConverter.convertStyle(px.getFont()));
            }

            if((mask & 0x00000002) > 0)
            {
                result.setStartCap(px.getAlignment());
            }

            if((mask & 0x00000004) > 0)
            {
                result.setEndCap(px.getIndent());
            }

            if((mask & 0x00000008) > 0)
            {
                result.setLineJoin(px.getFirstLine());
            }

            if((mask & 0x00000010) > 0)
            {
                result.setMiterLimit(px.getLineSpacing());
            }

            if((mask & 0x00000020) > 0)
            {
                result.setDashStyle(px.getKeepTogether());
            }

            if((mask & 0x00000040) > 0)
            {
                result.setDashCap(px.getSpaceBefore());
            }

            if((mask & 0x00000080) > 0)
            {
                result.setDashOffset(px.getSpaceAfter());
            }

            if((mask & 0x00000100) > 0)
            {
                // For the dash pattern, compound array and both custom caps, the field is
                // unwrapped with getValue, so it must be present whenever its bit is set.
                result.setDashPattern(px.getTabs().getValue());
            }

            if((mask & 0x00000200) > 0)
            {
                result.setAlignment(px.getLevel());
            }

            if((mask & 0x00000400) > 0)
            {
                result.setCompoundArray(px.getBullet().getValue());
            }

            if((mask & 0x00000800) > 0)
            {
                result.setCustomStartCap(convertLineCap(px.getNumbering().getValue()));
            }

            if((mask & 0x00001000) > 0)
            {
                result.setCustomEndCap(convertLineCap(px.getBorder().getValue()));
            }
        }

        return result;
    }

    /**
     * Type 0 yields a custom cap; type 1 yields an adjustable arrow cap; any other type
     * throws an exception.
     */
    private static FillStrokePath convertLineCap(CapRecord format)
    {
        // getData() is cast to the class that matches the type, so data of another class throws
        // ClassCastException.
        switch (format.getType())
        {
            case 0:
            {
                ImageLayout di = (ImageLayout)format.getData();
               return convertCustomCap(di);
            }
            case 1:
            {
                BorderStyle2 ag2 = (BorderStyle2) format.getData();
                return convertAdjustableCap(ag2);
            }
            default:
                break;
        }

        throw new IllegalArgumentException("Unexpected type of CustomLineCap: " +
                format.getType());
    }

    private static FillStrokePath convertCustomCap(ImageLayout di)
    {
        // The fill path and the stroke path are each converted only when both the frame and that
        // path are non-null, and are null otherwise. A cap can therefore have either path, both or
        // neither.
        GraphicsPath2 fillPath = di.getFrame() == null ||
                di.getFrame().getFillPath() == null
                ? null
                : FontConverter.convertFont(di.getFrame().getFillPath().getRecord());

        GraphicsPath2 strokePath = di.getFrame() == null ||
                di.getFrame().getStrokePath() == null
                ? null
                : FontConverter.convertFont(di.getFrame().getStrokePath().getRecord());

        FillStrokePath result = new FillStrokePath(fillPath, strokePath);

        result.setFillRule(di.getType());
        result.setStrokeWidth(di.getScale());
        result.setLastPoint(di.getRowCount(), di.getColumnCount());
        result.setCap(di.getSpanCount());
        result.setFlatness(di.getOffsetY());

        return result;
    }

    private static ArrowShape convertAdjustableCap(BorderStyle2 arrow)
    {
        // Left width, right width and the visible flag go to the constructor; the other values are
        // set afterwards, in the order shown.
        ArrowShape result = new ArrowShape(arrow.getLeftWidth(), arrow.getRightWidth(), arrow.isVisible());
        result.setTailLength(arrow.getTopWidth());
        result.setLineStyle(arrow.getLineStyle(), arrow.getLineColor());
        result.setTailLength(arrow.getLineCap());
        result.setDashOffset(arrow.getDashOffset());
        result.setDashOffset(arrow.getDashOffset());

        return result;
    }
}

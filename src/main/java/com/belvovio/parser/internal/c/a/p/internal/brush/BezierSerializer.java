/*
 * Maps a CurveShape2 to and from named properties. writeContent emits its color and the four
 * points of its Bezier curve, and readCurve reads the same five keys back to rebuild a shape, so
 * the key strings in the two methods must stay identical. canHandle accepts only CurveShape2
 * elements.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.drawing4.Color2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.BezierCurve;
import com.belvovio.parser.internal.c.a.p.internal.geometry.CurveShape2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

public class BezierSerializer extends Converter {
    @Override
    protected String getName() {
        return "Bezier";
    }

    @Override
    public boolean canHandle(Element2 element) {
        return TypeHelper.isInstanceOf(element, CurveShape2.class);
    }

    @Override
    protected void writeContent(Element2 element, ExportContext context) {
        CurveShape2 curveShape = TypeHelper.cast(element, CurveShape2.class);
        // The color written under CurveColor comes from getKind(), and each point is passed as a
        // copy().
        context.getWriter().writeColor("CurveColor", curveShape.getKind());
        context.getWriter().writePoint("StartPoint", curveShape.getCurve().getStart().copy());
        context.getWriter().writePoint("ControlPoint1", curveShape.getCurve().getControl1().copy());
        context.getWriter().writePoint("ControlPoint2", curveShape.getCurve().getControl2().copy());
        context.getWriter().writePoint("EndPoint", curveShape.getCurve().getEnd().copy());
    }

    @Override
    protected Element2 readCurve(PropertyReader reader) {
        // One-element arrays act as out-parameters: the reader's value is taken from slot 0, and
        // its boolean return decides success.
        Color2[] curveColor0 = new Color2[] { null };
        boolean success = reader.readColor("CurveColor", curveColor0);
        Color2 curveColor = curveColor0[0];
        if (success) {
            PointF2 start0 = new PointF2();
            PointF2 control10 = new PointF2();
            PointF2 control20 = new PointF2();
            PointF2 end0 = new PointF2();
            PointF2[] start = new PointF2[] { start0 };
            PointF2[] control1 = new PointF2[] { control10 };
            PointF2[] control2 = new PointF2[] { control20 };
            PointF2[] end = new PointF2[] { end0 };
            // Because && short-circuits, the first missing point stops the remaining reads, and
            // the shape then falls back to color only.
            success = (reader.readPoint("StartPoint", start) && reader.readPoint("ControlPoint1", control1) && reader.readPoint("ControlPoint2", control2) && reader.readPoint("EndPoint", end));
            // Each slot starts as its local point, and slot 0 is copied back into that local; this
            // runs even after a failed read, whose points are then discarded.
            start[0].copyTo(start0);
            control1[0].copyTo(control10);
            control2[0].copyTo(control20);
            end[0].copyTo(end0);
            if (success) {
                // The curve is created with placeholder points and then given the four read
                // points; the shape receives a copy of it.
                BezierCurve bezierCurve = new BezierCurve(PointF2.EMPTY.copy(), PointF2.EMPTY.copy(), PointF2.EMPTY.copy());
                bezierCurve.setStart(start0);
                bezierCurve.setControl1(control10);
                bezierCurve.setControl2(control20);
                bezierCurve.setEnd(end0);
                return new CurveShape2(bezierCurve.copy(), curveColor);
            }
            // Only the color was present: build the shape without a curve
            return new CurveShape2(curveColor);
        }
        // Without CurveColor nothing is built, even if points are present.
        return null;
    }
}

/*
 * Builds the clipping outline for a shape made of a rectangular body on one side, a narrower neck,
 * and a triangular point at the middle of the opposite edge. Up to four adjustments set w1, h1, w2
 * and h2 as fractions of 21600 of the frame, and missing ones fall back to fixed defaults. w1 is
 * the body width, w2 is where the point starts, h2 is the neck's distance from the top edge, and
 * h1 is the same distance for the point's base corners. The shape type decides whether the point
 * faces left or right.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.compat.system.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.compat.system.drawing.drawing2d.GraphicsPath2;

class PieShape2 extends ShapeBase {
    PieShape2(ChartSpace canvas, float slotWidth, float slotHeight, ChartOptions pictureSize) {
        super(canvas, slotWidth, slotHeight, pictureSize);
    }

    /**
     * The size comes from shape.getFrame() rather than from the argument.
     */
    @Override
    GraphicsPath2 createClip(RectangleF2 shapeFrame) {
        // Every point adds these offsets, so the coordinates computed below are relative to the
        // frame's top-left corner until shifted.
        float slotWidth = baseX;
        float slotHeight = baseY;
        float width = this.shape.getFrame().getWidth();
        float height = this.shape.getFrame().getHeight();
        float a1 = 0;
        float a2 = 0;
        float a3 = 0;
        float a4 = 0;
        float a5 = 0;
        float a6 = 0;
        float a7 = 0;
        float a8 = 0;
        // These four stay 0 when a list of one to three adjustments matches none of the kind
        // orders listed. That reduces the outline to a bare triangle from one full edge to the
        // middle of the other.
        float h1 = 0;
        float h2 = 0;
        float w1 = 0;
        float w2 = 0;
        // Adjustment values are given in units of 1/21600 of the shape frame.
        switch (shape.geometry.adjustments.size()) {
            // A single adjustment replaces only the value its kind names. Kinds 0x147 and 0x149
            // are measured from the right edge, so the width minus the scaled value. Example:
            // width 216 and a converted value of 7306 give w1 = 216 - 73.06 = 142.94, the same as
            // the default 14294/21600.
            case 1:
                if (shape.geometry.adjustments.get(0).getKind() == 0x147) {
                    w1 = width - width * (AngleConverter.toAngle(shape.geometry.adjustments.get(0).getValue()) / 21600.0f);
                    h1 = height * 5233.0f / 21600.0f;
                    w2 = width * 18106.0f / 21600.0f;
                    h2 = height * 7905.0f / 21600.0f;
                } else if (shape.geometry.adjustments.get(0).getKind() == 0x148) {
                    w1 = width * 14294.0f / 21600.0f;
                    h1 = height * AngleConverter.toAngle(shape.geometry.adjustments.get(0).getValue()) / 21600.0f;
                    w2 = width * 18106.0f / 21600.0f;
                    h2 = height * 7905.0f / 21600.0f;
                } else if (shape.geometry.adjustments.get(0).getKind() == 0x149) {
                    w1 = width * 14294.0f / 21600.0f;
                    h1 = height * 5233.0f / 21600.0f;
                    w2 = width - width * AngleConverter.toAngle(shape.geometry.adjustments.get(0).getValue()) / 21600.0f;
                    h2 = height * 7905.0f / 21600.0f;
                } else if (shape.geometry.adjustments.get(0).getKind() == 0x14A) {
                    w1 = width * 14294.0f / 21600.0f;
                    h1 = height * 5233.0f / 21600.0f;
                    w2 = width * 18106.0f / 21600.0f;
                    h2 = height * AngleConverter.toAngle(shape.geometry.adjustments.get(0).getValue()) / 21600.0f;
                }
                break;
            // Two adjustments must be in ascending kind order, such as 0x147 then 0x149; the
            // reversed order matches no branch.
            case 2:
                if (shape.geometry.adjustments.get(0).getKind() == 0x147 && shape.geometry.adjustments.get(1).getKind() == 0x148) {
                    w1 = width - width * (AngleConverter.toAngle(shape.geometry.adjustments.get(0).getValue()) / 21600.0f);
                    h1 = height * AngleConverter.toAngle(shape.geometry.adjustments.get(1).getValue()) / 21600.0f;
                    w2 = width * 18106.0f / 21600.0f;
                    h2 = height * 7905.0f / 21600.0f;
                } else if (shape.geometry.adjustments.get(0).getKind() == 0x147 && shape.geometry.adjustments.get(1).getKind() == 0x149) {
                    w1 = width - width * (AngleConverter.toAngle(shape.geometry.adjustments.get(0).getValue()) / 21600.0f);
                    h1 = height * 5233.0f / 21600.0f;
                    w2 = width - width * AngleConverter.toAngle(shape.geometry.adjustments.get(1).getValue()) / 21600.0f;
                    h2 = height * 7905.0f / 21600.0f;
                } else if (shape.geometry.adjustments.get(0).getKind() == 0x147 && shape.geometry.adjustments.get(1).getKind() == 0x14A) {
                    w1 = width - width * (AngleConverter.toAngle(shape.geometry.adjustments.get(0).getValue()) / 21600.0f);
                    h1 = height * 5233.0f / 21600.0f;
                    w2 = width * 18106.0f / 21600.0f;
                    h2 = height * AngleConverter.toAngle(shape.geometry.adjustments.get(1).getValue()) / 21600.0f;
                } else if (shape.geometry.adjustments.get(0).getKind() == 0x148 && shape.geometry.adjustments.get(1).getKind() == 0x149) {
                    w1 = width * 14294.0f / 21600.0f;
                    h1 = height * AngleConverter.toAngle(shape.geometry.adjustments.get(0).getValue()) / 21600.0f;
                    w2 = width - width * AngleConverter.toAngle(shape.geometry.adjustments.get(1).getValue()) / 21600.0f;
                    h2 = height * 7905.0f / 21600.0f;
                } else if (shape.geometry.adjustments.get(0).getKind() == 0x148 && shape.geometry.adjustments.get(1).getKind() == 0x14A) {
                    w1 = width * 14294.0f / 21600.0f;
                    h1 = height * AngleConverter.toAngle(shape.geometry.adjustments.get(0).getValue()) / 21600.0f;
                    w2 = width * 18106.0f / 21600.0f;
                    h2 = height * AngleConverter.toAngle(shape.geometry.adjustments.get(1).getValue()) / 21600.0f;
                } else if (shape.geometry.adjustments.get(0).getKind() == 0x149 && shape.geometry.adjustments.get(1).getKind() == 0x14A) {
                    w1 = width * 14294.0f / 21600.0f;
                    h1 = height * 5233.0f / 21600.0f;
                    w2 = width - width * AngleConverter.toAngle(shape.geometry.adjustments.get(0).getValue()) / 21600.0f;
                    h2 = height * AngleConverter.toAngle(shape.geometry.adjustments.get(1).getValue()) / 21600.0f;
                }
                break;
            // Three adjustments follow the same ascending-order rule, and each branch leaves one
            // default in place.
            case 3:
                if (shape.geometry.adjustments.get(0).getKind() == 0x147 && shape.geometry.adjustments.get(1).getKind() == 0x148 && shape.geometry.adjustments.get(2).getKind() == 0x149) {
                    w1 = width - width * (AngleConverter.toAngle(shape.geometry.adjustments.get(0).getValue()) / 21600.0f);
                    h1 = height * AngleConverter.toAngle(shape.geometry.adjustments.get(1).getValue()) / 21600.0f;
                    w2 = width - width * AngleConverter.toAngle(shape.geometry.adjustments.get(2).getValue()) / 21600.0f;
                    h2 = height * 7905.0f / 21600.0f;
                } else if (shape.geometry.adjustments.get(0).getKind() == 0x147 && shape.geometry.adjustments.get(1).getKind() == 0x148 && shape.geometry.adjustments.get(2).getKind() == 0x14A) {
                    w1 = width - width * (AngleConverter.toAngle(shape.geometry.adjustments.get(0).getValue()) / 21600.0f);
                    h1 = height * AngleConverter.toAngle(shape.geometry.adjustments.get(1).getValue()) / 21600.0f;
                    w2 = width * 18106.0f / 21600.0f;
                    h2 = height * AngleConverter.toAngle(shape.geometry.adjustments.get(2).getValue()) / 21600.0f;
                } else if (shape.geometry.adjustments.get(0).getKind() == 0x147 && shape.geometry.adjustments.get(1).getKind() == 0x149 && shape.geometry.adjustments.get(2).getKind() == 0x14A) {
                    w1 = width - width * (AngleConverter.toAngle(shape.geometry.adjustments.get(0).getValue()) / 21600.0f);
                    h1 = height * 5233.0f / 21600.0f;
                    w2 = width - width * AngleConverter.toAngle(shape.geometry.adjustments.get(1).getValue()) / 21600.0f;
                    h2 = height * AngleConverter.toAngle(shape.geometry.adjustments.get(2).getValue()) / 21600.0f;
                } else if (shape.geometry.adjustments.get(0).getKind() == 0x148 && shape.geometry.adjustments.get(1).getKind() == 0x149 && shape.geometry.adjustments.get(2).getKind() == 0x14A) {
                    w1 = width * 14294.0f / 21600.0f;
                    h1 = height * AngleConverter.toAngle(shape.geometry.adjustments.get(0).getValue()) / 21600.0f;
                    w2 = width - width * AngleConverter.toAngle(shape.geometry.adjustments.get(1).getValue()) / 21600.0f;
                    h2 = height * AngleConverter.toAngle(shape.geometry.adjustments.get(2).getValue()) / 21600.0f;
                }
                break;
            // With four adjustments the kinds are not checked; the list is read by position as w1,
            // h1, w2, h2.
            case 4:
                w1 = width - width * (AngleConverter.toAngle(shape.geometry.adjustments.get(0).getValue()) / 21600.0f);
                h1 = height * AngleConverter.toAngle(shape.geometry.adjustments.get(1).getValue()) / 21600.0f;
                w2 = width - width * AngleConverter.toAngle(shape.geometry.adjustments.get(2).getValue()) / 21600.0f;
                h2 = height * AngleConverter.toAngle(shape.geometry.adjustments.get(3).getValue()) / 21600.0f;
                break;
            // No adjustments, or more than four, use the defaults. For a 216 by 216 frame these
            // give w1 142.94, h1 52.33, w2 181.06 and h2 79.05.
            default:
                w1 = width * 14294.0f / 21600.0f;
                h1 = height * 5233.0f / 21600.0f;
                w2 = width * 18106.0f / 21600.0f;
                h2 = height * 7905.0f / 21600.0f;
                break;
        }

        // Worked with the default 216 frame: y1 = 216 - 158.1 = 57.9 and y2 = 108 - 52.33 = 55.67.
        float y1 = height - 2.0f * h2;
        float y2 = height / 2.0f - h1;
        // x1 = 216 - 181.06 = 34.94 is where the neck ends, measured from the left; it is used
        // when the point faces left.
        float x1 = width - w2;
        float x2 = w1;
        // x3 reduces to w2, y3 to h1 and y4 to h2. With the defaults, x3 = 181.06, y3 = 52.33 and
        // y4 = 79.05.
        float x3 = width - x1;
        float y3 = height / 2.0f - y2;
        float y4 = height / 2.0f - y1 / 2.0f;
        GraphicsPath2 path = new GraphicsPath2();
        // Both drawing branches fill all eleven slots before addPolygon.
        PointF2[] p = new PointF2[11];
        // Types 1 and 2 put the point on the left edge, and types 3 and 4 put it on the right. Any
        // other type returns the path with no figures in it.
        switch (shape.shapeType) {
            case 1:
            case 2:
                // The body takes up the rightmost x2 of the frame, from width - x2 to width, at
                // full height.
                p[0] = new PointF2(slotWidth + width - x2, slotHeight);
                p[1] = new PointF2(slotWidth + width, slotHeight);
                p[2] = new PointF2(slotWidth + width, slotHeight + height);
                p[3] = new PointF2(slotWidth + width - x2, slotHeight + height);
                // From the body's bottom-left corner, the outline steps in to the neck at h - y4
                // and out to the point's base corner at h - y3. It reaches the tip at mid-height
                // on the left edge, then mirrors back up through y3 and y4.
                p[4] = new PointF2(slotWidth + width - x2, slotHeight + height - y4);
                p[5] = new PointF2(slotWidth + x1, slotHeight + height - y4);
                p[6] = new PointF2(slotWidth + x1, slotHeight + height - y3);
                p[7] = new PointF2(slotWidth, slotHeight + height / 2.0f);
                p[8] = new PointF2(slotWidth + x1, slotHeight + y3);
                p[9] = new PointF2(slotWidth + x1, slotHeight + y4);
                p[10] = new PointF2(slotWidth + width - x2, slotHeight + y4);
                path.addPolygon(p);
                return path;
            case 3:
            case 4:
                // Mirror of the branch above: the body spans from the left edge to x2, and the
                // neck runs from x2 to x3.
                p[0] = new PointF2(slotWidth, slotHeight);
                p[1] = new PointF2(slotWidth + x2, slotHeight);
                p[2] = new PointF2(slotWidth + x2, slotHeight + y4);
                p[3] = new PointF2(slotWidth + x3, slotHeight + y4);
                p[4] = new PointF2(slotWidth + x3, slotHeight + y3);
                // The tip sits at mid-height on the right edge. With the default 216 frame, the
                // base corners of the point are at (181.06, 52.33) and (181.06, 163.67) before the
                // offset is added.
                p[5] = new PointF2(slotWidth + width, slotHeight + height / 2.0f);
                p[6] = new PointF2(slotWidth + x3, slotHeight + height - y3);
                p[7] = new PointF2(slotWidth + x3, slotHeight + height - y4);
                p[8] = new PointF2(slotWidth + x2, slotHeight + height - y4);
                p[9] = new PointF2(slotWidth + x2, slotHeight + height);
                p[10] = new PointF2(slotWidth, slotHeight + height);
                path.addPolygon(p);
                return path;
            default:
                return path;
        }
    }
}

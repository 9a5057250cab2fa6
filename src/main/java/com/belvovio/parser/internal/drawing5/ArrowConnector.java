/*
 * Wraps one data point's label connector around a layout element, exposing that element under
 * several geometry types. It derives geometry from the connector's own frame: arrow anchor points
 * from its text layout, and the distance and angle from the element's frame center to the
 * connector's center. getAdjustedType rewrites the inherited type when the owner's data label does
 * not support positioning.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.drawing5.internal.drawing.TextLineBox;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

class ArrowConnector extends Connector {
    private boolean selected;
    /**
     * Set once in the constructor; every as... view and DataLabelTextBuilder read this same
     * object.
     */
    private final LayoutSegment element;

    /**
     * getDistance and getAngle go through this view, so they depend on the element casting to
     * BaseGeometry.
     */
    public final BaseGeometry asBaseGeometry() {
        return ObjectCasts.castTo(this.element, BaseGeometry.class);
    }

    public final Segment asSegment() {
        return ObjectCasts.castTo(this.element, Segment.class);
    }

    public final SurfacePath asSurfacePath() {
        return ObjectCasts.castTo(this.element, SurfacePath.class);
    }

    public final LayoutSegment getElement() {
        return this.element;
    }

    /**
     * Only inherited values -1 and 1 are replaced, and only when the owner's data label reports
     * positioning unsupported; all other values pass through.
     */
    @Override
    public int getAdjustedType() {
        int adjustedType = super.getAdjustedType();
        if (!getOwner().getDataLabel().isPositionSupported() && (adjustedType == -1 || adjustedType == 1)) {
            adjustedType = 6;
        }
        return adjustedType;
    }

    public final PointF2[] getArrowPoints() {
        PointF2 center = getFrame().getCenter();
        float f = 4.0f;
        if (hasText()) {
            TextLineBox[] lines = getTextLayout().getLines();
            if (lines.length > 0) {
                // Sized 4 for multi-line text, else 2, matching the slots assigned below.
                PointF2[] points = (PointF2[]) ArrayHelper2.unbox(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), lines.length > 1 ? 4 : 2));
                float padding = getTextLayout().getPadding();
                float firstLineHeight = lines[0].getHeight();
                float top = getTop() + padding + firstLineHeight - 4.0f;
                float halfTopWidth = (lines[0].getWidth() + 4.0f) / 2.0f;
                points[0] = new PointF2(center.getX() - halfTopWidth, top);
                points[1] = new PointF2(center.getX() + halfTopWidth, top);
                if (lines.length > 1) {
                    float bottom = getTop() + getHeight() - padding - 4.0f;
                    float halfBottomWidth = (lines[lines.length - 1].getWidth() + 2.0f) / 2.0f;
                    points[2] = new PointF2(center.getX() - halfBottomWidth, bottom);
                    points[3] = new PointF2(center.getX() + halfBottomWidth, bottom);
                }
                return points;
            }
        }
        // Without text lines, the two points span the full width at half the height above the
        // center, but never less than 4 above: height 10 gives 5, height 6 gives 4.
        float offset = MathHelper.maxFloat(4.0f, getHeight() / 2.0f);
        return new PointF2[]{new PointF2(center.getX() - getWidth() / 2.0f, center.getY() - offset),
                new PointF2(center.getX() + getWidth() / 2.0f, center.getY() - offset)};
    }

    public ArrowConnector(LayoutSegment element, ChartDataPoint chartDataPoint) {
        super(chartDataPoint, new PointLayout(chartDataPoint));
        this.element = element;
    }

    public final double getDistance() {
        PointF2 target = asBaseGeometry().getFrame().getCenter();
        PointF2 center = getFrame().getCenter();
        return MathHelper.sqrt(MathHelper.pow(target.getX() - center.getX(), 2.0d) + MathHelper.pow(target.getY() - center.getY(), 2.0d));
    }

    public final double getAngle() {
        PointF2 target = asBaseGeometry().getFrame().getCenter();
        PointF2 center = getFrame().getCenter();
        // atan2 of this center minus the target center, times 180/π, gives degrees from element to
        // connector; adding 360 maps negatives into 0 to 360, so a connector straight left yields
        // 180 and one at the same x with smaller y yields 270.
        double angle = MathHelper.atan2(center.getY() - target.getY(), center.getX() - target.getX()) * 57.29577951308232d;
        if (angle < 0.0d) {
            angle += 360.0d;
        }
        if (angle < 0.0d) {
            angle += 360.0d;
        }
        return angle;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}

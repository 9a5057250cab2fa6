/*
 * Records a start point, an end point and the margins that a shape element reports at the end
 * point. The static create methods pick the type: a flat element yields CompoundMarginData with
 * one child per sub-shape, and any other element yields a plain instance, so callers test
 * isCompound before asking for children.
 */
package com.belvovio.parser.internal.lib.imaging.engine.internal.margins;

import com.belvovio.parser.internal.graphics.shapes.CompoundAlignment;
import com.belvovio.parser.internal.graphics.shapes.ShapeElement;
import com.belvovio.parser.internal.text.sst.PointF2;

import java.util.List;

public class MarginData {
    public PointF2 startPoint;
    public Vector2 margins;
    public PointF2 endPoint;

    protected MarginData(ShapeElement element, float startX, float startY, float endX, float endY) {
        this(element, new PointF2(startX, startY), new PointF2(endX, endY));
    }

    protected MarginData(ShapeElement element, PointF2 startPoint, PointF2 endPoint) {
        this.startPoint = startPoint;
        this.margins = element.getNormalAt(endPoint.getX(), endPoint.getY());
        this.endPoint = endPoint;
    }

    public boolean isCompound() {
        return false;
    }

    public List<MarginData> getChildren() {
        // Only CompoundMarginData overrides this, so check isCompound first.
        throw new UnsupportedOperationException("Not CompoundMarginData does not support CompoundMargins");
    }

    public static MarginData create(ShapeElement element, float startX, float startY, float endX, float endY) {
        return create(element, new PointF2(startX, startY), new PointF2(endX, endY));
    }


    public static MarginData create(ShapeElement element, PointF2 startPoint, PointF2 endPoint) {
        // A flat element must be a CompoundAlignment, or the cast throws ClassCastException.
        if (element.isFlat()) {
            return new CompoundMarginData((CompoundAlignment)element, startPoint, endPoint);
        }
        return new MarginData(element, startPoint, endPoint);
    }

}

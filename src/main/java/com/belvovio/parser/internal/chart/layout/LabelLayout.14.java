package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.drawing.GraphicsPath2;
import com.belvovio.parser.internal.shape.geometry.model.drawing.GraphicsState2;
import com.belvovio.parser.internal.shape.geometry.collections.MapEntryIterator;
import com.belvovio.parser.internal.shape.geometry.collections.MapHelper;
import java.util.HashMap;

final class LabelLayout {

    private static void buildSurfacePoints(Canvas canvas, DataPoint point, ChartDefinition chart, float x, float aw,
            float ah, float y, float h, float ad, float ai) throws Exception {
        // Keys 0..360 are filled, because angle and 360 - angle are both written for 0..180.
        // drawSurface relies on every key in 0..360 being present.
        float limit = chart.getCategoryLabels().getLimit();
        HashMap outerMap = new HashMap();
        HashMap innerMap = new HashMap();
        float centerX = x + aw / 2.0f;
        for (int angle = 0; angle <= 180; angle++) {
            double radians = (angle * Math.PI) / 180.0;
            float sinValue = (float) (ah * Math.sin(radians));
            float outerX = (float) (centerX + ((aw * ai) / 2.0f) * Math.cos(radians));
            float f;
            // Points left of the limit use corners 0 and 3 and points to the right use corners 1
            // and 2. f is twice the horizontal distance from the limit.
            if (outerX <= limit) {
                f = 2.0f * (limit - outerX);
                // The first write for a key wins. At angle 0 keys 360 and 0 both get a point. At
                // 180 both writes target key 180, so only the one for corner 0 or 1 is kept.
                if (!outerMap.containsKey(360 - angle)) {
                    outerMap.put(360 - angle, getCornerPoint(chart, y, f, sinValue * ai, 0));
                }
                if (!outerMap.containsKey(angle)) {
                    outerMap.put(angle, getCornerPoint(chart, y, f, sinValue * ai, 3));
                }
            } else {
                f = 2.0f * (outerX - limit);
                if (!outerMap.containsKey(360 - angle)) {
                    outerMap.put(360 - angle, getCornerPoint(chart, y, f, sinValue * ai, 1));
                }
                if (!outerMap.containsKey(angle)) {
                    outerMap.put(angle, getCornerPoint(chart, y, f, sinValue * ai, 2));
                }
            }
            float innerX = (float) (centerX + ((aw * ad) / 2.0f) * Math.cos(radians));
            if (innerX <= limit) {
                f = 2.0f * (limit - innerX);
                if (!innerMap.containsKey(360 - angle)) {
                    PointF2 point3 = getCornerPoint(chart, y, f, sinValue * ad, 0);
                    // Inner points sit h lower than outer points.
                    point3.setY(point3.getY() + h);
                    innerMap.put(360 - angle, point3);
                }
                if (!innerMap.containsKey(angle)) {
                    PointF2 point3 = getCornerPoint(chart, y, f, sinValue * ad, 3);
                    point3.setY(point3.getY() + h);
                    innerMap.put(angle, point3);
                }
            } else {
                f = 2.0f * (innerX - limit);
                if (!innerMap.containsKey(360 - angle)) {
                    PointF2 point4 = getCornerPoint(chart, y, f, sinValue * ad, 1);
                    point4.setY(point4.getY() + h);
                    innerMap.put(360 - angle, point4);
                }
                if (!innerMap.containsKey(angle)) {
                    PointF2 point5 = getCornerPoint(chart, y, f, sinValue * ad, 2);
                    point5.setY(point5.getY() + h);
                    innerMap.put(angle, point5);
                }
            }
        }
        // Only keys 0..359 go into the point lists, so the duplicate key 360 is left out.
        for (int index = 0; index < 360; index++) {
            point.getOuterPoints().add(outerMap.get(Integer.valueOf(index)));
            point.getInnerPoints().add(innerMap.get(Integer.valueOf(index)));
        }
        // Draws the half from 180 to 360 with kind 0, so the outline and range faces are added as
        // well.
        drawSurface(canvas, point, outerMap, innerMap, h, 180, 360, 0);
    }

    private static void drawSurface(Canvas canvas, DataPoint point, HashMap outerMap, HashMap innerMap, float depth,
            int startAngle, int endAngle, int kind)
            throws Exception {
        ChartDefinition chart = point.getChart();
        // Nothing is drawn while the chart is already rendering.
        if (chart.isRendering()) {
            return;
        }
        GraphicsState2 state = canvas.getState();
        // The state is captured first so every path below can restore it.
        canvas.setFlag(4, true);
        AxisElement axis = point.getPosition().getAxisElement();
        ShapeStyle style = point.getStyle();
        int rotation = chart.getOverlap();
        // Fold the rotation back into the range the side faces are drawn for
        if (rotation > 90 && rotation <= 180) {
            rotation = 180 - rotation;
        } else if (rotation > 180 && rotation <= 270) {
            rotation = (-rotation) % 180;
        }
        PointF2 outerStart = null;
        PointF2 innerStart = null;
        int outerStartIndex = 0;
        int innerStartIndex = 0;
        // Single-element arrays act as out parameters for findExtremes.
        PointF2[] outerStarts = new PointF2[]{outerStart};
        PointF2[] innerStarts = new PointF2[]{innerStart};
        int[] outerIndexes = new int[]{0};
        int[] innerIndexes = new int[]{0};
        findExtremes(outerMap, outerStarts, innerStarts, outerIndexes, innerIndexes);
        outerStart = outerStarts[0];
        innerStart = innerStarts[0];
        outerStartIndex = outerIndexes[0];
        innerStartIndex = innerIndexes[0];
        PointF2 outerEnd = null;
        PointF2 innerEnd = null;
        int outerEndIndex = 0;
        int innerEndIndex = 0;
        PointF2[] outerEnds = new PointF2[]{outerEnd};
        PointF2[] innerEnds = new PointF2[]{innerEnd};
        int[] outerEndIndexes = new int[]{0};
        int[] innerEndIndexes = new int[]{0};
        findExtremes(innerMap, outerEnds, innerEnds, outerEndIndexes, innerEndIndexes);
        outerEnd = outerEnds[0];
        innerEnd = innerEnds[0];
        outerEndIndex = outerEndIndexes[0];
        innerEndIndex = innerEndIndexes[0];
        if (depth != 0.0f) {
            float alpha = 0.5f;
            // The angle step is 360 divided by the x span of the outer ring, clamped to 1..10. A
            // span of 72 gives 5 and a span of 20 gives 10.
            float stepValue = 360.0f / (outerStart.getX() - innerStart.getX());
            if (stepValue > 10.0f) {
                stepValue = 10.0f;
            } else if (stepValue < 1.0f) {
                stepValue = 1.0f;
            }
            float angle = (float) (startAngle + rotation);
            while (angle <= ((float) (endAngle + rotation))) {
                int startKey = (int) (angle % 360.0f);
                PointF2 outerA = (PointF2) outerMap.get(startKey);
                PointF2 innerA = (PointF2) innerMap.get(startKey);
                // The first face starts at the extreme points, not at the map entry for that
                // angle.
                if (angle == ((float) (startAngle + rotation))) {
                    outerA = innerStart;
                    innerA = innerEnd;
                }
                float step = stepValue;
                if (angle == ((float) (startAngle + rotation))) {
                    // The first step is shortened so later angles land on multiples of the step
                    // when the step divides startAngle. With startAngle 180, rotation 7 and step
                    // 5, the first step is 3 and the next angle is 190.
                    step = stepValue - rotation % stepValue;
                }
                // The end key is taken modulo 360. Past the end of the range it is clamped to the
                // final angle.
                int endKey = angle + step > ((float) (endAngle + rotation)) ? ((endAngle + rotation) % 360) : (int) ((angle + step) % 360.0f);
                PointF2 outerB = (PointF2) outerMap.get(endKey);
                PointF2 innerB = (PointF2) innerMap.get(endKey);
                // The last face closes on the extreme points.
                if (angle + step >= ((float) (endAngle + rotation))) {
                    outerB = outerStart;
                    innerB = outerEnd;
                }
                GraphicsPath2 face = new GraphicsPath2();
                face.addLine(outerA, outerB);
                face.addLine(outerB, innerB);
                face.addLine(innerB, innerA);
                face.addLine(innerA, outerA);
                // Shade each side face by how far it lies along the arc
                if (chart.getOverlap() <= 180) {
                    if (angle - ((float) (startAngle + rotation)) < 100.0f) {
                        alpha = 0.7f + (((angle - ((float) (startAngle + rotation))) / 100.0f) * 0.3f);
                    } else {
                        alpha = 1.0f - (((angle - ((float) (startAngle + rotation))) - 100.0f) / 180.0f) * 0.3f;
                    }
                } else if (chart.getOverlap() >= 180) {
                    if (angle - ((float) (startAngle + rotation)) < 120.0f) {
                        alpha = 0.4f + (((angle - ((float) (startAngle + rotation))) / 120.0f) * 0.6f);
                    } else {
                        alpha = 1.0f - (((angle - ((float) (startAngle + rotation))) - 120.0f) / 180.0f) * 0.6f;
                    }
                }
                // Alpha is kept just under 1.0.
                if (alpha == 1.0f) {
                    alpha -= 0.011111111f;
                }
                Pen2 pen = new Pen2(style.createBrush(face, alpha));
                canvas.drawLine(pen, outerA, innerA);
                canvas.drawLine(pen, outerB, innerB);
                canvas.drawLine(pen, innerB, innerA);
                canvas.drawLine(pen, outerA, outerB);
                style.fillPath(face, alpha);
                face.dispose();
                // This is equivalent to angle += step.
                angle = angle + (step - stepValue) + stepValue;
            }
        }
        // Any kind other than 0 draws only the side faces.
        if (kind != 0) {
            canvas.restore(state);
            return;
        }
        GraphicsPath2 outerPath = new GraphicsPath2();
        GraphicsPath2 innerPath = new GraphicsPath2();
        // Both arrays are sized from outerMap and filled for keys 0..360. This needs 361 entries,
        // which buildSurfacePoints supplies.
        PointF2[] outerPoints = new PointF2[outerMap.size()];
        PointF2[] innerPoints = new PointF2[outerMap.size()];
        MathUtil.clearArray(outerPoints);
        MathUtil.clearArray(innerPoints);
        for (int index = 0; index <= 360; index++) {
            outerPoints[index] = (PointF2) outerMap.get(index);
            innerPoints[index] = (PointF2) innerMap.get(index);
        }
        outerPath.setPoints(outerPoints);
        innerPath.setPoints(innerPoints);
        // The pen width is saved here and restored after the paths are added. A width strictly
        // between 1 and 2 is drawn as 0.5 meanwhile.
        double width = point.getShape().getPen().getWidth();
        if (width > 1.0d && width < 2.0d) {
            point.getShape().getPen().setWidth(0.5d);
        }
        // The sign of the margin selects the fill alpha and which ring is filled. The sign of
        // depth decides whether the inner or outer ring is filled, and the range face is traced
        // along the other ring.
        if (chart.getMargin() > 0) {
            if (depth < 0.0f) {
                style.fillPath(innerPath, 0.8f);
                point.getShape().addPath(innerPath);
                addRangeFace(canvas, point, outerStartIndex, innerStartIndex, outerMap);
            } else if (depth > 0.0f) {
                style.fillPath(outerPath, 0.8f);
                point.getShape().addPath(outerPath);
                addRangeFace(canvas, point, outerStartIndex, innerStartIndex, innerMap);
            } else {
                style.fillPath(outerPath, 0.8f);
                point.getShape().addPath(outerPath);
            }
        } else if (chart.getMargin() < 0) {
            if (depth < 0.0f) {
                style.fillPath(outerPath, 0.4f);
                point.getShape().addPath(outerPath);
                addRangeFace(canvas, point, outerStartIndex, innerStartIndex, innerMap);
            } else if (depth > 0.0f) {
                style.fillPath(innerPath, 0.4f);
                point.getShape().addPath(innerPath);
                addRangeFace(canvas, point, outerStartIndex, innerStartIndex, outerMap);
            } else {
                style.fillPath(outerPath, 0.4f);
                point.getShape().addPath(outerPath);
            }
        } else {
            GraphicsPath2 graphicsPath2 = new GraphicsPath2();
            graphicsPath2.addLine(innerStart.getX(), innerStart.getY(), outerStart.getX(), outerStart.getY());
            graphicsPath2.addLine(innerEnd.getX(), innerEnd.getY(), outerEnd.getX(), outerEnd.getY());
            point.getShape().addPath(graphicsPath2);
            graphicsPath2.dispose();
        }
        // Connecting edges are skipped for axis types 4 and 5 and when depth is 0.
        if (depth != 0.0f && axis.getType() != 5 && axis.getType() != 4) {
            GraphicsPath2 graphicsPath2 = new GraphicsPath2();
            graphicsPath2.addLine(innerStart.getX(), innerStart.getY(), innerEnd.getX(), innerEnd.getY());
            point.getShape().addPath(graphicsPath2);
            graphicsPath2.dispose();
            GraphicsPath2 graphicsPath22 = new GraphicsPath2();
            graphicsPath22.addLine(outerStart.getX(), outerStart.getY(), outerEnd.getX(), outerEnd.getY());
            point.getShape().addPath(graphicsPath22);
            graphicsPath22.dispose();
        }
        outerPath.dispose();
        innerPath.dispose();
        point.getShape().getPen().setWidth(width);
        canvas.restore(state);
    }

    // Finds the points with the largest and the smallest x in the map, together with their keys.
    private static void findExtremes(HashMap map, PointF2[] outers,
            PointF2[] inners, int[] outerIndexes, int[] innerIndexes) {
        outers[0] = PointF2.empty();
        inners[0] = PointF2.empty();
        outerIndexes[0] = 0;
        innerIndexes[0] = 0;
        MapEntryIterator iterator = MapHelper.iterator(map);
        while (iterator.hasNext()) {
            PointF2 point = (PointF2) iterator.next();
            // outers receives the largest x and inners the smallest x, each with its key.
            if (PointF2.isEqual(outers[0], PointF2.empty()) || point.getX() > outers[0].getX()) {
                outers[0] = point;
                outerIndexes[0] = ((Integer) iterator.getKey()).intValue();
            }
            if (PointF2.isEqual(inners[0], PointF2.empty()) || point.getX() < inners[0].getX()) {
                inners[0] = point;
                innerIndexes[0] = ((Integer) iterator.getKey()).intValue();
            }
        }
    }

    static void addRangeFace(Canvas canvas, DataPoint point, int startIndex, int endIndex, HashMap map) {
        // Wraps around 0 so the index runs upward. Start 10 and end 350 become 370 and 350, giving
        // 21 points for keys 350..359 and 0..10.
        if (endIndex > startIndex) {
            startIndex += 360;
        }
        // When endIndex <= startIndex the length is startIndex - endIndex + 1.
        PointF2[] points = new PointF2[Math.abs((startIndex - endIndex) + 1)];
        MathUtil.clearArray(points);
        int count = 0;
        for (int index = endIndex; index <= startIndex; index++) {
            points[count] = (PointF2) map.get(index % 360);
            count++;
        }
        GraphicsPath2 path = new GraphicsPath2();
        path.setPoints(points);
        point.getShape().addPath(path);
    }
}

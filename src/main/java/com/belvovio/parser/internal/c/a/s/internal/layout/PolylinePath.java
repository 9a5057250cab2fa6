/*
 * Holds a polyline as an ordered list of PointF2 that can be built from a point pair, an array or
 * a flat coordinate list, transformed in place by a Matrix2, and copied. Construction and copy add
 * the results of point.copy() rather than the caller's objects, while copy passes fillMode on by
 * reference.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.render.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;

public class PolylinePath extends BaseItem implements Curve2, Transformable {
    private List<PointF2> points;

    private ArgbColor fillMode = ArgbColor.Empty;

    public PolylinePath() {
        this.points = new List<PointF2>();
    }

    public PolylinePath(ArgbColor mode) {
        this();
        fillMode = mode;
    }

    public PolylinePath(PointF2 p1, PointF2 p2) {
        this();
        points.addItem(p1.copy());
        points.addItem(p2.copy());
    }

    public PolylinePath(float[] flatList) {
        this();
        // Values are read as x,y pairs and an odd trailing value is dropped, e.g. {1,2,3,4,5}
        // yields (1,2) and (3,4); an empty array yields no points.
        int count = flatList.length / 2;
        for (int i = 0; i < count; ++i) {
            points.addItem(new PointF2(flatList[i * 2], flatList[i * 2 + 1]));
        }
    }

    public PolylinePath(PointF2[] list) {
        this();
        for (PointF2 point : list) {
            points.addItem(point.copy());
        }
    }

    public final List<PointF2> getPoints() {
        return points;
    }

    @Override
    public final void transform(Matrix2 matrix) {
        // Builds a PointF2 array sized to the point count and fills it from the list. The matrix
        // then transforms the array, and each result is written back at the same index, so the
        // list's order and size are unchanged.
        PointF2[] newPoints = (PointF2[]) ArrayHelper2.copyOf(
                ArrayHelper2.newArray(ObjectCasts.typeOf(PointF2.class), points.size()));
        for (int i = 0; i < points.size(); ++i) {
            points.get_Item(i).copyTo(newPoints[i]);
        }

        matrix.transform(newPoints);

        for (int j = 0; j < newPoints.length; ++j) {
            points.set_Item(j, newPoints[j].copy());
        }
    }

    @Override
    public final BaseItem copy() {
        PolylinePath result = new PolylinePath(fillMode);

        for (int i = 0; i < points.size(); i++) {
            PointF2 point = points.get_Item(i).copy();
            result.points.addItem(new PointF2(point.getX(), point.getY()));
        }

        return result;
    }
}

/*
 * Holds the result of building a drawable path: the item list, its start and end points, the
 * tangents at both ends and a decoration for each end. It has no logic of its own, and every field
 * stays null until its setter is called. Setters store the given references as they are, so later
 * changes to a passed list or point show through the getters.
 */
package com.belvovio.parser.internal.c.a.i.internal.path;

import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.graphics.path.LineDecoration;

public class PathResult {
    private PathItemList path;
    private LineDecoration startDecoration;
    private LineDecoration endDecoration;
    private PointF2 startPoint;
    private PointF2 endPoint;
    private PointF2 startTangent;
    private PointF2 endTangent;

    public PathItemList getPath() {
        return this.path;
    }

    public void setPath(PathItemList value) {
        this.path = value;
    }

    public PointF2 getStartPoint() {
        return this.startPoint;
    }

    public void setStartPoint(PointF2 value) {
        this.startPoint = value;
    }

    public PointF2 getEndPoint() {
        return this.endPoint;
    }

    public void setEndPoint(PointF2 value) {
        this.endPoint = value;
    }

    public PointF2 getStartTangent() {
        return this.startTangent;
    }

    public void setStartTangent(PointF2 value) {
        this.startTangent = value;
    }

    public PointF2 getEndTangent() {
        return this.endTangent;
    }

    public void setEndTangent(PointF2 value) {
        this.endTangent = value;
    }

    public LineDecoration getStartDecoration() {
        return this.startDecoration;
    }

    public void setStartDecoration(LineDecoration value) {
        this.startDecoration = value;
    }

    public LineDecoration getEndDecoration() {
        return this.endDecoration;
    }

    public void setEndDecoration(LineDecoration value) {
        this.endDecoration = value;
    }
}

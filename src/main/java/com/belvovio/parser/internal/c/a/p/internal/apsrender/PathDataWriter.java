/*
 * Turns an AnnotationNode's figures into a path-data string by visiting the node. A figure start
 * raises a flag, so the first point becomes M and later polyline points become L. A Bezier segment
 * writes C with its two control points and end point, and a closed figure appends Z. Fill rule 1
 * adds an "F1 " prefix. The pathData and atFigureStart fields are shared across callbacks, so one
 * instance builds one path at a time.
 */
package com.belvovio.parser.internal.c.a.p.internal.apsrender;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.imaging4.ColorParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;

/// <summary>
/// Builds path data for series of lines and cubic Bezier curves.
/// </summary>
public class PathDataWriter extends ElementVisitor {
    private TextBuilder2 pathData;
    private boolean atFigureStart;

    public String buildPathData(AnnotationNode node) {
        // A fresh builder on each call lets the same writer be reused for several nodes in turn.
        this.pathData = new TextBuilder2();
        if (node.getFillRule() == 1) {
            this.pathData.append("F1 ");
        }
        node.accept(this);
        // Every point and command is followed by a space, so only the final trailing space is
        // trimmed off.
        return StringHelper.trimEnd(this.pathData.toString(), new char[]{' '});
    }

    @Override
    public void visitPathFigureStart(PathFigure pathFigure) {
        this.atFigureStart = true;
    }

    @Override
    public void visitPathFigureEnd(PathFigure pathFigure) {
        if (pathFigure.isClosed()) {
            this.pathData.append("Z ");
        }
    }

    @Override
    public void visitPolyLineSegment(PolyLineSegment polyLine) {
        // An empty polyline writes nothing and leaves atFigureStart set, so the next segment's
        // first point still becomes the move.
        if (polyLine.getPoints().size() <= 0) {
            return;
        }
        int i = 0;
        if (this.atFigureStart) {
            this.moveTo(((PointF2) polyLine.getPoints().get(i++)).copy());
            this.atFigureStart = false;
        }
        for (; i < polyLine.getPoints().size(); i++) {
            this.lineTo(((PointF2) polyLine.getPoints().get(i)).copy().copy());
        }
    }

    @Override
    public void visitBezierSegment(BezierSegment bezierSegment) {
        // A curve's start point is written as M when it opens the figure and as L otherwise, even
        // when it equals the previous point.
        if (this.atFigureStart) {
            this.moveTo(bezierSegment.getCurve().getStart().copy());
            this.atFigureStart = false;
        } else {
            this.lineTo(bezierSegment.getCurve().getStart().copy());
        }
        PointF2[] items = {bezierSegment.getCurve().getControl1().copy(), bezierSegment.getCurve().getControl2().copy(), bezierSegment.getCurve().getEnd().copy()};
        this.cubicTo(items);
    }

    private void moveTo(PointF2 location) {
        this.pathData.append("M");
        this.appendPoint(location.copy());
    }

    private void lineTo(PointF2 location) {
        this.pathData.append("L");
        this.appendPoint(location.copy());
    }

    private void cubicTo(PointF2[] locations) {
        this.pathData.append("C");
        for (int i = 0; i < locations.length; i++) {
            PointF2 location = locations[i];
            this.appendPoint(location.copy());
        }
    }

    private void appendPoint(PointF2 point) {
        // Both coordinates are written with ColorParser.formatNumber and joined by a comma.
        this.pathData.append(ColorParser.formatNumber(point.getX()));
        this.pathData.append(",");
        this.pathData.append(ColorParser.formatNumber(point.getY()));
        this.pathData.append(" ");
    }
}

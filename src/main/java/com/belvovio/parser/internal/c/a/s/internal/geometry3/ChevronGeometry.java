/*
 * Defines a text-warp outline of horizontal lines and curves, using two separate path builders.
 * buildPath draws a full-width straight line at the top and one at the bottom, with four quadratic
 * curves between them, all driven by the single "adj" value. getLayout draws two cubic waves
 * driven by "adj1" and "adj2". setDefaults seeds "adj", initAdjustValues seeds "adj1" and "adj2",
 * and copy carries over "adj".
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * 由水平线和曲线组成的形状的几何图形定义。
 */
public class ChevronGeometry extends BoxLayout {


    /** {@inheritDoc} */
    @Override
    public int getShapeType() {
        return 32;
    }

    /** {@inheritDoc} */
    @Override
    public TextWarpShape copy() {
        ChevronGeometry result = new ChevronGeometry();
        result.getAdjustValues().setValue(
                "adj", getAdjustValues().getValue("adj"));
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public PathBuilder buildPath() {
        // 限制调整值范围
        double adjValue = clamp(3000.0, getAdjustValues().getValue("adj"), 47000.0);
        // 计算垂直尺寸
        double offset = multiplyDivide(adjValue, getContext().getSize().getY(), 100000.0);
        // 曲线的垂直偏移量
        double curveHeight = multiplyDivide(getContext().getSize().getY(), 3.0, 100.0);
        // 计算各线的垂直坐标
        double y1 = multiplyDivide(getContext().getSize().getY(), 30.0, 100.0);
        double y2 = multiplyDivide(getContext().getSize().getY(), 36.0, 100.0);
        double y3 = multiplyDivide(getContext().getSize().getY(), 63.0, 100.0);
        double y4 = multiplyDivide(getContext().getSize().getY(), 70.0, 100.0);

        // 上下边缘的坐标
        double bottomOffset = addSubtract(getContext().getSize().getY(), 0.0, offset);
        // With the default adj of 25000 and a height of 100, offset is 25 and curveHeight is 3.
        // That gives topLow 22, topHigh 28, bottomOffset 75, bottomLow 72 and bottomHigh 78. The
        // 3000 to 47000 clamp keeps offset inside the upper half.
        double topLow = addSubtract(offset, 0.0, curveHeight);
        double topHigh = addSubtract(offset, curveHeight, 0.0);
        double bottomLow = addSubtract(bottomOffset, 0.0, curveHeight);
        double bottomHigh = addSubtract(bottomOffset, curveHeight, 0.0);

        // 各曲线控制点的垂直坐标
        double control1Y = addSubtract(topLow, topLow, y1);
        double control2Y = addSubtract(topHigh, topHigh, y2);
        double control3Y = addSubtract(bottomLow, bottomLow, y3);
        double control4Y = addSubtract(bottomHigh, bottomHigh, y4);

        // 创建路径
        PathBuilder path = new PathBuilder(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);

        // Every segment spans x 0 to the full width. The first and last are straight, and the
        // middle four put their control point at half the width.
        path.startNewSegment();
        path.extendSegment(0.0, 0.0);
        path.addMove(getContext().getSize().getX(), 0.0);

        path.startNewSegment();
        path.extendSegment(0.0, y1);
        path.addQuadraticPoints(new PointD2(getContext().getSize().getX() / 2.0, control1Y), new PointD2(getContext().getSize().getX(), y1));

        path.startNewSegment();
        path.extendSegment(0.0, y2);
        path.addQuadraticPoints(new PointD2(getContext().getSize().getX() / 2.0, control2Y), new PointD2(getContext().getSize().getX(), y2));

        path.startNewSegment();
        path.extendSegment(0.0, y3);
        path.addQuadraticPoints(new PointD2(getContext().getSize().getX() / 2.0, control3Y), new PointD2(getContext().getSize().getX(), y3));

        path.startNewSegment();
        path.extendSegment(0.0, y4);
        path.addQuadraticPoints(new PointD2(getContext().getSize().getX() / 2.0, control4Y), new PointD2(getContext().getSize().getX(), y4));

        path.startNewSegment();
        path.extendSegment(0.0, getContext().getSize().getY());
        path.addMove(getContext().getSize().getX(), getContext().getSize().getY());

        return path;
    }

    /** {@inheritDoc} */
    @Override
    protected void setDefaults(AdjustValues.AdjustValueAdder adjustAppender) {
        adjustAppender.addValue("adj", 25000.0);
    }

    /** {@inheritDoc} */
    @Override
    public Object cloneT() {
        return copy();
    }

    @Override
    public PathBuilder getLayout()
    {
        // adj1 sets the wave amplitude as a share of the height, in 100000ths. sdC1 is 10/3 of
        // that amplitude and places the cubic control points above and below each baseline. For
        // height 80 and adj1 12500, adjC1 is 10, sdC1 is 33.33, y1 is −23.33, y2 is 43.33, y3 is
        // 70, y4 is 36.67 and y5 is 103.33.
        double adj1 = clamp(0.0, getAdjustValues().getValue("adj1"), 20000.0);
        double adj2 = clamp(-10000.0, getAdjustValues().getValue("adj2"), 10000.0);
        double adjC1 = multiplyDivide(getContext().getSize().getHeight(), adj1, 100000.0);
        double sdC1 = multiplyDivide(adjC1, 10.0, 3.0);
        double y1 = addSubtract(adjC1, 0.0, sdC1);
        double y2 = addSubtract(adjC1, sdC1, 0.0);
        double y3 = addSubtract(getContext().getSize().getHeight(), 0.0, adjC1);
        double y4 = addSubtract(y3, 0.0, sdC1);
        double y5 = addSubtract(y3, sdC1, 0.0);
        double adj2neg = multiplyDivide(getContext().getSize().getWidth(), adj2, 100000.0);
        double adj2pos = multiplyDivide(getContext().getSize().getWidth(), adj2, 50000.0);
        double sdC2 = MathHelper.abs(adj2neg);
        // sd keeps only a negative shift and x2 only a positive one, with 0 otherwise. Each wave
        // therefore spans the width minus |adj2pos|, and x4 is a third of that span. For width 100
        // and adj2 5000, the top wave runs from 0 to 90 with controls at 30 and 60, and the bottom
        // one runs from 10 to 100 with controls at 40 and 70.
        double sd = selectIfPositive(adj2pos, 0.0, adj2pos);
        double x1 = addSubtract(0.0, 0.0, sd);
        double x2 = selectIfPositive(adj2pos, adj2pos, 0.0);
        double x3 = addSubtract(getContext().getSize().getWidth(), 0.0, x2);
        double x4 = addDivide(sd, x3, 3.0);
        double x5 = addSubtract(x1, x4, 0.0);
        double x6 = addDivide(x5, x3, 2.0);
        double x8 = addSubtract(0.0, x2, 0.0);
        double x9 = addSubtract(getContext().getSize().getWidth(), sd, 0.0);
        double x10 = addSubtract(x8, x4, 0.0);
        double x11 = addDivide(x10, x9, 2.0);
        addSubtract(getContext().getSize().getWidth(), 0.0, sdC2);
        addSubtract(getContext().getSize().getWidth() / 2.0, adj2neg, 0.0);
        PathBuilder path = new PathBuilder(getContext().getSize().getWidth(), getContext().getSize().getHeight(), 0, false, true);
        
        // part 1
        path.startNewSegment();
        // Each part starts on its baseline, and addPoints receives two control points and an end
        // point back on that baseline.
        path.moveTo(x1, adjC1);
        path.addPoints(new PointD2(x5, y1), new PointD2(x6, y2), new PointD2(x3, adjC1));
        
        // part 2
        path.startNewSegment();
        path.moveTo(x8, y3);
        path.addPoints(new PointD2(x10, y4), new PointD2(x11, y5), new PointD2(x9, y3));
        
        return path;
    }

    @Override
    protected void initAdjustValues(AdjustmentValues adjValues)
    {
        // These defaults are separate from the "adj" default in setDefaults and are the values
        // getLayout reads.
        adjValues.addValue("adj1", 12500.0);
        adjValues.addValue("adj2", 0.0);
    }
}

package com.belvovio.parser.internal.c.a.s.internal.geometry3;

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

        // Six segments from top to bottom: straight, four curved, and straight.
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
}

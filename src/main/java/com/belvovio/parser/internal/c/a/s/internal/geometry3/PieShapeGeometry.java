/*
 * Builds a text-warp path of two straight lines. One runs full width along the top, and the other
 * runs along the bottom, inset equally from each side by the "adj" share of the width.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry3;

/**
 * 饼图形状的几何图形定义。使用单个adj参数。
 */
public class PieShapeGeometry extends PathSegmentsBuilder {

    /** {@inheritDoc} */
    @Override
    public int getShapeType() {
        return 36;
    }

    /** {@inheritDoc} */
    @Override
    public TextWarpShape copy() {
        PieShapeGeometry result = new PieShapeGeometry();
        result.getAdjustValues().setValue(
                "adj", getAdjustValues().getValue("adj"));
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public PathBuilder buildPath() {
        // 限制调整值范围
        double adjValue = clamp(0.0, getAdjustValues().getValue("adj"), 49999.0);
        // 转换调整值与形状宽度的乘积，使用100000.0作为参考值
        double inset = multiplyDivide(adjValue, getContext().getSize().getX(), 100000.0);
        // Keeping adj below 50000 keeps bottomLeftX left of bottomRightX. At the default 33333 and
        // width 300 the inset is about 100, so the bottom line runs from 100 to 200.
        double bottomLeftX = addSubtract(0.0, inset, 0.0);
        double bottomRightX = addSubtract(getContext().getSize().getX(), 0.0, inset);

        PathBuilder path = new PathBuilder(getContext().getSize().getX(), getContext().getSize().getY(), 0, false, true);

        // 添加第一条线段
        path.startNewSegment();
        path.extendSegment(0.0, 0.0);
        path.addMove(getContext().getSize().getX(), 0.0);

        // 添加第二条线段
        path.startNewSegment();
        path.extendSegment(bottomLeftX, getContext().getSize().getY());
        path.addMove(bottomRightX, getContext().getSize().getY());

        return path;
    }

    /** {@inheritDoc} */
    @Override
    protected void setDefaults(AdjustValues.AdjustValueAdder adjustAppender) {
        adjustAppender.addValue("adj", 33333.0);
    }

    /** {@inheritDoc} */
    @Override
    public Object cloneT() {
        return copy();
    }
}

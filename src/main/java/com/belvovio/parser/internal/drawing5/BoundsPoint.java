/*
 * Hidden tree node that only holds two doubles, a current and a target value; markClean returns
 * the current one and collectTree returns the target.
 */
package com.belvovio.parser.internal.drawing5;

class BoundsPoint extends ShapeTreeNode
{
    private double currentValue;
    private double targetValue;

    BoundsPoint()
    {
        setVisible(false);
    }

    @Override
    protected void onLayout(TextEventArgs args)
    {
        // Layout always collapses the node to zero width and height, whatever the arguments.
        setWidth(0.0F);
        setHeight(0.0F);
    }

    final double markClean()
    {
        return this.currentValue;
    }

    final void setCurrentValue(double value)
    {
        this.currentValue = value;
    }

    final double collectTree()
    {
        return this.targetValue;
    }

    final void setTargetValue(double value)
    {
        this.targetValue = value;
    }

    @Override
    protected void copyLayoutFrom(TextEventArgs source)
    {
    }
}

/*
 * Holds a numeric axis range for a layout node as a current maximum value that is kept between a
 * lower bound (the minimum value) and an upper bound (the maximum limit). Unset fields stay NaN,
 * and the bound helpers turn NaN into the full double range, so a setter accepts any value until
 * its bound is set. Setting the minimum or the limit can move the current maximum through
 * setMaxValue, so all three setters go through the same bound checks.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class AxisRange {
    private final LayoutNode4 axis;
    private final int kind;
    private double minValue = Double.NaN;
    private double maxValue = Double.NaN;
    private double maxLimit = Double.NaN;

    public final LayoutNode4 getAxis() {
        return this.axis;
    }

    public final int getKind() {
        return this.kind;
    }

    public AxisRange(LayoutNode4 axis, int kind, double maxLimit, double maxValue) {
        this.axis = axis;
        this.kind = kind;
        this.maxLimit = maxLimit;
        this.maxValue = maxValue;
    }

    public final double getMaxValue() {
        return this.maxValue;
    }

    public final void setMinValue(double value) {
        // The inequalities are strict, so a value equal to an existing bound is ignored. Example:
        // with limit 10 and no minimum, setMinValue(4) stores 4, and if maxValue is 2 it is raised
        // to 4.
        if (this.getMinBound() < value && value < this.getMaxBound()) {
            this.minValue = value;
            if (DoubleHelper.isNaN(this.maxValue) || this.maxValue < value) {
                this.setMaxValue(value);
            }
        }
    }

    public final void setMaxLimit(double value) {
        if (this.getMinBound() < value && value < this.getMaxBound()) {
            this.maxLimit = value;
            // This compares magnitudes. A limit of -5 therefore pulls a current maximum of 8
            // toward -5, but only if setMaxValue's own checks accept it.
            if (DoubleHelper.isNaN(this.maxValue) || MathHelper.abs(this.maxValue) > MathHelper.abs(value)) {
                this.setMaxValue(value);
            }
        }
    }

    public final void setMaxValue(double value) {
        if (this.getMinBound() <= value) {
            // For these kinds the upper check compares absolute values, so a negative maximum is
            // allowed up to the limit's magnitude. Other kinds compare signed values.
            if (!GeometryHelper.isMarkerCodeA(this.kind) && this.kind != 63 && this.kind != 17) {
                if (value <= this.getMaxBound()) {
                    this.maxValue = value;
                }
            } else if (MathHelper.abs(value) <= MathHelper.abs(this.getMaxBound())) {
                this.maxValue = value;
            }
        }
    }

    private double getMaxBound() {
        return !DoubleHelper.isNaN(this.maxLimit) ? this.maxLimit : Double.MAX_VALUE;
    }

    private double getMinBound() {
        // With no minimum set, the lower bound is the most negative finite double.
        return !DoubleHelper.isNaN(this.minValue) ? this.minValue : -1.7976931348623157E308;
    }
}

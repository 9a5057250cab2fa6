/*
 * Represents a length in the viewport units vw, vh, vmin and vmax, measured against a viewport
 * width and height supplied at construction. The constructor packs the value, the unit and both
 * sizes into a ViewportInit for the parent. initialize requires both sizes, caches their ratio and
 * decides which of vw and vh vmin and vmax stand for. onConvert uses that ratio between viewport
 * units and takes a share of a viewport size for other units. The static add and subtract helpers
 * treat the NumericOperations result as points and convert it back into the first operand's unit,
 * keeping its viewport sizes.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.drawing;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException5;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;

public class ViewportDimension extends Dimension {
    /**
     * Viewport width divided by height, both in points: 600pt by 400pt gives 1.5. A zero height
     * yields Infinity or NaN.
     */
    private double viewPortRatio;
    private Length viewPortWidth;
    private Length viewPortHeight;
    /**
     * The unit vmin stands for: VH when the width is greater than the height, VW otherwise.
     */
    private UnitType widthUnit;
    /**
     * The unit vmax stands for: VW when the width is greater, VH otherwise. With equal sizes vmin
     * is VW and vmax is VH.
     */
    private UnitType heightUnit;

    /**
     * Hands the value, the unit and both viewport sizes to the parent in a ViewportInit;
     * initialize rejects a null width or height with ArgumentException5.
     */
    public ViewportDimension(UnitType type, double value, Length viewPortWidth, Length viewPortHeight) {
        super(new ViewportInit() {
            {
                setValue(value);
                setType(type);
                setViewPortWidth(viewPortWidth);
                setViewPortHeight(viewPortHeight);
            }
        });
    }

    /**
     * Converts the sum from points into a's unit using a's ratio and sizes, and the result keeps
     * a's viewport width and height. With a 600pt width, 60pt converted back to VW gives 10.
     */
    public static ViewportDimension add(ViewportDimension a, ViewportDimension b) {
        double value = NumericOperations.add(a, b);
        value = a.onConvert(value, UnitType.PT, a.getUnitType());
        return new ViewportDimension(a.getUnitType(), value, a.getViewPortWidth(), a.getViewPortHeight());
    }

    /**
     * Works like add, but a negative difference is clamped to zero before conversion.
     */
    public static ViewportDimension subtract(ViewportDimension a, ViewportDimension b) {
        double value = NumericOperations.subtract(a, b);
        if (value < 0)
            value = 0;
        value = a.onConvert(value, UnitType.PT, a.getUnitType());
        return new ViewportDimension(a.getUnitType(), value, a.getViewPortWidth(), a.getViewPortHeight());
    }

    public static boolean lessThan(ViewportDimension a, ViewportDimension b) {
        return NumericOperations.lessThan(a, b);
    }

    public static boolean lessThanOrEqual(ViewportDimension a, ViewportDimension b) {
        return NumericOperations.lessThanOrEqual(a, b);
    }

    public static boolean greaterThan(ViewportDimension a, ViewportDimension b) {
        return NumericOperations.greaterThan(a, b);
    }

    public static boolean greaterThanOrEqual(ViewportDimension a, ViewportDimension b) {
        return NumericOperations.greaterThanOrEqual(a, b);
    }

    /**
     * The same reference, including two nulls, is equal; a null first operand is otherwise
     * unequal; in every other case a.equals(b) decides.
     */
    public static boolean isEqual(ViewportDimension a, ViewportDimension b) {
        if (ObjectHelper.referenceEquals(a, b))
            return true;
        if (ObjectHelper.referenceEquals(a, null))
            return false;
        return a.equals(b);
    }

    public static boolean notEqual(ViewportDimension a, ViewportDimension b) {
        return !isEqual(a, b);
    }

    public Length getViewPortWidth() {
        return viewPortWidth;
    }

    public void setViewPortWidth(Length viewPortWidth) {
        this.viewPortWidth = viewPortWidth;
    }

    public Length getViewPortHeight() {
        return viewPortHeight;
    }

    public void setViewPortHeight(Length viewPortHeight) {
        this.viewPortHeight = viewPortHeight;
    }

    private UnitType getWidthUnit() {
        return widthUnit;
    }

    private void setWidthUnit(UnitType widthUnit) {
        this.widthUnit = widthUnit;
    }

    private UnitType getHeightUnit() {
        return heightUnit;
    }

    private void setHeightUnit(UnitType heightUnit) {
        this.heightUnit = heightUnit;
    }

    @Override
    public void initialize(UnitInit data) {
        // The cast assumes the ViewportInit the constructor builds; any other UnitInit fails with
        // ClassCastException.
        ViewportInit viewportInit = (ViewportInit) data;
        // Both sizes are checked before anything is stored, so a failed check leaves this
        // instance's fields untouched.
        if (viewportInit.getViewPortWidth() == null)
            throw new ArgumentException5("ViewPortWidth is required");
        if (viewportInit.getViewPortHeight() == null)
            throw new ArgumentException5("ViewPortHeight is required");
        setViewPortWidth(viewportInit.getViewPortWidth());
        setViewPortHeight(viewportInit.getViewPortHeight());
        // The ratio and the vmin and vmax choice are computed only here, so later calls to the
        // public size setters do not change them.
        viewPortRatio = viewportInit.getViewPortWidth().getValue(UnitType.PT) / viewportInit.getViewPortHeight().getValue(UnitType.PT);

        // Compares the two sizes as Lengths: a viewport wider than it is tall maps vmin to VH and
        // vmax to VW.
        if (Length.op_GreaterThan(getViewPortWidth(), getViewPortHeight())) {
            setWidthUnit(UnitType.VH);
            setHeightUnit(UnitType.VW);
        } else {
            setWidthUnit(UnitType.VW);
            setHeightUnit(UnitType.VH);
        }

        super.initialize(data);
    }

    @Override
    protected double onConvert(double value, UnitType from, UnitType to) {
        // Identical units return unchanged, with no use of the viewport sizes.
        if (UnitType.op_Equality(from, to))
            return value;

        // Between vw and vh the ratio converts directly: with 600pt by 400pt, 10vw is 60pt, which
        // is 15vh, and 10 * 1.5 = 15. A vmin or vmax target returns the value unchanged when it
        // stands for vw and scales by the ratio otherwise.
        if (UnitType.op_Equality(UnitType.VW, from)) {
            if (UnitType.op_Equality(UnitType.VH, to))
                return value * viewPortRatio;
            if (UnitType.op_Equality(UnitType.VMIN, to))
                return UnitType.op_Equality(getWidthUnit(), UnitType.VW) ? value : value * getViewPortWidth().getValue(UnitType.PT) / getViewPortHeight().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.VMAX, to))
                return UnitType.op_Equality(getHeightUnit(), UnitType.VW) ? value : value * viewPortRatio;

            // Any other target takes the value's share of the width read in that unit: 10vw
            // against a 600pt width gives 60pt.
            return value * getViewPortWidth().getValue(to) / 100;
        }

        // Mirrors the vw branch: it divides by the ratio to reach vw and takes a share of the
        // height for non-viewport targets.
        if (UnitType.op_Equality(UnitType.VH, from)) {
            if (UnitType.op_Equality(UnitType.VW, to))
                return value / viewPortRatio;
            if (UnitType.op_Equality(UnitType.VMIN, to))
                return UnitType.op_Equality(getWidthUnit(), UnitType.VH) ? value : value / viewPortRatio;
            if (UnitType.op_Equality(UnitType.VMAX, to))
                return UnitType.op_Equality(getHeightUnit(), UnitType.VH) ? value : value / viewPortRatio;

            return value * getViewPortHeight().getValue(to) / 100;
        }

        // Vmin resolves through widthUnit. When that already names the target the value is
        // unchanged; otherwise the ratio converts between vw and vh. For other targets the share
        // is taken of the size vmin stands for.
        if (UnitType.op_Equality(UnitType.VMIN, from)) {
            if (UnitType.op_Equality(UnitType.VW, to))
                return UnitType.op_Equality(getWidthUnit(), UnitType.VW) ? value : value / viewPortRatio;
            if (UnitType.op_Equality(UnitType.VH, to))
                return UnitType.op_Equality(getWidthUnit(), UnitType.VH) ? value : value * viewPortRatio;
            if (UnitType.op_Equality(UnitType.VMAX, to))
                return UnitType.op_Equality(getHeightUnit(), UnitType.VH) ? value * viewPortRatio : value / viewPortRatio;

            return UnitType.op_Equality(getWidthUnit(), UnitType.VH) ? value * getViewPortHeight().getValue(to) / 100
                    : value * getViewPortWidth().getValue(to) / 100;
        }

        // Vmax works the same way through heightUnit: with 600pt by 400pt vmax stands for vw, so
        // 10vmax is 10vw, 15vh and 60pt.
        if (UnitType.op_Equality(UnitType.VMAX, from)) {
            if (UnitType.op_Equality(UnitType.VW, to))
                return UnitType.op_Equality(getHeightUnit(), UnitType.VW) ? value : value / viewPortRatio;
            if (UnitType.op_Equality(UnitType.VH, to))
                return UnitType.op_Equality(getHeightUnit(), UnitType.VH) ? value : value * viewPortRatio;
            if (UnitType.op_Equality(UnitType.VMIN, to))
                return UnitType.op_Equality(getWidthUnit(), UnitType.VH) ? value * viewPortRatio : value / viewPortRatio;

            return UnitType.op_Equality(getHeightUnit(), UnitType.VH) ? value * getViewPortHeight().getValue(to) / 100
                    : value * getViewPortWidth().getValue(to) / 100;
        }

        // From points the value becomes a percentage of the relevant size: 60pt is 10vw against a
        // 600pt width and 15vh against a 400pt height.
        if (UnitType.op_Equality(UnitType.PT, from)) {
            if (UnitType.op_Equality(UnitType.VW, to))
                return value * 100 / getViewPortWidth().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.VH, to))
                return value * 100 / getViewPortHeight().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.VMIN, to))
                return UnitType.op_Equality(getWidthUnit(), UnitType.VH) ? value * 100 / getViewPortHeight().getValue(UnitType.PT)
                        : value * 100 / getViewPortWidth().getValue(UnitType.PT);
            if (UnitType.op_Equality(UnitType.VMAX, to))
                return UnitType.op_Equality(getHeightUnit(), UnitType.VH) ? value * 100 / getViewPortHeight().getValue(UnitType.PT)
                        : value * 100 / getViewPortWidth().getValue(UnitType.PT);
        }

        // Reached when the source is neither a viewport unit nor PT, or when points are converted
        // to a non-viewport unit.
        throw new ArgumentException4("fromType", from, null);
    }

    /**
     * Carries both viewport sizes alongside the value and unit inherited from NumericInit.
     */
    static private class ViewportInit extends NumericInit {
        private Length viewPortWidth;
        private Length viewPortHeight;

        public Length getViewPortWidth() {
            return viewPortWidth;
        }

        public void setViewPortWidth(Length viewPortWidth) {
            this.viewPortWidth = viewPortWidth;
        }

        public Length getViewPortHeight() {
            return viewPortHeight;
        }

        public void setViewPortHeight(Length viewPortHeight) {
            this.viewPortHeight = viewPortHeight;
        }
    }
}

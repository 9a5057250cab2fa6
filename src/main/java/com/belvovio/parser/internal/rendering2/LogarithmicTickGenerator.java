/*
 * Builds major and minor tick values for a logarithmic chart axis. layoutTicks first calls
 * initScale, which stores the bounds and major unit in fields. The auto bounds are then snapped
 * outward to whole powers of the log base, and powers of the major unit are walked from the
 * minimum up to the maximum. createMinorTicks reads minimum, maximum and majorUnit3 from those
 * fields, so it gives meaningful results only after layoutTicks has run. Range and default
 * crossing are measured in log space.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Generates ticks for a log scale axis.
 */
final class LogarithmicTickGenerator extends AxisScale {
    /**
     * Despite the name, these three flags are true when the axis value is NOT auto, meaning it is
     * user-fixed; the fixed value is then taken from the axis instead of from the ticks.
     */
    private boolean minimumIsAuto;
    private boolean maximumIsAuto;
    private boolean majorUnitIsAuto;
    private double minimum;
    private double maximum;
    private double majorUnit3;

    public LogarithmicTickGenerator(ChartAxis axis) {
        super(axis);
    }

    @Override
    protected final AxisTick[] layoutTicks(AxisTick[] tick0val) {
        double majorUnitPower;
        double major;
        initScale(tick0val);

        // Only auto bounds are snapped. For example, an auto maximum of 300 with base 10 becomes
        // 1000, and an auto minimum of 300 becomes 100.
        maximum = maximumIsAuto ? maximum : roundUpToLogPower(maximum);
        minimum = minimumIsAuto ? minimum : roundDownToLogPower(minimum);

        // This is the exponent of minimum in the major-unit base. Tick k is majorUnit3 raised to
        // that exponent plus k.
        majorUnitPower = MathUtils.log(minimum, majorUnit3);
        List<AxisTick> res = new ArrayList<AxisTick>();
        int i = 0;
        // Example with base 10, min 1 and max 1000: the ticks are 1, 10, 100 and 1000, and then
        // major equals max, so the loop stops. With a fixed max of 500, 1000 overshoots and
        // becomes a final EmptyTick at 500, which also ends the loop.
        for (major = -Double.MAX_VALUE; major < maximum; majorUnitPower++) {
            AxisTick t;
            if ((major = Math.pow(majorUnit3, majorUnitPower)) > maximum && !FloatUtil.areClose(major, maximum)) {
                t = new EmptyTick(i, maximum, false);
            } else {
                t = new FormattedTick(i, major, this.axis.getFormatCode(), this.axis.getDisplayUnit().getFactor());
            }

            ListHelper.add(res, t);
            i++;
        }

        return res.toArray(new AxisTick[0]);
    }

    @Override
    protected final double getDefaultCross() throws Exception {
        // work in log scale

        if (getMax() < 1) {
            return getMax();
        } else if (getMin() > 1) {
            return getMin();
        } else {
            return 1;
        }
    }

    private double roundUpToLogPower(double val) {
        // The rounded exponent can land one power low, so the loop steps up until the result is at
        // least val. For example, 300 gives exponent 2, which is 100, then 3, which is 1000.
        double power = MathUtils.round(MathUtils.log(val, getLogBase()));
        double roundedVal = Math.pow(getLogBase(), power);
        while (roundedVal < val) {
            power++;
            roundedVal = Math.pow(getLogBase(), power);
        }

        return roundedVal;
    }

    private double roundDownToLogPower(double val) {
        // Non-positive values have no logarithm, so they, and 1 itself, map to 1, the power zero.
        if (FloatUtil.isLessOrEqual(val, 0.0) || FloatUtil.areEqual(val, 1.0)) {
            return 1.0;
        }

        double power = MathUtils.round(MathUtils.log(val, getLogBase()));
        double roundedVal = Math.pow(getLogBase(), power);
        while (roundedVal > val) {
            power--;
            roundedVal = Math.pow(getLogBase(), power);
        }

        return roundedVal;
    }

    private void initScale(AxisTick[] tick0val) {
        minimumIsAuto = !axis.getScaling().getMinimum().isAuto();
        maximumIsAuto = !axis.getScaling().getMaximum().isAuto();
        majorUnitIsAuto = !axis.getMajorUnitIsAuto();

        minimum = minimumIsAuto ? axis.getScaling().getMinimum().getValue() : tick0val[0].getValue();
        maximum = maximumIsAuto ? axis.getScaling().getMaximum().getValue() : tick0val[tick0val.length - 1].getValue();
        // majorUnit3 is the fixed major unit when one is set, and otherwise the log base. It is
        // clamped below by the base, so a unit of 2 with base 10 becomes 10.
        majorUnit3 = majorUnitIsAuto ? axis.getMajorUnit() : getLogBase();
        if (majorUnit3 < getLogBase()) {
            majorUnit3 = getLogBase();
        }
    }

    @Override
    protected final AxisTick[] createMinorTicks() {
        double minorUnitPower;
        double minor;
        List<AxisTick> ticks = new ArrayList<AxisTick>();
        int i = 0;
        double minorUnit = axis.getMinorUnitIsAuto()
                ? majorUnit3
                : axis.getMinorUnit();

        // The exponent is truncated toward zero. For a minor unit of 10 in base 10 it is 1, so
        // step is 10 divided by 10 to the power 0, which is 10.
        minorUnitPower = (int)MathUtils.log(minorUnit, getLogBase());

        double step = minorUnit / Math.pow(getLogBase(), minorUnitPower - 1);
        // With step equal to the base, this starts at minimum. Each decade then yields minor times
        // 1 up to base minus 1, for example 1 to 9, then 10 to 90.
        minor = step * (minimum / getLogBase());
        while (FloatUtil.isLessOrEqual(minor, maximum)) {
            for (int i1 = 1; i1 < getLogBase(); i1++) {
                double val;
                // When a multiple passes maximum, minor is set to it so that the following
                // multiplication by step pushes it past maximum and ends the outer loop.
                if ((val = minor * i1) > maximum) {
                    minor = val;
                    break;
                }

                ListHelper.add(ticks, new FormattedTick(i, val, this.axis.getFormatCode(), this.axis.getDisplayUnit().getFactor()));
                i++;
            }

            minor *= step;
        }

        return ticks.toArray(new AxisTick[0]);
    }

    private double getLogBase() {
        return axis.getScaling().getLogBase();
    }

    @Override
    final double getRange() throws Exception {
        // The span in decades of the base. For example, min 1 and max 1000 in base 10 give 3.
        return Math.abs(MathUtils.log(getMax(), getLogBase()) - MathUtils.log(getMin(), getLogBase()));
    }
}

/*
 * Static helpers for chart values: log-scaled overrides on data points, addition and subtraction
 * rounded by the operands' printed decimal digits, clipping a value so a stack of series stays
 * inside axis bounds, and conversion between serial day numbers and DateTime2. The stacking
 * helpers report through one-element arrays owned by the caller. The instance part has no fields,
 * so copy, clone and equality carry no data.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.shapes.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.globalization.NumberFormatInfo;
import com.belvovio.parser.internal.core.office.shapes.ms.System.CharHelper;
import com.belvovio.parser.internal.core.office.shapes.ms.System.DateTime2;
import com.belvovio.parser.internal.core.office.shapes.ms.System.DoubleHelper;
import com.belvovio.parser.internal.core.office.shapes.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.core.office.shapes.ms.System.MathHelper;
import com.belvovio.parser.internal.core.office.shapes.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.office.shapes.ms.System.StringHelper;
import com.belvovio.parser.internal.core.office.shapes.ms.System.TimeSpan2;

class StackedValues extends ObservableBase {
    public StackedValues() {
    }

    /**
     * Floors the value, then converts it through ObjectCasts.toInt32 with the argument 14; 3.7
     * gives 3 and -3.2 gives -4.
     */
    static int countDigitsFloor(double dValue) {
        return ObjectCasts.toInt32(MathHelper.floor(dValue), 14);
    }

    static int countDigitsCeil(double dValue) {
        return ObjectCasts.toInt32(MathHelper.ceiling(dValue), 14);
    }

    static int countDigitsRound(double dValue) {
        return ObjectCasts.toInt32(dValue + 0.5, 14);
    }

    /**
     * Writes log overrides onto the points of every series in the list, yet only the selected
     * series' type decides whether scaling applies. Raw values are read and results go to the
     * override setters, so a repeated call recomputes instead of compounding. Both axes must be
     * non-null, since their scaling is read without a check.
     */
    static void applyLogScaleToSeries(List<ChartSeries> Series, ChartSeries selectedSeries, ChartAxis xAxis, ChartAxis yAxis) {
        if (selectedSeries == null || ChartTypeCharacterizer.isNonAxisType(selectedSeries.getSeries().getType()) || ChartTypeCharacterizer.isNonScalingType(selectedSeries.getSeries().getType())) {
            return;
        }

        // X values are scaled only when the series type places points by X value; with log base
        // 10, an X of 100 gets the override 2.
        if (xAxis.getScaling() != null && xAxis.getScaling().isLogarithmic() && ChartTypeCharacterizer.isSeriesUsesXValueCoordinate(selectedSeries.getSeries().getType())) {
            for (int nSeries = 0; nSeries < Series.size(); nSeries++) {
                for (int nPoint = 0; nPoint < Series.get_Item(nSeries).getPoints().size(); nPoint++) {
                    ChartDataPoint dataPoint = (ChartDataPoint) Series.get_Item(nSeries).getPoints().get_Item(nPoint);
                    if (dataPoint != null) {
                        if (dataPoint.getXValue() > 0.0) {
                            dataPoint.setXValueOverride(MathHelper.log(dataPoint.getXValue(), xAxis.getScaling().getLogBase()));
                        } else {
                            // Zero or negative values have no logarithm, so such points are
                            // flagged invalid instead of given an override; null points are
                            // skipped.
                            dataPoint.setInvalidValue(true);
                        }
                    }
                }
            }
        }

        if (yAxis.getScaling() != null && yAxis.getScaling().isLogarithmic()) {
            for (int nSeries = 0; nSeries < Series.size(); nSeries++) {
                for (int nPoint = 0; nPoint < Series.get_Item(nSeries).getPoints().size(); nPoint++) {
                    ChartDataPoint dataPoint = (ChartDataPoint) Series.get_Item(nSeries).getPoints().get_Item(nPoint);
                    if (dataPoint != null) {
                        if (dataPoint.getValue4() > 0.0) {
                            dataPoint.setValueOverride(MathHelper.log(dataPoint.getValue4(), yAxis.getScaling().getLogBase()));
                        } else {
                            dataPoint.setInvalidValue(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns one more than the number of characters after the decimal separator in the value's
     * plain text, capped at 15. For example, 0.125 gives 4 and 12 gives 1.
     */
    static int countSignificantDigits(double dValue) {
        // The separator comes from the current culture, so the count relies on
        // DoubleHelper.toString writing that same character.
        char DecimalSeparator = EnumValueConverter.toChar(NumberFormatInfo.getCurrentInfo().getNumberDecimalSeparator());
        int nDigits = 1;
        String strDoubleValue = "";

        strDoubleValue = DoubleHelper.toString(dValue);
        int n = StringHelper.indexOf(strDoubleValue, "E");
        int n2 = StringHelper.indexOf(strDoubleValue, "e");

        // Expand exponential notation into plain decimal notation
        if (n > 0 || n2 > 0) {
            String[] split;
            if (n > 0) {
                split = StringHelper.split(strDoubleValue, 'E');
            } else {
                split = StringHelper.split(strDoubleValue, 'e');
            }

            char b = split[0].charAt(0);
            if (b == '-') {
                split[0] = StringHelper.substring(split[0], 1);
            }
            int dot = StringHelper.indexOf(split[0], DecimalSeparator);

            char c = split[1].charAt(0);
            // c keeps the exponent's sign character and p its absolute value; for 1.5E-05, c is
            // '-' and p is 5.
            int p = MathHelper.abs(EnumValueConverter.toInt32(split[1]));

            String result;

            if (dot > 0) {
                result = StringHelper.concat(new String[]{StringHelper.substring(split[0], 0, dot), StringHelper.substring(split[0], dot + 1)});
                if (c == '-') {
                    // np is the number of zeros to put in front. For 1.5E-05, dot is 1, so np is
                    // 5; result goes from 15 to 0000015 and then 0.000015, which counts as 7.
                    int np = p - (dot - 1);

                    if (np > 0) {
                        while (np > 0) {
                            result = StringHelper.concat(new String[]{"0", result});
                            np--;
                        }
                        result =
                                StringHelper.concat(
                                        new Object[]{
                                                CharHelper.toString(result.charAt(0)),
                                                Character.valueOf(DecimalSeparator),
                                                StringHelper.substring(result, 1)
                                        }
                                );
                    } else if (np < 0) {
                        result =
                                StringHelper.concat(
                                        new Object[]{
                                                StringHelper.substring(result, 0, dot + np),
                                                Character.valueOf(DecimalSeparator),
                                                StringHelper.substring(result, dot + np)
                                        }
                                );
                    }
                } else {
                    // A positive exponent only appends p zeros and leaves no separator, so such
                    // values count as 1.
                    while (p > 0) {
                        result = StringHelper.concat(new String[]{result, "0"});
                        p--;
                    }
                }
            } else {
                // A mantissa without a separator, such as 5E-07, is shifted by its whole length,
                // giving 0.0000005 and a count of 8.
                result = split[0];
                if (c == '-') {
                    int np = p - (result.length() - 1);

                    if (np > 0) {
                        while (np > 0) {
                            result = StringHelper.concat(new String[]{"0", result});
                            np--;
                        }
                        result =
                                StringHelper.concat(
                                        new Object[]{
                                                CharHelper.toString(result.charAt(0)),
                                                Character.valueOf(DecimalSeparator),
                                                StringHelper.substring(result, 1)
                                        }
                                );
                    } else if (np < 0) {
                        result =
                                StringHelper.concat(
                                        new Object[]{
                                                StringHelper.substring(result, 0, result.length() + np),
                                                Character.valueOf(DecimalSeparator),
                                                StringHelper.substring(result, result.length() + np)
                                        }
                                );
                    }
                } else {
                    while (p > 0) {
                        result = StringHelper.concat(new String[]{result, "0"});
                        p--;
                    }
                }
            }
            strDoubleValue = result;
        }

        // d must be above 0, so a separator at position 0 is not counted; the loop adds one per
        // character after it.
        int d = StringHelper.indexOf(strDoubleValue, DecimalSeparator, 0);
        int iBegin, iEnd;
        if (d > 0) {
            iBegin = d + 1;
            iEnd = strDoubleValue.length();

            for (int i1 = iBegin; i1 < iEnd; i1++) {
                nDigits++;
            }
        }
        return nDigits > 15 ? 15 : nDigits;
    }

    /**
     * Rounds to the larger digit count of the two operands. 0.3 - 0.1 computes as
     * 0.19999999999999998, both count 2, so the result is 0.2.
     */
    static double subtractWithPrecision(double value1, double value2) {
        int nDigits1 = countSignificantDigits(value1);
        int nDigits2 = countSignificantDigits(value2);
        return MathHelper.round(value1 - value2, nDigits1 > nDigits2 ? nDigits1 : nDigits2);
    }

    /**
     * 0.1 + 0.2 computes as 0.30000000000000004 and is rounded to 2 digits, giving 0.3.
     */
    static double addWithPrecision(double value1, double value2) {
        int nDigits1 = countSignificantDigits(value1);
        int nDigits2 = countSignificantDigits(value2);
        int d = nDigits1 > nDigits2 ? nDigits1 : nDigits2;

        if (d > 15) {
            d = 15;
        }
        if (d < 0) {
            d = 0;
        }
        return MathHelper.round(value1 + value2, d);
    }

    // Clips value[0] so the stack of preceding series stays within bounds; stackTotal[0] receives the resulting stack top
    static boolean distributeWithinBounds(double[] value, double[] stackTotal, List<ChartSeries> Series, int nNumSeries, int idxPoint, double maxValue, double minValue) {

        stackTotal[0] = 0.0;

        // Zero takes the upward branch, so only strictly negative values stack down against
        // minValue.
        if (value[0] >= 0.0) {
            // A positive value with no room above zero, or zero when the maximum is below zero, is
            // dropped: both outputs become 0 and the call returns false.
            if (value[0] > 0 && maxValue <= 0 || value[0] == 0 && maxValue < 0) {
                value[0] = 0;
                stackTotal[0] = 0;
                return false;
            }


            double totalSum = 0;
            // Only the non-negative values of the first nNumSeries series at idxPoint form the
            // stack below this value. Each of those series must have a slot at idxPoint; null
            // points are skipped.
            for (int nSeries = 0; nSeries < nNumSeries; nSeries++) {
                ChartDataPoint dPoint = (ChartDataPoint) Series.get_Item(nSeries).getPoints().get_Item(idxPoint);
                if (dPoint != null) {
                    double dValue = dPoint.getValue4();
                    if (dValue >= 0) {
                        // If the earlier stack alone passes maxValue, no room is left, so the
                        // value becomes 0 and the stack top is pinned at maxValue.
                        if (!(totalSum + dValue <= maxValue)) {
                            stackTotal[0] = maxValue;
                            value[0] = 0;
                            return false;
                        }

                        totalSum = totalSum + dValue;
                    }
                }
            }

            // With maxValue 100, earlier values 30 and 50, and value 40, the sum 120 overflows;
            // value becomes 20, stackTotal 100, and the call returns true.
            if (value[0] + totalSum <= maxValue) {
                stackTotal[0] = totalSum + value[0];
            } else {
                value[0] = maxValue - totalSum;
                stackTotal[0] = maxValue;
            }
        } else {
            if (value[0] < 0.0 && minValue >= 0.0 || value[0] == 0 && minValue > 0) {
                value[0] = 0;
                stackTotal[0] = 0;
                return false;
            }


            double totalSum = 0;
            for (int nSeries = 0; nSeries < nNumSeries; nSeries++) {
                ChartDataPoint dPoint = (ChartDataPoint) Series.get_Item(nSeries).getPoints().get_Item(idxPoint);
                if (dPoint != null) {
                    double dValue = dPoint.getValue4();
                    if (dValue < 0.0) {
                        if (!(totalSum + dValue >= minValue)) {
                            stackTotal[0] = minValue;
                            value[0] = 0;
                            return false;
                        }

                        totalSum = totalSum + dValue;
                    }
                }
            }

            // Mirror case: with minValue -100, earlier -60 and value -70, the value is cut to -40
            // and the stack bottom becomes -100.
            if (value[0] + totalSum >= minValue) {
                stackTotal[0] = totalSum + value[0];
            } else {
                value[0] = minValue - totalSum;
                stackTotal[0] = minValue;
            }
        }
        return true;
    }

    /**
     * Sums absolute values across every series at idxPoint, so 30 and -20 give 50; null points add
     * nothing.
     */
    static double sumSeriesValues(List<ChartSeries> Series, int idxPoint) {
        double result = 0;
        for (int nSeries = 0; nSeries < Series.size(); nSeries++) {
            ChartDataPoint dPoint = (ChartDataPoint) Series.get_Item(nSeries).getPoints().get_Item(idxPoint);
            if (dPoint != null) {
                result+= MathHelper.abs(dPoint.getValue4());
            }
        }

        return result;
    }

    static boolean distributeWithinAxis(double[] value, double[] stackTotal, List<ChartSeries> Series, int nNumSeries, int idxPoint, double dPlotHeight, ChartAxis axis) {

        // Axis limits are scaled by dPlotHeight over 100; a maximum of 50 with dPlotHeight 300
        // gives 150.
        double maxValue = axis.getMaximum() * dPlotHeight / 100.0;
        double minValue = axis.getMinimum() * dPlotHeight / 100.0;

        return distributeWithinBounds(value, stackTotal, Series, nNumSeries, idxPoint, maxValue, minValue);
    }

    /**
     * True when either side is zero or negative, so a 10 by 0 rectangle counts as unsized.
     */
    static boolean isUnsized(Rectangle2 rect) {
        if (rect.getWidth() > 0 && rect.getHeight() > 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Builds a new Rectangle2 from the four values, so later changes to the result leave rect
     * unchanged.
     */
    static Rectangle2 cloneRange(Rectangle2 rect) {
        return new Rectangle2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    static DateTime2 fromSerialDate(double dDate, boolean c1904) {
        if (dDate > 2958465.99)
        {
            return DateTime2.MAX_VALUE;
        }

        // A 1904-based serial is moved by 1462 days, so 0 becomes 1462 before conversion.
        if (c1904) {
            dDate += 1462.00000000000000000000000000000000;
        }

        // Serial dates before day 60 are shifted by one day
        if (dDate < 60.000000000000000000000000000000000) {
            dDate += 1.00000000000000000000000000000000000000000;
        }

        // In the 1900 base, 1 becomes 2 before fromOADate, while 61 is passed on unchanged.
        return (DateTime2.fromOADate(dDate));
    }

    /**
     * Turns a date into whole and fractional days from a base date, returning -1 for dates outside
     * the range handled.
     */
    static double toSerialDate(DateTime2 zelodDate, boolean c1904) {
        if (c1904) {
            // In the 1904 base, 1904-01-02 gives 1 and any date before 1904-01-01 gives -1.
            DateTime2 MinPossibleDateTime = new DateTime2(1904, 1, 1);
            double difference1904 = DateTime2.subtract(zelodDate, MinPossibleDateTime).copy().getTotalDays();
            if (difference1904 < 0) {
                difference1904 = -1;
            }
            return difference1904;
        } else {
            new DateTime2();
            new DateTime2();

            // Dates after 1900-03-01 count from 1899-12-30, and earlier ones from 1899-12-31. So
            // 1900-02-28 gives 59, and 1900-03-01 at midnight gives 60 plus the extra day, 61. The
            // value 60 is never produced, matching the shift in fromSerialDate.
            DateTime2 MinPossibleDateTime = new DateTime2(1900, 3, 1);

            TimeSpan2 span = DateTime2.subtract(zelodDate, MinPossibleDateTime).copy();

            DateTime2 dateBase;
            if (span.getTotalDays() > 0) {
                dateBase = new DateTime2(1899, 12, 30);
            } else {
                dateBase = new DateTime2(1899, 12, 31);
            }


            DateTime2 MaxPossibleDateTime = new DateTime2(9999, 12, 31, 23, 59, 59, 999);

            // span is reused here: a date past 9999-12-31 23:59:59.999 leaves a negative remainder
            // and returns -1.
            DateTime2.subtract(MaxPossibleDateTime, zelodDate).copyTo(span);
            if (span.getTotalDays() < 0) {
                return -1.000000000000000000000000000000;
            }

            DateTime2.subtract(zelodDate, dateBase).copyTo(span);


            if (span.getTotalDays() < 0) {
                return -1.000000000000000000000000000000;
            }

            double dSerialDate = span.getTotalDays();

            // 1900-03-01 gets one extra day
            if (zelodDate.getYear() == 1900 && zelodDate.getMonth() == 3 && zelodDate.getDay() == 1) {
                dSerialDate = dSerialDate + 1.000000000000000000000000000000;
            }

            return dSerialDate;
        }
    }

    public void copyFrom(StackedValues other) {
    }

    /**
     * Returns a new instance; copyFrom has no body, so nothing is copied and equals treats the
     * result as equal to this.
     */
    public StackedValues copy() {
        StackedValues result = new StackedValues();
        this.copyFrom(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * Always true, so equals treats any two non-null StackedValues as equal.
     */
    private boolean isEqualTo(StackedValues other) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference((Object) null, obj)) {
            return false;
        } else if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        } else if (!(obj instanceof StackedValues)) {
            return false;
        } else {
            return this.isEqualTo((StackedValues) obj);
        }
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    /**
     * Casts target to StackedValues, so any other type throws ClassCastException before the empty
     * copyFrom runs.
     */
    @Override
    public void CloneTo(Object target) {
        this.copyFrom((StackedValues) target);
    }
}

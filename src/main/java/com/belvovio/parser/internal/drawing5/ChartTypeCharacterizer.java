/*
 * Classifies integer chart-type codes, with each method a switch over fixed code lists and no
 * state held between calls, so no call order is needed. The range predicates for column through
 * radar test consecutive, non-overlapping raw ranges that together cover 0–72, and return false
 * for any other int. getNormalizedType maps raw codes onto series-group codes 0–60, and the
 * predicates built on it first normalize, so they throw IndexOutOfRangeException for codes it
 * rejects. getAxisGroup yields composition codes, isSameSeriesGroup matches a series to a group by
 * normalized type and axis flag, and the rest test further code lists.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.office.charts.drawing.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.office.charts.drawing.exceptions.IndexOutOfRangeException;

/**
 * All members are static. Callers pass raw chart or series type codes, except
 * getCompositionDescription, which takes a composition code from getAxisGroup.
 */
public class ChartTypeCharacterizer
{
    // Returns the axis composition type of a chart type, as described by getCompositionDescription
    static int getAxisGroup(int chartType)
    {
        // Accepts 0–72 and 74–81; 73, negatives and anything above 81 reach the default and throw
        // IndexOutOfRangeException. Example: 6 returns 6, 26 returns 0 and 77 returns 8.
        switch(chartType)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 13:
            case 15:
            case 16:
            case 17:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 47:
            case 48:
            case 49:
            case 51:
            case 52:
            case 58:
            case 59:
            case 60:
            case 61:
                return 2;

            case 6:
            case 10:
            case 14:
            case 18:
            case 25:
            case 50:
            case 62:
            case 63:
            case 64:
            case 65:
                return 6;

            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 66:
            case 67:
            case 74:
            case 75:
            case 81:
                return 0;

            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
                return 4;

            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 68:
            case 69:
                return 5;

            case 70:
            case 71:
            case 72:
                return 3;

            case 76:
            case 78:
            case 79:
                return 7;

            case 77:
                return 8;

            case 80:
                return 1;

            default:
                throw new IndexOutOfRangeException();
        }
    }

    /**
     * Never throws: any code other than 76, 79 or 80, including unknown or negative ones, gets
     * 150.
     */
    static int getAxisDefault(int type)
    {
        switch(type)
        {
            case 76:
                return 0;
            case 79:
                return 50;
            case 80:
                return 6;

            default:
                return 150;
        }
    }

    /**
     * Only composition codes 0 and 2–6 have a description; every other value throws
     * ArgumentOutOfRangeException carrying the parameter name.
     */
    static String getCompositionDescription(int compositionType)
    {
        switch(compositionType)
        {
            case 0:
                return "both Horizontal and Vertical axes are not needed (Series axis also not needed)";
            case 2:
                return "Horizontal axis - Category, Vertical axis - Value, Series axis - not needed";
            case 3:
                return "Horizontal axis - Radar Category, Vertical axis - Radar Value, Series axis - not needed";
            case 4:
                return "Horizontal axis - Value, Vertical axis - Category, Series axis - not needed";
            case 5:
                // The two pieces are joined into one sentence in the same style as the other
                // cases.
                return com.belvovio.parser.internal.office.charts.drawing.ms.System.StringHelper.concat(new String[]{"Horizontal axis - Value or Category, Vertical axis - Value or Category, ",
                        "Series axis - not needed"});
            case 6:
                return "Horizontal axis - Value, Vertical axis - Category, Series axis - is needed";

            default:
                throw new ArgumentOutOfRangeException("compositionType");
        }
    }

    /**
     * Raw codes 74–81. These are also the only raw codes above 73 that getNormalizedType accepts.
     */
    static boolean isExtendedChartType(int type)
    {
        switch(type)
        {
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
                return true;

            default:
                return false;
        }
    }

    /**
     * Works on the raw code, with no normalization: 3–18, 33 and 36–46 return true, while 0–2,
     * 19–32, 34, 35 and everything from 47 up return false.
     */
    public static boolean isBar3DChart(int chartType)
    {
        switch(chartType)
        {
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 33:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
                return true;

            default:
                return false;
        }
    }

    public static boolean is2DChart(int chartType)
    {
        // Normalizes first, so 73 or an unmapped code throws. Example: raw 0 becomes 10 and
        // returns true, while raw 3 becomes 30 and returns false.
        switch(getNormalizedType(chartType))
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 52:
            case 53:
            case 55:
            case 56:
            case 57:
            case 58:
            case 60:
                return true;

            default:
                return false;
        }
    }

    public static boolean is3DChart(int chartType)
    {
        // type 73 has no normalized type
        if (chartType == 73) return false;

        // The true set is normalized 24–51, which is disjoint from the set is2DChart accepts.
        // Example: raw 3 becomes 30, and raw 50 becomes 24; both return true. Codes outside 0–81
        // still throw from getNormalizedType.
        switch (getNormalizedType(chartType))
        {
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                return true;

            default:
                return false;
        }
    }

    /**
     * Raw range 0–18. Together with the line, pie, bar, area, scatter, stock, surface, doughnut,
     * bubble and radar predicates below, this range tiles 0–72 without overlap.
     */
    public static boolean isChartTypeColumn(int chartType)
    {
        switch(chartType)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
                return true;

            default:
                return false;
        }
    }

    /**
     * Raw range 19–25.
     */
    public static boolean isChartTypeLine(int chartType)
    {
        switch(chartType)
        {
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
                return true;

            default:
                return false;
        }
    }

    /**
     * Raw codes only, so this never throws. It accepts 19–24, 53–61, 70 and 71, but not 25 or 72,
     * although isChartTypeLine and isChartTypeRadar include those.
     */
    static boolean isLineLikeType(int seriesType)
    {
        switch (seriesType)
        {
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 58:
            case 59:
            case 60:
            case 61:
            case 70:
            case 71:
                return true;

            default:
                return false;
        }
    }

    /**
     * Raw 49 and 52 only.
     */
    static boolean isSpecialAreaType(int seriesType)
    {
        switch(seriesType)
        {
            case 52:
            case 49:
                return true;

            default:
                return false;
        }
    }

    /**
     * Raw range 26–31.
     */
    public static boolean isChartTypePie(int chartType)
    {
        switch(chartType)
        {
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
                return true;

            default:
                return false;
        }
    }

    /**
     * This is the isLineLikeType set without 58–61, so it accepts raw 19–24, 53–57, 70 and 71.
     */
    static boolean isLineOrScatterType(int seriesType)
    {
        switch (seriesType)
        {
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 70:
            case 71:
                return true;

            default:
                return false;
        }
    }

    /**
     * This list is disjoint from isStackedType's list, so no code is treated as both
     * percent-stacked and stacked.
     */
    static boolean isPercentStackedType(int type)
    {
        switch (type)
        {
            case 1:
            case 4:
            case 8:
            case 12:
            case 16:
            case 20:
            case 23:
            case 35:
            case 36:
            case 39:
            case 42:
            case 45:
            case 48:
            case 51:
                return true;

            default:
                return false;
        }
    }

    /**
     * A narrower check than isPercentStackedType: only raw 48 and 51 return true, and both also
     * appear in that wider list.
     */
    static boolean isPercentStacked(int seriesType)
    {
        switch(seriesType)
        {
            case 48:
            case 51:
                return true;

            default:
                return false;
        }
    }

    /**
     * Raw codes only. Each entry here is absent from isPercentStackedType, and the two lists have
     * 14 entries each.
     */
    static boolean isStackedType(int type)
    {
        switch (type)
        {
            case 2:
            case 5:
            case 9:
            case 13:
            case 17:
            case 21:
            case 24:
            case 32:
            case 37:
            case 40:
            case 43:
            case 46:
            case 49:
            case 52:
                return true;

            default:
                return false;
        }
    }

    /**
     * Raw range 32–46.
     */
    public static boolean isChartTypeBar(int chartType)
    {
        switch(chartType)
        {
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
                return true;

            default:
                return false;
        }
    }

    /**
     * Raw range 47–52.
     */
    public static boolean isChartTypeArea(int chartType)
    {
        switch(chartType)
        {
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52:
                return true;

            default:
                return false;
        }
    }

    /**
     * Raw range 53–57.
     */
    public static boolean isChartTypeScatter(int chartType)
    {
        switch(chartType)
        {
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
                return true;

            default:
                return false;
        }
    }
    /**
     * Raw range 58–61. These codes normalize to 18–21, so isStockSeriesType returns false for
     * them.
     */
    public static boolean isChartTypeStock(int chartType)
    {
        switch(chartType)
        {
            case 58:
            case 59:
            case 60:
            case 61:
                return true;

            default:
                return false;
        }
    }

    /**
     * Raw range 62–65.
     */
    public static boolean isChartTypeSurface(int chartType)
    {
        switch(chartType)
        {
            case 62:
            case 63:
            case 64:
            case 65:
                return true;

            default:
                return false;
        }
    }


    /**
     * Raw range 66–67.
     */
    public static boolean isChartTypeDoughnut(int chartType)
    {
        switch(chartType)
        {
            case 66:
            case 67:
                return true;

            default:
                return false;
        }
    }

    /**
     * Raw range 68–69.
     */
    public static boolean isChartTypeBubble(int chartType)
    {
        switch(chartType)
        {
            case 68:
            case 69:
                return true;

            default:
                return false;
        }
    }

    /**
     * Raw range 70–72. isThreeDimensionalOrRadar tests these same three codes directly.
     */
    public static boolean isChartTypeRadar(int chartType)
    {
        switch(chartType)
        {
            case 70:
            case 71:
            case 72:
                return true;

            default:
                return false;
        }
    }

    // Maps a chart type to the series group type it is plotted with
    static int getNormalizedType(int type)
    {
        // Accepts 0–72 and 74–81, and every normalized value from 0 to 60 is produced by at least
        // one input. Several raw codes can share a result: for example, 3, 7, 11 and 15 all give
        // 30, and 33, 38, 41 and 44 all give 39. Code 73 and any value outside these ranges throw
        // IndexOutOfRangeException, which propagates out of every method that calls this one.
        switch(type)
        {
            case 0:
                return 10;

            case 1:
                return 11;

            case 2:
                return 12;

            case 3:
            case 7:
            case 11:
            case 15:
                return 30;

            case 4:
                return 35;

            case 5:
                return 31;

            case 6:
            case 10:
            case 14:
            case 18:
                return 29;

            case 8:
                return 37;

            case 9:
                return 33;

            case 12:
                return 36;

            case 13:
                return 32;

            case 16:
                return 38;

            case 17:
                return 34;

            case 19:
            case 22:
                return 13;

            case 20:
            case 23:
                return 14;

            case 21:
            case 24:
                return 15;
            case 25:
                return 27;

            case 26:
            case 29:
                return 3;

            case 27:
            case 30:
                return 28;

            case 28:
                return 1;

            case 31:
                return 0;

            case 32:
                return 9;

            case 33:
            case 38:
            case 41:
            case 44:
                return 39;

            case 34:
                return 7;

            case 35:
                return 8;

            case 36:
                return 40;

            case 37:
                return 44;

            case 39:
                return 42;

            case 40:
                return 46;

            case 42:
                return 41;

            case 43:
                return 45;

            case 45:
                return 43;
            case 46:
                return 47;
            case 47:
                return 4;

            case 48:
                return 6;

            case 49:
                return 5;

            case 50:
                return 24;

            case 51:
                return 25;

            case 52:
                return 26;

            case 53:
            case 56:
            case 57:
                    return 22;

            case 54:
            case 55:
                    return 23;

            case 58:
                    return 18;

            case 59:
                    return 19;

            case 60:
                    return 20;
            case 61:
                return 21;

            case 62:
                return 50;

            case 63:
                return 51;

            case 64:
                return 48;

            case 65:
                 return 49;

            case 66:
            case 67:
                return 2;

            case 68:
            case 69:
                return 52;

            case 70:
            case 71:
                return 16;

            case 72:
                return 17;

            case 74:
                return 58;
            case 75:
                return 60;

            case 76:
                return 53;

            case 77:
                return 54;

            case 78:
                return 55;

            case 79:
                return 56;

            case 80:
                return 57;

            case 81:
                return 59;

            default:
                throw new IndexOutOfRangeException();
        }
    }

    /**
     * Both the normalized type and the second-axis flag must match. Example: a series of raw type
     * 22 normalizes to 13, so it matches a group of type 13 only when both plot on the same axis.
     * An unmapped series type throws before the flags are compared.
     */
    static boolean isSameSeriesGroup(IChartSeries series, IChartSeriesGroup seriesGroup)
    {
        return (getNormalizedType(series.getType()) == seriesGroup.getType()
            && series.getPlotOnSecondAxis() == seriesGroup.getPlotOnSecondAxis());
    }

    /**
     * Normalized 22, 23 and 52 correspond to raw 53–57, 68 and 69. isSeriesUsesYValueCoordinate
     * accepts exactly the same set.
     */
    public static boolean isSeriesUsesXValueCoordinate(int seriesType)
    {
        switch (getNormalizedType(seriesType))
        {
            case 22:
            case 23:
            case 52:
                return true;

            default:
                return false;
        }
    }

    /**
     * Uses the same normalized set as the X check, so for any code the two methods return the same
     * answer.
     */
    public static boolean isSeriesUsesYValueCoordinate(int seriesType)
    {
        switch (getNormalizedType(seriesType))
        {
            case 22:
            case 23:
            case 52:
                return true;

            default:
                return false;
        }
    }

    /**
     * The true set is normalized 0–21, 24–51, 53 and 55–57. It excludes 22, 23 and 52, which the
     * X/Y checks accept, and also 54 and 58–60. As a result, raw 74, 75, 77 and 81 return false
     * from all three coordinate checks.
     */
    public static boolean isSeriesUsesValueCoordinate(int seriesType)
    {
        switch (getNormalizedType(seriesType))
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 53:
            case 55:
            case 56:
            case 57:
                return true;

            default:
                return false;
        }
    }

    /**
     * Only normalized 52, which comes from raw 68 or 69, returns true. Those are also among the
     * codes the X/Y checks accept.
     */
    public static boolean isSeriesUsesBubbleSizeCoordinate(int seriesType)
    {

        switch (getNormalizedType(seriesType))
        {
            case 52:
                return true;

            default:
                return false;
        }
    }

    /**
     * Normalized 58 and 60 come only from raw 74 and 75. Example: raw 74 becomes 58 and returns
     * true, while raw 58 becomes 18 and returns false.
     */
    static boolean isStockSeriesType(int type)
    {
        switch (getNormalizedType(type))
        {
            case 60:
            case 58:
                return true;
            default:
                return false;
        }

    }

    /**
     * Tests raw codes with no normalization, so an unknown code returns false instead of throwing.
     * The true set is 0, 19, 22, 34, 47, 53–61, 68 and 69.
     */
    public static boolean hasSeriesTrendLines(int seriesType)
    {
        switch (seriesType)
        {
            case 34:
            case 0:
            case 22:
            case 19:
            case 58:
            case 59:
            case 60:
            case 61:
            case 53:
            case 54:
            case 55:
            case 56:
            case 57:
            case 47:
            case 68:
            case 69:
                return true;
            default:
                return false;
        }

    }

    /**
     * After normalization this accepts raw 32, 34, 35, 47–49, 53–57, 68 and 69. Example: raw 32
     * becomes 9 and returns true.
     */
    public static boolean isErrorBarsXAllowed(int seriesType)
    {
        switch (getNormalizedType(seriesType))
        {
            case 52:
            case 22:
            case 5:
            case 6:
            case 4:
            case 9:
            case 8:
            case 7:
            case 23:
                return true;
            default:
                return false;
        }

    }

    /**
     * After normalization this accepts raw 0–2, 19–25, 47–49, 53–61, 68 and 69. Example: raw 0
     * becomes 10, so it returns true here but false from isErrorBarsXAllowed.
     */
    public static boolean isErrorBarsYAllowed(int seriesType)
    {
        switch (getNormalizedType(seriesType))
        {
            case 52:
            case 22:
            case 5:
            case 6:
            case 4:
            case 12:
            case 13:
            case 14:
            case 27:
            case 10:
            case 18:
            case 21:
            case 23:
            case 15:
            case 20:
            case 19:
            case 11:
                return true;
            default:
                return false;
        }

    }

    /**
     * is3DChart runs first, so a chart type that getNormalizedType rejects, other than 73, throws
     * before the radar comparisons are reached. getType is called again for each comparison.
     */
    static boolean isThreeDimensionalOrRadar(Chart chart)
    {
        return (is3DChart(chart.getType()) || (chart.getType() == 70)
                || (chart.getType() == 72) || (chart.getType() == 71));
    }

    /**
     * Raw 76–78 only. This is a subset of the codes isExtendedChartType accepts.
     */
    static boolean isSpecialSeriesType(int type)
    {
        switch (type)
        {
            case 76:
            case 77:
            case 78:
                return true;
            default:
                return false;
        }
    }
}

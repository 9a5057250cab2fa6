/*
 * Declares the combinable series types as plain int constants on an EnumBase holder class that
 * cannot be instantiated, and registers each one by name in a static block. Values run from 0 to
 * 60 with each used exactly once, but they are grouped by family in the source, not in numeric
 * order. The registration lists all 61 constants, each under a name string identical to its field
 * name.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.EnumBase;

/**
 * Types of combinable series.
 */
public final class CombinableSeriesTypesGroup extends EnumBase {

    /**
     * Area family: the three 2D variants use 4 to 6 and the three 3D variants use 24 to 26, so the
     * family's values are not contiguous.
     */
    public static final int AreaChart_Area = 4;
    public static final int AreaChart_PercentsStackedArea = 5;
    public static final int AreaChart_StackedArea = 6;
    public static final int AreaChart_Area3D = 24;
    public static final int AreaChart_StackedArea3D = 25;
    public static final int AreaChart_PercentsStackedArea3D = 26;

    /**
     * The three 2D line variants are contiguous at 13 to 15, while the 3D line type sits apart at
     * 27.
     */
    public static final int LineChart_Line = 13;
    public static final int LineChart_StackedLine = 14;
    public static final int LineChart_PercentsStackedLine = 15;
    public static final int Line3DChart = 27;

    /**
     * The four stock variants are contiguous at 18 to 21.
     */
    public static final int StockHighLowClose = 18;
    public static final int StockOpenHighLowClose = 19;
    public static final int StockVolumeHighLowClose = 20;
    public static final int StockVolumeOpenHighLowClose = 21;

    /**
     * The radar pair uses 16 and 17, which fill the gap between the line and stock ranges.
     */
    public static final int RadarChart = 16;
    public static final int FilledRadarChart = 17;

    /**
     * The scatter pair takes 22 and 23, just before the 3D area values start.
     */
    public static final int ScatterStraightMarker = 22;
    public static final int ScatterSmoothMarker = 23;

    /**
     * The 2D and 3D pie types are far apart, at 3 and 28.
     */
    public static final int PieChart = 3;
    public static final int Pie3DChart = 28;

    public static final int DoughnutChart = 2;

    /**
     * The bar constants are declared vertical first, but the horizontal variants have the lower
     * values, 7 to 9, and the vertical ones 10 to 12.
     */
    public static final int BarChart_VertClustered = 10;
    public static final int BarChart_VertStacked = 11;
    public static final int BarChart_VertPercentsStacked = 12;
    public static final int BarChart_HorizClustered = 7;
    public static final int BarChart_HorizStacked = 8;
    public static final int BarChart_HorizPercentsStacked = 9;

    /**
     * The nineteen 3D bar constants fill the contiguous range 29 to 47.
     */
    public static final int Bar3DChart_Vert = 29;
    public static final int Bar3DChart_VertClustered = 30;
    public static final int Bar3DChart_VertPercentsStackedColumn3D = 31;
    public static final int Bar3DChart_VertPercentsStackedCone = 32;
    public static final int Bar3DChart_VertPercentsStackedCylinder = 33;
    public static final int Bar3DChart_VertPercentsStackedPyramid = 34;
    public static final int Bar3DChart_VertStackedColumn3D = 35;
    public static final int Bar3DChart_VertStackedCone = 36;
    public static final int Bar3DChart_VertStackedCylinder = 37;
    public static final int Bar3DChart_VertStackedPyramid = 38;
    public static final int Bar3DChart_HorizClustered = 39;
    public static final int Bar3DChart_HorizStackedBar3D = 40;
    public static final int Bar3DChart_HorizStackedCone = 41;
    public static final int Bar3DChart_HorizStackedCylinder = 42;
    public static final int Bar3DChart_HorizStackedPyramid = 43;
    public static final int Bar3DChart_HorizPercentsStackedBar3D = 44;
    public static final int Bar3DChart_HorizPercentsStackedCone = 45;
    public static final int Bar3DChart_HorizPercentsStackedCylinder = 46;
    public static final int Bar3DChart_HorizPercentsStackedPyramid = 47;

    /**
     * The two lowest values, 0 and 1, are declared here near the end of the list, not at the top.
     */
    public static final int BarOfPieChart = 0;
    public static final int PieOfPieChart = 1;


    /**
     * The four surface variants use 48 to 51.
     */
    public static final int SurfaceChart_Contour = 48;
    public static final int SurfaceChart_WireframeContour = 49;
    public static final int SurfaceChart_Surface3D = 50;
    public static final int SurfaceChart_WireframeSurface3D = 51;

    /**
     * The remaining single-type entries fill 52 to 60 in declaration order, and 60 is the highest
     * value in the set.
     */
    public static final int BubbleChart = 52;
    public static final int HistogramChart = 53;
    public static final int ParetoLineChart = 54;
    public static final int BoxAndWhiskerChart = 55;
    public static final int WaterfallChart = 56;
    public static final int FunnelChart = 57;
    public static final int TreemapChart = 58;
    public static final int MapChart = 59;
    public static final int SunburstChart = 60;

    /**
     * The private constructor leaves the class usable only through its static constants.
     */
    private CombinableSeriesTypesGroup() {
        /* Empty Enum */
    }

    static {
        // Registers the class with Integer as its value type. A constant declared above but left
        // out of this block would be missing from the registered name table.
        register(new PlainEnumInfo(CombinableSeriesTypesGroup.class, Integer.class) {
            {
                // The order of addConstant calls matches the declaration order above, not numeric
                // order.
                addConstant("AreaChart_Area", AreaChart_Area);
                addConstant("AreaChart_PercentsStackedArea", AreaChart_PercentsStackedArea);
                addConstant("AreaChart_StackedArea", AreaChart_StackedArea);
                addConstant("AreaChart_Area3D", AreaChart_Area3D);
                addConstant("AreaChart_StackedArea3D", AreaChart_StackedArea3D);
                addConstant("AreaChart_PercentsStackedArea3D", AreaChart_PercentsStackedArea3D);
                addConstant("LineChart_Line", LineChart_Line);
                addConstant("LineChart_StackedLine", LineChart_StackedLine);
                addConstant("LineChart_PercentsStackedLine", LineChart_PercentsStackedLine);
                addConstant("Line3DChart", Line3DChart);
                addConstant("StockHighLowClose", StockHighLowClose);
                addConstant("StockOpenHighLowClose", StockOpenHighLowClose);
                addConstant("StockVolumeHighLowClose", StockVolumeHighLowClose);
                addConstant("StockVolumeOpenHighLowClose", StockVolumeOpenHighLowClose);
                addConstant("RadarChart", RadarChart);
                addConstant("FilledRadarChart", FilledRadarChart);
                addConstant("ScatterStraightMarker", ScatterStraightMarker);
                addConstant("ScatterSmoothMarker", ScatterSmoothMarker);
                addConstant("PieChart", PieChart);
                addConstant("Pie3DChart", Pie3DChart);
                addConstant("DoughnutChart", DoughnutChart);
                addConstant("BarChart_VertClustered", BarChart_VertClustered);
                addConstant("BarChart_VertStacked", BarChart_VertStacked);
                addConstant("BarChart_VertPercentsStacked", BarChart_VertPercentsStacked);
                addConstant("BarChart_HorizClustered", BarChart_HorizClustered);
                addConstant("BarChart_HorizStacked", BarChart_HorizStacked);
                addConstant("BarChart_HorizPercentsStacked", BarChart_HorizPercentsStacked);
                addConstant("Bar3DChart_Vert", Bar3DChart_Vert);
                addConstant("Bar3DChart_VertClustered", Bar3DChart_VertClustered);
                addConstant("Bar3DChart_VertPercentsStackedColumn3D", Bar3DChart_VertPercentsStackedColumn3D);
                addConstant("Bar3DChart_VertPercentsStackedCone", Bar3DChart_VertPercentsStackedCone);
                addConstant("Bar3DChart_VertPercentsStackedCylinder", Bar3DChart_VertPercentsStackedCylinder);
                addConstant("Bar3DChart_VertPercentsStackedPyramid", Bar3DChart_VertPercentsStackedPyramid);
                addConstant("Bar3DChart_VertStackedColumn3D", Bar3DChart_VertStackedColumn3D);
                addConstant("Bar3DChart_VertStackedCone", Bar3DChart_VertStackedCone);
                addConstant("Bar3DChart_VertStackedCylinder", Bar3DChart_VertStackedCylinder);
                addConstant("Bar3DChart_VertStackedPyramid", Bar3DChart_VertStackedPyramid);
                addConstant("Bar3DChart_HorizClustered", Bar3DChart_HorizClustered);
                addConstant("Bar3DChart_HorizStackedBar3D", Bar3DChart_HorizStackedBar3D);
                addConstant("Bar3DChart_HorizStackedCone", Bar3DChart_HorizStackedCone);
                addConstant("Bar3DChart_HorizStackedCylinder", Bar3DChart_HorizStackedCylinder);
                addConstant("Bar3DChart_HorizStackedPyramid", Bar3DChart_HorizStackedPyramid);
                addConstant("Bar3DChart_HorizPercentsStackedBar3D", Bar3DChart_HorizPercentsStackedBar3D);
                addConstant("Bar3DChart_HorizPercentsStackedCone", Bar3DChart_HorizPercentsStackedCone);
                addConstant("Bar3DChart_HorizPercentsStackedCylinder", Bar3DChart_HorizPercentsStackedCylinder);
                addConstant("Bar3DChart_HorizPercentsStackedPyramid", Bar3DChart_HorizPercentsStackedPyramid);
                addConstant("BarOfPieChart", BarOfPieChart);
                addConstant("PieOfPieChart", PieOfPieChart);
                addConstant("SurfaceChart_Contour", SurfaceChart_Contour);
                addConstant("SurfaceChart_WireframeContour", SurfaceChart_WireframeContour);
                addConstant("SurfaceChart_Surface3D", SurfaceChart_Surface3D);
                addConstant("SurfaceChart_WireframeSurface3D", SurfaceChart_WireframeSurface3D);
                addConstant("BubbleChart", BubbleChart);
                addConstant("HistogramChart", HistogramChart);
                addConstant("ParetoLineChart", ParetoLineChart);
                addConstant("BoxAndWhiskerChart", BoxAndWhiskerChart);
                addConstant("WaterfallChart", WaterfallChart);
                addConstant("FunnelChart", FunnelChart);
                addConstant("TreemapChart", TreemapChart);
                addConstant("MapChart", MapChart);
                addConstant("SunburstChart", SunburstChart);
            }
        });
    }
}

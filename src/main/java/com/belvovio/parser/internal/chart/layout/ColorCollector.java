/*
 * Gathers the distinct colors a workbook uses into an array in first-seen order. The sources are
 * its style set, cell styles, differential formats and the charts on every worksheet. Each kind of
 * object has its own addColors overload that decides which of its colors count. Every candidate
 * goes through addColor, which drops a color whose RGB already appears in the shared list.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.util.collections.ListHelper;
import java.util.ArrayList;

class ColorCollector {
    /**
     * Scans the sources in a fixed order: styles from z(), non-null cell styles from B(), dxfs,
     * then charts worksheet by worksheet. The order matters because addColor keeps the first color
     * seen for each RGB value, alpha included.
     */
    static Color[] getColors(Workbook workbook) {
        ArrayList colors = new ArrayList();
        StyleSet cells = workbook.getWorksheets().z();
        int cellsCount = cells.getCount();
        for (int i = 0; i < cellsCount; i++) {
            addColors(cells.get(i), colors);
        }

        CellStyleCollection cellStyles = workbook.getWorksheets().B();
        cellsCount = cellStyles.getCount();
        for (int i = 0; i < cellsCount; i++) {
            Style style = cellStyles.get(i);
            if (style != null) {
                addColors(style, colors);
            }
        }

        DxfCollection dxfs = workbook.getWorksheets().getDxfs();
        int dxfCount = dxfs.getCount();
        for (int i = 0; i < dxfCount; i++) {
            addDxfColors(dxfs.get(i), colors);
        }

        for (int i = 0; i < workbook.getWorksheets().getCount(); i++) {
            ChartCollection charts = workbook.getWorksheets().get(i).getCharts();
            for (int j = 0; j < charts.getCount(); j++) {
                addColors(charts.get(j), colors);
            }
        }

        Color[] array = new Color[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            array[i] = (Color) colors.get(i);
        }
        return array;
    }

    /**
     * Adds the font color, then the fill. Gradients add both foreground and background; pattern 0
     * adds nothing, pattern 1 adds only the foreground, and any other pattern adds both.
     */
    static void addColors(Style style, ArrayList colors) {
        addColors(style.getFont(), colors);
        if (style.isGradient()) {
            addColor(colors, style.getForegroundColor());
            addColor(colors, style.getBackgroundColor());
        } else {
            switch (style.getPattern()) {
                case 0:
                    break;
                case 1:
                    addColor(colors, style.getForegroundColor());
                    break;
                default:
                    addColor(colors, style.getForegroundColor());
                    addColor(colors, style.getBackgroundColor());
                    break;
            }
        }
    }

    /**
     * Font, foreground and background colors are added only when isModified reports the matching
     * mask. A gradient adds foreground and background regardless, and addColor discards any repeat
     * of an earlier add.
     */
    static void addDxfColors(Style style, ArrayList colors) {
        if (style.isModified(0x0003)) {
            addColors(style.getFont(), colors);
        }

        if (style.isModified(0x00800000)) {
            addColor(colors, style.getForegroundColor());
        }

        if (style.isModified(0x01000000)) {
            addColor(colors, style.getBackgroundColor());
        }

        if (style.isGradient()) {
            addColor(colors, style.getForegroundColor());
            addColor(colors, style.getBackgroundColor());
        }
    }

    /**
     * Skips a font whose color reports isEmpty.
     */
    static void addColors(Font font, ArrayList colors) {
        if (!font.getColor().isEmpty()) {
            addColor(colors, font.getColor());
        }
    }

    /**
     * Adds chart area, plot area and legend, then v() when present. Axes count only while visible,
     * and the series axis also needs w() to be non-null. Every series comes from getNSeries, and
     * A() and B() are visited only for 3D chart types.
     */
    static void addColors(Chart chart, ArrayList colors) {
        addColors(chart.getChartArea(), colors);
        addColors(chart.getPlotArea(), colors);
        addColors(chart.getLegend(), colors);
        if (chart.y() != null) {
        }
        if (chart.v() != null) {
            addColors(chart.v(), colors);
        }
        if (chart.getCategoryAxis().isVisible()) {
            addColors(chart.getCategoryAxis(), colors);
        }
        if (chart.getValueAxis().isVisible()) {
            addColors(chart.getValueAxis(), colors);
        }
        if (chart.w() != null) {
            if (chart.getSeriesAxis().isVisible()) {
                addColors(chart.getSeriesAxis(), colors);
            }
        }
        if (chart.getSecondCategoryAxis().isVisible()) {
            addColors(chart.getSecondCategoryAxis(), colors);
        }
        if (chart.getSecondValueAxis().isVisible()) {
            addColors(chart.getSecondValueAxis(), colors);
        }
        for (int i = 0; i < chart.getNSeries().getCount(); i++) {
            addColors(chart.getNSeries().get(i), colors);
        }
        if (ChartTypeHelper.is3D(chart.getType())) {
            if (chart.A() != null) {
                addColors(chart.A(), colors);
            }
            if (chart.B() != null) {
                addColors(chart.B(), colors);
            }
        }
    }

    /**
     * Handled first as an Area, so its foreground counts only with formatting 2; then its d member
     * is added when present.
     */
    static void addColors(Floor floor, ArrayList colors) {
        addColors((Area) floor, colors);
        if (floor.d != null) {
            addColors(floor.d, colors);
        }
    }

    /**
     * Visits i, e() and f() when present, then every ChartPoint held in c().a.
     */
    static void addColors(Series series, ArrayList colors) {
        if (series.i != null) {
            addColors(series.i, colors);
        }
        if (series.e() != null) {
            addColors(series.e(), colors);
        }
        if (series.f() != null) {
            addColors(series.f(), colors);
        }
        if (series.c() != null) {
            ArrayList points = series.c().a;
            for (int i = 0; i < points.size(); i++) {
                addColors((ChartPoint) points.get(i), colors);
            }
        }
    }

    static void addColors(ChartPoint point, ArrayList colors) {
        if (point.k() != null) {
            addColors(point.k(), colors);
        }
        if (point.h() != null) {
            addColors(point.h(), colors);
        }
        if (point.g() != null) {
            addColors(point.g(), colors);
        }
    }

    static void addColors(Axis axis, ArrayList colors) {
        addColors(axis.m(), colors);
    }

    static void addColors(ChartFrame formatting, ArrayList colors) {
        if (formatting.l() != null) {
            addColors(formatting.getFont(), colors);
        }
        if (formatting.h() != null) {
            addColors(formatting.h(), colors);
        }
        if (formatting.g() != null) {
            addColors(formatting.g(), colors);
        }
    }

    /**
     * Hidden lines and lines with automatic color add nothing.
     */
    static void addColors(Line line, ArrayList colors) {
        if (line.isVisible() && !line.isAutomaticColor()) {
            addColor(colors, line.getColor());
        }
    }

    /**
     * Only formatting 2 contributes, and then only the foreground color.
     */
    static void addColors(Area area, ArrayList colors) {
        if (area.getFormatting() == 2) {
            addColor(colors, area.getForegroundColor());
        }
    }

    // Adds the color unless a color with the same RGB value is already listed.
    static void addColor(ArrayList colors, Color color) {
        // A list holding 0x80FF0000 rejects 0xFFFF0000, because masking with 0xffffff leaves
        // 0xFF0000 for both, and the first alpha stays. Each check scans the whole list.
        for (int i = 0; i < colors.size(); i++) {
            Color c = (Color) colors.get(i);
            if ((c.toArgb() & 0xffffff) == (color.toArgb() & 0xffffff)) {
                return;
            }
        }
        ListHelper.add(colors, color);
    }
}

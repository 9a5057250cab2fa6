package com.belvovio.parser.internal.chart.layout;

import java.util.ArrayList;
import java.util.Collections;
import com.belvovio.parser.internal.render.chart.layout.drawing.imaging.BitmapDecoder;
import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.render.chart.layout.shape.geometry.util.ListHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.render.chart.layout.shape.geometry.model.RectangleF;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.LayoutBounds;
import com.belvovio.parser.internal.render.chart.layout.shape.geometry.model.path.GraphicsPath2;

// Lays out, measures and draws the data labels of pie charts.
final class PieLabelLayout {

    private static float minSliceRatio = 0.05f;
    private static float labelRadiusRatio = 0.60f;

    /// <summary>
    /// Checks if two label bounding rectangles overlap (with optional spacing).
    /// </summary>
    private static boolean labelsOverlap(RectangleF rect1, RectangleF rect2, float spacing) {
        RectangleF r1 = new RectangleF(rect1.getX(), rect1.getY(), rect1.getWidth(), rect1.getHeight());
        RectangleF r2 = new RectangleF(rect2.getX(), rect2.getY(), rect2.getWidth(), rect2.getHeight());

        if (r1.getWidth() == 0 || r1.getHeight() == 0 || r1.getWidth() == 0 || r1.getHeight() == 0) {
            return false;
        }
        // Each rectangle grows by half the spacing on every side, so two labels closer than the
        // full spacing count as overlapping. A negative spacing shrinks them instead, so small
        // overlaps are ignored.
        r1.inflate(spacing / 2.0f, spacing / 2.0f);
        r2.inflate(spacing / 2.0f, spacing / 2.0f);

        // Inclusive test on both axes: an edge of r2 must lie within r1's horizontal span and an
        // edge within its vertical span. Touching edges count as overlapping.
        if ((r2.getLeft() >= r1.getLeft() && r2.getLeft() <= r1.getRight())
            || (r2.getRight() >= r1.getLeft() && r2.getRight() <= r1.getRight()))
        {
            if ((r2.getBottom() >= r1.getTop() && r2.getBottom() <= r1.getBottom())
                || (r2.getTop() >= r1.getTop() && r2.getTop() <= r1.getBottom()))
            {
                return true;
            }
        }

        // The same test is repeated with the roles swapped, to catch r1 having an edge inside r2
        // when r2 has none inside r1.
        RectangleF r11 = r1;
        r1 = r2;
        r2 = r11;
        if ((r2.getLeft() >= r1.getLeft() && r2.getLeft() <= r1.getRight())
            || (r2.getRight() >= r1.getLeft() && r2.getRight() <= r1.getRight()))
        {
            if ((r2.getBottom() >= r1.getTop() && r2.getBottom() <= r1.getBottom())
                || (r2.getTop() >= r1.getTop() && r2.getTop() <= r1.getBottom()))
            {
                return true;
            }
        }

        return false;
    }

    /// <summary>
    /// Finds groups of overlapping labels.
    /// </summary>
    private static ArrayList findOverlapGroups(ChartSeries series, Bounds plotAreaBounds) {
        return findOverlapGroupsInBounds(series, new RectangleF(
            plotAreaBounds.getX(), plotAreaBounds.getY(),
            plotAreaBounds.getWidth(), plotAreaBounds.getHeight()));
    }

    private static ArrayList findOverlapGroupsInBounds(ChartSeries series, RectangleF plotBounds) {
        float padding = labelRadiusRatio;
        PointCollection points = series.getPoints();
        ArrayList allGroups = new ArrayList();

        for (int i = 0; i < points.getCount(); i++) {

            DataLabel dl1 = points.getPoint(i).getGeometryContext();

            // Only labels at position 0 or marked best fit take part in grouping. Zero-sized
            // labels are skipped because they have nothing to collide with.
            if (dl1.getPosition() != 0 && !dl1.isBestFit()) {
                continue;
            }

            if (dl1.bounds.getWidth() == 0 || dl1.bounds.getHeight() == 0) {
                continue;
            }

            ArrayList group = new ArrayList();
            boolean hasGroup = false;

            for (int j = 0; j < points.getCount(); j++) {

                DataLabel dl2 = points.getPoint(j).getGeometryContext();

                if (dl2.getPosition() != 0 && !dl2.isBestFit()) {
                    continue;
                }

                if (dl2.bounds.getWidth() == 0 || dl2.bounds.getHeight() == 0) {
                    continue;
                }

                if (i == j) {
                    continue;
                }

                // Outside labels need a small gap between them. For inside labels, -2 shrinks each
                // rectangle by one unit per side, so labels that overlap by less than two units
                // are not grouped.
                float overlapGap = (dl1.getArea().getLayout().isOutside())
                                       ? labelRadiusRatio
                                       : -2.0f;

                if (labelsOverlap(dl1.bounds, dl2.bounds, overlapGap)) {
                    hasGroup = true;
                    ListHelper.add(group, j);
                }
            }

            // A group holds the point itself plus every point its label overlaps, sorted by index
            // so groups can be compared as sets.
            if (hasGroup) {
                ListHelper.add(group, i);
                Collections.sort(group);
                ListHelper.add(allGroups, (Object) group);
            }
        }

        // Groups that are subsets of another group are removed. Removing at i steps i back and
        // breaks, so the shifted group is examined next. Removing at j steps j back for the same
        // reason.
        for (int i = 0; i < allGroups.size(); i++) {
            ArrayList group1 = (ArrayList) allGroups.get(i);

            for (int j = i + 1; j < allGroups.size(); j++) {
                ArrayList group2 = (ArrayList) allGroups.get(j);

                if (group1.size() <= group2.size()) {
                    if (containsAllItems(group1, group2)) {
                        allGroups.remove(i);
                        i--;
                        break;
                    }
                } else {
                    if (containsAllItems(group2, group1)) {
                        allGroups.remove(j);
                        j--;
                    }
                }
            }
        }

        return allGroups;
    }

    private static boolean containsAllItems(ArrayList list1, ArrayList list2) {
        for (int i = 0; i < list1.size(); i++) {
            if (!list2.contains(list1.get(i))) {
                return false;
            }
        }
        return true;
    }

    /// <summary>
    /// Measures how far groundQuarterBounds extends beyond plotAreaBounds boundaries.
    /// Raises maxOverflow[0] to the largest overflow found on any side.
    /// </summary>
    private static void measureOverflow(Bounds plotAreaBounds, RectangleF groundQuarterBounds, float[] maxOverflow) {
        updateMaxOverflow(new RectangleF(
            plotAreaBounds.getX(),
            plotAreaBounds.getY(),
            plotAreaBounds.getWidth(),
            plotAreaBounds.getHeight()),
            groundQuarterBounds, maxOverflow);
    }

    /**
     * Only raises the stored maximum and never lowers it, so the caller sets the starting value. A
     * single result holds the largest overflow over all four sides.
     */
    private static void updateMaxOverflow(RectangleF plotAreaRect, RectangleF groundQuarterBounds, float[] maxOverflow) {
        if (groundQuarterBounds.getLeft() < plotAreaRect.getLeft()) {
            float overflow = plotAreaRect.getLeft() - groundQuarterBounds.getLeft();
            if (overflow > maxOverflow[0]) {
                maxOverflow[0] = overflow;
            }
        }

        if (groundQuarterBounds.getTop() < plotAreaRect.getTop()) {
            float overflow = plotAreaRect.getTop() - groundQuarterBounds.getTop();
            if (overflow > maxOverflow[0]) {
                maxOverflow[0] = overflow;
            }
        }

        if (groundQuarterBounds.getRight() > plotAreaRect.getRight()) {
            float overflow = groundQuarterBounds.getRight() - plotAreaRect.getRight();
            if (overflow > maxOverflow[0]) {
                maxOverflow[0] = overflow;
            }
        }

        if (groundQuarterBounds.getBottom() > plotAreaRect.getBottom()) {
            float overflow = groundQuarterBounds.getBottom() - plotAreaRect.getBottom();
            if (overflow > maxOverflow[0]) {
                maxOverflow[0] = overflow;
            }
        }
    }

    /// <summary>
    /// Converts percentage to angle in degrees.
    /// </summary>
    private static double percentToAngle(double percent, double total) {
        // A zero total would make the division produce NaN or infinity, so zero degrees is
        // returned instead.
        if (total == 0) {
            return 0;
        }
        // Negative values take the same slice as positive ones. For example, 25 out of a total of
        // 100 gives 90 degrees.
        return Math.abs(percent) / total * 360.0;
    }

    /// <summary>
    /// Returns the bounds of the pie shape built from the given rectangle and angles, widened by a one-unit pen.
    /// </summary>
    static RectangleF computeRotatedBounds(RectangleF bounds, double centerX, double centerY) {
        // The pen is always disposed in the finally block, even when building the path throws.
        Pen2 pen = new Pen2(Color.getBlack(), 1f);
        try {
            GraphicsPath2 path = new GraphicsPath2();
            path.addPie(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), (float) centerX, (float) centerY);
            // Widening with a one-unit pen makes the bounds include the outline stroke, not just
            // the geometric pie.
            path.widen(pen.getNativePen());
            return BitmapDecoder.getBounds(path);
        } finally {
            if (pen != null)
                pen.dispose();
        }
    }

    /**
     * Must build the same text as drawLabel so that the measured size matches the drawn label.
     */
    static SizeF2 measureLabel(Canvas g, Pages pg, int cgIdx, int siIdx, double value, float x, float y, double total) throws Exception {
        ChartSeries cg = pg.getSeries(cgIdx);
        ChartContext chartContext = cg.getChart();
        ShapeContext sp = cg.getPoints().getPoint(siIdx);
        // A missing point falls back to the series default label settings. A deleted point of type
        // 3 has no label and measures as empty.
        if (sp == null) {
            sp = cg.getDefaultPoint();
        } else if (sp.getType() == 3 && sp.isDeleted()) {
            return new SizeF2(0, 0);
        }

        CellSide xAxis;
        ArrayList yValues;
        if (cg.getAxisGroup() == 1) {
            xAxis = chartContext.getPrimaryCategories();
            yValues = chartContext.getSeriesCollection().getPrimaryFormats();
        } else {
            xAxis = chartContext.getSecondaryCategories();
            yValues = chartContext.getSeriesCollection().getSecondaryFormats();
        }

        DataLabel dl = sp.getGeometryContext();
        boolean sourceLinked = dl.isSourceLinked();
        boolean useXY = dl.usesPointFormats();
        // When percent is shown, the value and category use an empty format code rather than the
        // label's number format, which is then reserved for the percentage.
        String formatCode = dl.isShowPercent() ? "" : dl.getNumberFormat();
        String percentageFormatCode = "".equals(dl.getNumberFormat()) ? "0%" : dl.getNumberFormat();

        String seriesName = cg.getName();
        String categoryName = "";
        // Index -1 stands for the total label. Indexes past the category list leave the category
        // name empty.
        if (siIdx == -1) {
            categoryName = chartContext.getTotalLabel();
        } else if (siIdx < xAxis.values.size()) {
            categoryName = LabelLayout3.formatValue(chartContext.getSettings(), xAxis.values.get(siIdx), formatCode, sourceLinked, chartContext.getCulture());
        }

        if (useXY) {
            // Point formats come from the axis group's format list. Indexes outside that list fall
            // back to an empty, unlinked format.
            String pointFormat = siIdx >= 0 && siIdx < yValues.size() ? ((ElementNode) yValues.get(siIdx)).getFormatCode() : "";
            boolean pointFormatLinked = siIdx >= 0 && siIdx < yValues.size() ? ((ElementNode) yValues.get(siIdx)).isSourceLinked() : false;
            if (siIdx == -1) {
                categoryName = chartContext.getTotalLabel();
            } else if (siIdx < xAxis.values.size()) {
                categoryName = LabelLayout3.formatValue(chartContext.getSettings(), xAxis.values.get(siIdx), pointFormat, pointFormatLinked, chartContext.getCulture());
            }
        }

        String valueStr = siIdx == -1 ? LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(total), formatCode, sourceLinked, chartContext.getCulture())
                : (LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(sp.getValue()), formatCode, sourceLinked, chartContext.getCulture()));
        if (useXY) {
            valueStr = siIdx == -1
                           ? LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(total), formatCode, sourceLinked, chartContext.getCulture())
                           : (LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(sp.getValue()), sp.getNumberFormat(), sp.isSourceLinked(), chartContext.getCulture()));
        }
        String percentageStr = LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(value), percentageFormatCode, sourceLinked, chartContext.getCulture());

        String separator = dl.getSeparator();
        Font2 font = dl.getArea().getFont();

        int alignment = dl.getAlignment();
        int offset = dl.getOffset();
        int rotation = dl.getRotation();
        SizeF2 markerSize = new SizeF2(dl.getLegendKeyWidth(), dl.getLegendKeyHeight());
        String text = "";
        // Parts are joined in a fixed order: series, category, value, percent. A separator is
        // inserted only between non-empty parts. Custom text replaces all of them.
        if (dl.getCustomText() == null) {
            // Build text from label parts.
            if (dl.isShowSeriesName()) {
                text += seriesName;
            }

            if (dl.isShowCategoryName()) {
                if (!"".equals(text)) {
                    text += separator;
                }

                text += categoryName;
            }

            if (dl.isShowValue()) {
                if (!"".equals(text)) {
                    text += separator;
                }

                text += valueStr;
            }

            if (dl.isShowPercent()) {
                if (!"".equals(text)) {
                    text += separator;
                }

                text += percentageStr;
            }
        } else {
            text = dl.getCustomText();
        }

        LayoutBounds bounds = null;

        bounds = TextLayoutHelper.measureText(g, text, alignment, font, new SizeF2(x, y), offset, rotation, chartContext.getTextOptions());

        // Empty text measures as zero, so no padding or legend key space is reserved for it.
        if ("".equals(text)) {
            return new SizeF2(0, 0);
        }

        SizeF2 sz;

        // The legend key adds its width plus padding on both sides horizontally. Vertical padding
        // is always added.
        if (dl.isShowLegendKey())
        {
            sz = new SizeF2(bounds.getWidth() + markerSize.getWidth(), bounds.getHeight());
        } else {
            sz = new SizeF2(bounds.getWidth(), bounds.getHeight());
        }

        if (dl.isShowLegendKey()) {
            sz.setWidth(sz.getWidth() + 2 * LabelLayout3.padding);
        }

        sz.setHeight(sz.getHeight() + 2 * LabelLayout3.padding);

        return sz;
    }

    /**
     * Draws the data label of a pie chart point inside the given bounds.
     */
    static void drawLabel(Canvas g, ChartContext chartContext, int dsIndex, int ptIndex,
            double centerAngle, RectangleF bounds, double sumOfAllValues) throws Exception {
        // The one-element array lets adjustBounds replace the rectangle, and the replaced value is
        // read back here.
        RectangleF[] b = {bounds};
        chartContext.adjustBounds(b);
        bounds = b[0];
        ChartSeries ds = chartContext.getSeriesCollection().getSeries(dsIndex);
        ShapeContext sp = ds.getPoints().getPoint(ptIndex);
        if (sp == null) {
            sp = ds.getDefaultPoint();
        } else if (sp.getType() == 3 && sp.isDeleted()) {
            return;
        }

        CellSide xAxis;
        ArrayList yValues;
        if (ds.getAxisGroup() == 1) {
            xAxis = chartContext.getPrimaryCategories();
            yValues = chartContext.getSeriesCollection().getPrimaryFormats();
        } else {
            xAxis = chartContext.getSecondaryCategories();
            yValues = chartContext.getSeriesCollection().getSecondaryFormats();
        }

        boolean cl = false;
        boolean vl = false;

        DataLabel dl = sp.getGeometryContext();
        boolean sourcelinked = dl.isSourceLinked();
        boolean cbChartBuilder = dl.usesPointFormats();
        String additionalValue = dl.isShowPercent() ? "" : dl.getNumberFormat();
        String pnString = "".equals(dl.getNumberFormat()) ? "0%" : dl.getNumberFormat();

        String seriesName = ds.getName();
        String categoryName = "";
        if (ptIndex == -1) {
            categoryName = chartContext.getTotalLabel();
        } else if (ptIndex < xAxis.values.size()) {
            categoryName = LabelLayout3.formatValue(chartContext.getSettings(), xAxis.values.get(ptIndex), additionalValue, sourcelinked, chartContext.getCulture());
        }

        if (cbChartBuilder) {
            String cName;
            boolean cnLinked;
            if (ptIndex >= 0 && ptIndex < yValues.size()) {
                cName = ((ElementNode) yValues.get(ptIndex)).getFormatCode();
                cnLinked = ((ElementNode) yValues.get(ptIndex)).isSourceLinked();
            } else {
                cName = "";
                cnLinked = false;
            }

            if (ptIndex == -1) {
                categoryName = chartContext.getTotalLabel();
            } else if (ptIndex < xAxis.values.size()) {
                categoryName = LabelLayout3.formatValue(chartContext.getSettings(), xAxis.values.get(ptIndex), cName, cnLinked, chartContext.getCulture());
            }

            if (ptIndex >= 0 && ptIndex < xAxis.values.size()) {
                // A category value that does not fit its format code is flagged, and the label is
                // then drawn in red.
                cl = LabelLayout3.hasFormatMismatch(xAxis.values.get(ptIndex), cName);
            }

        }

        String valueStr = ptIndex == -1 ? LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(sumOfAllValues), additionalValue, sourcelinked, chartContext.getCulture())
                : (LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(sp.getValue()), additionalValue, sourcelinked, chartContext.getCulture()));

        if (cbChartBuilder) {
            valueStr = ptIndex == -1 ? LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(sumOfAllValues), additionalValue, sourcelinked, chartContext.getCulture())
                    : (LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(sp.getValue()), sp.getNumberFormat(), sp.isSourceLinked(), chartContext.getCulture()));

            if (ptIndex != -1) {
                vl = LabelLayout3.hasFormatMismatch(Double.valueOf(sp.getValue()), sp.getNumberFormat());
            }
        }

        // Apply the per-label rounding correction to the percentage.
        double totalAdjusted = centerAngle + dl.percentAdjustment;
        String percentageStr = LabelLayout3.formatValue(chartContext.getSettings(), Double.valueOf(totalAdjusted), pnString, sourcelinked, chartContext.getCulture());

        String separator = dl.getSeparator();

        Font2 font = dl.getArea().getFont();
        Color fontColor = dl.getArea().getFontColor();

        int alignment = dl.getAlignment();
        int offset = dl.getOffset();
        int rotation = dl.getRotation();

        SizeF2 markerSize = new SizeF2(dl.getLegendKeyWidth(), dl.getLegendKeyHeight());

        // Bounds are truncated to whole units before the border is drawn, and clipping uses the
        // same bounds.
        dl.getArea().bounds = new Bounds((int) bounds.getX(), (int) bounds.getY(), (int) bounds.getWidth(), (int) bounds.getHeight());
        dl.getArea().clipBounds = dl.getArea().bounds;

        ShapeBorderDrawer.drawShapeBorder(g, dl.getArea());

        int pgTop, pgLeft, pgWidth, pgHeight;
        // The text area is inset by the padding vertically, and horizontally only when a legend
        // key is shown. This matches how measureLabel adds padding.
        pgLeft = dl.isShowLegendKey() ? (int) (bounds.getX() + LabelLayout3.padding) : (int) bounds.getX();
        pgTop = (int) bounds.getY() + LabelLayout3.padding;
        pgWidth = dl.isShowLegendKey() ? (int) (bounds.getWidth() - 2 * LabelLayout3.padding) : (int) bounds.getWidth();
        pgHeight = (int) bounds.getHeight() - 2 * LabelLayout3.padding;

        if (dl.isShowLegendKey())
        {
            ListLayoutHelper.drawLegendKey(g, new RectangleF(bounds.getX() + LabelLayout3.padding, bounds.getY() + LabelLayout3.padding, markerSize.getWidth(), markerSize.getHeight()), ds, ptIndex);
            // The text starts after the marker, and its width shrinks by the same amount.
            pgLeft += (int) markerSize.getWidth();
            pgWidth -= (int) markerSize.getWidth();
        }

        String text = "";
        if (dl.getCustomText() == null) {

            // Build text from label parts.
            if (dl.isShowSeriesName()) {
                text += seriesName;
            }

            if (dl.isShowCategoryName()) {
                if (!"".equals(text)) {
                    text += separator;
                }

                text += categoryName;
            }

            if (dl.isShowValue()) {
                if (!"".equals(text)) {
                    text += separator;
                }

                text += valueStr;
            }

            if (dl.isShowPercent()) {
                if (!"".equals(text)) {
                    text += separator;
                }

                text += percentageStr;
            }
        } else {
            text = dl.getCustomText();
        }

        if (!"".equals(text)) {
            // Flagged category or value text is drawn in red.
            Bounds lArea = new Bounds(pgLeft, pgTop, pgWidth, pgHeight);

            if (cl || vl) {
                Color labelFontColor = Color.getRed();
                fontColor = labelFontColor;
            }

            LabelLayout3.drawText(g, dl, lArea, text, alignment, font, fontColor, offset, rotation);
        }
    }


    /// <summary>
    /// Adjusts the percentage labels of up to two points so that the rounded
    /// percentages of all points add up to 100.
    /// </summary>
	public static void roundPercentages(PointCollection points) {
        double total = 0;
        for (int i = 0; i < points.getCount(); i++)
            total += Math.abs(points.getDataPoint(i).getValue());

        // With no values or only zeros there is nothing to share, and returning here avoids
        // dividing by zero.
        if (total == 0)
            return;

        double floorLargestFraction = 0.0;
        double ceilSmallestFraction = 1.0;
        double floorLargestFraction1 = 0.0;
        double ceilSmallestFraction1 = 1.0;
        int indexWithLargestFraction = -1;
        int indexWithSmallestFraction = -1;
        int indexWithLargestFraction1 = -1;
        int indexWithSmallestFraction1 = -1;

        int roundedSum = 0;

        for (int i = 0; i < points.getCount(); i++) {
            points.getPoint(i);

            // Each share is measured against the sum of absolute values, so a negative value still
            // gets a positive share, and all shares add up to exactly 100 before rounding.
            double percentage = Math.abs(points.getDataPoint(i).getValue()) / total * 100.0;
            // Adding 0.5 and truncating rounds half up, which is valid because the percentage is
            // never negative. For example, 33.5 gives 34 and 33.49 gives 33.
            roundedSum += (int)(percentage + 0.5);
            // Fractional part of the percentage. For example, 33.333 gives 0.333. A fraction below
            // 0.5 was rounded down, one above 0.5 was rounded up, and exactly 0.5 is never picked.
            double bal = percentage - (int)percentage;

            // The strict comparison keeps the first point on ties. With three equal values of
            // 33.333% each, the rounded sum is 99 and only point 0 is chosen.
            if (bal < 0.5 && bal > floorLargestFraction) {

                floorLargestFraction = bal;
                indexWithLargestFraction = i;
            }

            if (bal > 0.5 && bal < ceilSmallestFraction) {

                ceilSmallestFraction = bal;
                indexWithSmallestFraction = i;
            }
        }

        // A runner-up is searched for only when one correction cannot reach 100, i.e. when the
        // rounded sum is off by two or more.
        if (roundedSum < 99 || roundedSum > 101) {
            for (int i = 0; i < points.getCount(); i++) {
                points.getPoint(i);

                double percentage = Math.abs(points.getDataPoint(i).getValue()) / total * 100.0;
                double bal1 = percentage - (int)percentage;

                // The runner-up may have the same fraction as the first pick but must be a
                // different point. Its fraction is at most the first pick's.
                if (i != indexWithLargestFraction && bal1 <= floorLargestFraction && bal1 > floorLargestFraction1) {

                    floorLargestFraction1 = bal1;
                    indexWithLargestFraction1 = i;
                }

                if (i != indexWithSmallestFraction && bal1 >= ceilSmallestFraction && bal1 < ceilSmallestFraction1) {

                    ceilSmallestFraction1 = bal1;
                    indexWithSmallestFraction1 = i;
                }
            }

        }

        // The rounded-down point closest to .5 is pushed up to the next whole percent. For
        // 33.333%, the adjustment is (1 - 0.333) / 100 = 0.00667, so a share of 0.3333 becomes
        // 0.34 and shows as 34%.
        if (indexWithLargestFraction != -1 && roundedSum < 100) {
            DataLabel dl = points.getPoint(indexWithLargestFraction).getGeometryContext();

            String pnString;
            if (dl.usesPointFormats())
                pnString = "0%";
            else
                pnString = "".equals(dl.getNumberFormat()) ? "0%" : dl.getNumberFormat();

            // Only the plain "0%" format is corrected, because the adjustment is sized for whole
            // percents. Labels that use point formats are always treated as "0%".
            if ("0%".equals(pnString))
                dl.percentAdjustment = (1 - floorLargestFraction) / 100.0;
        }

        // The second rounded-down point is raised only when the sum is still short after the first
        // correction, i.e. 98 or less.
        if (indexWithLargestFraction1 != -1 && roundedSum < 99) {
            DataLabel dl = points.getPoint(indexWithLargestFraction1).getGeometryContext();

            String pnString;
            if (dl.usesPointFormats())
                pnString = "0%";
            else
                pnString = "".equals(dl.getNumberFormat()) ? "0%" : dl.getNumberFormat();

            if ("0%".equals(pnString))
                dl.percentAdjustment = (1 - floorLargestFraction1) / 100.0;
        }

        // When the sum is too high, the rounded-up point whose fraction is closest to .5 is pulled
        // down. For 12.6%, the adjustment is (0.6 - 1) / 100 = -0.004, which shows as 12%.
        if (indexWithSmallestFraction != -1 && roundedSum > 100) {
            DataLabel dl = points.getPoint(indexWithSmallestFraction).getGeometryContext();

            String pnString;
            if (dl.usesPointFormats())
                pnString = "0%";
            else
                pnString = "".equals(dl.getNumberFormat()) ? "0%" : dl.getNumberFormat();

            if ("0%".equals(pnString))
                dl.percentAdjustment = (ceilSmallestFraction - 1) / 100.0;
        }

        // The second rounded-up point is lowered only when the sum is 102 or more.
        if (indexWithSmallestFraction1 != -1 && roundedSum > 101) {
            DataLabel dl = points.getPoint(indexWithSmallestFraction1).getGeometryContext();

            String pnString;
            if (dl.usesPointFormats())
                pnString = "0%";
            else
                pnString = "".equals(dl.getNumberFormat()) ? "0%" : dl.getNumberFormat();

            if ("0%".equals(pnString))
                dl.percentAdjustment = (ceilSmallestFraction1 - 1) / 100.0;
        }
    }
}

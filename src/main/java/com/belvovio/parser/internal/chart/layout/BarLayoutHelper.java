/*
 * Lays out and paints horizontal bar charts in two ways. The collect methods take one series, give
 * each category a band of the plot height and each series a slot in it, size every bar along the
 * width from its value (clustered, stacked or percent-stacked), clip it to the plot, paint it
 * through drawPointLabel and return records of series id, point index, unclipped rectangle and
 * side flag; drawPoints turns those records into placed labels. drawBars and the drawLines methods
 * paint shaded solids through drawSegment, drawShape and drawBand, the stacked ones sorting each
 * category's segments first, and finish with drawLabels.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.chart.layout.render.graphics.util.BitmapDecoder;
import com.belvovio.parser.internal.chart.layout.render.platform.runtime.Graphics2;
import com.belvovio.parser.internal.chart.layout.render.platform.runtime.ValueConverter;
import com.belvovio.parser.internal.chart.layout.render.platform.runtime.collections.ListHelper;
import com.belvovio.parser.internal.chart.layout.render.platform.runtime.collections.MapEntryIterator;
import com.belvovio.parser.internal.chart.layout.render.platform.runtime.collections.MapHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.chart.layout.render.platform.runtime.drawing.paths.GraphicsPath2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has no fields: every method is static and receives the chart space, model, series and plot
 * bounds as arguments. Data passes between methods only through returned record lists, through
 * single-element holder arrays used as out-parameters, and through values written onto points and
 * labels (bounds, point lists, label layouts).
 */
final class BarLayoutHelper {
    /**
     * Clustered layout of one series. Each category owns a band of the plot height, and each
     * series of the group takes a slot in it chosen by group.getPosition. Bar length is the
     * distance from crossValue to the point value, drawn from originX. A category axis of type 2
     * hands the work to collectOverlappingBarPoints, which places bands by category value instead
     * of index. Null or empty points, bars outside the plot height and bars left too thin after
     * clipping add no record, so the list may be shorter than pointCount.
     */
    static ArrayList collectBarPoints(ChartSpace canvas, ChartModel model, Series series, Bounds plotArea, float originX, double crossValue, int pointCount) throws Exception {
        int axisGroup = series.getAxisGroup();
        int shapeType = 6;
        SeriesGroup group = model.getSeriesGroup();
        int totalSeries = group.getCount();
        Axis categoryAxis;
        Axis valueAxis;
        int slotCount;
        if (axisGroup == 1) {
            categoryAxis = model.getPrimaryCategoryAxis();
            valueAxis = model.getPrimaryValueAxis();
            slotCount = group.getSlotCount(1, 6);
        } else {
            categoryAxis = model.getSecondaryCategoryAxis();
            valueAxis = model.getSecondaryValueAxis();
            slotCount = group.getSlotCount(2, 6);
        }
        if (categoryAxis.getType() == 2) {
            return BarLayoutHelper.collectOverlappingBarPoints(canvas, model, series, plotArea, originX, crossValue);
        }
        // When the value axis is logarithmic, the limits, the major unit and the cross value all
        // go through MathUtil.toLog together, so the ratios below compare values on one scale;
        // converting only some of them would mix linear and log units in one fraction.
        double maxValue = valueAxis.isLogarithmic() ? MathUtil.toLog(valueAxis.getMaxValue()) : valueAxis.getMaxValue();
        double minValue = valueAxis.isLogarithmic() ? MathUtil.toLog(valueAxis.getMinValue()) : valueAxis.getMinValue();
        double axisUnit = valueAxis.isLogarithmic() ? MathUtil.toLog(valueAxis.getMajorUnit()) : valueAxis.getMajorUnit();
        double baseline = valueAxis.isLogarithmic() ? MathUtil.toLog(crossValue) : crossValue;
        // Gap width and overlap arrive as percentages and become fractions: a gap width of 150
        // gives 1.5 and an overlap of -20 gives -0.2. Both feed the slot formula inside the loop.
        float spacingRatio = (float)series.getGapWidth() / 100.0f;
        float overlapRatio = (float)series.getOverlap() / 100.0f;
        ArrayList<Object[]> records = new ArrayList<Object[]>();
        int intervals;
        // When the axis is neither on tick marks nor centred, n points share n - 1 intervals and
        // each band is later pulled back by half an interval, so category centres fall on interval
        // boundaries. A single point would give 0 intervals and a division by zero for
        // intervalWidth, so the count is raised to 1. Otherwise each category gets its own full
        // interval.
        if (!categoryAxis.isOnTickMarks() && !model.isAxisCentered()) {
            intervals = pointCount - 1;
            if (intervals == 0) {
                intervals = 1;
            }
        } else {
            intervals = pointCount;
        }
        // Height of one category band in pixels: a 300 pixel plot with 3 intervals gives 100.
        double intervalWidth = (double)plotArea.getHeight() / (double)intervals;
        float originOffset = 0.0f;
        // Slot index of this series among the group's series with the same axis group and shape
        // type 6; every bar of the series moves by this many slot steps.
        int seriesIndex = group.getPosition(series, axisGroup, shapeType);
        int seriesId = series.getSeriesIndex();
        DataPointList points = series.getPoints();
        for (int row = 0; row < points.getCount(); ++row) {
            DataPoint point = points.getPoint(row);
            // Slot height for one series: the band divided by slotCount, minus the gap share
            // between slots, plus the overlap fraction. With a 100 pixel band, slotCount 2, gap
            // 0.5 and overlap 0 the divisor is 2 - 0.5 * 1 + 0 = 1.5, giving about 66.7 pixels.
            float slotThickness = (float)intervalWidth / ((float)slotCount - spacingRatio * ((float)slotCount - 1.0f) + overlapRatio);
            // Distance from the axis start to this slot: whole bands for earlier rows, half the
            // overlap, and seriesIndex steps of slotThickness * (1 - gap). Continuing the example,
            // row 1 and seriesIndex 1 give 100 + 0 + 1 * (66.7 - 33.3) = 133.3.
            float bandOffset = (float)intervalWidth * (float)row + slotThickness * overlapRatio / 2.0f + (float)seriesIndex * (slotThickness - slotThickness * spacingRatio);
            if (!categoryAxis.isOnTickMarks() && !model.isAxisCentered()) {
                bandOffset -= (float)(intervalWidth / 2.0);
            }
            // On a normal category axis the offset is measured up from the plot bottom, so row 0
            // sits lowest and slotTop is bottom - offset - thickness. On a reversed axis it is
            // measured down from the plot top. With top 0, height 300 and the numbers above, a
            // normal axis gives 300 - 133.3 - 66.7 = 100.
            float slotTop = !categoryAxis.isReversed() ? plotArea.getTop() + plotArea.getHeight() - bandOffset - slotThickness : plotArea.getTop() + bandOffset;
            // The slot position is computed first, but a null or empty point leaves no bar, no
            // label anchor and no record for its row.
            if (point == null || point.isEmpty()) continue;
            double pointValue = point.getValue();
            // Signed pixel length from the cross value to the point value, negative when the value
            // exceeds the cross value. With cross 0, value 25, an axis from 0 to 100 and a 400
            // pixel plot the result is -100. The sign is kept until the label anchor is placed and
            // only then turned into a direction.
            float segmentLength = (float)((baseline - pointValue) / (maxValue - minValue) * (double)plotArea.getWidth());
            // very short bars are widened to one pixel unless they are negligible against the axis unit
            if (segmentLength < 0.0f && segmentLength > -1.0f) {
                // Worked example: value 0.001 on the 0 to 100 axis above gives -0.004. That is
                // under 0.1, but with a major unit of 10 the ratio 10 / 0.001 = 10000 is far below
                // 100000000, so the length becomes -1, one pixel. A zero result needs both a
                // length under 0.1 pixel and a value tiny against the unit. The positive side
                // below uses 10000000 as its threshold.
                segmentLength = Math.abs(segmentLength) < 0.1 && axisUnit / Math.abs(pointValue) > 100000000.0 ? 0.0f : -1.0f;
            }
            if (segmentLength > 0.0f && segmentLength < 1.0f) {
                segmentLength = Math.abs(segmentLength) < 0.1 && axisUnit / Math.abs(pointValue) > 10000000.0 ? 0.0f : 1.0f;
            }
            // Only a zero length after the rounding above hides the bar. A hidden bar still goes
            // through clipping and can still add a record, so a label may be placed for it, but
            // drawPointLabel is not called.
            boolean hidden = segmentLength == 0.0f;
            DataLabels labels = series.getDataLabels();
            PointF2 location = new PointF2(originX, slotTop + slotThickness / 2.0f);
            float labelXOffset = 0.0f;
            float labelYOffset = 0.0f;
            double labelValue = 0.0;
            double residualValue = 0.0;
            // Mode 0 reads two per-point values, each taken as 0 when its list has no entry for
            // this row. Mode 1 uses the same constant for both. Mode 2 uses the constant as a
            // percentage of the point value, so constant 10 on value 250 gives 25 for both. Any
            // other mode leaves both at 0.
            if (labels != null) {
                switch (labels.getMode()) {
                    case 0: {
                        labelValue = labels.getValues().size() > row ? labels.getValue(labels.getValues().get(row)) : 0.0;
                        residualValue = labels.getSecondValues().size() > row ? labels.getValue(labels.getSecondValues().get(row)) : 0.0;
                        break;
                    }
                    case 1: {
                        labelValue = labels.getConstant();
                        residualValue = labelValue;
                        break;
                    }
                    case 2: {
                        labelValue = labels.getConstant() * pointValue / 100.0;
                        residualValue = labelValue;
                        break;
                    }
                }
                // The offsets use the bar's own scale, plot width over value range: 25 on a range
                // of 100 across 400 pixels becomes 100 pixels. The range is the one after any log
                // conversion above.
                labelXOffset = (float)labelValue / (float)(maxValue - minValue) * plotArea.getWidth();
                labelYOffset = (float)residualValue / (float)(maxValue - minValue) * plotArea.getWidth();
                // The anchor starts at originX at the slot's vertical middle and moves to the
                // bar's far end while segmentLength still carries its sign: with originX 100 and
                // -100, a normal axis puts it at 200 and a reversed axis at 0.
                if (!valueAxis.isReversed()) {
                    location.setX(location.getX() - segmentLength);
                } else {
                    location.setX(location.getX() + segmentLength);
                }
            }
            // place runs only when the series has labels; otherwise the anchor and offsets
            // computed above go nowhere.
            if (labels != null) labels.place(location, labelXOffset, labelYOffset);
            // Turns the signed length into a positive width plus a start x. On a normal axis a
            // negative length (value above cross) keeps pathX at originX, so the bar grows right;
            // a positive one moves pathX left by the length. A reversed axis flips this, so a
            // value above the cross value grows left. Example: normal axis, originX 100 and length
            // -100 give x 100 and width 100.
            float pathX = originX;
            if (valueAxis.isReversed()) {
                if (segmentLength < 0.0f) {
                    segmentLength = -segmentLength;
                    pathX -= segmentLength;
                }
            } else if (segmentLength < 0.0f) {
                segmentLength = -segmentLength;
            } else {
                pathX -= segmentLength;
            }
            RectangleF2 drawRect = new RectangleF2(pathX, slotTop, segmentLength, slotThickness);
            // Copy taken before clipping: the record keeps the full geometry, which positionLabel
            // and the side flag use, while drawRect is trimmed to the plot and handed to painting.
            RectangleF2 basePoint = new RectangleF2(drawRect.getX(), drawRect.getY(), drawRect.getWidth(), drawRect.getHeight());
            // Horizontal trimming cuts the left overflow and, beyond one pixel of tolerance, the
            // right overflow. Example: x 80 with width 100 against a left edge of 100 becomes x
            // 100 with width 80.
            if (drawRect.getX() < plotArea.getLeft()) {
                drawRect.setWidth(drawRect.getWidth() - (plotArea.getLeft() - drawRect.getX()));
                drawRect.setX(plotArea.getLeft());
            }
            if (drawRect.getRight() > plotArea.getRight() + 1) {
                drawRect.setWidth(drawRect.getWidth() - (drawRect.getRight() - plotArea.getRight()));
            }
            // A slot that lies entirely above or below the plot is dropped here, before vertical
            // trimming, and produces no painting and no record.
            if (!(drawRect.getBottom() >= plotArea.getTop() && drawRect.getY() <= plotArea.getBottom())) continue;
            if (drawRect.getY() < plotArea.getTop()) {
                drawRect.setHeight(drawRect.getHeight() - (plotArea.getTop() - drawRect.getY()));
                drawRect.setY(plotArea.getTop());
            } else if (drawRect.getBottom() > plotArea.getBottom()) {
                drawRect.setHeight(drawRect.getHeight() - (drawRect.getBottom() - plotArea.getBottom()));
            }
            // After trimming, a bar must keep about a third of its slot: with slotThickness 31 the
            // threshold is (31 - 1) / 3 = 10, so a trimmed height of 8 (8 + 1 = 9) is dropped
            // while 9 (9 + 1 = 10) is kept.
            if (!((float)(drawRect.getHeight() + 1.0) >= (slotThickness - 1.0f) / 3.0f)) continue;
            if (!hidden) {
                // Paints the trimmed rectangle with originX as the side reference; drawPointLabel
                // may move and shrink drawRect in place.
                BarLayoutHelper.drawPointLabel(canvas, point, drawRect, model.getPalette(series.getPaletteIndex()).getColor(seriesId), originX, valueAxis);
            }
            // Side flag for the label: false when the unclipped bar starts left of originX,
            // otherwise true for a non-zero value. A zero-valued bar at originX counts as
            // right-hand only on a normal value axis. positionLabel reads this flag as rightSide.
            boolean flag = basePoint.getX() < originX ? false : (pointValue != 0.0 ? true : !valueAxis.isReversed());
            // The record layout {Integer series id, Integer row, RectangleF2 unclipped rect,
            // Boolean side} is what drawPoints unpacks by position and cast, so order and types
            // must stay as they are.
            ListHelper.add(records, (Object)new Object[]{seriesId, row, basePoint, flag});
        }
        return records;
    }

    /**
     * Paints one bar rather than its text: fill, border, and for points that show a label a two
     * pixel black accent below and beside the bar. offsetY holds the x of the value origin, which
     * decides which side the bar lies on. drawRect is changed in place (top snapped, size reduced
     * for thick borders), and the stacked collectors store that same object for connector lines
     * after this call, so those lines see the adjusted rectangle.
     */
    private static void drawPointLabel(ChartSpace canvas, DataPoint point, RectangleF2 drawRect, Color labelColor, float offsetY, Axis valueAxis) throws Exception {
        Pen2 linePen;
        // The point keeps a copy of the rectangle as it is on entry, before the snapping and
        // shrinking below, and only when it has a fill style or a visible border.
        if (point.getFillContext().getStyle() != 0 || point.getLineContext().isVisible()) {
            point.setBounds(new RectangleF2(drawRect.getX(), drawRect.getY(), drawRect.getWidth(), drawRect.getHeight()));
        }
        // Bars under 10 pixels tall get their top truncated toward zero to a whole pixel, for
        // example 12.7 becomes 12; the height is unchanged, so the bar moves rather than grows.
        if (drawRect.getHeight() < 10.0f) {
            drawRect.setY((float)((int)drawRect.getY()));
        }
        // The fill flag comes from the owning series' settings, but when the point's fill context
        // is not enabled its own isFilled value replaces it.
        boolean hasFillImage = point.getShapeModel().getSeries().getSettings().isFilled();
        if (!point.getFillContext().enabled) {
            hasFillImage = point.getFillContext().isFilled();
        }
        boolean fillPointColor = false;
        // fillPointColor is set when a filled bar lies on the low side of the origin: starting
        // more than 2 pixels left of it on a normal axis, or ending more than 2 pixels past it on
        // a reversed one. Its only use is as an argument to createRectBrush.
        if (drawRect.getX() + 2.0f < offsetY && hasFillImage && !valueAxis.isReversed() || drawRect.getRight() - 2.0f > offsetY && hasFillImage && valueAxis.isReversed()) {
            fillPointColor = true;
        }
        // Fill style 0 skips the fill; otherwise the brush is disposed in finally, so it is
        // released even when fillRect throws.
        if (point.getFillContext().getStyle() != 0) {
            Brush2 brush = PenUtil.createRectBrush(point.getFillContext(), drawRect, fillPointColor);
            try {
                canvas.fillRect(brush, drawRect);
            }
            finally {
                if (brush != null) {
                    brush.dispose();
                }
            }
        }
        // Pens wider than 2 pixels shrink the rectangle by half the pen width on each axis where
        // the rectangle is larger than that half. Example: a 4 pixel pen turns an 80 by 20
        // rectangle into 78 by 18, while a 1.5 pixel tall bar keeps its height.
        if (point.getLineContext().getWidth().getWidth() > 2.0) {
            if ((double)drawRect.getWidth() > point.getLineContext().getWidth().getWidth() / 2.0) {
                drawRect.setWidth(drawRect.getWidth() - (float)point.getLineContext().getWidth().getWidth() / 2.0f);
            }
            if ((double)drawRect.getHeight() > point.getLineContext().getWidth().getWidth() / 2.0) {
                drawRect.setHeight(drawRect.getHeight() - (float)point.getLineContext().getWidth().getWidth() / 2.0f);
            }
        }
        DrawingHelper.drawRect(canvas, drawRect, point.getLineContext());
        boolean shiftLeft = false;
        // shiftLeft is true when the bar's right edge lies more than 2 pixels left of the origin;
        // the accent then leaves out its vertical stroke.
        if (drawRect.getRight() - 2.0f < offsetY) {
            shiftLeft = true;
        }
        // The accent is drawn only for points showing a label whose fill or line style is
        // non-zero. It is a 2 pixel black path 1 pixel below the bottom edge from x + 2 to the
        // right edge + 1, then up along right edge + 1 to y + 2 unless shiftLeft is set. The pen
        // is disposed in finally.
        if (point.isShowLabel() && (point.getFillContext().getStyle() != 0 || point.getLineContext().getStyle() != 0)) {
            linePen = new Pen2(Color.getBlack(), 2.0f);
            try {
                int offsetX = 2;
                int offsetY2 = 1;
                GraphicsPath2 accentPath = new GraphicsPath2();
                accentPath.addLine(drawRect.getX() + (float)offsetX, drawRect.getBottom() + (float)offsetY2, drawRect.getRight() + (float)offsetY2, drawRect.getBottom() + (float)offsetY2);
                if (!shiftLeft) {
                    accentPath.addLine(drawRect.getRight() + (float)offsetY2, drawRect.getBottom() + (float)offsetY2, drawRect.getRight() + (float)offsetY2, drawRect.getY() + (float)offsetX);
                }
                canvas.drawPath(linePen, accentPath);
            }
            finally {
                if (linePen != null) {
                    linePen.dispose();
                }
            }
        }
    }

    /**
     * Second pass over records from the collect methods: each becomes a placed and drawn data
     * label. An empty plot area returns before any label is touched. The plot width is passed on
     * as the measuring interval for LabelLayout3.measureLabel.
     */
    static void drawPoints(ChartSpace canvas, ChartModel model, Bounds plotArea, ArrayList points) throws Exception {
        if (MathUtil.isEmpty(plotArea)) {
            return;
        }
        SeriesGroup group = model.getSeriesGroup();
        for (int index = 0; index < points.size(); ++index) {
            // Unpacks a record in the order the collect methods write it; any other layout would
            // fail on these casts with ClassCastException.
            Object[] data = (Object[])points.get(index);
            int seriesIndex = (Integer)data[0];
            int pointIndex = (Integer)data[1];
            RectangleF2 bounds = (RectangleF2)data[2];
            boolean rightSide = (Boolean)data[3];
            // Each label is measured and checked against the category axis of its series' own
            // group: group 1 takes the primary axis, any other value the secondary.
            Axis axis = group.getSeries(seriesIndex).getAxisGroup() == 1 ? model.getPrimaryCategoryAxis() : model.getSecondaryCategoryAxis();
            BarLayoutHelper.positionLabel(canvas, axis, group, seriesIndex, pointIndex, bounds, rightSide, plotArea.getWidth());
        }
    }

    /**
     * Places one data label beside or inside its bar. barRect is the unclipped rectangle from the
     * record and rightSide its side flag. The position code picks an x, the label is centred
     * vertically on the bar, its layout is applied, and it is drawn unless the applied rectangle
     * ends outside the axis plot area while insideScale is false.
     */
    private static void positionLabel(ChartSpace canvas, Axis axis, SeriesGroup group, int seriesIndex, int pointIndex, RectangleF2 barRect, boolean rightSide, int interval) throws Exception {
        SizeF2 texts;
        DataPoint point = group.getSeries(seriesIndex).getPoints().getPoint(pointIndex);
        AdjustValueEntry label = point.getLabel();
        texts = LabelLayout3.measureLabel(canvas, axis, group, seriesIndex, pointIndex, interval);
        float labelX = 0.0f;
        // Vertical centring: a bar at y 100 with height 30 and a text height of 12 puts the label
        // top at 100 + 9 = 109.
        float labelY = barRect.getY() + (barRect.getHeight() - texts.getHeight()) / 2.0f;
        int labelDeltaX = 0;
        int labelDeltaY = 0;
        int labelPos = label.getPosition();
        // Position code 9 is resolved from the series' label position through
        // LabelLayout3.getDefaultPosition; the unresolved code is read again later for the
        // narrow-bar rule.
        if (labelPos == 9) {
            labelPos = LabelLayout3.getDefaultPosition(group.findSeries(seriesIndex).getLabelPosition());
        }
        boolean insideScale = false;
        // Worked with a bar at x 100, width 80 and text 30 wide: case 1 centres at 125; case 2
        // gives 105 on the right side and 150 otherwise; case 3 gives 149 and 106; any other code
        // puts the label outside the bar, at 185 on the right side or 65 on the left.
        switch (labelPos) {
            case 1: {
                labelX = barRect.getX() + barRect.getWidth() / 2.0f - texts.getWidth() / 2.0f;
                break;
            }
            case 2: {
                labelX = rightSide ? barRect.getX() + 5.0f : barRect.getX() + barRect.getWidth() - texts.getWidth();
                break;
            }
            case 3: {
                labelX = rightSide ? barRect.getX() + barRect.getWidth() - texts.getWidth() - 1.0f : barRect.getX() + 6.0f;
                break;
            }
            default: {
                // insideScale is computed only for outside positions; for cases 1 to 3 it stays
                // false, so those labels always face the bounds test below. The range test
                // excludes the lower limit and includes the upper one.
                insideScale = point.getValue() <= axis.getScaleRange().getUpper() && point.getValue() > axis.getScaleRange().getLower();
                labelX = rightSide ? barRect.getX() + barRect.getWidth() + 5.0f : barRect.getX() - texts.getWidth() - 5.0f;
            }
        }
        // Label option 6 keeps the label within the bar, with LabelLayout3.padding as margin: on
        // the right side it pushes the label right until its left edge minus padding reaches the
        // bar start; otherwise it pulls it left until its right edge plus padding reaches the bar
        // end. Example: bar right 180, text 30, padding 2 and labelX 160 give 148.
        if (group.getSeries(seriesIndex).hasLabelOption(6)) {
            if (rightSide) {
                if (labelX - LabelLayout3.padding < barRect.getX()) {
                    labelX += barRect.getX() - (labelX - LabelLayout3.padding);
                }
            } else {
                if (labelX + LabelLayout3.padding + texts.getWidth() > barRect.getRight()) {
                    labelX -= labelX + LabelLayout3.padding + texts.getWidth() - barRect.getRight();
                }
                // When the position code was 9 and the bar is at most 3 pixels wide, a left-side
                // label is placed at the bar's right edge instead.
                if (label.getPosition() == 9 && barRect.getWidth() <= 3.0f) {
                    labelX = barRect.getRight();
                }
            }
        }
        // Float coordinates are converted with MathUtil.toPixel and toSize before apply, and the
        // checks below read the rect that apply produces, not labelX and labelY.
        label.getLayout().bounds = new Bounds(MathUtil.toPixel(labelX), MathUtil.toPixel(labelY), MathUtil.toSize(texts.getWidth()), MathUtil.toSize(texts.getHeight()));
        label.getLayout().apply();
        boolean outOfBounds = false;
        // The test point is the bottom-right corner of the applied label rectangle.
        PointF2 location = new PointF2(label.getLayout().rect.getLeft() + label.getLayout().rect.getWidth(), label.getLayout().rect.getTop() + label.getLayout().rect.getHeight());
        // The corner is compared with 0 and with the axis plot area's width and height; a corner
        // outside that box suppresses the label unless insideScale was set for an outside
        // position.
        if (!insideScale && (location.getX() < 0.0f || location.getX() > axis.getPlotArea().getWidth() || location.getY() < 0.0f || location.getY() > axis.getPlotArea().getHeight())) {
            outOfBounds = true;
        }
        // resetLabel runs for every label, drawn or not, and always before the optional draw.
        LabelLayout3.resetLabel(axis.getPlotArea(), seriesIndex, pointIndex);
        if (!outOfBounds) {
            LabelLayout3.drawLabel(canvas, axis, group, seriesIndex, pointIndex, label.getLayout().rect);
        }
    }

    /**
     * Clustered variant for a category axis of type 2: categories come from CategoryHelper, and
     * each band sits at the offset of its category value from the axis minimum through
     * PositionMath, so uneven categories leave gaps. The loop runs over the category list and
     * reads the point with the same index. Clipping trims the height first and the width second,
     * the reverse of collectBarPoints; the bar, label and record steps otherwise match it.
     */
    private static ArrayList collectOverlappingBarPoints(ChartSpace canvas, ChartModel model, Series series, Bounds plotArea, float originX, double crossValue) throws Exception {
        int axisGroup = series.getAxisGroup();
        int shapeType = 6;
        int totalSeries = model.getSeriesGroup().getCount();
        SeriesGroup group = model.getSeriesGroup();
        Axis categoryAxis;
        Axis valueAxis;
        ArrayList categories;
        int slotCount;
        if (axisGroup == 1) {
            categoryAxis = model.getPrimaryCategoryAxis();
            valueAxis = model.getPrimaryValueAxis();
            slotCount = group.getSlotCount(1, 6);
            // Categories are taken from the primary or secondary list so that they match the
            // series' axis group.
            categories = CategoryHelper.getCategories(model.getSeriesGroup().getPrimaryCategories(), model.getCategoryMode());
        } else {
            categoryAxis = model.getSecondaryCategoryAxis();
            valueAxis = model.getSecondaryValueAxis();
            slotCount = group.getSlotCount(2, 6);
            categories = CategoryHelper.getCategories(model.getSeriesGroup().getSecondaryCategories(), model.getCategoryMode());
        }
        double maxValue = valueAxis.isLogarithmic() ? MathUtil.toLog(valueAxis.getMaxValue()) : valueAxis.getMaxValue();
        double minValue = valueAxis.isLogarithmic() ? MathUtil.toLog(valueAxis.getMinValue()) : valueAxis.getMinValue();
        double axisUnit = valueAxis.isLogarithmic() ? MathUtil.toLog(valueAxis.getMajorUnit()) : valueAxis.getMajorUnit();
        double baseline = valueAxis.isLogarithmic() ? MathUtil.toLog(crossValue) : crossValue;
        float spacingRatio = (float)series.getGapWidth() / 100.0f;
        float overlapRatio = (float)series.getOverlap() / 100.0f;
        ArrayList<Object[]> records = new ArrayList<Object[]>();
        int pointCount = categories.size();
        int categoryType = categoryAxis.getAxisKind();
        // The category axis limits are truncated to int before PositionMath measures spans between
        // them.
        int minValue2 = (int)categoryAxis.getMinValue();
        int maxValue2 = (int)categoryAxis.getMaxValue();
        int startIndex = 0;
        int intervals;
        // intervals counts the steps from the axis minimum to its maximum in PositionMath units,
        // plus one when categories sit on tick marks or the axis is centred, with the same floor
        // of 1 as the index-based path.
        if (!categoryAxis.isOnTickMarks() && !model.isAxisCentered()) {
            intervals = PositionMath.computeOffset(categoryType, maxValue2, minValue2, model.getCategoryMode());
            if (intervals == 0) {
                intervals = 1;
            }
        } else {
            intervals = PositionMath.computeOffset(categoryType, maxValue2, minValue2, model.getCategoryMode()) + 1;
        }
        double intervalWidth = (double)plotArea.getHeight() / (double)intervals;
        for (int pointIndex = 0; pointIndex < pointCount; ++pointIndex) {
            DataPoint point = series.getPoints().getPoint(pointIndex);
            // barThickness (slot times gap fraction) and overlapThickness are the two parts the
            // index-based path folds into its offset; here they are applied to slotTop separately.
            float slotThickness = (float)(intervalWidth / ((float)slotCount - spacingRatio * ((float)slotCount - 1.0f) + overlapRatio));
            float barThickness = slotThickness * spacingRatio;
            float overlapThickness = slotThickness * overlapRatio;
            // Offset of this category in intervals: its value is unwrapped, converted to double,
            // turned into an ordinal and measured from the axis minimum. A category 3 steps above
            // the minimum is placed 3 * intervalWidth along the axis.
            double intervalCount = PositionMath.computeOffset(categoryType, PositionMath.toOrdinal(categoryType, ValueConverter.toDouble(Graphics2.unwrap(categories.get(pointIndex))), model.getCategoryMode()), minValue2, model.getCategoryMode());
            float bandOffset = (float)(intervalWidth * intervalCount);
            if (!categoryAxis.isOnTickMarks() && !model.isAxisCentered()) {
                bandOffset -= (float)(intervalWidth / 2.0);
            }
            // Half the overlap thickness moves the slot further from the axis start, matching the
            // overlapRatio / 2 term of the index-based path.
            float slotTop = categoryAxis.isReversed() ? plotArea.getTop() + bandOffset + overlapThickness / 2.0f : plotArea.getTop() + plotArea.getHeight() - slotThickness - bandOffset - overlapThickness / 2.0f;
            int seriesIndex = group.getPosition(series, axisGroup, shapeType);
            int seriesId = series.getSeriesIndex();
            // Each earlier series in the group moves the slot one step of slotThickness -
            // barThickness further from the axis start: up on a normal category axis, down on a
            // reversed one.
            slotTop = categoryAxis.isReversed() ? slotTop + (float)seriesIndex * (slotThickness - barThickness) : slotTop - (float)seriesIndex * (slotThickness - barThickness);
            if (point == null || point.isEmpty()) continue;
            double pointValue = point.getValue();
            float segmentLength = (float)((baseline - pointValue) / (maxValue - minValue) * (double)plotArea.getWidth());
            if (segmentLength < 0.0f && segmentLength > -1.0f) {
                segmentLength = Math.abs(segmentLength) < 0.1 && axisUnit / Math.abs(pointValue) > 100000000.0 ? 0.0f : -1.0f;
            }
            if (segmentLength > 0.0f && segmentLength < 1.0f) {
                segmentLength = Math.abs(segmentLength) < 0.1 && axisUnit / Math.abs(pointValue) > 10000000.0 ? 0.0f : 1.0f;
            }
            boolean hidden = segmentLength == 0.0f;
            float pathX = originX;
            DataLabels labels = series.getDataLabels();
            PointF2 location = new PointF2(originX, slotTop + slotThickness / 2.0f);
            float labelXOffset = 0.0f;
            float labelYOffset = 0.0f;
            double labelValue = 0.0;
            double residualValue = 0.0;
            if (labels != null) {
                switch (labels.getMode()) {
                    case 0: {
                        labelValue = labels.getValues().size() > pointIndex ? labels.getValue(labels.getValues().get(pointIndex)) : 0.0;
                        residualValue = labels.getSecondValues().size() > pointIndex ? labels.getValue(labels.getSecondValues().get(pointIndex)) : 0.0;
                        break;
                    }
                    case 1: {
                        labelValue = labels.getConstant();
                        residualValue = labelValue;
                        break;
                    }
                    case 2: {
                        labelValue = labels.getConstant() * pointValue / 100.0;
                        residualValue = labelValue;
                        break;
                    }
                }
                labelXOffset = (float)labelValue / (float)(maxValue - minValue) * plotArea.getWidth();
                labelYOffset = (float)residualValue / (float)(maxValue - minValue) * plotArea.getWidth();
                if (!valueAxis.isReversed()) {
                    location.setX(location.getX() - segmentLength);
                } else {
                    location.setX(location.getX() + segmentLength);
                }
            }
            if (labels != null) labels.place(location, labelXOffset, labelYOffset);
            // Same direction rule as collectBarPoints, written per axis orientation: on a normal
            // axis a negative length grows right from originX and a positive one left; on a
            // reversed axis only a negative length moves the start left.
            if (!valueAxis.isReversed()) {
                if (segmentLength < 0.0f) {
                    segmentLength = -segmentLength;
                } else {
                    pathX -= segmentLength;
                }
            } else if (segmentLength < 0.0f) {
                segmentLength = -segmentLength;
                pathX -= segmentLength;
            }
            RectangleF2 drawRect = new RectangleF2(pathX, slotTop, segmentLength, slotThickness);
            RectangleF2 basePoint = new RectangleF2(drawRect.getX(), drawRect.getY(), drawRect.getWidth(), drawRect.getHeight());
            // Here height trimming comes first, with one pixel of tolerance at the bottom, and the
            // width visibility test after it.
            if (drawRect.getY() < plotArea.getTop()) {
                drawRect.setHeight(drawRect.getHeight() - (plotArea.getTop() - drawRect.getY()));
                drawRect.setY(plotArea.getTop());
            }
            if (drawRect.getBottom() > plotArea.getBottom() + 1) {
                drawRect.setHeight(drawRect.getHeight() - (drawRect.getBottom() - plotArea.getBottom()));
            }
            // Bars wholly left or right of the plot are dropped before width trimming; only one of
            // the left or right trims can then apply.
            if (!(drawRect.getRight() >= plotArea.getLeft() && drawRect.getLeft() <= plotArea.getRight())) continue;
            if (drawRect.getX() < plotArea.getLeft()) {
                drawRect.setWidth(drawRect.getWidth() - (plotArea.getLeft() - drawRect.getX()));
                drawRect.setX(plotArea.getLeft());
            } else if (drawRect.getRight() > plotArea.getRight()) {
                drawRect.setWidth(drawRect.getWidth() - (drawRect.getRight() - plotArea.getRight()));
            }
            if (!((float)(drawRect.getHeight() + 1.0) >= (slotThickness - 1.0f) / 3.0f)) continue;
            if (!hidden) {
                BarLayoutHelper.drawPointLabel(canvas, point, drawRect, model.getPalette(series.getPaletteIndex()).getColor(seriesId), originX, valueAxis);
            }
            boolean flag = basePoint.getX() < originX ? false : (pointValue != 0.0 ? true : !valueAxis.isReversed());
            ListHelper.add(records, (Object)new Object[]{seriesId, pointIndex, basePoint, flag});
        }
        return records;
    }

    /**
     * Stacked layout of one series. Each bar starts where the earlier series of the same stack on
     * the same side of zero end, measured from valueWidth, the x of value zero. Rows use the same
     * bands as collectBarPoints. For a connected series the trimmed bar of each row goes to
     * connectSeriesPoints with the last connected bar, which draws the series line. A category
     * axis of type 2 goes to collectStackedPointsAt.
     */
    static ArrayList collectStackedPoints(ChartSpace canvas, ChartModel model, Series series, Bounds plotArea, int pointCount) throws Exception {
        int axisGroup = series.getAxisGroup();
        int shapeType = 7;
        SeriesGroup group = model.getSeriesGroup();
        int totalSeries = group.getCount();
        Axis categoryAxis;
        Axis valueAxis;
        int slotCount;
        if (axisGroup == 1) {
            categoryAxis = model.getPrimaryCategoryAxis();
            valueAxis = model.getPrimaryValueAxis();
            slotCount = group.getSlotCount(1, shapeType);
        } else {
            categoryAxis = model.getSecondaryCategoryAxis();
            valueAxis = model.getSecondaryValueAxis();
            slotCount = group.getSlotCount(2, shapeType);
        }
        // valueWidth is where value zero lies: on a normal axis the right edge minus max / range
        // of the width, so left 0, width 400 and an axis from -50 to 150 give 400 - 150 / 200 *
        // 400 = 100; on a reversed axis the left edge plus the same share, 300. No log conversion
        // is applied on this path.
        float valueWidth = valueAxis.isReversed() ? plotArea.getLeft() + (float)valueAxis.getMaxValue() / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * plotArea.getWidth() : plotArea.getRight() - (float)valueAxis.getMaxValue() / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * plotArea.getWidth();
        if (categoryAxis.getType() == 2) {
            return BarLayoutHelper.collectStackedPointsAt(canvas, model, series, plotArea, valueWidth);
        }
        valueAxis.getMinValue();
        valueAxis.getMaxValue();
        float spacingRatio = (float)series.getGapWidth() / 100.0f;
        float overlapRatio = (float)series.getOverlap() / 100.0f;
        ArrayList<Object[]> records = new ArrayList<Object[]>();
        int intervals;
        if (!categoryAxis.isOnTickMarks() && !model.isAxisCentered()) {
            intervals = pointCount - 1;
            if (intervals == 0) {
                intervals = 1;
            }
        } else {
            intervals = pointCount;
        }
        double intervalWidth = (double)plotArea.getHeight() / (double)intervals;
        float valueOffset = 0.0f;
        // The position comes from the list of series sharing this axis group and shape type 7; -1
        // means the series is not in that list and nothing is laid out.
        List seriesList = group.getSeriesList(axisGroup, shapeType);
        int seriesIndex = group.getPosition(series, axisGroup, shapeType);
        if (seriesIndex == -1) {
            return records;
        }
        int seriesId = series.getSeriesIndex();
        DataPointList points = series.getPoints();
        // last carries the most recent connected bar and its side flag from row to row; it is
        // replaced only when a row supplies a new one.
        ArrayList last = new ArrayList();
        for (int row = 0; row < points.getCount(); ++row) {
            float slotTop;
            DataPoint point = points.getPoint(row);
            float slotThickness = (float)intervalWidth / ((float)slotCount - spacingRatio * ((float)slotCount - 1.0f) + overlapRatio);
            float barOffset = (float)intervalWidth * (float)row + slotThickness * overlapRatio / 2.0f + (float)seriesIndex * (slotThickness - slotThickness * spacingRatio);
            if (!categoryAxis.isOnTickMarks() && !model.isAxisCentered()) {
                barOffset -= (float)(intervalWidth / 2.0);
            }
            slotTop = !categoryAxis.isReversed() ? plotArea.getTop() + plotArea.getHeight() - barOffset - slotThickness : plotArea.getTop() + barOffset;
            // Built fresh per row: holds [trimmed rect, side flag] when this row's bar is kept and
            // the series is connected, and stays empty otherwise.
            ArrayList workingRegions = new ArrayList();
            if (point != null) {
                DataPoint otherPoint;
                Series previous;
                int stackIndex;
                double value = point.getValue();
                // Running end of the stack at this point, starting from the point's own value; the
                // loops add the earlier series' values on the same side of zero.
                double totalValueEvenNegative = value;
                // sum the earlier series of the stack on the same side of zero
                if (value >= 0.0) {
                    // Non-negative values collect earlier positive values; negative ones collect
                    // earlier values at or below zero. Example: earlier values 30, -10 and 20 with
                    // this value 50 give 100, and with this value -5 give -15. Null earlier points
                    // are skipped, and every series is read at the same row.
                    for (stackIndex = 0; stackIndex < seriesIndex; ++stackIndex) {
                        previous = (Series)seriesList.get(stackIndex);
                        otherPoint = previous.getPoints().getPoint(row);
                        if (otherPoint == null) continue;
                        double otherValue = otherPoint.getValue();
                        if (!(otherValue > 0.0)) continue;
                        totalValueEvenNegative += otherValue;
                    }
                } else {
                    for (stackIndex = 0; stackIndex < seriesIndex; ++stackIndex) {
                        previous = (Series)seriesList.get(stackIndex);
                        otherPoint = previous.getPoints().getPoint(row);
                        if (otherPoint == null) continue;
                        double otherValue = otherPoint.getValue();
                        if (!(otherValue <= 0.0)) continue;
                        totalValueEvenNegative += otherValue;
                    }
                }
                // Both lengths use width / range: with earlier positives 30 and 20, this value 50,
                // a range of 200 and a width of 400, segmentLength is 100 and prevSegmentLength,
                // the distance from zero to the stack end, is 200.
                float segmentLength = (float)(Math.abs(value) / (valueAxis.getMaxValue() - valueAxis.getMinValue()) * (double)plotArea.getWidth());
                float prevSegmentLength = (float)(Math.abs(totalValueEvenNegative) / (valueAxis.getMaxValue() - valueAxis.getMinValue()) * (double)plotArea.getWidth());
                boolean hidden = segmentLength == 0.0f;
                DataLabels labels = series.getDataLabels();
                PointF2 location = new PointF2(valueWidth, slotTop + slotThickness / 2.0f);
                float labelXOffset = 0.0f;
                float labelYOffset = 0.0f;
                double labelValue = 0.0;
                double residualValue = 0.0;
                if (labels != null) {
                    switch (labels.getMode()) {
                        case 0: {
                            labelValue = labels.getValues().size() > row ? labels.getValue(labels.getValues().get(row)) : 0.0;
                            residualValue = labels.getSecondValues().size() > row ? labels.getValue(labels.getSecondValues().get(row)) : 0.0;
                            break;
                        }
                        case 1: {
                            labelValue = labels.getConstant();
                            residualValue = labelValue;
                            break;
                        }
                        case 2: {
                            labelValue = labels.getConstant() * value / 100.0;
                            residualValue = labelValue;
                            break;
                        }
                    }
                    labelXOffset = (float)labelValue / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * plotArea.getWidth();
                    labelYOffset = (float)residualValue / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * plotArea.getWidth();
                    // The label anchor sits at the stack end: zero plus prevSegmentLength for
                    // positive values on a normal axis and zero minus it for values at or below
                    // zero, with both directions swapped on a reversed axis.
                    if (!valueAxis.isReversed()) {
                        if (value <= 0.0) {
                            location.setX(location.getX() - prevSegmentLength);
                        } else {
                            location.setX(location.getX() + prevSegmentLength);
                        }
                    } else if (value <= 0.0) {
                        location.setX(location.getX() + prevSegmentLength);
                    } else {
                        location.setX(location.getX() - prevSegmentLength);
                    }
                }
                if (labels != null) labels.place(location, labelXOffset, labelYOffset);
                // Start x of the segment: on a normal axis a non-negative value ends at the stack
                // end and so starts one length before it, while a negative value starts at the far
                // end left of zero. With the numbers above, 100 + 200 - 100 = 200, so the bar
                // spans 200 to 300. A reversed axis mirrors both cases.
                if (!valueAxis.isReversed()) {
                    valueOffset = value >= 0.0 ? valueWidth + prevSegmentLength - segmentLength : valueWidth - prevSegmentLength;
                } else if (value >= 0.0) {
                    valueOffset = valueWidth - prevSegmentLength;
                } else {
                    valueOffset = valueWidth + prevSegmentLength - segmentLength;
                }
                RectangleF2 drawRect = new RectangleF2(valueOffset, slotTop, segmentLength, slotThickness);
                RectangleF2 basePoint = new RectangleF2(drawRect.getX(), drawRect.getY(), drawRect.getWidth(), drawRect.getHeight());
                if (drawRect.getX() < plotArea.getLeft()) {
                    drawRect.setWidth(drawRect.getWidth() - (plotArea.getLeft() - drawRect.getX()));
                    drawRect.setX(plotArea.getLeft());
                }
                if (drawRect.getRight() > plotArea.getRight() + 1) {
                    drawRect.setWidth(drawRect.getWidth() - (drawRect.getRight() - plotArea.getRight()));
                }
                if (drawRect.getBottom() >= plotArea.getTop() && drawRect.getY() <= plotArea.getBottom()) {
                    if (drawRect.getY() < plotArea.getTop()) {
                        drawRect.setHeight(drawRect.getHeight() - (plotArea.getTop() - drawRect.getY()));
                        drawRect.setY(plotArea.getTop());
                    } else if (drawRect.getBottom() > plotArea.getBottom()) {
                        drawRect.setHeight(drawRect.getHeight() - (drawRect.getBottom() - plotArea.getBottom()));
                    }
                    if ((float)(drawRect.getHeight() + 1.0) >= (slotThickness - 1.0f) / 3.0f) {
                        if (!hidden) {
                            BarLayoutHelper.drawPointLabel(canvas, point, drawRect, model.getPalette(series.getPaletteIndex()).getColor(seriesId), valueWidth, valueAxis);
                        }
                        // Unlike the clustered path, the side flag compares the bar's centre with
                        // the zero x rather than its start, since stacked segments start away from
                        // zero.
                        boolean flag = basePoint.getX() + basePoint.getWidth() / 2.0f < valueWidth ? false : (value != 0.0 ? true : !valueAxis.isReversed());
                        // Only non-empty points add a label record; the painting above does not
                        // depend on this test.
                        if (!point.isEmpty()) {
                            ListHelper.add(records, (Object)new Object[]{seriesId, row, basePoint, flag});
                        }
                        // The trimmed rectangle, including any change drawPointLabel made, and the
                        // flag go into this row's region list for the connector.
                        if (series.isConnected()) {
                            ListHelper.add(workingRegions, drawRect);
                            ListHelper.add(workingRegions, Boolean.valueOf(flag));
                        }
                    }
                }
            }
            // A one-element array lets connectSeriesPoints replace last; the new value is read
            // back right after the call.
            ArrayList[] lastHolder = new ArrayList[]{last};
            BarLayoutHelper.connectSeriesPoints(canvas, series, lastHolder, workingRegions);
            last = lastHolder[0];
        }
        return records;
    }

    // Draws the series line between the bars of two neighbouring categories.
    private static void connectSeriesPoints(ChartSpace canvas, Series series, ArrayList[] last, ArrayList current) {
        // A line is drawn only when both the previous and the current region hold a bar and the
        // series is connected. A region is a [rect, flag] pair, and only those two elements are
        // read.
        if (last[0].size() > 0 && current.size() > 0 && series.isConnected()) {
            PointF2 curRatio;
            PointF2 prevRatio2;
            RectangleF2 lastPoint = (RectangleF2)last[0].get(0);
            boolean lastBVal = (Boolean)last[0].get(1);
            RectangleF2 curPoint = (RectangleF2)current.get(0);
            boolean curBVal = (Boolean)current.get(1);
            // When the previous bar is higher on screen (smaller y) the line runs from its bottom
            // to the current bar's top; otherwise from its top to the current bar's bottom. The x
            // comes from a bar's right edge when its flag is true and its left edge when false.
            // The line uses series.getLineColor().
            if (lastPoint.getY() < curPoint.getY()) {
                prevRatio2 = lastBVal ? new PointF2(lastPoint.getRight(), lastPoint.getBottom()) : new PointF2(lastPoint.getLeft(), lastPoint.getBottom());
                curRatio = curBVal ? new PointF2(curPoint.getRight(), curPoint.getTop()) : new PointF2(curPoint.getLeft(), curPoint.getTop());
            } else {
                prevRatio2 = lastBVal ? new PointF2(lastPoint.getRight(), lastPoint.getTop()) : new PointF2(lastPoint.getLeft(), lastPoint.getTop());
                curRatio = curBVal ? new PointF2(curPoint.getRight(), curPoint.getBottom()) : new PointF2(curPoint.getLeft(), curPoint.getBottom());
            }
            DrawingHelper.drawLine(canvas, prevRatio2, curRatio, series.getLineColor());
        }
        // An empty current region leaves the previous bar in place, so the next bar drawn still
        // connects to it across rows that drew nothing.
        if (current.size() > 0) {
            last[0] = current;
        }
    }

    /**
     * Stacked variant for a category axis of type 2: bands are placed by category value as in
     * collectOverlappingBarPoints, stacking works as in collectStackedPoints, and originX is the
     * zero x from the caller. The group position check sits inside the loop and returns the
     * records gathered so far.
     */
    private static ArrayList collectStackedPointsAt(ChartSpace canvas, ChartModel model, Series series, Bounds plotArea, float originX) throws Exception {
        int axisGroup = series.getAxisGroup();
        int shapeType = 7;
        SeriesGroup group = model.getSeriesGroup();
        int totalSeries = group.getCount();
        Axis categoryAxis;
        Axis valueAxis;
        ArrayList categories;
        int slotCount;
        if (axisGroup == 1) {
            categoryAxis = model.getPrimaryCategoryAxis();
            valueAxis = model.getPrimaryValueAxis();
            slotCount = group.getSlotCount(1, shapeType);
            categories = CategoryHelper.getCategories(model.getSeriesGroup().getPrimaryCategories(), model.getCategoryMode());
        } else {
            categoryAxis = model.getSecondaryCategoryAxis();
            valueAxis = model.getSecondaryValueAxis();
            slotCount = group.getSlotCount(2, shapeType);
            categories = CategoryHelper.getCategories(model.getSeriesGroup().getSecondaryCategories(), model.getCategoryMode());
        }
        valueAxis.getMinValue();
        valueAxis.getMaxValue();
        float spacingRatio = (float)series.getGapWidth() / 100.0f;
        float overlapRatio = (float)series.getOverlap() / 100.0f;
        ArrayList<Object[]> records = new ArrayList<Object[]>();
        int pointCount = categories.size();
        int categoryType = categoryAxis.getAxisKind();
        int minValue2 = (int)categoryAxis.getMinValue();
        int maxValue2 = (int)categoryAxis.getMaxValue();
        int startIndex = 0;
        int intervals;
        if (!categoryAxis.isOnTickMarks() && !model.isAxisCentered()) {
            intervals = PositionMath.computeOffset(categoryType, maxValue2, minValue2, model.getCategoryMode());
            if (intervals == 0) {
                intervals = 1;
            }
        } else {
            intervals = PositionMath.computeOffset(categoryType, maxValue2, minValue2, model.getCategoryMode()) + 1;
        }
        double intervalWidth = (double)plotArea.getHeight() / (double)intervals;
        ArrayList previousRegions = new ArrayList();
        for (int pointIndex = 0; pointIndex < pointCount; ++pointIndex) {
            DataPoint point = series.getPoints().getPoint(pointIndex);
            float slotThickness = (float)(intervalWidth / ((float)slotCount - spacingRatio * ((float)slotCount - 1.0f) + overlapRatio));
            float barThickness = slotThickness * spacingRatio;
            float overlapThickness = slotThickness * overlapRatio;
            // Offset of this category in intervals, from its unwrapped value, as in the clustered
            // value-based path.
            double intervalCount = PositionMath.computeOffset(categoryType, PositionMath.toOrdinal(categoryType, ValueConverter.toDouble(Graphics2.unwrap(categories.get(pointIndex))), model.getCategoryMode()), minValue2, model.getCategoryMode());
            float bandOffset = (float)(intervalWidth * intervalCount);
            if (!categoryAxis.isOnTickMarks() && !model.isAxisCentered()) {
                bandOffset -= (float)(intervalWidth / 2.0);
            }
            float slotTop = 0.0f;
            slotTop = categoryAxis.isReversed() ? plotArea.getTop() + bandOffset + overlapThickness / 2.0f : plotArea.getTop() + plotArea.getHeight() - slotThickness - bandOffset - overlapThickness / 2.0f;
            List seriesList = group.getSeriesList(axisGroup, shapeType);
            int seriesIndex = group.getPosition(series, axisGroup, shapeType);
            if (seriesIndex == -1) {
                return records;
            }
            int seriesId = series.getSeriesIndex();
            slotTop = categoryAxis.isReversed() ? slotTop + (float)seriesIndex * (slotThickness - barThickness) : slotTop - (float)seriesIndex * (slotThickness - barThickness);
            ArrayList workingRegions = new ArrayList();
            if (point != null) {
                int stackIndex;
                DataPoint otherPoint;
                double value = point.getValue();
                double totalValueEvenNegative = value;
                if (value >= 0.0) {
                    for (stackIndex = 0; stackIndex < seriesIndex; ++stackIndex) {
                        Series otherSeries = (Series)seriesList.get(stackIndex);
                        otherPoint = otherSeries.getPoints().getPoint(pointIndex);
                        if (otherPoint == null) continue;
                        double otherValue = otherPoint.getValue();
                        if (!(otherValue > 0.0)) continue;
                        totalValueEvenNegative += otherValue;
                    }
                } else {
                    for (stackIndex = 0; stackIndex < seriesIndex; ++stackIndex) {
                        Series otherSeries = (Series)seriesList.get(stackIndex);
                        otherPoint = otherSeries.getPoints().getPoint(pointIndex);
                        if (otherPoint == null) continue;
                        double otherValue = otherPoint.getValue();
                        if (!(otherValue <= 0.0)) continue;
                        totalValueEvenNegative += otherValue;
                    }
                }
                float segmentLength = (float)(Math.abs(value) / (valueAxis.getMaxValue() - valueAxis.getMinValue()) * (double)plotArea.getWidth());
                float prevSegmentLength = (float)(Math.abs(totalValueEvenNegative) / (valueAxis.getMaxValue() - valueAxis.getMinValue()) * (double)plotArea.getWidth());
                boolean hidden = segmentLength == 0.0f;
                float pathX;
                DataLabels labels = series.getDataLabels();
                PointF2 location = new PointF2(originX, slotTop + slotThickness / 2.0f);
                float labelXOffset = 0.0f;
                float labelYOffset = 0.0f;
                double labelValue = 0.0;
                double residualValue = 0.0;
                if (labels != null) {
                    switch (labels.getMode()) {
                        case 0: {
                            labelValue = labels.getValues().size() > pointIndex ? labels.getValue(labels.getValues().get(pointIndex)) : 0.0;
                            residualValue = labels.getSecondValues().size() > pointIndex ? labels.getValue(labels.getSecondValues().get(pointIndex)) : 0.0;
                            break;
                        }
                        case 1: {
                            labelValue = labels.getConstant();
                            residualValue = labelValue;
                            break;
                        }
                        case 2: {
                            labelValue = labels.getConstant() * value / 100.0;
                            residualValue = labelValue;
                            break;
                        }
                    }
                    labelXOffset = (float)labelValue / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * plotArea.getWidth();
                    labelYOffset = (float)residualValue / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * plotArea.getWidth();
                    if (!valueAxis.isReversed()) {
                        if (value <= 0.0) {
                            location.setX(location.getX() - prevSegmentLength);
                        } else {
                            location.setX(location.getX() + prevSegmentLength);
                        }
                    } else if (value <= 0.0) {
                        location.setX(location.getX() + prevSegmentLength);
                    } else {
                        location.setX(location.getX() - prevSegmentLength);
                    }
                }
                if (labels != null) labels.place(location, labelXOffset, labelYOffset);
                if (!valueAxis.isReversed()) {
                    // Start x follows the collectStackedPoints rule, measured from originX.
                    pathX = value >= 0.0 ? originX + prevSegmentLength - segmentLength : originX - prevSegmentLength;
                } else if (value >= 0.0) {
                    pathX = originX - prevSegmentLength;
                } else {
                    pathX = originX + prevSegmentLength - segmentLength;
                }
                RectangleF2 drawRect = new RectangleF2(pathX, slotTop, segmentLength, slotThickness);
                RectangleF2 basePoint = new RectangleF2(drawRect.getX(), drawRect.getY(), drawRect.getWidth(), drawRect.getHeight());
                // Height is trimmed before the width test here, the reverse of
                // collectStackedPoints, with one pixel of tolerance at the bottom.
                if (drawRect.getY() < plotArea.getTop()) {
                    drawRect.setHeight(drawRect.getHeight() - (plotArea.getTop() - drawRect.getY()));
                    drawRect.setY(plotArea.getTop());
                }
                if (drawRect.getBottom() > plotArea.getBottom() + 1) {
                    drawRect.setHeight(drawRect.getHeight() - (drawRect.getBottom() - plotArea.getBottom()));
                }
                if (drawRect.getRight() >= plotArea.getLeft() && drawRect.getLeft() <= plotArea.getRight()) {
                    if (drawRect.getX() < plotArea.getLeft()) {
                        drawRect.setWidth(drawRect.getWidth() - (plotArea.getLeft() - drawRect.getX()));
                        drawRect.setX(plotArea.getLeft());
                    } else if (drawRect.getRight() > plotArea.getRight()) {
                        drawRect.setWidth(drawRect.getWidth() - (drawRect.getRight() - plotArea.getRight()));
                    }
                    if ((float)(drawRect.getHeight() + 1.0) >= (slotThickness - 1.0f) / 3.0f) {
                        if (!hidden) {
                            BarLayoutHelper.drawPointLabel(canvas, point, drawRect, model.getPalette(series.getPaletteIndex()).getColor(seriesId), originX, valueAxis);
                        }
                        boolean flag = basePoint.getX() + basePoint.getWidth() / 2.0f < originX ? false : (value != 0.0 ? true : !valueAxis.isReversed());
                        if (!point.isEmpty()) {
                            ListHelper.add(records, (Object)new Object[]{seriesId, pointIndex, basePoint, flag});
                        }
                        if (series.isConnected()) {
                            ListHelper.add(workingRegions, drawRect);
                            ListHelper.add(workingRegions, Boolean.valueOf(flag));
                        }
                    }
                }
            }
            ArrayList[] previousHolder = new ArrayList[]{previousRegions};
            BarLayoutHelper.connectSeriesPoints(canvas, series, previousHolder, workingRegions);
            previousRegions = previousHolder[0];
        }
        return records;
    }

    /**
     * Percent-stacked layout of one series: like collectStackedPoints, but every length is the
     * point's share of the sum of absolute values in its row across all series of the stack, times
     * 100, placed on the value axis. A row whose sum is zero gives hidden, zero-width bars. A
     * category axis of type 2 goes to collectPercentPointsAt.
     */
    static ArrayList collectPercentPoints(ChartSpace canvas, ChartModel model, Series series, Bounds plotArea, int pointCount) throws Exception {
        int axisGroup = series.getAxisGroup();
        int shapeType = 8;
        SeriesGroup group = model.getSeriesGroup();
        int totalSeries = group.getCount();
        Axis categoryAxis;
        Axis valueAxis;
        int slotCount;
        if (axisGroup == 1) {
            categoryAxis = model.getPrimaryCategoryAxis();
            valueAxis = model.getPrimaryValueAxis();
            slotCount = group.getSlotCount(1, shapeType);
        } else {
            categoryAxis = model.getSecondaryCategoryAxis();
            valueAxis = model.getSecondaryValueAxis();
            slotCount = group.getSlotCount(2, shapeType);
        }
        // Zero x, computed as valueWidth is in the stacked path; for an axis from 0 to 100 it is
        // the left edge on a normal axis and the right edge on a reversed one.
        float baseOffset = valueAxis.isReversed() ? plotArea.getLeft() + (float)valueAxis.getMaxValue() / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * plotArea.getWidth() : plotArea.getRight() - (float)valueAxis.getMaxValue() / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * plotArea.getWidth();
        if (categoryAxis.getType() == 2) {
            return BarLayoutHelper.collectPercentPointsAt(canvas, model, series, plotArea, baseOffset);
        }
        valueAxis.getMinValue();
        valueAxis.getMaxValue();
        float spacingRatio = (float)series.getGapWidth() / 100.0f;
        float overlapRatio = (float)series.getOverlap() / 100.0f;
        ArrayList<Object[]> records = new ArrayList<Object[]>();
        int intervals;
        if (!categoryAxis.isOnTickMarks() && !model.isAxisCentered()) {
            intervals = pointCount - 1;
            if (intervals == 0) {
                intervals = 1;
            }
        } else {
            intervals = pointCount;
        }
        double intervalWidth = (double)plotArea.getHeight() / (double)intervals;
        float valueOffset = 0.0f;
        List seriesList = group.getSeriesList(axisGroup, shapeType);
        int seriesIndex = group.getPosition(series, axisGroup, shapeType);
        if (seriesIndex == -1) {
            return records;
        }
        int seriesId = series.getSeriesIndex();
        ArrayList previousRegions = new ArrayList();
        DataPointList points = series.getPoints();
        for (int row = 0; row < points.getCount(); ++row) {
            float slotTop;
            DataPoint point = points.getPoint(row);
            float slotThickness = (float)intervalWidth / ((float)slotCount - spacingRatio * ((float)slotCount - 1.0f) + overlapRatio);
            float barOffset = (float)intervalWidth * (float)row + slotThickness * overlapRatio / 2.0f + (float)seriesIndex * (slotThickness - slotThickness * spacingRatio);
            if (!categoryAxis.isOnTickMarks() && !model.isAxisCentered()) {
                barOffset -= (float)(intervalWidth / 2.0);
            }
            slotTop = !categoryAxis.isReversed() ? plotArea.getTop() + plotArea.getHeight() - barOffset - slotThickness : plotArea.getTop() + barOffset;
            ArrayList workingRegions = new ArrayList();
            if (point != null) {
                int stackIndex;
                DataPoint otherPoint;
                double value = point.getValue();
                double totalValueEvenNegative = value;
                double sumOfAllPositveAndNegativeSeries = 0.0;
                if (value >= 0.0) {
                    for (stackIndex = 0; stackIndex < seriesIndex; ++stackIndex) {
                        Series other = (Series)seriesList.get(stackIndex);
                        otherPoint = other.getPoints().getPoint(row);
                        if (otherPoint == null) continue;
                        double otherValue = otherPoint.getValue();
                        if (!(otherValue > 0.0)) continue;
                        totalValueEvenNegative += otherValue;
                    }
                } else {
                    for (stackIndex = 0; stackIndex < seriesIndex; ++stackIndex) {
                        Series other = (Series)seriesList.get(stackIndex);
                        otherPoint = other.getPoints().getPoint(row);
                        if (otherPoint == null) continue;
                        double otherValue = otherPoint.getValue();
                        if (!(otherValue <= 0.0)) continue;
                        totalValueEvenNegative += otherValue;
                    }
                }
                // The denominator covers every series of the stack, earlier and later, in absolute
                // value: values 30, -50 and 20 give 100. Null points add nothing.
                for (stackIndex = 0; stackIndex < seriesList.size(); ++stackIndex) {
                    Series other = (Series)seriesList.get(stackIndex);
                    otherPoint = other.getPoints().getPoint(row);
                    if (otherPoint == null) continue;
                    sumOfAllPositveAndNegativeSeries += Math.abs(otherPoint.getValue());
                }
                float segmentLength = 0.0f;
                float prevSegmentLength = 0.0f;
                boolean hidden = false;
                // With a zero sum both lengths stay 0 and the bar is marked hidden, so neither
                // length divides by zero.
                if (sumOfAllPositveAndNegativeSeries != 0.0) {
                    // Example: row values 30, 50 and 20 (sum 100), an axis from 0 to 100 and width
                    // 400. For the 50 after the 30, segmentLength = 50 * 100 / 100 / 100 * 400 =
                    // 200 and prevSegmentLength = 80 * 100 / 100 / 100 * 400 = 320, so on a normal
                    // axis the bar starts at baseOffset + 120.
                    segmentLength = (float)(Math.abs(value) * 100.0 / sumOfAllPositveAndNegativeSeries / (valueAxis.getMaxValue() - valueAxis.getMinValue()) * (double)plotArea.getWidth());
                    prevSegmentLength = (float)(Math.abs(totalValueEvenNegative) * 100.0 / sumOfAllPositveAndNegativeSeries / (valueAxis.getMaxValue() - valueAxis.getMinValue()) * (double)plotArea.getWidth());
                }
                if (segmentLength == 0.0f) {
                    hidden = true;
                }
                DataLabels labels = series.getDataLabels();
                PointF2 location = new PointF2(baseOffset, slotTop + slotThickness / 2.0f);
                float labelXOffset = 0.0f;
                float labelYOffset = 0.0f;
                double labelValue = 0.0;
                double residualValue = 0.0;
                if (labels != null) {
                    switch (labels.getMode()) {
                        case 0: {
                            labelValue = labels.getValues().size() > row ? labels.getValue(labels.getValues().get(row)) : 0.0;
                            residualValue = labels.getSecondValues().size() > row ? labels.getValue(labels.getSecondValues().get(row)) : 0.0;
                            break;
                        }
                        case 1: {
                            labelValue = labels.getConstant();
                            residualValue = labelValue;
                            break;
                        }
                        case 2: {
                            labelValue = labels.getConstant() * value / 100.0;
                            residualValue = labelValue;
                            break;
                        }
                    }
                    // Label offsets go through the same percent scaling as the bar, so a label
                    // value of 10 in a row summing to 200 counts as 5 on the axis.
                    labelXOffset = (float)(labelValue * 100.0 / sumOfAllPositveAndNegativeSeries) / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * plotArea.getWidth();
                    labelYOffset = (float)(residualValue * 100.0 / sumOfAllPositveAndNegativeSeries) / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * plotArea.getWidth();
                    if (!valueAxis.isReversed()) {
                        if (value <= 0.0) {
                            location.setX(location.getX() - prevSegmentLength);
                        } else {
                            location.setX(location.getX() + prevSegmentLength);
                        }
                    } else if (value <= 0.0) {
                        location.setX(location.getX() + prevSegmentLength);
                    } else {
                        location.setX(location.getX() - prevSegmentLength);
                    }
                }
                if (labels != null) labels.place(location, labelXOffset, labelYOffset);
                if (!valueAxis.isReversed()) {
                    valueOffset = value >= 0.0 ? baseOffset + prevSegmentLength - segmentLength : baseOffset - prevSegmentLength;
                } else if (value >= 0.0) {
                    valueOffset = baseOffset - prevSegmentLength;
                } else {
                    valueOffset = baseOffset + prevSegmentLength - segmentLength;
                }
                RectangleF2 drawRect = new RectangleF2(valueOffset, slotTop, segmentLength, slotThickness);
                RectangleF2 basePoint = new RectangleF2(drawRect.getX(), drawRect.getY(), drawRect.getWidth(), drawRect.getHeight());
                if (drawRect.getX() < plotArea.getLeft()) {
                    drawRect.setWidth(drawRect.getWidth() - (plotArea.getLeft() - drawRect.getX()));
                    drawRect.setX(plotArea.getLeft());
                }
                if (drawRect.getRight() > plotArea.getRight() + 1) {
                    drawRect.setWidth(drawRect.getWidth() - (drawRect.getRight() - plotArea.getRight()));
                }
                if (drawRect.getBottom() >= plotArea.getTop() && drawRect.getY() <= plotArea.getBottom()) {
                    if (drawRect.getY() < plotArea.getTop()) {
                        drawRect.setHeight(drawRect.getHeight() - (plotArea.getTop() - drawRect.getY()));
                        drawRect.setY(plotArea.getTop());
                    } else if (drawRect.getBottom() > plotArea.getBottom()) {
                        drawRect.setHeight(drawRect.getHeight() - (drawRect.getBottom() - plotArea.getBottom()));
                    }
                    if ((float)(drawRect.getHeight() + 1.0) >= (slotThickness - 1.0f) / 3.0f) {
                        if (!hidden) {
                            BarLayoutHelper.drawPointLabel(canvas, point, drawRect, model.getPalette(series.getPaletteIndex()).getColor(seriesId), baseOffset, valueAxis);
                        }
                        boolean flag = basePoint.getX() + basePoint.getWidth() / 2.0f < baseOffset ? false : (value != 0.0 ? true : !valueAxis.isReversed());
                        if (!point.isEmpty()) {
                            ListHelper.add(records, (Object)new Object[]{seriesId, row, basePoint, flag});
                        }
                        if (series.isConnected()) {
                            ListHelper.add(workingRegions, drawRect);
                            ListHelper.add(workingRegions, Boolean.valueOf(flag));
                        }
                    }
                }
            }
            ArrayList[] previousHolder = new ArrayList[]{previousRegions};
            BarLayoutHelper.connectSeriesPoints(canvas, series, previousHolder, workingRegions);
            previousRegions = previousHolder[0];
        }
        return records;
    }

    /**
     * Percent-stacked variant for a category axis of type 2: bands are placed by category value,
     * lengths follow collectPercentPoints, and the group position check sits inside the loop as in
     * collectStackedPointsAt.
     */
    private static ArrayList collectPercentPointsAt(ChartSpace canvas, ChartModel model, Series series, Bounds plotArea, float originX) throws Exception {
        int axisGroup = series.getAxisGroup();
        int shapeType = 8;
        SeriesGroup group = model.getSeriesGroup();
        int totalSeries = group.getCount();
        Axis categoryAxis;
        Axis valueAxis;
        ArrayList categories;
        int slotCount;
        if (axisGroup == 1) {
            categoryAxis = model.getPrimaryCategoryAxis();
            valueAxis = model.getPrimaryValueAxis();
            slotCount = group.getSlotCount(1, shapeType);
            categories = CategoryHelper.getCategories(model.getSeriesGroup().getPrimaryCategories(), model.getCategoryMode());
        } else {
            categoryAxis = model.getSecondaryCategoryAxis();
            valueAxis = model.getSecondaryValueAxis();
            slotCount = group.getSlotCount(2, shapeType);
            categories = CategoryHelper.getCategories(model.getSeriesGroup().getSecondaryCategories(), model.getCategoryMode());
        }
        valueAxis.getMinValue();
        valueAxis.getMaxValue();
        float spacingRatio = (float)series.getGapWidth() / 100.0f;
        float overlapRatio = (float)series.getOverlap() / 100.0f;
        ArrayList<Object[]> records = new ArrayList<Object[]>();
        int pointCount = categories.size();
        int categoryType = categoryAxis.getAxisKind();
        int minValue2 = (int)categoryAxis.getMinValue();
        int maxValue2 = (int)categoryAxis.getMaxValue();
        int startIndex = 0;
        int intervals;
        if (!categoryAxis.isOnTickMarks() && !model.isAxisCentered()) {
            intervals = PositionMath.computeOffset(categoryType, maxValue2, minValue2, model.getCategoryMode());
            if (intervals == 0) {
                intervals = 1;
            }
        } else {
            intervals = PositionMath.computeOffset(categoryType, maxValue2, minValue2, model.getCategoryMode()) + 1;
        }
        double intervalWidth = (double)plotArea.getHeight() / (double)intervals;
        ArrayList previousRegions = new ArrayList();
        for (int pointIndex = 0; pointIndex < pointCount; ++pointIndex) {
            DataPoint point = series.getPoints().getPoint(pointIndex);
            float slotThickness = (float)(intervalWidth / ((float)slotCount - spacingRatio * ((float)slotCount - 1.0f) + overlapRatio));
            float barThickness = slotThickness * spacingRatio;
            float overlapThickness = slotThickness * overlapRatio;
            double intervalCount = PositionMath.computeOffset(categoryType, PositionMath.toOrdinal(categoryType, ValueConverter.toDouble(Graphics2.unwrap(categories.get(pointIndex))), model.getCategoryMode()), minValue2, model.getCategoryMode());
            float bandOffset = (float)(intervalWidth * intervalCount);
            if (!categoryAxis.isOnTickMarks() && !model.isAxisCentered()) {
                bandOffset -= (float)(intervalWidth / 2.0);
            }
            float slotTop = categoryAxis.isReversed() ? plotArea.getTop() + bandOffset + overlapThickness / 2.0f : plotArea.getTop() + plotArea.getHeight() - slotThickness - bandOffset - overlapThickness / 2.0f;
            List seriesList = group.getSeriesList(axisGroup, shapeType);
            int seriesIndex = group.getPosition(series, axisGroup, shapeType);
            if (seriesIndex == -1) {
                return records;
            }
            int seriesId = series.getSeriesIndex();
            slotTop = categoryAxis.isReversed() ? slotTop + (float)seriesIndex * (slotThickness - barThickness) : slotTop - (float)seriesIndex * (slotThickness - barThickness);
            ArrayList workingRegions = new ArrayList();
            if (point != null) {
                int stackIndex;
                DataPoint otherPoint;
                double value = point.getValue();
                double totalValueEvenNegative = value;
                double sumOfAllPositveAndNegativeSeries = 0.0;
                if (value >= 0.0) {
                    for (stackIndex = 0; stackIndex < seriesIndex; ++stackIndex) {
                        Series other = (Series)seriesList.get(stackIndex);
                        otherPoint = other.getPoints().getPoint(pointIndex);
                        if (otherPoint == null) continue;
                        double otherValue = otherPoint.getValue();
                        if (!(otherValue > 0.0)) continue;
                        totalValueEvenNegative += otherValue;
                    }
                } else {
                    for (stackIndex = 0; stackIndex < seriesIndex; ++stackIndex) {
                        Series other = (Series)seriesList.get(stackIndex);
                        otherPoint = other.getPoints().getPoint(pointIndex);
                        if (otherPoint == null) continue;
                        double otherValue = otherPoint.getValue();
                        if (!(otherValue <= 0.0)) continue;
                        totalValueEvenNegative += otherValue;
                    }
                }
                // Row sum of absolute values across all stacked series, read at this category
                // index.
                for (stackIndex = 0; stackIndex < seriesList.size(); ++stackIndex) {
                    Series other = (Series)seriesList.get(stackIndex);
                    otherPoint = other.getPoints().getPoint(pointIndex);
                    if (otherPoint == null) continue;
                    sumOfAllPositveAndNegativeSeries += Math.abs(otherPoint.getValue());
                }
                float segmentLength = 0.0f;
                float prevSegmentLength = 0.0f;
                boolean hidden = false;
                if (sumOfAllPositveAndNegativeSeries != 0.0) {
                    segmentLength = (float)(Math.abs(value) * 100.0 / sumOfAllPositveAndNegativeSeries / (valueAxis.getMaxValue() - valueAxis.getMinValue()) * (double)plotArea.getWidth());
                    prevSegmentLength = (float)(Math.abs(totalValueEvenNegative) * 100.0 / sumOfAllPositveAndNegativeSeries / (valueAxis.getMaxValue() - valueAxis.getMinValue()) * (double)plotArea.getWidth());
                }
                if (segmentLength == 0.0f) {
                    hidden = true;
                }
                float pathX;
                DataLabels labels = series.getDataLabels();
                PointF2 location = new PointF2(originX, slotTop + slotThickness / 2.0f);
                float labelXOffset = 0.0f;
                float labelYOffset = 0.0f;
                double labelValue = 0.0;
                double residualValue = 0.0;
                if (labels != null) {
                    switch (labels.getMode()) {
                        case 0: {
                            labelValue = labels.getValues().size() > pointIndex ? labels.getValue(labels.getValues().get(pointIndex)) : 0.0;
                            residualValue = labels.getSecondValues().size() > pointIndex ? labels.getValue(labels.getSecondValues().get(pointIndex)) : 0.0;
                            break;
                        }
                        case 1: {
                            labelValue = labels.getConstant();
                            residualValue = labelValue;
                            break;
                        }
                        case 2: {
                            labelValue = labels.getConstant() * value / 100.0;
                            residualValue = labelValue;
                            break;
                        }
                    }
                    labelXOffset = (float)(labelValue * 100.0 / sumOfAllPositveAndNegativeSeries) / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * plotArea.getWidth();
                    labelYOffset = (float)(residualValue * 100.0 / sumOfAllPositveAndNegativeSeries) / (float)(valueAxis.getMaxValue() - valueAxis.getMinValue()) * plotArea.getWidth();
                    if (!valueAxis.isReversed()) {
                        if (value <= 0.0) {
                            location.setX(location.getX() - prevSegmentLength);
                        } else {
                            location.setX(location.getX() + prevSegmentLength);
                        }
                    } else if (value <= 0.0) {
                        location.setX(location.getX() + prevSegmentLength);
                    } else {
                        location.setX(location.getX() - prevSegmentLength);
                    }
                }
                if (labels != null) labels.place(location, labelXOffset, labelYOffset);
                if (!valueAxis.isReversed()) {
                    pathX = value >= 0.0 ? originX + prevSegmentLength - segmentLength : originX - prevSegmentLength;
                } else if (value >= 0.0) {
                    pathX = originX - prevSegmentLength;
                } else {
                    pathX = originX + prevSegmentLength - segmentLength;
                }
                RectangleF2 drawRect = new RectangleF2(pathX, slotTop, segmentLength, slotThickness);
                RectangleF2 basePoint = new RectangleF2(drawRect.getX(), drawRect.getY(), drawRect.getWidth(), drawRect.getHeight());
                if (drawRect.getY() < plotArea.getTop()) {
                    drawRect.setHeight(drawRect.getHeight() - (plotArea.getTop() - drawRect.getY()));
                    drawRect.setY(plotArea.getTop());
                }
                if (drawRect.getBottom() > plotArea.getBottom() + 1) {
                    drawRect.setHeight(drawRect.getHeight() - (drawRect.getBottom() - plotArea.getBottom()));
                }
                if (drawRect.getRight() >= plotArea.getLeft() && drawRect.getLeft() <= plotArea.getRight()) {
                    if (drawRect.getX() < plotArea.getLeft()) {
                        drawRect.setWidth(drawRect.getWidth() - (plotArea.getLeft() - drawRect.getX()));
                        drawRect.setX(plotArea.getLeft());
                    } else if (drawRect.getRight() > plotArea.getRight()) {
                        drawRect.setWidth(drawRect.getWidth() - (drawRect.getRight() - plotArea.getRight()));
                    }
                    if ((float)(drawRect.getHeight() + 1.0) >= (slotThickness - 1.0f) / 3.0f) {
                        if (!hidden) {
                            BarLayoutHelper.drawPointLabel(canvas, point, drawRect, model.getPalette(series.getPaletteIndex()).getColor(seriesId), originX, valueAxis);
                        }
                        boolean flag = basePoint.getX() + basePoint.getWidth() / 2.0f < originX ? false : (value != 0.0 ? true : !valueAxis.isReversed());
                        if (!point.isEmpty()) {
                            ListHelper.add(records, (Object)new Object[]{seriesId, pointIndex, basePoint, flag});
                        }
                        if (series.isConnected()) {
                            ListHelper.add(workingRegions, drawRect);
                            ListHelper.add(workingRegions, Boolean.valueOf(flag));
                        }
                    }
                }
            }
            ArrayList[] previousHolder = new ArrayList[]{previousRegions};
            BarLayoutHelper.connectSeriesPoints(canvas, series, previousHolder, workingRegions);
            previousRegions = previousHolder[0];
        }
        return records;
    }

    /**
     * Paints clustered bars as solids through drawSegment. Categories run from 0 to count - 1,
     * each with a band of counter units, inside which every series of the group gets a slot of
     * size offset. Labels are placed only after all solids are painted, from anchors collected
     * while painting. A category axis of type 2 goes to drawBarsAt.
     */
    static void drawBars(ChartSpace canvas, ChartModel model, float crossY, double crossValue, int count) throws Exception {
        double offsetK;
        SeriesGroup group = model.getSeriesGroup();
        int seriesCount = group.getCount();
        Axis axis = model.getPrimaryValueAxis();
        Axis axis2 = model.getPrimaryCategoryAxis();
        if (axis2.getType() == 2) {
            BarLayoutHelper.drawBarsAt(canvas, model, crossY, crossValue);
            return;
        }
        ArrayList<Object[]> points = new ArrayList<Object[]>();
        // Band size per category: an available size of 300 over 3 categories gives 100.
        float counter = model.getPlotArea().getAvailableSize() / (float)count;
        double max = axis.isLogarithmic() ? MathUtil.toLog(axis.getMaxValue()) : axis.getMaxValue();
        double min = axis.isLogarithmic() ? MathUtil.toLog(axis.getMinValue()) : axis.getMinValue();
        double baseValue = axis.isLogarithmic() ? MathUtil.toLog(crossValue) : crossValue;
        // Slot size from the plot area for count categories and seriesCount series; base is the
        // slot offset passed to every shape, and space is the spacing share of one slot.
        float offset = model.getPlotArea().getSlotSize(true, count, seriesCount);
        float base = model.getPlotArea().getSlotOffset();
        float space = offset * model.getSpacingPercent() / 100.0f;
        for (int i = 0; i < count; ++i) {
            ArrayList seriesList = group.getAllSeries();
            for (int j = 0; j < seriesList.size(); ++j) {
                DataPoint point;
                Series series = (Series)seriesList.get(j);
                int idx = series.getSeriesIndex();
                // Categories step down from the plot's left value: with counter 100, space 20 and
                // offset 40, category 1 and series 1 get left - (100 + 10 + 40) = left - 150.
                float top = model.getPlotArea().getLeft() - (counter * (float)i + space / 2.0f + (float)j * offset);
                DataPointList dataPoints = series.getPoints();
                int seriesIndex = i;
                // On a reversed category axis band i shows point count - 1 - i, so the data order
                // flips while the bands stay where they are.
                if (axis2.isReversed()) {
                    seriesIndex = count - 1 - seriesIndex;
                }
                // Null, empty and hidden points skip both painting and labels.
                if ((point = dataPoints.getPoint(seriesIndex)) == null || point.isEmpty() || point.isHidden()) continue;
                // Signed extent from the cross value to the point, in plot-area scale units: a
                // scaled value 60 above the cross value on a range of 100 with scale 500 gives
                // 300. A reversed value axis negates it.
                offsetK = (float)((axis.scaleValue(point.getValue()) - baseValue) / (max - min) * (double)model.getPlotArea().getScale());
                if (axis.isReversed()) {
                    offsetK = -offsetK;
                }
                // crossY is passed as the bar's start and offsetK as its signed extent. NaN goes
                // in as the stack accumulation, which drawSegment reads only in its stacked and
                // percent-stacked branches.
                BarLayoutHelper.drawSegment(canvas, point, model, top, offset, base, crossY, (float)offsetK, Double.NaN);
                // The label anchor comes from the same geometry as the solid and is recorded as
                // {series id, point index, anchor} for drawLabels.
                PointF2 loc = BarLayoutHelper.computeMarkerPoint(model, top, offset, base, crossY, (float)offsetK);
                ListHelper.add(points, (Object)new Object[]{idx, seriesIndex, loc});
            }
        }
        BarLayoutHelper.drawLabels(canvas, model, points);
    }

    /**
     * Clustered solids for a category axis of type 2: each band sits at its category value's
     * offset from the axis minimum, and the band count is that span plus one.
     */
    private static void drawBarsAt(ChartSpace canvas, ChartModel model, float crossY, double crossValue) throws Exception {
        SeriesGroup group = model.getSeriesGroup();
        ChartScale scale = model.getPlotArea();
        int seriesCount = group.getCount();
        Axis axis = model.getPrimaryValueAxis();
        Axis axis2 = model.getPrimaryCategoryAxis();
        ArrayList<Object[]> points = new ArrayList<Object[]>();
        int maxValue = (int)axis2.getMaxValue();
        int minValue = (int)axis2.getMinValue();
        int categoryType = axis2.getAxisKind();
        // Number of bands: the PositionMath span between the truncated axis limits plus one, so
        // both ends get a band.
        int count = PositionMath.computeOffset(categoryType, maxValue, minValue, model.getCategoryMode()) + 1;
        float counter = scale.getAvailableSize() / (float)count;
        double max = axis.isLogarithmic() ? MathUtil.toLog(axis.getMaxValue()) : axis.getMaxValue();
        double min = axis.isLogarithmic() ? MathUtil.toLog(axis.getMinValue()) : axis.getMinValue();
        double baseValue = axis.isLogarithmic() ? MathUtil.toLog(crossValue) : crossValue;
        float offset = model.getPlotArea().getSlotSize(true, count, seriesCount);
        float base = model.getPlotArea().getSlotOffset();
        float space = offset * model.getSpacingPercent() / 100.0f;
        ArrayList seriesList = CategoryHelper.getCategories(model.getSeriesGroup().getPrimaryCategories(), model.getCategoryMode());
        int seriesCount2 = seriesList.size();
        for (int i = 0; i < seriesCount2; ++i) {
            // Band start for this category: its offset from the axis minimum, in bands, times
            // counter, plus half the spacing.
            float top = counter * (float)PositionMath.computeOffset(categoryType, PositionMath.toOrdinal(categoryType, ValueConverter.toDouble(Graphics2.unwrap(seriesList.get(i))), model.getCategoryMode()), (int)axis2.getMinValue(), model.getCategoryMode()) + space / 2.0f;
            // One slot is added here because the series loop subtracts one before each series, so
            // series j lands at plot left - top - j * offset. The step happens even for skipped
            // points, which keeps later series in their own slots.
            float left = model.getPlotArea().getLeft() - top + offset;
            List seriesList2 = group.getAllSeries();
            for (int j = 0; j < seriesList2.size(); ++j) {
                DataPoint point;
                Series series = (Series)seriesList2.get(j);
                int idx = series.getSeriesIndex();
                left -= offset;
                DataPointList dataPoints = series.getPoints();
                int seriesIndex = i;
                if (axis2.isReversed()) {
                    seriesIndex = seriesCount2 - 1 - seriesIndex;
                }
                if ((point = dataPoints.getPoint(seriesIndex)) == null || point.isEmpty() || point.isHidden()) continue;
                float valueK = (float)((axis.scaleValue(point.getValue()) - baseValue) / (max - min) * (double)model.getPlotArea().getScale());
                if (axis.isReversed()) {
                    valueK = -valueK;
                }
                BarLayoutHelper.drawSegment(canvas, point, model, left, offset, base, crossY, valueK, Double.NaN);
                PointF2 loc = BarLayoutHelper.computeMarkerPoint(model, left, offset, base, crossY, valueK);
                ListHelper.add(points, (Object)new Object[]{idx, seriesIndex, loc});
            }
        }
        BarLayoutHelper.drawLabels(canvas, model, points);
    }

    /**
     * Paints stacked solids. All series share one slot per category; LabelPlacer.resolveOverlap
     * gives each point its value and running stack total, from which the segment's start and
     * length are derived and clamped to the plot. Segments of a category are ordered by
     * insertSorted and painted once the whole category is collected, labels after all categories.
     * A category axis of type 2 goes to drawLinesAtStart with the zero position computed here.
     */
    static void drawLines(ChartSpace canvas, ChartModel model, double crossValue, int count) throws Exception {
        SeriesGroup group = model.getSeriesGroup();
        Axis axis = model.getPrimaryValueAxis();
        Axis axis2 = model.getPrimaryCategoryAxis();
        float zeroValueLocation = 0.0f;
        // Position of value zero along the value scale: top plus |min| / range of the scale on a
        // normal axis, top plus |max| / range on a reversed one. Example: an axis from -20 to 80
        // with scale 500 gives top + 100 normally and top + 400 reversed.
        zeroValueLocation = model.getPrimaryValueAxis().isReversed() ? model.getPlotArea().getTop() + (float)Math.abs(axis.getMaxValue() / (float)(axis.getMaxValue() - axis.getMinValue())) * model.getPlotArea().getScale() : model.getPlotArea().getTop() + (float)Math.abs(axis.getMinValue() / (float)(axis.getMaxValue() - axis.getMinValue())) * model.getPlotArea().getScale();
        if (axis2.getType() == 2) {
            BarLayoutHelper.drawLinesAtStart(canvas, model, zeroValueLocation, crossValue);
            return;
        }
        ArrayList<Object[]> points = new ArrayList<Object[]>();
        float counter = model.getPlotArea().getAvailableSize() / (float)count;
        double max = axis.isLogarithmic() ? MathUtil.toLog(axis.getMaxValue()) : axis.getMaxValue();
        double min = axis.isLogarithmic() ? MathUtil.toLog(axis.getMinValue()) : axis.getMinValue();
        double baseValue = axis.isLogarithmic() ? MathUtil.toLog(crossValue) : crossValue;
        // The slot size is asked for one series because every series of the stack shares the same
        // slot.
        float offset = model.getPlotArea().getSlotSize(true, count, 1);
        float base = model.getPlotArea().getSlotOffset();
        float space = offset * model.getSpacingPercent() / 100.0f;
        for (int i = 0; i < count; ++i) {
            // Pending segments of this category, kept in paint order by insertSorted and cleared
            // after painting.
            ArrayList list = new ArrayList();
            List seriesList = group.getAllSeries();
            for (int j = 0; j < seriesList.size(); ++j) {
                Series series = (Series)seriesList.get(j);
                int idx = series.getSeriesIndex();
                float top = model.getPlotArea().getLeft() - (counter * (float)i + space / 2.0f);
                DataPointList dataPoints = series.getPoints();
                int seriesIndex = i;
                if (axis2.isReversed()) {
                    seriesIndex = count - 1 - seriesIndex;
                }
                DataPoint point = dataPoints.getPoint(seriesIndex);
                int idx2 = j;
                if (point == null || point.isEmpty() || point.isHidden()) continue;
                double pointValue = point.getValue();
                double totalOfAllPointsOnTheSameCategory = 0.0;
                double[] arr = new double[]{pointValue};
                double[] arr2 = new double[]{0.0};
                // resolveOverlap fills pointValue and the running total through one-element arrays
                // and returns false for points that are not to be painted; both values are read
                // back after the call.
                boolean drawBars = LabelPlacer.resolveOverlap(arr, arr2, seriesList, idx2, seriesIndex, axis.getMaxValue(), axis.getMinValue());
                pointValue = arr[0];
                totalOfAllPointsOnTheSameCategory = arr2[0];
                if (!drawBars) continue;
                // Example: value 20 and total 60 on a range of 100 with scale 500 give valueK 100
                // and totalK 300. The running total includes this point, so the segment starts
                // totalK - valueK away from the zero position.
                float valueK = (float)(pointValue / (max - min) * (double)model.getPlotArea().getScale());
                float totalK = (float)(totalOfAllPointsOnTheSameCategory / (max - min) * (double)model.getPlotArea().getScale());
                float xk = 0.0f;
                float height = 0.0f;
                // With zero at top + 100 on a normal axis the segment above starts at top + 300
                // and ends at top + 400. A reversed axis starts on the other side of zero and
                // negates the extent.
                if (axis.isReversed()) {
                    xk = zeroValueLocation - (totalK - valueK);
                    valueK = -valueK;
                } else {
                    xk = zeroValueLocation + (totalK - valueK);
                }
                float x2 = xk + valueK;
                // Both ends are clamped into [top, top + scale] before the length is taken, so a
                // segment past the axis range is cut, and one wholly outside collapses to zero
                // length at the nearer edge.
                if (xk < model.getPlotArea().getTop()) {
                    xk = model.getPlotArea().getTop();
                }
                if (xk > model.getPlotArea().getTop() + model.getPlotArea().getScale()) {
                    xk = model.getPlotArea().getTop() + model.getPlotArea().getScale();
                }
                if (x2 < model.getPlotArea().getTop()) {
                    x2 = model.getPlotArea().getTop();
                }
                if (x2 > model.getPlotArea().getTop() + model.getPlotArea().getScale()) {
                    x2 = model.getPlotArea().getTop() + model.getPlotArea().getScale();
                }
                height = x2 - xk;
                // The pending entry {point, band position, start, length, running total} is
                // unpacked by position in the painting loop below, where the running total becomes
                // drawSegment's accumulation.
                BarLayoutHelper.insertSorted(pointValue, new Object[]{point, Float.valueOf(top), Float.valueOf(xk), Float.valueOf(height), arr2[0]}, list, axis);
                PointF2 loc = BarLayoutHelper.computeLabelPoint(model, top, offset, base, xk, height);
                ListHelper.add(points, (Object)new Object[]{idx, seriesIndex, loc});
            }
            // Painting follows the order insertSorted built, not the series order.
            for (int j = 0; j < list.size(); ++j) {
                Object[] o = (Object[])list.get(j);
                BarLayoutHelper.drawSegment(canvas, (DataPoint)o[0], model, ((Float)o[1]).floatValue(), offset, base, ((Float)o[2]).floatValue(), ((Float)o[3]).floatValue(), ((Double)o[4]).doubleValue());
            }
            list.clear();
        }
        BarLayoutHelper.drawLabels(canvas, model, points);
    }

    /**
     * Stacked solids for a category axis of type 2: bands are placed by category value, baseK is
     * the zero position from drawLines, and each series uses the band position directly since all
     * share one slot.
     */
    private static void drawLinesAtStart(ChartSpace canvas, ChartModel model, float baseK, double crossValue) throws Exception {
        SeriesGroup group = model.getSeriesGroup();
        group.getCount();
        Axis axis = model.getPrimaryValueAxis();
        Axis axis2 = model.getPrimaryCategoryAxis();
        ArrayList<Object[]> points = new ArrayList<Object[]>();
        int maxValue = (int)axis2.getMaxValue();
        int minValue = (int)axis2.getMinValue();
        int categoryType = axis2.getAxisKind();
        int count = PositionMath.computeOffset(categoryType, maxValue, minValue, model.getCategoryMode()) + 1;
        float counter = model.getPlotArea().getAvailableSize() / (float)count;
        double max = axis.isLogarithmic() ? MathUtil.toLog(axis.getMaxValue()) : axis.getMaxValue();
        double min = axis.isLogarithmic() ? MathUtil.toLog(axis.getMinValue()) : axis.getMinValue();
        double baseValue = axis.isLogarithmic() ? MathUtil.toLog(crossValue) : crossValue;
        float offset = model.getPlotArea().getSlotSize(true, count, 1);
        float base = model.getPlotArea().getSlotOffset();
        float space = offset * model.getSpacingPercent() / 100.0f;
        ArrayList list = CategoryHelper.getCategories(model.getSeriesGroup().getPrimaryCategories(), model.getCategoryMode());
        int seriesCount = list.size();
        for (int i = 0; i < seriesCount; ++i) {
            ArrayList list2 = new ArrayList();
            float top = counter * (float)PositionMath.computeOffset(categoryType, PositionMath.toOrdinal(categoryType, ValueConverter.toDouble(Graphics2.unwrap(list.get(i))), model.getCategoryMode()), (int)axis2.getMinValue(), model.getCategoryMode()) + space / 2.0f;
            float left = model.getPlotArea().getLeft() - top;
            List seriesList = group.getAllSeries();
            for (int j = 0; j < seriesList.size(); ++j) {
                Series series = (Series)seriesList.get(j);
                int idx = series.getSeriesIndex();
                DataPointList dataPoints = series.getPoints();
                int seriesIndex = i;
                if (axis2.isReversed()) {
                    seriesIndex = seriesCount - 1 - seriesIndex;
                }
                DataPoint point = dataPoints.getPoint(seriesIndex);
                int idx2 = j;
                if (point == null || point.isEmpty() || point.isHidden()) continue;
                double pointValue = point.getValue();
                double totalOfAllPointsOnTheSameCategory = 0.0;
                double[] arr = new double[]{pointValue};
                double[] arr2 = new double[]{0.0};
                boolean drawBars = LabelPlacer.resolveOverlap(arr, arr2, seriesList, idx2, seriesIndex, axis.getMaxValue(), axis.getMinValue());
                pointValue = arr[0];
                totalOfAllPointsOnTheSameCategory = arr2[0];
                if (!drawBars) continue;
                float valueK = (float)(pointValue / (max - min) * (double)model.getPlotArea().getScale());
                float totalK = (float)(totalOfAllPointsOnTheSameCategory / (max - min) * (double)model.getPlotArea().getScale());
                float xk = 0.0f;
                float height = 0.0f;
                if (axis.isReversed()) {
                    xk = baseK - (totalK - valueK);
                    valueK = -valueK;
                } else {
                    xk = baseK + (totalK - valueK);
                }
                float x2 = xk + valueK;
                if (xk < model.getPlotArea().getTop()) {
                    xk = model.getPlotArea().getTop();
                }
                if (xk > model.getPlotArea().getTop() + model.getPlotArea().getScale()) {
                    xk = model.getPlotArea().getTop() + model.getPlotArea().getScale();
                }
                if (x2 < model.getPlotArea().getTop()) {
                    x2 = model.getPlotArea().getTop();
                }
                if (x2 > model.getPlotArea().getTop() + model.getPlotArea().getScale()) {
                    x2 = model.getPlotArea().getTop() + model.getPlotArea().getScale();
                }
                height = x2 - xk;
                BarLayoutHelper.insertSorted(pointValue, new Object[]{point, Float.valueOf(left), Float.valueOf(xk), Float.valueOf(height), arr2[0]}, list2, axis);
                PointF2 loc = BarLayoutHelper.computeLabelPoint(model, left, offset, base, xk, height);
                ListHelper.add(points, (Object)new Object[]{idx, seriesIndex, loc});
            }
            for (int j = 0; j < list2.size(); ++j) {
                Object[] o = (Object[])list2.get(j);
                BarLayoutHelper.drawSegment(canvas, (DataPoint)o[0], model, ((Float)o[1]).floatValue(), offset, base, ((Float)o[2]).floatValue(), ((Float)o[3]).floatValue(), ((Double)o[4]).doubleValue());
            }
            list2.clear();
        }
        BarLayoutHelper.drawLabels(canvas, model, points);
    }

    /**
     * Paints percent-stacked solids: like drawLines, but each value becomes a percentage of
     * LabelPlacer.getTotal for its category, and a category whose total is zero is skipped for
     * every series. A category axis of type 2 goes to drawLinesAt.
     */
    static void drawLinesReversed(ChartSpace canvas, ChartModel model, double crossValue, int count) throws Exception {
        SeriesGroup group = model.getSeriesGroup();
        Axis axis = model.getPrimaryValueAxis();
        Axis axis2 = model.getPrimaryCategoryAxis();
        // Zero position: on a normal axis top + scale - |max| / range of the scale, so an axis
        // from -50 to 100 with scale 300 gives top + 100; on a reversed axis top + |max| / range
        // of the scale, here top + 200.
        float baseK = model.getPrimaryValueAxis().isReversed() ? model.getPlotArea().getTop() + (float)Math.abs(axis.getMaxValue() / (float)(axis.getMaxValue() - axis.getMinValue())) * model.getPlotArea().getScale() : model.getPlotArea().getTop() + model.getPlotArea().getScale() - (float)Math.abs(axis.getMaxValue() / (float)(axis.getMaxValue() - axis.getMinValue())) * model.getPlotArea().getScale();
        if (axis2.getType() == 2) {
            BarLayoutHelper.drawLinesAt(canvas, model, baseK, crossValue);
            return;
        }
        ArrayList<Object[]> points = new ArrayList<Object[]>();
        float counter = model.getPlotArea().getAvailableSize() / (float)count;
        double max = axis.isLogarithmic() ? MathUtil.toLog(axis.getMaxValue()) : axis.getMaxValue();
        double min = axis.isLogarithmic() ? MathUtil.toLog(axis.getMinValue()) : axis.getMinValue();
        double baseValue = axis.isLogarithmic() ? MathUtil.toLog(crossValue) : crossValue;
        float offset = model.getPlotArea().getSlotSize(true, count, 1);
        float base = model.getPlotArea().getSlotOffset();
        float space = offset * model.getSpacingPercent() / 100.0f;
        for (int i = 0; i < count; ++i) {
            ArrayList list = new ArrayList();
            List seriesList = group.getAllSeries();
            for (int j = 0; j < seriesList.size(); ++j) {
                Series series = (Series)seriesList.get(j);
                int idx = series.getSeriesIndex();
                float top = model.getPlotArea().getLeft() - (counter * (float)i + space / 2.0f);
                DataPointList dataPoints = series.getPoints();
                int seriesIndex = i;
                if (axis2.isReversed()) {
                    seriesIndex = count - 1 - seriesIndex;
                }
                DataPoint point = dataPoints.getPoint(seriesIndex);
                int idx2 = j;
                if (point == null || point.isEmpty() || point.isHidden()) continue;
                // The total is read and tested for zero before the overlap step, so the
                // percentages below never divide by zero.
                double total = LabelPlacer.getTotal(seriesList, seriesIndex);
                if (total == 0.0) continue;
                double pointValue = point.getValue();
                double totalOfAllPointsOnTheSameCategory = pointValue;
                double[] arr = new double[]{pointValue};
                double[] arr2 = new double[]{totalOfAllPointsOnTheSameCategory};
                // resolvePercentOverlap starts from the point value in both arrays and hands back
                // the value and running total to use, or false to skip the point.
                boolean drawBars = LabelPlacer.resolvePercentOverlap(arr, arr2, seriesList, idx2, seriesIndex, axis, total);
                pointValue = arr[0];
                totalOfAllPointsOnTheSameCategory = arr2[0];
                if (!drawBars) continue;
                // Percent extent: value 25 of a total of 200 is 12.5 percent, which on an axis
                // from 0 to 100 with scale 400 gives 50.
                float valueK = (float)(pointValue * 100.0 / total / (max - min) * (double)model.getPlotArea().getScale());
                float totalK = (float)(totalOfAllPointsOnTheSameCategory * 100.0 / total / (max - min) * (double)model.getPlotArea().getScale());
                float xk = 0.0f;
                float height = 0.0f;
                if (axis.isReversed()) {
                    xk = baseK - (totalK - valueK);
                    valueK = -valueK;
                } else {
                    xk = baseK + (totalK - valueK);
                }
                float x2 = xk + valueK;
                if (xk < model.getPlotArea().getTop()) {
                    xk = model.getPlotArea().getTop();
                }
                if (xk > model.getPlotArea().getTop() + model.getPlotArea().getScale()) {
                    xk = model.getPlotArea().getTop() + model.getPlotArea().getScale();
                }
                if (x2 < model.getPlotArea().getTop()) {
                    x2 = model.getPlotArea().getTop();
                }
                if (x2 > model.getPlotArea().getTop() + model.getPlotArea().getScale()) {
                    x2 = model.getPlotArea().getTop() + model.getPlotArea().getScale();
                }
                height = x2 - xk;
                BarLayoutHelper.insertSorted(pointValue, new Object[]{point, Float.valueOf(top), Float.valueOf(xk), Float.valueOf(height), arr2[0]}, list, axis);
                PointF2 loc = BarLayoutHelper.computeLabelPoint(model, top, offset, base, xk, height);
                ListHelper.add(points, (Object)new Object[]{idx, seriesIndex, loc});
            }
            for (int j = 0; j < list.size(); ++j) {
                Object[] o = (Object[])list.get(j);
                BarLayoutHelper.drawSegment(canvas, (DataPoint)o[0], model, ((Float)o[1]).floatValue(), offset, base, ((Float)o[2]).floatValue(), ((Float)o[3]).floatValue(), ((Double)o[4]).doubleValue());
            }
            list.clear();
        }
        BarLayoutHelper.drawLabels(canvas, model, points);
    }

    /**
     * Percent-stacked solids for a category axis of type 2, with bands placed by category value
     * and baseK from drawLinesReversed.
     */
    private static void drawLinesAt(ChartSpace canvas, ChartModel model, float baseK, double crossValue) throws Exception {
        SeriesGroup group = model.getSeriesGroup();
        Axis axis = model.getPrimaryValueAxis();
        Axis axis2 = model.getPrimaryCategoryAxis();
        ArrayList<Object[]> points = new ArrayList<Object[]>();
        int maxValue = (int)axis2.getMaxValue();
        int minValue = (int)axis2.getMinValue();
        int categoryType = axis2.getAxisKind();
        int count = PositionMath.computeOffset(categoryType, maxValue, minValue, model.getCategoryMode()) + 1;
        float counter = model.getPlotArea().getAvailableSize() / (float)count;
        double max = axis.isLogarithmic() ? MathUtil.toLog(axis.getMaxValue()) : axis.getMaxValue();
        double min = axis.isLogarithmic() ? MathUtil.toLog(axis.getMinValue()) : axis.getMinValue();
        double baseValue = axis.isLogarithmic() ? MathUtil.toLog(crossValue) : crossValue;
        float offset = model.getPlotArea().getSlotSize(true, count, 1);
        float base = model.getPlotArea().getSlotOffset();
        float space = offset * model.getSpacingPercent() / 100.0f;
        ArrayList list = CategoryHelper.getCategories(model.getSeriesGroup().getPrimaryCategories(), model.getCategoryMode());
        int seriesCount = list.size();
        for (int i = 0; i < seriesCount; ++i) {
            ArrayList list2 = new ArrayList();
            float top = counter * (float)PositionMath.computeOffset(categoryType, PositionMath.toOrdinal(categoryType, ValueConverter.toDouble(Graphics2.unwrap(list.get(i))), model.getCategoryMode()), (int)axis2.getMinValue(), model.getCategoryMode()) + space / 2.0f;
            float left = model.getPlotArea().getLeft() - top;
            List seriesList = group.getAllSeries();
            for (int j = 0; j < seriesList.size(); ++j) {
                Series series = (Series)seriesList.get(j);
                int idx = series.getSeriesIndex();
                DataPointList dataPoints = series.getPoints();
                int seriesIndex = i;
                if (axis2.isReversed()) {
                    seriesIndex = seriesCount - 1 - seriesIndex;
                }
                DataPoint point = dataPoints.getPoint(seriesIndex);
                int idx2 = j;
                if (point == null || point.isEmpty() || point.isHidden()) continue;
                double total = LabelPlacer.getTotal(seriesList, seriesIndex);
                if (total == 0.0) continue;
                double pointValue = point.getValue();
                double totalOfAllPointsOnTheSameCategory = pointValue;
                double[] arr = new double[]{pointValue};
                double[] arr2 = new double[]{totalOfAllPointsOnTheSameCategory};
                boolean drawBars = LabelPlacer.resolvePercentOverlap(arr, arr2, seriesList, idx2, seriesIndex, axis, total);
                pointValue = arr[0];
                totalOfAllPointsOnTheSameCategory = arr2[0];
                if (!drawBars) continue;
                float valueK = (float)(pointValue * 100.0 / total / (max - min) * (double)model.getPlotArea().getScale());
                float totalK = (float)(totalOfAllPointsOnTheSameCategory * 100.0 / total / (max - min) * (double)model.getPlotArea().getScale());
                float xk = 0.0f;
                float height = 0.0f;
                if (axis.isReversed()) {
                    xk = baseK - (totalK - valueK);
                    valueK = -valueK;
                } else {
                    xk = baseK + (totalK - valueK);
                }
                float x2 = xk + valueK;
                if (xk < model.getPlotArea().getTop()) {
                    xk = model.getPlotArea().getTop();
                }
                if (xk > model.getPlotArea().getTop() + model.getPlotArea().getScale()) {
                    xk = model.getPlotArea().getTop() + model.getPlotArea().getScale();
                }
                if (x2 < model.getPlotArea().getTop()) {
                    x2 = model.getPlotArea().getTop();
                }
                if (x2 > model.getPlotArea().getTop() + model.getPlotArea().getScale()) {
                    x2 = model.getPlotArea().getTop() + model.getPlotArea().getScale();
                }
                height = x2 - xk;
                BarLayoutHelper.insertSorted(pointValue, new Object[]{point, Float.valueOf(left), Float.valueOf(xk), Float.valueOf(height), arr2[0]}, list2, axis);
                PointF2 loc = BarLayoutHelper.computeLabelPoint(model, left, offset, base, xk, height);
                ListHelper.add(points, (Object)new Object[]{idx, seriesIndex, loc});
            }
            for (int j = 0; j < list2.size(); ++j) {
                Object[] o = (Object[])list2.get(j);
                BarLayoutHelper.drawSegment(canvas, (DataPoint)o[0], model, ((Float)o[1]).floatValue(), offset, base, ((Float)o[2]).floatValue(), ((Float)o[3]).floatValue(), ((Double)o[4]).doubleValue());
            }
            list2.clear();
        }
        BarLayoutHelper.drawLabels(canvas, model, points);
    }

    // Keeps the pending segments ordered by their far edge so nearer ones are drawn last.
    private static void insertSorted(double value, Object[] points, ArrayList arr, Axis axis) {
        axis.getPlotArea();
        // The sort key is the segment's far end, start plus length from entries 2 and 3; the list
        // stays in ascending key order.
        float height = (Float)points[2] + (Float)points[3];
        if (arr.size() != 0) {
            for (int i = 0; i < arr.size(); ++i) {
                Object[] points2 = (Object[])arr.get(i);
                float height2 = (Float)points2[2] + (Float)points2[3];
                // A new entry goes in front of the first entry with a larger key.
                if (height < height2) {
                    arr.add(i, points);
                    return;
                }
                // On an equal key the sign decides: on a normal axis a negative value goes before
                // the tied entry and any other value after it; on a reversed axis a non-negative
                // value goes before and a negative one after. Only the first tied entry is
                // compared.
                if (height == height2) {
                    if (axis.isReversed()) {
                        if (value >= 0.0) {
                            arr.add(i, points);
                            return;
                        }
                        arr.add(i + 1, points);
                        return;
                    }
                    if (value < 0.0) {
                        arr.add(i, points);
                        return;
                    }
                    arr.add(i + 1, points);
                    return;
                }
                // Reaching the last entry without inserting means the key is the largest so far,
                // so the entry is appended.
                if (i != arr.size() - 1) continue;
                ListHelper.add(arr, (Object)points);
                return;
            }
        } else {
            ListHelper.add(arr, (Object)points);
        }
    }

    /**
     * Label anchor for a clustered solid. mid = corner + sign is the bar's far end; its doubled
     * distance from the plot centre and an edge code chosen by side of centre and bar direction go
     * to ChartView.computeCornerPoint. That point's x is kept, and y is set (itemSize + slotOffset
     * * sin(rotation)) / 2 above the slot's base corner point.
     */
    private static PointF2 computeMarkerPoint(ChartModel model, float index, float itemSize, float slotOffset, float corner, float sign) {
        float mid = corner + sign;
        float g = model.getPlotArea().getCenter();
        PointF2 point;
        // Edge codes: at or before the centre, 0 when the bar runs toward lower positions (corner
        // > mid) and 3 otherwise; past the centre, 1 and 2 in the same order. Example: centre 250,
        // corner 100 and sign 100 give mid 200, distance 100 and code 3.
        if (mid <= g) {
            float s = 2.0f * (g - mid);
            int edgeType = corner > mid ? 0 : 3;
            point = ChartView.computeCornerPoint(model, index, s, slotOffset, edgeType);
        } else {
            int edgeType = corner > mid ? 1 : 2;
            point = ChartView.computeCornerPoint(model, index, 2.0f * (mid - g), slotOffset, edgeType);
        }
        PointF2 bottom = ChartView.computeCornerPoint(model, index, 1.0f, slotOffset, 0);
        // The rotation is in degrees and is converted to radians; at 30 degrees with slotOffset 20
        // the term is 10, so y moves up by (itemSize + 10) / 2.
        float f = slotOffset * (float)Math.sin(model.getRotation() * 3.141592653589793 / 180.0);
        return new PointF2(point.getX(), bottom.getY() - (itemSize + f) / 2.0f);
    }

    /**
     * Label anchor for a stacked solid: mid is the middle of the clamped segment, the slot
     * position moves back half a slot, and edge code 0 or 1 is chosen by the side of the plot
     * centre.
     */
    private static PointF2 computeLabelPoint(ChartModel model, float index, float itemSize, float slotOffset, float corner, float sign) {
        float mid = corner + sign / 2.0f;
        float g = 0.0f;
        g = model.getPlotArea().getCenter();
        if (mid <= g) {
            return ChartView.computeCornerPoint(model, index - itemSize / 2.0f, 2.0f * (g - mid), slotOffset, 0);
        }
        return ChartView.computeCornerPoint(model, index - itemSize / 2.0f, 2.0f * (mid - g), slotOffset, 1);
    }

    /**
     * Draws labels for records {series id, point index, anchor}: each is measured with the primary
     * category axis and the plot scale as interval, centred on its anchor, written into its
     * layout, applied, reset and drawn. The callers run this after all solids, so labels are
     * painted over them.
     */
    private static void drawLabels(ChartSpace canvas, ChartModel model, ArrayList points) throws Exception {
        SeriesGroup group = model.getSeriesGroup();
        for (int i = 0; i < points.size(); ++i) {
            Object[] o = (Object[])points.get(i);
            int idx = (Integer)o[0];
            int idx2 = (Integer)o[1];
            PointF2 loc = (PointF2)o[2];
            AdjustValueEntry en = group.getSeries(idx).getDataLabel();
            SizeF2 sz = LabelLayout3.measureLabel(canvas, model.getPrimaryCategoryAxis(), group, idx, idx2, (int)model.getPlotArea().getScale());
            // Centring example: anchor (200, 150) with text 40 by 12 gives a rectangle at (180,
            // 144).
            RectangleF2 bounds = new RectangleF2(loc.getX() - sz.getWidth() / 2.0f, loc.getY() - sz.getHeight() / 2.0f, sz.getWidth(), sz.getHeight());
            en.getLayout().bounds = new Bounds(MathUtil.toPixel(bounds.getX()), MathUtil.toPixel(bounds.getY()), MathUtil.toSize(bounds.getWidth()), MathUtil.toSize(bounds.getHeight()));
            en.getLayout().apply();
            LabelLayout3.resetModelLabel(model, idx, idx2);
            // The float rectangle is handed to drawing, not the layout rect produced by apply.
            LabelLayout3.drawLabelInRect(canvas, model.getPrimaryCategoryAxis(), group, idx, idx2, bounds);
        }
    }

    /**
     * Chooses the solid for one point by the series chart type: types 0 to 2 use drawShape, types
     * 3 to 5 use drawBand, any other type draws nothing. The two slice factors scale the
     * cross-section at the two ends of the solid; accumulation is the running stack total and is
     * read only when the series is stacked or percent-stacked.
     */
    private static void drawSegment(ChartSpace canvas, DataPoint point, ChartModel model, float index, float itemSize, float slotOffset, float corner, float sign, double accumulation) throws Exception {
        Series s = point.getShapeModel().getSeries();
        double startSlice = 1.0;
        double endSlice = 1.0;
        // Types 0 and 3 always draw full sections, with both factors 1.
        switch (s.getChartType()) {
            case 0: {
                BarLayoutHelper.drawShape(canvas, point, model, index, itemSize, slotOffset, corner, sign, (float)startSlice, (float)endSlice);
                break;
            }
            case 1: {
                double startK;
                // Types 1 and 4: an unstacked series gets a start factor of 0 and an end factor of
                // 1. A stacked or percent-stacked series is scaled by its place in the stack:
                // ChartView.sumPositiveNegative fills the positive and negative sums, and the
                // factors are (sum - accumulation) / sum and (sum - (accumulation - value)) / sum,
                // or 1 when the sum is zero.
                if (!s.isStacked() && !s.isPercentStacked()) {
                    startK = 0.0;
                } else {
                    double[] arr = new double[]{0.0};
                    double[] arr2 = new double[]{0.0};
                    ChartView.sumPositiveNegative(s.getStackGroup(), point.getIndex(), arr, arr2);
                    double startValue = arr[0];
                    double endValue = arr2[0];
                    if (point.getValue() > 0.0) {
                        // Example: positive sum 100, accumulation 60 and value 20 give a start
                        // factor of 0.4 and an end factor of 0.6.
                        startK = startValue == 0.0 ? 1.0 : (startValue - accumulation) / startValue;
                        endSlice = startValue == 0.0 ? 1.0 : (startValue - (accumulation - point.getValue())) / startValue;
                    } else {
                        startK = endValue == 0.0 ? 1.0 : (endValue - accumulation) / endValue;
                        endSlice = endValue == 0.0 ? 1.0 : (endValue - (accumulation - point.getValue())) / endValue;
                    }
                }
                BarLayoutHelper.drawShape(canvas, point, model, index, itemSize, slotOffset, corner, sign, (float)startK, (float)endSlice);
                break;
            }
            case 2: {
                double startK;
                double endK;
                // Types 2 and 5: a stacked series takes its sums from
                // ChartView.findExtremeStackValues and a percent-stacked one from
                // sumPositiveNegative, with the same factor formulas; an unstacked one takes its
                // start factor from ChartView.getSeriesScaleRatio and an end factor of 1.
                if (s.isStacked()) {
                    double[] arr3 = new double[]{0.0};
                    double[] arr4 = new double[]{0.0};
                    ChartView.findExtremeStackValues(s.getStackGroup(), point.getIndex(), arr3, arr4);
                    double startValue = arr3[0];
                    double endValue = arr4[0];
                    if (point.getValue() > 0.0) {
                        startK = startValue == 0.0 ? 1.0 : (startValue - accumulation) / startValue;
                        endK = startValue == 0.0 ? 1.0 : (startValue - (accumulation - point.getValue())) / startValue;
                    } else {
                        startK = endValue == 0.0 ? 1.0 : (endValue - accumulation) / endValue;
                        endK = endValue == 0.0 ? 1.0 : (endValue - (accumulation - point.getValue())) / endValue;
                    }
                } else if (s.isPercentStacked()) {
                    double[] arr5 = new double[]{0.0};
                    double[] arr6 = new double[]{0.0};
                    ChartView.sumPositiveNegative(s.getStackGroup(), point.getIndex(), arr5, arr6);
                    double startValue = arr5[0];
                    double endValue = arr6[0];
                    if (point.getValue() > 0.0) {
                        startK = startValue == 0.0 ? 1.0 : (startValue - accumulation) / startValue;
                        endK = startValue == 0.0 ? 1.0 : (startValue - (accumulation - point.getValue())) / startValue;
                    } else {
                        startK = endValue == 0.0 ? 1.0 : (endValue - accumulation) / endValue;
                        endK = endValue == 0.0 ? 1.0 : (endValue - (accumulation - point.getValue())) / endValue;
                    }
                } else {
                    startK = (float)ChartView.getSeriesScaleRatio(point);
                    endK = 1.0;
                }
                BarLayoutHelper.drawShape(canvas, point, model, index, itemSize, slotOffset, corner, sign, (float)startK, (float)endK);
                break;
            }
            case 4: {
                double startK;
                if (!s.isStacked() && !s.isPercentStacked()) {
                    startK = 0.0;
                } else {
                    double[] arr7 = new double[]{0.0};
                    double[] arr8 = new double[]{0.0};
                    ChartView.sumPositiveNegative(s.getStackGroup(), point.getIndex(), arr7, arr8);
                    double startValue = arr7[0];
                    double endValue = arr8[0];
                    if (point.getValue() > 0.0) {
                        startK = startValue == 0.0 ? 1.0 : (startValue - accumulation) / startValue;
                        endSlice = startValue == 0.0 ? 1.0 : (startValue - (accumulation - point.getValue())) / startValue;
                    } else {
                        startK = endValue == 0.0 ? 1.0 : (endValue - accumulation) / endValue;
                        endSlice = endValue == 0.0 ? 1.0 : (endValue - (accumulation - point.getValue())) / endValue;
                    }
                }
                BarLayoutHelper.drawBand(canvas, point, model, index, itemSize, slotOffset, corner, sign, (float)startK, (float)endSlice);
                break;
            }
            case 3: {
                BarLayoutHelper.drawBand(canvas, point, model, index, itemSize, slotOffset, corner, sign, (float)startSlice, (float)endSlice);
                break;
            }
            case 5: {
                double startK;
                double endK;
                if (s.isStacked()) {
                    double[] arr9 = new double[]{0.0};
                    double[] arr10 = new double[]{0.0};
                    ChartView.findExtremeStackValues(s.getStackGroup(), point.getIndex(), arr9, arr10);
                    double startValue = arr9[0];
                    double endValue = arr10[0];
                    if (point.getValue() > 0.0) {
                        startK = startValue == 0.0 ? 1.0 : (startValue - accumulation) / startValue;
                        endK = startValue == 0.0 ? 1.0 : (startValue - (accumulation - point.getValue())) / startValue;
                    } else {
                        startK = endValue == 0.0 ? 1.0 : (endValue - accumulation) / endValue;
                        endK = endValue == 0.0 ? 1.0 : (endValue - (accumulation - point.getValue())) / endValue;
                    }
                } else if (s.isPercentStacked()) {
                    double[] arr11 = new double[]{0.0};
                    double[] arr12 = new double[]{0.0};
                    ChartView.sumPositiveNegative(s.getStackGroup(), point.getIndex(), arr11, arr12);
                    double startValue = arr11[0];
                    double endValue = arr12[0];
                    if (point.getValue() > 0.0) {
                        startK = startValue == 0.0 ? 1.0 : (startValue - accumulation) / startValue;
                        endK = startValue == 0.0 ? 1.0 : (startValue - (accumulation - point.getValue())) / startValue;
                    } else {
                        startK = endValue == 0.0 ? 1.0 : (endValue - accumulation) / endValue;
                        endK = endValue == 0.0 ? 1.0 : (endValue - (accumulation - point.getValue())) / endValue;
                    }
                } else {
                    startK = (float)ChartView.getSeriesScaleRatio(point);
                    endK = 1.0;
                }
                BarLayoutHelper.drawBand(canvas, point, model, index, itemSize, slotOffset, corner, sign, (float)startK, (float)endK);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Builds a box-like solid from eight points and paints it. pts[0] and pts[3], with copies
     * raised by the section height in pts[4] and pts[7], form the section at corner; pts[1],
     * pts[2], pts[5] and pts[6] form the section at corner + sign. The first section is sized by
     * endSlice and the second by startSlice. The lower and upper four points are also appended to
     * point.children and point.pending.
     */
    private static void drawShape(ChartSpace canvas, DataPoint point, ChartModel model, float index, float itemSize, float slotOffset, float corner, float sign, float startSlice, float endSlice) throws Exception {
        PointStyle shapeStyle = point.getFillContext();
        PointF2[] pts = new PointF2[8];
        MathUtil.fillEmpty(pts);
        float g = model.getPlotArea().getCenter();
        float position = corner;
        int idx = 3;
        PointF2.empty();
        float h = slotOffset * endSlice;
        float hs = itemSize * endSlice;
        // A scaled section is centred in the slot: with itemSize 40 and factor 0.5 the edge moves
        // in by 40 * 0.5 / 2 = 10 and the section is 20 high.
        float edge = index - itemSize * (1.0f - endSlice) / 2.0f;
        // first pass builds the near face, second pass the far face shifted by the value extent
        for (int j = 0; j < 2; ++j) {
            // For each section the distance from the plot centre is doubled and passed with edge
            // codes 0 and 3 at or before the centre, 1 and 2 past it.
            if (position <= g) {
                float s = 2.0f * (g - position);
                pts[j] = ChartView.computeCornerPoint(model, edge, s, h, 0);
                pts[j + 4].setX(pts[j].getX());
                pts[j + 4].setY(pts[j].getY() - hs);
                pts[j + idx] = ChartView.computeCornerPoint(model, edge, s, h, 3);
                pts[j + idx + 4].setX(pts[j + idx].getX());
                pts[j + idx + 4].setY(pts[j + idx].getY() - hs);
            } else {
                float s = 2.0f * (position - g);
                pts[j] = ChartView.computeCornerPoint(model, edge, s, h, 1);
                pts[j + 4].setX(pts[j].getX());
                pts[j + 4].setY(pts[j].getY() - hs);
                pts[j + idx] = ChartView.computeCornerPoint(model, edge, s, h, 2);
                pts[j + idx + 4].setX(pts[j + idx].getX());
                pts[j + idx + 4].setY(pts[j + idx].getY() - hs);
            }
            // Switches to the second section: idx 1 makes the writes land in pts[1], pts[2],
            // pts[5] and pts[6], position moves by sign, and the sizes switch to startSlice.
            idx = 1;
            position += sign;
            edge = index - itemSize * (1.0f - startSlice) / 2.0f;
            h = slotOffset * startSlice;
            hs = itemSize * startSlice;
        }
        // New PointF2 copies are stored, so later changes to pts do not reach the point's lists;
        // each call appends to these lists rather than replacing them.
        ListHelper.add(point.children, new PointF2(pts[0].getX(), pts[0].getY()));
        ListHelper.add(point.children, new PointF2(pts[1].getX(), pts[1].getY()));
        ListHelper.add(point.children, new PointF2(pts[2].getX(), pts[2].getY()));
        ListHelper.add(point.children, new PointF2(pts[3].getX(), pts[3].getY()));
        ListHelper.add(point.pending, new PointF2(pts[4].getX(), pts[4].getY()));
        ListHelper.add(point.pending, new PointF2(pts[5].getX(), pts[5].getY()));
        ListHelper.add(point.pending, new PointF2(pts[6].getX(), pts[6].getY()));
        ListHelper.add(point.pending, new PointF2(pts[7].getX(), pts[7].getY()));
        Pen2 pn = DrawingHelper.createPen(point.getLineContext());
        try {
            GraphicsPath2 g2;
            Brush2 b2;
            // A non-zero extent paints the side face between both sections (points 0, 1, 5, 4)
            // with the plain fill brush and the raised face (4, 5, 6, 7) with shade factor
            // 0.6666667, then outlines both. Each brush is disposed in finally.
            if (sign != 0.0f) {
                g2 = new GraphicsPath2();
                g2.addPolygon(new PointF2[]{pts[0], pts[1], pts[5], pts[4]});
                Brush2 br = PenUtil.createBrush(shapeStyle, BitmapDecoder.fromPath(g2));
                try {
                    canvas.fillPath(br, g2);
                }
                finally {
                    if (br != null) {
                        br.dispose();
                    }
                }
                GraphicsPath2 p = new GraphicsPath2();
                p.addPolygon(new PointF2[]{pts[4], pts[5], pts[6], pts[7]});
                Brush2 b22 = PenUtil.createShadedBrush(shapeStyle, BitmapDecoder.fromPath(p), 0.6666667f);
                try {
                    canvas.fillPath(b22, p);
                }
                finally {
                    if (b22 != null) {
                        b22.dispose();
                    }
                }
                canvas.drawPath(pn, g2);
                canvas.drawPath(pn, p);
            }
            // One end face follows: the far section (1, 2, 6, 5) with shade 0.5 for a positive
            // extent, the start section (0, 3, 7, 4) with shade 0 for a negative one, and the
            // start section with shade 0.5 for zero extent, so a zero-length bar still shows one
            // face.
            if (sign > 0.0f) {
                g2 = new GraphicsPath2();
                g2.addPolygon(new PointF2[]{pts[1], pts[2], pts[6], pts[5]});
                b2 = PenUtil.createShadedBrush(shapeStyle, BitmapDecoder.fromPath(g2), 0.5f);
                try {
                    canvas.fillPath(b2, g2);
                }
                finally {
                    if (b2 != null) {
                        b2.dispose();
                    }
                }
                canvas.drawPath(pn, g2);
            } else if (sign < 0.0f) {
                g2 = new GraphicsPath2();
                g2.addPolygon(new PointF2[]{pts[0], pts[3], pts[7], pts[4]});
                b2 = PenUtil.createShadedBrush(shapeStyle, BitmapDecoder.fromPath(g2), 0.0f);
                try {
                    canvas.fillPath(b2, g2);
                }
                finally {
                    if (b2 != null) {
                        b2.dispose();
                    }
                }
                canvas.drawPath(pn, g2);
            } else {
                g2 = new GraphicsPath2();
                PointF2[] shapePts = new PointF2[]{pts[0], pts[3], pts[7], pts[4]};
                g2.addPolygon(shapePts);
                b2 = PenUtil.createShadedBrush(shapeStyle, BitmapDecoder.fromPath(g2), 0.5f);
                try {
                    canvas.fillPath(b2, g2);
                }
                finally {
                    if (b2 != null) {
                        b2.dispose();
                    }
                }
                canvas.drawPath(pn, g2);
            }
        }
        finally {
            if (pn != null) {
                pn.dispose();
            }
        }
    }

    /**
     * Builds a round solid from two outlines sampled once per degree and paints it. TopLines holds
     * the section at corner sized by endSlice, BottomLines the section at corner + sign sized by
     * startSlice, both keyed by angle 0 to 360. With a non-zero extent the visible side is filled
     * strip by strip with graded shading; end faces or chords and two silhouette lines follow.
     * TopLines goes into point.pending and BottomLines into point.children.
     */
    private static void drawBand(ChartSpace canvas, DataPoint point, ChartModel model, float index, float itemSize, float slotOffset, float corner, float sign, float startSlice, float endSlice) throws Exception {
        PointStyle shapeStyle = point.getFillContext();
        float startValue = corner;
        float g = model.getPlotArea().getCenter();
        HashMap<Integer, PointF2> TopLines = new HashMap<Integer, PointF2>();
        HashMap<Integer, PointF2> BottomLines = new HashMap<Integer, PointF2>();
        // startIndex is the middle of the slot; each sample lies half the section width times
        // sin(angle) to one side of it, with the depth term scaled by cos(angle).
        float startIndex = index - itemSize / 2.0f;
        // sample both elliptical ends of the cylinder, one point per degree
        for (int i = 0; i <= 90; ++i) {
            double rad = (double)i * 3.141592653589793 / 180.0;
            // At angle 0 a sample sits on the middle with the full depth slotOffset * endSlice; at
            // 90 it sits half the section width out with a zero depth term.
            float hQ = (float)((double)(slotOffset * endSlice) * Math.cos(rad));
            float edge = (float)((double)startIndex - (double)(itemSize * endSlice / 2.0f) * Math.sin(rad));
            float x = (float)((double)startIndex + (double)(itemSize * endSlice / 2.0f) * Math.sin(rad));
            if (startValue <= g) {
                float s = 2.0f * (g - startValue);
                // Each pass writes the four mirrored angles 180 - i, 180 + i, i and 360 - i. At i
                // = 0 and i = 90 two of them coincide and containsKey keeps the first write, which
                // leaves 361 keys from 0 to 360.
                if (!TopLines.containsKey(180 - i)) {
                    TopLines.put(180 - i, ChartView.computeCornerPoint(model, edge, s, hQ, 0));
                }
                if (!TopLines.containsKey(180 + i)) {
                    TopLines.put(180 + i, ChartView.computeCornerPoint(model, x, s, hQ, 0));
                }
                if (!TopLines.containsKey(i)) {
                    TopLines.put(i, ChartView.computeCornerPoint(model, edge, s, hQ, 3));
                }
                if (!TopLines.containsKey(360 - i)) {
                    TopLines.put(360 - i, ChartView.computeCornerPoint(model, x, s, hQ, 3));
                }
            } else {
                float s = 2.0f * (startValue - g);
                if (!TopLines.containsKey(180 - i)) {
                    TopLines.put(180 - i, ChartView.computeCornerPoint(model, edge, s, hQ, 1));
                }
                if (!TopLines.containsKey(180 + i)) {
                    TopLines.put(180 + i, ChartView.computeCornerPoint(model, x, s, hQ, 1));
                }
                if (!TopLines.containsKey(i)) {
                    TopLines.put(i, ChartView.computeCornerPoint(model, edge, s, hQ, 2));
                }
                if (!TopLines.containsKey(360 - i)) {
                    TopLines.put(360 - i, ChartView.computeCornerPoint(model, x, s, hQ, 2));
                }
            }
            // Second outline at the far end, corner + sign, sized by startSlice and written with
            // the same mirroring.
            float hQ3 = startValue + sign;
            float hH = (float)((double)(slotOffset * startSlice) * Math.cos(rad));
            float edge2 = (float)((double)startIndex - (double)(itemSize * startSlice / 2.0f) * Math.sin(rad));
            float x2 = (float)((double)startIndex + (double)(itemSize * startSlice / 2.0f) * Math.sin(rad));
            if (hQ3 <= g) {
                float s = 2.0f * (g - hQ3);
                if (!BottomLines.containsKey(180 - i)) {
                    BottomLines.put(180 - i, ChartView.computeCornerPoint(model, edge2, s, hH, 0));
                }
                if (!BottomLines.containsKey(180 + i)) {
                    BottomLines.put(180 + i, ChartView.computeCornerPoint(model, x2, s, hH, 0));
                }
                if (!BottomLines.containsKey(i)) {
                    BottomLines.put(i, ChartView.computeCornerPoint(model, edge2, s, hH, 3));
                }
                if (!BottomLines.containsKey(360 - i)) {
                    BottomLines.put(360 - i, ChartView.computeCornerPoint(model, x2, s, hH, 3));
                }
            } else {
                float s = 2.0f * (hQ3 - g);
                if (!BottomLines.containsKey(180 - i)) {
                    BottomLines.put(180 - i, ChartView.computeCornerPoint(model, edge2, s, hH, 1));
                }
                if (!BottomLines.containsKey(180 + i)) {
                    BottomLines.put(180 + i, ChartView.computeCornerPoint(model, x2, s, hH, 1));
                }
                if (!BottomLines.containsKey(i)) {
                    BottomLines.put(i, ChartView.computeCornerPoint(model, edge2, s, hH, 2));
                }
                if (!BottomLines.containsKey(360 - i)) {
                    BottomLines.put(360 - i, ChartView.computeCornerPoint(model, x2, s, hH, 2));
                }
            }
        }
        // Angles 0 to 359 are copied into the point lists; key 360 is computed from the same
        // inputs as key 0 and is left out.
        for (int i = 0; i < 360; ++i) {
            ListHelper.add(point.pending, TopLines.get(i));
            ListHelper.add(point.children, BottomLines.get(i));
        }
        PointF2[] topMaxHolder = new PointF2[]{null};
        PointF2[] topMinHolder = new PointF2[]{null};
        int[] topMaxIndexHolder = new int[]{0};
        int[] topMinIndexHolder = new int[]{0};
        // Extremes by y of each outline, with their angle keys: the minima start the side strips,
        // the maxima end them, and the top outline's keys bound the arc drawn later.
        BarLayoutHelper.findExtremePoints(TopLines, topMaxHolder, topMinHolder, topMaxIndexHolder, topMinIndexHolder);
        PointF2 topMax = topMaxHolder[0];
        PointF2 topMin = topMinHolder[0];
        int topMaxIndex = topMaxIndexHolder[0];
        int topMinIndex = topMinIndexHolder[0];
        PointF2[] bottomMaxHolder = new PointF2[]{null};
        PointF2[] bottomMinHolder = new PointF2[]{null};
        int[] bottomMaxIndexHolder = new int[]{0};
        int[] bottomMinIndexHolder = new int[]{0};
        BarLayoutHelper.findExtremePoints(BottomLines, bottomMaxHolder, bottomMinHolder, bottomMaxIndexHolder, bottomMinIndexHolder);
        PointF2 bottomMax = bottomMaxHolder[0];
        PointF2 bottomMin = bottomMinHolder[0];
        int bottomMaxIndex = bottomMaxIndexHolder[0];
        int bottomMinIndex = bottomMinIndexHolder[0];
        // Strips cover angles 90 to 270 shifted back by the rotation, mostly 7.5 degrees wide.
        // Each strip is a quad between the two outlines at its start and end angles, filled and
        // edged with one shaded brush.
        if (sign != 0.0f) {
            int startA = 90;
            int endA = 270;
            float factor1 = 0.5f;
            int rawRot = model.getRotation();
            float unitA = 7.5f;
            float deltaA;
            // the visible side of the cylinder is filled in strips with graded shading
            for (float A = startA - rawRot; A <= (float)(endA - rawRot); A = A + (deltaA - unitA) + unitA) {
                // Outline samples at the strip start; the very first strip starts at the two
                // minimum-y points found above instead.
                int i2 = (int)(A % 360.0f);
                PointF2 p0 = TopLines.get(i2);
                PointF2 p02 = BottomLines.get(i2);
                if (A == (float)(startA - rawRot)) {
                    p0 = topMin;
                    p02 = bottomMin;
                }
                deltaA = unitA;
                // Strips starting 30 degrees past 90 (for rotations up to 30), 75 past, or 120
                // past (for rotations above 30) are 15 degrees wide.
                if (A - (float)startA == 30.0f && rawRot <= 30 || A - (float)startA == 75.0f || A - (float)startA == 120.0f && rawRot > 30) {
                    deltaA = 2.0f * unitA;
                }
                // A rotation that is not a multiple of 7.5 makes the first strip only the
                // remainder wide: rotation 20 starts at 70 with a strip of 5, so the next one
                // starts at 75.
                if (A == (float)(startA - rawRot) && (float)rawRot % unitA != 0.0f) {
                    deltaA = (float)rawRot % unitA;
                }
                // End angle of the strip, capped at 270 - rotation; the strip reaching that cap
                // ends at the two maximum-y points instead of outline samples.
                int i3 = A + deltaA > (float)(endA - rawRot) ? (endA - rawRot) % 360 : (int)((A + deltaA) % 360.0f);
                PointF2 p3 = TopLines.get(i3);
                PointF2 p4 = BottomLines.get(i3);
                if (A + deltaA >= (float)(endA - rawRot)) {
                    p3 = topMax;
                    p4 = bottomMax;
                }
                GraphicsPath2 p = new GraphicsPath2();
                PointF2[] grp = new PointF2[(int)deltaA + 1];
                MathUtil.fillEmpty(grp);
                int cnt = 0;
                for (int span = (int)A; span <= (int)A + (int)deltaA; ++span) {
                    grp[cnt] = TopLines.get(span % 360);
                    ++cnt;
                }
                // The quad runs from the top start to the top end, down to the bottom end, back to
                // the bottom start and up again.
                p.addSegment(p0, p3);
                p.addSegment(p3, p4);
                PointF2[] grp2 = new PointF2[(int)deltaA + 1];
                MathUtil.fillEmpty(grp2);
                cnt = 0;
                for (int span = (int)A + (int)deltaA; span >= (int)A; --span) {
                    grp2[cnt] = BottomLines.get(span % 360);
                    ++cnt;
                }
                p.addSegment(p4, p02);
                p.addSegment(p02, p0);
                float factor2;
                // The shade rises linearly with the angle up to a turning point and then falls:
                // for rotations 0 to 30 from 0.9166667 at 90 degrees to 1.0 at 120, otherwise from
                // 0.6666666 to 1.0 at 210. Example: rotation 10 at 105 degrees gives 0.9166667 +
                // 0.5 * 15 / 180 = 0.9583334.
                if (rawRot >= 0 && rawRot <= 30) {
                    factor2 = A - (float)startA <= 30.0f ? 0.9166667f + 0.5f * ((A - (float)startA) / 180.0f) : 1.0833334f - 0.5f * ((A - (float)startA) / 180.0f);
                } else {
                    factor2 = A - (float)startA <= 120.0f ? 0.6666666f + 0.5f * ((A - (float)startA) / 180.0f) : 1.3333334f - 0.5f * ((A - (float)startA) / 180.0f);
                }
                // An exact 1.0 is lowered to 0.9888889 before the brush is made.
                if (factor2 == 1.0f) {
                    factor2 -= 0.011111111f;
                }
                // The brush is bounded by the strip path, the same brush backs the pen for the
                // four edges, and it is released after the fill.
                Brush2 tb = PenUtil.createShadedBrush(shapeStyle, BitmapDecoder.fromPath(p), factor2);
                Pen2 p5 = new Pen2(tb);
                canvas.drawLineBetween(p5, p0, p02);
                canvas.drawLineBetween(p5, p3, p4);
                canvas.drawLineBetween(p5, p4, p02);
                canvas.drawLineBetween(p5, p0, p3);
                canvas.fillPath(tb, p);
                if (tb != null) {
                    tb.release();
                }
            }
        }
        Pen2 p = DrawingHelper.createPen(point.getLineContext());
        try {
            // Both arrays are sized from the maps, 361 entries each, and filled for keys 0 to 360
            // in angle order for the closed curves.
            PointF2[] TopPoints = new PointF2[TopLines.size()];
            PointF2[] BottomPoints = new PointF2[BottomLines.size()];
            MathUtil.fillEmpty(TopPoints);
            MathUtil.fillEmpty(BottomPoints);
            for (int i = 0; i <= 360; ++i) {
                TopPoints[i] = TopLines.get(i);
                BottomPoints[i] = BottomLines.get(i);
            }
            GraphicsPath2 tPath = new GraphicsPath2();
            tPath.addCurve(TopPoints);
            GraphicsPath2 bPath = new GraphicsPath2();
            bPath.addCurve(BottomPoints);
            // Render mode 0 draws only straight chords between each outline's minimum and maximum
            // points. Any other mode fills and outlines one end: the far outline with shade 0.7
            // plus an arc on the near one for a positive extent, the near outline with shade 0
            // plus an arc on the far one for a negative extent, and the near outline with shade
            // 0.7 for zero extent.
            if (model.getRenderMode() != 0) {
                Brush2 lb1;
                if (sign > 0.0f) {
                    lb1 = PenUtil.createShadedBrush(shapeStyle, BitmapDecoder.fromPath(bPath), 0.7f);
                    try {
                        canvas.fillPath(lb1, bPath);
                    }
                    finally {
                        if (lb1 != null) {
                            lb1.dispose();
                        }
                    }
                    canvas.drawPath(p, bPath);
                    ChartView.drawArcSegment(canvas, topMaxIndex, topMinIndex, TopLines, p);
                } else if (sign < 0.0f) {
                    lb1 = PenUtil.createShadedBrush(shapeStyle, BitmapDecoder.fromPath(bPath), 0.0f);
                    try {
                        canvas.fillPath(lb1, tPath);
                    }
                    finally {
                        if (lb1 != null) {
                            lb1.dispose();
                        }
                    }
                    canvas.drawPath(p, tPath);
                    ChartView.drawArcSegment(canvas, topMaxIndex, topMinIndex, BottomLines, p);
                } else {
                    lb1 = PenUtil.createShadedBrush(shapeStyle, BitmapDecoder.fromPath(bPath), 0.7f);
                    try {
                        canvas.fillPath(lb1, tPath);
                    }
                    finally {
                        if (lb1 != null) {
                            lb1.dispose();
                        }
                    }
                    canvas.drawPath(p, tPath);
                }
            } else {
                canvas.drawLine(p, topMin.getX(), topMin.getY(), topMax.getX(), topMax.getY());
                canvas.drawLine(p, bottomMin.getX(), bottomMin.getY(), bottomMax.getX(), bottomMax.getY());
            }
            // The two silhouette lines join matching extremes of both outlines; a zero extent
            // draws neither.
            if (sign != 0.0f) {
                canvas.drawLine(p, topMin.getX(), topMin.getY(), bottomMin.getX(), bottomMin.getY());
                canvas.drawLine(p, topMax.getX(), topMax.getY(), bottomMax.getX(), bottomMax.getY());
            }
        }
        finally {
            if (p != null) {
                p.dispose();
            }
        }
    }

    // Finds the lowest (largest y) and highest (smallest y) points of an outline and their keys.
    private static void findExtremePoints(HashMap extrems, PointF2[] maxPoint, PointF2[] minPoint, int[] maxIndex, int[] minIndex) {
        // Both results start as the empty point, which lets the first entry win both tests. Later
        // entries replace the maximum only on a strictly larger y and the minimum only on a
        // strictly smaller y, so ties keep the entry met first in the iteration. Results go out
        // through the one-element arrays.
        maxPoint[0] = PointF2.empty();
        minPoint[0] = PointF2.empty();
        maxIndex[0] = 0;
        minIndex[0] = 0;
        MapEntryIterator iterator = MapHelper.iterate(extrems);
        while (iterator.moveNext()) {
            PointF2 p = (PointF2)iterator.getValue();
            if (PointF2.isSame(maxPoint[0], PointF2.empty()) || p.getY() > maxPoint[0].getY()) {
                maxPoint[0] = p;
                maxIndex[0] = (Integer)iterator.getKey();
            }
            if (!PointF2.isSame(minPoint[0], PointF2.empty()) && !(p.getY() < minPoint[0].getY())) continue;
            minPoint[0] = p;
            minIndex[0] = (Integer)iterator.getKey();
        }
    }
}

/*
 * Draws one chart marker centred on a given point by working out its size, symbol, outline, fill
 * and effects, then tracing the chosen shape through LineStyleRenderer. drawMarker is the entry
 * point. A size of 0 falls back to getDefaultMarkerSize. A symbol of -1, a line or fill whose fill
 * type is -1, or an effect format with no effects is replaced by the matching setting of the
 * series' own marker. For the symbol, getSymbolType is the last resort. The chart, marker and
 * series are fixed at construction and only read afterwards.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.presentation.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

/**
 * Draws markers.
 */
class MarkerPainter {

    /**
     * Marker whose symbol and format are drawn; any of its values that are -1, or its effects if
     * it has none, are taken from the series marker instead.
     */
    private IMarker marker;
    /**
     * Chart handed to every LineStyleRenderer call; its chart style also selects the default
     * marker size.
     */
    private ChartView chart;
    /**
     * Owning series painter; it supplies the fallback marker settings, the group colour and the
     * series that getSymbolType inspects.
     */
    private SeriesPainter series;
    private boolean enabled = true;
    private PointF2 scratchPoint = new PointF2();

    /**
     * Initializes a new instance of the {@link MarkerPainter} class.
     * @param chart Chart where markers are painted.
     * @param marker Marker which must be painted.
     * @param series Series which marker will be painted.
     */
    MarkerPainter(ChartView chart, IMarker marker, SeriesPainter series) {
        this.marker = marker;
        this.chart = chart;
        this.series = series;
    }

    /**
     * Exposes the wrapped marker, so drawMarker for a data-point marker can read the symbol of the
     * series-level marker through series.getMarker().getMarker2().
     */
    public final IMarker getMarker2() {
        return this.marker;
    }

    /**
     * Draws marker.
     * @param x Center x.
     * @param y Center y.
     * @param size Marker's size.
     */
    final void drawMarker(float x, float y, float size) {
        float markerSize = size;
        // A size of 0 means unset, so the size comes from the chart style instead.
        if (markerSize == 0) {
            markerSize = getDefaultMarkerSize();
        }

        // Half the size as an int, so every square, diamond, triangle and cross built from it has
        // an even side of 2 * halfSize.
        int halfSize = StackedValues.countDigitsRound(markerSize / 2);
        GraphicsPath2 path = new GraphicsPath2();
        int markerStyle = marker.getSymbol();
        // Only a marker whose immediate parent is a ChartDataPoint borrows the series marker's
        // symbol; other markers with -1 go straight to getSymbolType.
        if (marker.getSymbol() == -1
                && ObjectCasts.isInstanceOf(ObjectCasts.castTo(marker, ParentContainer.class).getParent_Immediate(), ChartDataPoint.class)) {
            markerStyle = series.getMarker().getMarker2().getSymbol();
        }
        if (markerStyle == -1) {
            markerStyle = getSymbolType();
        }
        // Outline, fill and effects are each resolved on their own, so a marker can keep its own
        // fill while taking the series outline.
        LineFormat outlineFormat = (LineFormat) marker.getFormat().getLine();
        if (outlineFormat.getFillFormat().getFillType() == -1) {
            outlineFormat = (LineFormat) series.getSeries().getMarker().getFormat().getLine();
        }
        FillFormat fillFormat = (FillFormat) marker.getFormat().getFill();
        if (fillFormat.getFillType() == -1) {
            fillFormat = (FillFormat) series.getSeries().getMarker().getFormat().getFill();
        }
        IEffectFormat effectFormat = marker.getFormat().getEffect();
        if (effectFormat.isNoEffects()) {
            effectFormat = series.getSeries().getMarker().getFormat().getEffect();
        }
        ChartSeries parser = series.getSeries();

        // Symbols without a case here, such as 4, 5 and 6, reach default and draw nothing.
        switch (markerStyle) {
            case 0: { // square
                path.addRectangle(x - halfSize, y - halfSize, halfSize * 2, halfSize * 2);
                LineStyleRenderer.drawAllEffects(series.getGroup().toColor(), parser.getSeries().toColor(), chart, path, outlineFormat, fillFormat, effectFormat);
            } break;
            case 1: { // wide bar
                // The bar is as wide as the full size and a quarter as tall. Dividing by 2.0 keeps
                // odd widths centred: dashSize 5 at x 10 gives a left edge of 7.5 rather than 8.
                int dashSize = StackedValues.countDigitsRound(markerSize);
                int dashHeight = StackedValues.countDigitsRound(markerSize / 4);
                LineStyleRenderer.drawLineWithEffects(series.getGroup().toColor(), parser.getSeries().toColor(), chart, new RectangleF2((float) (x - dashSize / 2.0), (float) (y - dashHeight / 2.0), dashSize, dashHeight), outlineFormat, fillFormat, effectFormat);
            } break;
            case 2: { // diamond
                PointF2[] points = (PointF2[]) ArrayHelper2.unwrap(ArrayHelper2.newArray(ObjectCasts.typeOf(PointF2.class), 4));
                // Points go left, top, right, bottom around the centre, each halfSize away from
                // it.
                points[0].setX(x - halfSize);
                points[0].setY(y);
                points[1].setX(x);
                points[1].setY(y - halfSize);
                points[2].setX(x + halfSize);
                points[2].setY(y);
                points[3].setX(x);
                points[3].setY(y + halfSize);
                path.addPolygon(points);
                LineStyleRenderer.drawAllEffects(series.getGroup().toColor(), parser.getSeries().toColor(), chart, path, outlineFormat, fillFormat, effectFormat);
            } break;
            case 3: { // short bar starting at the center
                // A half-width bar whose left edge sits on x, so it reaches only to the right of
                // the centre.
                int dashSize = StackedValues.countDigitsRound(markerSize / 2);
                int dashHeight = StackedValues.countDigitsRound(markerSize / 4);
                float top;
                // For heights below 2 the top moves down by 0.5. With y 10 and dashHeight 1 the
                // top becomes 10.0 instead of 9.5; with dashHeight 0 it becomes 10.5.
                if (dashHeight < 2) {
                    top = ObjectCasts.toFloat(Double.valueOf(y - dashHeight / 2.0 + 0.5), 14);
                } else {
                    top = (float) (y - dashHeight / 2.0);
                }
                LineStyleRenderer.drawLineWithEffects(series.getGroup().toColor(), parser.getSeries().toColor(), chart, new RectangleF2(x, top, dashSize, dashHeight), outlineFormat, fillFormat, effectFormat);
            } break;
            case 7: { // circle
                // The bounding square of side 2 * halfSize, centred on (x, y), is handed to
                // addClosedRectangle.
                path.addClosedRectangle(new RectangleF2(x - halfSize, y - halfSize, 2 * halfSize, 2 * halfSize));
                LineStyleRenderer.drawAllEffects(series.getGroup().toColor(), parser.getSeries().toColor(), chart, path, outlineFormat, fillFormat, effectFormat);
            } break;
            case 8: { // two diagonals and a vertical line
                float leftF = x - halfSize;
                float upF = y - halfSize;
                // Draws the bounding box with the marker's own Format and empty colours first; the
                // three lines after it use the resolved outline and the group colour.
                LineStyleRenderer.drawLineWithFormat(Color2.EMPTY.toColor(), Color2.EMPTY.toColor(), chart, new RectangleF2(leftF, upF, halfSize * 2, halfSize * 2), (Format) marker.getFormat());
                LineStyleRenderer.drawLineSegment(new PointF2(leftF, upF), new PointF2(leftF + halfSize * 2, upF + halfSize * 2), series.getGroup().toColor(), outlineFormat, chart);
                LineStyleRenderer.drawLineSegment(new PointF2(leftF, upF + halfSize * 2), new PointF2(leftF + halfSize * 2, upF), series.getGroup().toColor(), outlineFormat, chart);
                // Vertical line through the centre at leftF + halfSize, running from the top of
                // the box to its bottom.
                LineStyleRenderer.drawLineSegment(new PointF2(leftF + halfSize, upF), new PointF2(leftF + halfSize, upF + halfSize * 2), series.getGroup().toColor(), outlineFormat, chart);
            } break;
            case 9: { // triangle
                PointF2[] points = (PointF2[]) ArrayHelper2.unwrap(ArrayHelper2.newArray(ObjectCasts.typeOf(PointF2.class), 3));
                // The apex is at y - halfSize and both base corners are at y + halfSize, so the
                // base spans 2 * halfSize.
                points[0].setX(x - halfSize);
                points[0].setY(y + halfSize);
                points[1].setX(x);
                points[1].setY(y - halfSize);
                points[2].setX(x + halfSize);
                points[2].setY(y + halfSize);
                path.addPolygon(points);
                LineStyleRenderer.drawAllEffects(series.getGroup().toColor(), parser.getSeries().toColor(), chart, path, outlineFormat, fillFormat, effectFormat);
            } break;
            case 10: { // x
                float leftF = x - halfSize;
                float upF = y - halfSize;
                // Unlike case 8, the box is drawn with the group and series colours rather than
                // Color2.EMPTY, and only the two diagonals follow.
                LineStyleRenderer.drawLineWithFormat(series.getGroup().toColor(), parser.getSeries().toColor(), chart, new RectangleF2(leftF, upF, halfSize * 2, halfSize * 2), (Format) marker.getFormat());
                LineStyleRenderer.drawLineSegment(new PointF2(leftF, upF), new PointF2(leftF + halfSize * 2, upF + halfSize * 2), series.getGroup().toColor(), outlineFormat, chart);
                LineStyleRenderer.drawLineSegment(new PointF2(leftF, upF + halfSize * 2), new PointF2(leftF + halfSize * 2, upF), series.getGroup().toColor(), outlineFormat, chart);
            } break;
            default:
                break;
        }
    }

    /**
     * Gets the default symbol type for the series.
     * @return The default symbol type for the series.
     */
    final int getSymbolType() {
        ChartSeries parser = series.getSeries();
        int style = (int) parser.getVisible().getValue();
        // A value of -1 gives symbol 7, which drawMarker draws from the bounding square.
        if (style == -1) {
            return 7;
        }
        // A series of type 68 gets symbol 0 before the modulo mapping is reached.
        if (parser.getType() == 68) {
            return 0;
        }
        // Adds 2 to style % 9, so results 2 to 10 pick a symbol. For example, style 5 gives 7 and
        // symbol 0, and style 12 gives 5 and symbol 10. A negative style other than -1, such as
        // -3, gives -1 and falls to default, which returns 4.
        switch (style % 9 + 2) {
            case 2:
                return 2;
            case 3:
                return 7;
            case 4:
                return 9;
            case 5:
                return 10;
            case 6:
                return 8;
            case 7:
                return 0;
            case 8:
                return 10;
            case 9:
                return 3;
            case 10:
                return 1;
            default:
                return 4;
        }
    }

    /**
     * Gets the default size of the markers.
     * @return The default size of the markers.
     */
    private int getDefaultMarkerSize() {
        // The chart style plus one is bucketed: up to 8 gives 5, 9 to 24 gives 7, 25 to 32 gives
        // 11, and anything higher gives 7 again. For example, style 30 becomes 31 and yields 11.
        int paletteStyle = chart.getChart().getStyle();
        paletteStyle++;
        if (paletteStyle <= 8) {
            return 5;
        } else if (paletteStyle <= 24) {
            return 7;
        } else if (paletteStyle <= 32) {
            return 11;
        } else {
            return 7;
        }
    }
}

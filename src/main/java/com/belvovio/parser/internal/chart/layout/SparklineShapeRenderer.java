/*
 * Draws a sparkline shape onto a canvas using a fixed path geometry laid out on a 21600 by 21600
 * grid. The static tables hold the path points, path flags, adjust points, property records and
 * one text rectangle. render combines them with six guide values, which shape properties 327 to
 * 332 can override, into a ChartGeometry. That geometry is passed to a PlotArea together with the
 * shape's line and fill, and the base class then draws the shape text, all between a canvas save
 * and restore.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.util.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointInt;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.drawing.GraphicsState2;

class SparklineShapeRenderer extends com.belvovio.parser.internal.chart.layout.ShapeBase {

    static final PointInt[] pathPoints = {
            new PointInt(0, 0),
            new PointInt(21600, 0),
            new PointInt(21600, 21600),
            new PointInt(0, 21600),
            new PointInt(0, 0),
            new PointInt(-2147483648, -2147483647),
            new PointInt(-2147483646, -2147483645),
            new PointInt(-2147483644, -2147483643)
    };
    static final int[] pathFlags = new int[]{
            4, 24576, 32784, 2, 43520, 32768
    };
    static final PointInt[] adjustPoints = {
            new PointInt(10800, 0),
            new PointInt(0, 10800),
            new PointInt(10800, 21600),
            new PointInt(21600, 10800),
            new PointInt(-2147483648, -2147483647)
    };
    /**
     * The record ids run from 327 to 334, but render reads overrides only for ids 327 to 332.
     */
    static final DefaultRecord[] shapeProperties = new DefaultRecord[]{
            new DefaultRecord(8192, 327, 0, 0),
            new DefaultRecord(8192, 328, 0, 0),
            new DefaultRecord(8192, 329, 0, 0),
            new DefaultRecord(8192, 330, 0, 0),
            new DefaultRecord(8192, 331, 0, 0),
            new DefaultRecord(8192, 332, 0, 0),
            new DefaultRecord(8192, 333, 0, 0),
            new DefaultRecord(8192, 334, 0, 0)
    };
    // default adjustment values, replaced by properties 327-332 when present
    private int[] guideValues = {
            -10080,
            24300,
            -3600,
            4050,
            -1800,
            4050
    };
    static final ConnectionSiteDef[] textRects = {
            new ConnectionSiteDef(0, 0, 21600, 21600)
    };

    SparklineShapeRenderer(ChartSpace cs, float scaleWidth, float scaleHeight, ChartOptions options) {
        super(cs, scaleWidth, scaleHeight, options);
    }

    @Override
    void render() throws Exception {
        // The casts truncate the float bounds, so 10.9 becomes 10, and both dr and the PlotArea
        // get these truncated values.
        int x = (int) shape.getX();
        int y = (int) shape.getY();
        int width = (int) shape.getWidth();
        int height = (int) shape.getHeight();
        RectangleF2 dr = new RectangleF2(x, y, width, height);
        // The state is restored only at the end of render, so the option set below and any changes
        // made while drawing stay in effect until then.
        GraphicsState2 state = canvas.save();
        canvas.setOption(4, true);
        // The locals start at the same defaults as guideValues, so an id missing from the
        // properties keeps its default.
        int adj1 = -10080;
        int adj2 = 24300;
        int adj3 = -3600;
        int adj4 = 4050;
        int adj5 = -1800;
        int adj6 = 4050;
        Iterable<ArcInfo> arcs = shape.properties.items;

        if (shape.properties.items.size() > 0) {
            // There is no break after a match, so when an id appears twice the later item wins.
            for (ArcInfo arcInfo : arcs) {
                if (arcInfo.getId() == 327) {
                    adj1 = AngleConverter.toInt(arcInfo.getValue());
                }
                if (arcInfo.getId() == 328) {
                    adj2 = AngleConverter.toInt(arcInfo.getValue());
                }
                if (arcInfo.getId() == 329) {
                    adj3 = AngleConverter.toInt(arcInfo.getValue());
                }
                if (arcInfo.getId() == 330) {
                    adj4 = AngleConverter.toInt(arcInfo.getValue());
                }
                if (arcInfo.getId() == 331) {
                    adj5 = AngleConverter.toInt(arcInfo.getValue());
                }
                if (arcInfo.getId() == 332) {
                    adj6 = AngleConverter.toInt(arcInfo.getValue());
                }
            }
            // guideValues is replaced only when the property list is non-empty; otherwise it keeps
            // what it already holds. For example, if only id 329 is present and converts to 1000,
            // the result is {-10080, 24300, 1000, 4050, -1800, 4050}.
            guideValues = new int[]{adj1, adj2, adj3, adj4, adj5, adj6};
        }

        ChartGeometry geometry = new ChartGeometry(pathPoints, pathFlags, shapeProperties, guideValues, textRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, adjustPoints);
        // An empty fill is set to white on the shape itself, so the PlotArea and any later read of
        // the fill see white.
        if (shape.getFill().isEmpty()) {
            shape.getFill().setColor(Color.getWhite());
        }
        PlotArea plotArea = new PlotArea(42, x, y, width, height,
                shape.getLine().getColor(), shape.getLine().getWidth(), shape.getFill().getColor(), geometry);

        plotArea.setStyle(shape.getStyle());
        plotArea.draw(canvas, shape, dr);
        // Text is drawn after the plot area and before restore, so it uses the same canvas
        // settings.
        super.drawText();
        canvas.restore(state);
    }
}

/*
 * Draws one fixed shape outline defined on a 21600 by 21600 grid, using static tables of path
 * vertices, segment codes, guide records, a text rectangle and text path points. render takes the
 * shape's anchor rectangle, saves the canvas state and turns on smoothing. It merges the shape's
 * adjustment values into six adjust numbers, builds a ChartGeometry from the tables and those
 * numbers, has a PlotArea draw it inside the bounds, draws the text and restores the canvas state.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.shape.geometry.model.PointInt;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.core.common.util.drawing.graphics.GraphicsState2;
import com.belvovio.parser.internal.chart.layout.core.common.util.AngleConverter;

class CustomShapeRenderer extends ShapePainter {

    /**
     * The first five points are the corners of the 21600-unit square that render passes to
     * ChartGeometry as width and height, closing back on the start.
     */
    final static PointInt[] pathVertices = new PointInt[]
            {
                    new PointInt(0, 0),
                    new PointInt(21600, 0),
                    new PointInt(21600, 21600),
                    new PointInt(0, 21600),
                    new PointInt(0, 0),
                    new PointInt(Integer.MIN_VALUE, -2147483647),
                    new PointInt(-2147483646, -2147483645),
                    new PointInt(-2147483644, -2147483643),
                    new PointInt(-2147483644, 0),
                    new PointInt(-2147483644, 21600)
            };

    final static int[] pathSegments = new int[]{ 4, 24576, 32784, 2, 43520, 32768, 1, 43520, 32803 };

    final static PointInt[] textPathVertices = new PointInt[]
            {
                    new PointInt(10800, 0),
                    new PointInt(0, 10800),
                    new PointInt(10800, 21600),
                    new PointInt(21600, 10800),
                    new PointInt(Integer.MIN_VALUE, -2147483647)
            };

    /**
     * Eight guide records with ids 327 to 334; render reads adjustment values only for ids 327 to
     * 332, which fill the six slots of adjustValues in order.
     */
    final static DefaultRecord[] guideValues = new DefaultRecord[]
            {
                    new DefaultRecord(8192, 327, 0, 0),
                    new DefaultRecord(8192, 328, 0, 0),
                    new DefaultRecord(8192, 329, 0, 0),
                    new DefaultRecord(8192, 330, 0, 0),
                    new DefaultRecord(8192, 331, 0, 0),
                    new DefaultRecord(8192, 332, 0, 0),
                    new DefaultRecord(8192, 333, 0, 0),
                    new DefaultRecord(8192, 334, 0, 0)
            };

    /**
     * Defaults equal the local defaults in render; render replaces this array only when the shape
     * carries adjustments, so without any the last array stays in use.
     */
    private int[] adjustValues = new int[]{ -10080, 24300, -3600, 4050, -1800, 4050 };

    final static ConnectionSiteDef[] guideRects = new ConnectionSiteDef[]
            {
                    new ConnectionSiteDef(0, 0, 21600, 21600)
            };

    CustomShapeRenderer(Canvas canvas, float sx, float sy, ChartOptions chartOpt) {
        super(canvas, sx, sy, chartOpt);
    }

    @Override
    void render() throws Exception
    {
        // Set location and size according to anchor
        int x = (int)shape.getLeft();
        int y = (int)shape.getTop();
        int width = (int)shape.getWidth();
        int height = (int)shape.getHeight();
        RectangleF2 bounds = new RectangleF2(x, y, width , height );

        // Save graphics
        GraphicsState2 gfxState = canvas.saveState();

        // Smoothing is set after the save so that restoreState at the end undoes it for later
        // drawing.
        canvas.setSmoothingMode(4, true);

        // Read the adjustment values of the shape
        Iterable<AdjustmentValue> adjustmentValues2 = shape.adjustments.items;
        int adjFormula0 = -10080;
        int adjFormula1 = 24300;
        int adjFormula2 = -3600;
        int adjFormula3 = 4050;
        int adjFormula4 = -1800;
        int adjFormula5 = 4050;
        if (shape.adjustments.items.size() > 0)
        {
            // Ids outside 327 to 332 are ignored, a repeated id keeps its later value, and a
            // missing id keeps its default, e.g. only 329 set to 5000 gives { -10080, 24300, 5000,
            // 4050, -1800, 4050 }.
            for (AdjustmentValue arr : adjustmentValues2)
                {
                    if (arr.getId() == 327)
                        adjFormula0 = AngleConverter.toInt32(arr.getValue());
                    if (arr.getId() == 328)
                        adjFormula1 = AngleConverter.toInt32(arr.getValue());
                    if (arr.getId() == 329)
                        adjFormula2 = AngleConverter.toInt32(arr.getValue());
                    if (arr.getId() == 330)
                        adjFormula3 = AngleConverter.toInt32(arr.getValue());
                    if (arr.getId() == 331)
                        adjFormula4 = AngleConverter.toInt32(arr.getValue());
                    if (arr.getId() == 332)
                        adjFormula5 = AngleConverter.toInt32(arr.getValue());
                }
                adjustValues = new int[] { adjFormula0, adjFormula1, adjFormula2, adjFormula3, adjFormula4, adjFormula5 };
        }

        ChartGeometry geometry = new ChartGeometry(pathVertices,
                pathSegments,
                guideValues,
                adjustValues,
                guideRects,
                21600,
                21600,
                Integer.MIN_VALUE,
                Integer.MIN_VALUE,
                textPathVertices
        );

        // A default fill is replaced on the shape itself, not just for this drawing, so the
        // PlotArea below reads white.
        if (shape.getFillFormat().isDefault())
            shape.getFillFormat().setColor(Color.getWhite());

        PlotArea plotArea = new PlotArea(
                45,
                x,
                y,
                width,
                height,
                shape.getLineFormat().getColor(),
                shape.getLineFormat().getWeight(),
                shape.getFillFormat().getColor(),
                geometry);

        plotArea.setRotation(shape.getRotation());

        plotArea.draw(canvas, shape, bounds);
        // Text is drawn after the outline so it lies on top, and before the restore so it still
        // uses this state.
        super.renderText();

        // Restore graphics
        canvas.restoreState(gfxState);
    }
}

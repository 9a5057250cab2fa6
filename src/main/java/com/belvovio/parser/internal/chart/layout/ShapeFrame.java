/*
 * Draws a frame shape from fixed geometry defined on a 21600-by-21600 grid. render reads the
 * shape's bounds, resolves four adjust values from its adjustments and builds a ChartGeometry from
 * the static tables. It then defaults an automatic fill to white, hands everything to
 * ShapeRenderer2 and draws the shape's text. Canvas state is saved at the start of render and
 * restored only after the text is drawn.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.engine.spreadsheet.core.platform.system.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointInt;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.engine.spreadsheet.core.platform.system.drawing.drawing2d.GraphicsState2;

class ShapeFrame extends ShapeBase {
    static final PointInt[] pathPoints = {new PointInt(0, 0), new PointInt(21600, 0), new PointInt(21600, 21600), new PointInt(0, 21600), new PointInt(0, 0), new PointInt(Integer.MIN_VALUE, -2147483647), new PointInt(-2147483646, -2147483645), new PointInt(-2147483646, 0), new PointInt(-2147483646, 21600)};
    static final int[] pathTypes = {4, 24576, 32784, 1, 43520, 32768, 1, 43520, 32803};
    static final PointInt[] adjustPoints = {new PointInt(10800, 0), new PointInt(0, 10800), new PointInt(10800, 21600), new PointInt(21600, 10800), new PointInt(Integer.MIN_VALUE, -2147483647)};
    /**
     * Eight default property records with ids 327 to 334; the first four ids are the ones render
     * reads as adjust overrides.
     */
    static final DefaultRecord[] shapeProperties = {new DefaultRecord(8192, 327, 0, 0), new DefaultRecord(8192, 328, 0, 0), new DefaultRecord(8192, 329, 0, 0), new DefaultRecord(8192, 330, 0, 0), new DefaultRecord(8192, 331, 0, 0), new DefaultRecord(8192, 332, 0, 0), new DefaultRecord(8192, 333, 0, 0), new DefaultRecord(8192, 334, 0, 0)};
    /**
     * Starts at the same defaults that render falls back to; render replaces it only when the
     * shape has adjustments, and otherwise the last stored values are used.
     */
    private int[] adjustValues = {-8280, 24300, -1800, 4050};
    static final ConnectionSiteDef[] shapeBounds = {new ConnectionSiteDef(0, 0, 21600, 21600)};

    ShapeFrame(Canvas canvas, float x, float y, ShapeStyle2 shapeStyle) {
        super(canvas, x, y, shapeStyle);
    }

    @Override
    void render() throws Exception {
        // Bounds are truncated to ints, so an x of 10.7 becomes 10 in both the renderer arguments
        // and rectangleF2.
        int x = (int) this.shape.getX();
        int y = (int) this.shape.getY();
        int width = (int) this.shape.getWidth();
        int height = (int) this.shape.getHeight();
        RectangleF2 rectangleF2 = new RectangleF2(x, y, width, height);
        GraphicsState2 savedState = this.canvas.save();
        this.canvas.setRenderingFlag(4, true);
        Iterable adjustments = this.shape.adjustments.items;
        int adjust1 = -8280;
        int adjust2 = 24300;
        int adjust3 = -1800;
        int adjust4 = 4050;
        // properties 327..330 override the default adjust values
        if (this.shape.adjustments.items.size() > 0) {
            // An id missing from the adjustments keeps its default rather than a previously stored
            // value, and a repeated id takes its last value; e.g. with only 328 present the result
            // is {-8280, that value, -1800, 4050}.
            for (ArcInfo arc : (Iterable<ArcInfo>) adjustments) {
                if (arc.getId() == 327) {
                    adjust1 = AngleConverter.toInt32(arc.getValue());
                }
                if (arc.getId() == 328) {
                    adjust2 = AngleConverter.toInt32(arc.getValue());
                }
                if (arc.getId() == 329) {
                    adjust3 = AngleConverter.toInt32(arc.getValue());
                }
                if (arc.getId() == 330) {
                    adjust4 = AngleConverter.toInt32(arc.getValue());
                }
            }
            this.adjustValues = new int[]{adjust1, adjust2, adjust3, adjust4};
        }
        ChartGeometry chartGeometry = new ChartGeometry(pathPoints, pathTypes, shapeProperties, adjustValues, shapeBounds, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, adjustPoints);
        if (this.shape.getFill().isAutomatic()) {
            // This writes white into the shape's own fill before its color is read for the
            // renderer below.
            this.shape.getFill().setColor(Color.getWhite());
        }
        ShapeRenderer2 shapeRenderer = new ShapeRenderer2(44, x, y, width, height, this.shape.getLine().getColor(), this.shape.getLine().getWidth(), this.shape.getFill().getColor(), chartGeometry);
        shapeRenderer.setRotation(this.shape.getRotation());
        shapeRenderer.draw(this.canvas, this.shape, rectangleF2);
        super.renderText();
        this.canvas.restore(savedState);
    }
}

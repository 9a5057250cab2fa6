/*
 * Draws one preset shape by describing its outline with static vertex, path, guide and connection
 * tables on a 21600 by 21600 coordinate grid and handing them to a ChartGeometry. render takes the
 * shape's bounds, picks one adjustment value, builds the geometry and a PlotArea of kind 185, and
 * draws it on the canvas between a save and a restore of the canvas state.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.cells.engine.core.platform.util.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointInt;
import com.belvovio.parser.internal.cells.engine.core.platform.util.drawing.RectangleF;
import com.belvovio.parser.internal.cells.engine.core.platform.util.drawing.state.GraphicsState;

class ShapeRenderer3 extends ShapeBase {
    /**
     * These arrays are static and passed to ChartGeometry unchanged, so editing an entry changes
     * every shape drawn by this class.
     */
    static final PointInt[] vertexPoints = new PointInt[] { new PointInt(-2147483648, 0), new PointInt(0, -2147483647), new PointInt(0, -2147483646), new PointInt(-2147483648, 21600), new PointInt(-2147483645, 21600), new PointInt(21600, -2147483646), new PointInt(21600, -2147483647), new PointInt(-2147483645, 0), new PointInt(-2147483648, 0), new PointInt(-2147483648, 0), new PointInt(0, -2147483647), new PointInt(0, -2147483646), new PointInt(-2147483648, 21600), new PointInt(-2147483645, 21600), new PointInt(21600, -2147483646), new PointInt(21600, -2147483647), new PointInt(-2147483645, 0) };
    static final int[] pathCodes = { 42753, 1, 43009, 1, 42753, 1, 43009, 1, 24576, 33044, 42753, 1, 43009, 32768, 42753, 1, 43009, 32768 };
    static final PointInt[] guidePoints = new PointInt[] { new PointInt(10800, 0), new PointInt(0, 10800), new PointInt(10800, 21600), new PointInt(21600, 10800) };
    static final DefaultRecord[] pathCommands = new DefaultRecord[] { new DefaultRecord(24576, 320, 327, 0), new DefaultRecord(24576, 321, 327, 0), new DefaultRecord(40960, 323, 0, 327), new DefaultRecord(40960, 322, 0, 327), new DefaultRecord(8322, 327, 0, 450), new DefaultRecord(8192, 1028, 0, 10800), new DefaultRecord(32768, 0, 0, 327), new DefaultRecord(40960, 1030, 0, 1029), new DefaultRecord(40960, 320, 0, 1031), new DefaultRecord(40960, 321, 0, 1031), new DefaultRecord(24576, 322, 1031, 0), new DefaultRecord(24576, 323, 1031, 0), new DefaultRecord(40960, 320, 0, 1029), new DefaultRecord(40960, 321, 0, 1029), new DefaultRecord(24576, 322, 1029, 0), new DefaultRecord(24576, 323, 1029, 0) };
    static final ConnectionSiteDef[] connectionSites = new ConnectionSiteDef[] { new ConnectionSiteDef(new PointInt(-2147483640, -2147483639), new PointInt(-2147483638, -2147483637)) };
    /**
     * Replaced on every render call before the geometry is built, so this initial value is never
     * used for drawing.
     */
    private int[] resolution = new int[] { 0xe10 };

    ShapeRenderer3(Canvas canvas, float padding, float scaledPadding, ShapeStyle2 style) {
        super(canvas, padding, scaledPadding, style);
    }
    
    @Override
	void render() throws Exception {
        // Bounds are truncated to int, so fractions are dropped; for example, a left of 10.7
        // becomes 10 for both the rectangle and the PlotArea.
        int left = (int) this.shape.getLeft();
        int top = (int)this.shape.getTop();
        int width = (int)this.shape.getWidth();
        int height = (int)this.shape.getHeight();
        RectangleF rect = new RectangleF(left, top, width, height);
        GraphicsState previousState = this.canvas.save();
        this.canvas.setFlag(4, true);
        // The first entry of pathList is taken as the adjustment and converted with
        // AngleConverter; with no entry the default 1800 is used, and any later entries are
        // ignored.
        if (this.shape.pathList.items.size() > 0) {
            int value = ((AdjustmentValue)this.shape.pathList.items.get(0)).getValue();
            value = AngleConverter.convert(value);
            this.resolution = new int[] { value };
        }
        else {
            this.resolution = new int[] { 1800 };
        }
        ChartGeometry geometry = new ChartGeometry(ShapeRenderer3.vertexPoints, pathCodes, pathCommands, this.resolution, connectionSites, 21600, 21600, Integer.MIN_VALUE, -2147483648, guidePoints);
        // A visible fill has its color overwritten with white before the PlotArea reads the color,
        // so any earlier fill color on the shape is replaced.
        if (this.shape.getFill().isVisible()) {
            this.shape.getFill().setColor(Color.getWhite());
        }
        PlotArea drawable = new PlotArea(185, left, top, width, height, this.shape.getMargins().getLeft(), this.shape.getMargins().getTop(), this.shape.getFill().getColor(), geometry);
        drawable.setOutline(this.shape.getOutline());
        drawable.draw(this.canvas, this.shape, rect);
        // afterRender runs while flag 4 is still set, and restore comes last to put back the state
        // saved at the start.
        super.afterRender();
        this.canvas.restore(previousState);
    }
}

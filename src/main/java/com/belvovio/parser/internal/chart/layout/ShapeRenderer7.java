/*
 * Draws one preset shape from static geometry tables and then its text, between a saved and a
 * restored canvas state. render turns the shape's first adjust value into the textSize array,
 * builds a ChartGeometry from the tables and hands it to a PlotArea for drawing. renderText then
 * shrinks the text bounds by the line weight and a share of that same adjust value before drawing
 * the text. Both methods fall back to fixed defaults when the shape has no adjust values.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.runtime.system.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointInt;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.runtime.system.drawing.state.GraphicsState;

/// <summary>
/// Renders a preset shape together with its text.
/// </summary>
class ShapeRenderer7 extends ShapeBase {

    ShapeRenderer7(Canvas canvas, float x, float y, ShapeStyle2 shape) {
        super(canvas, x, y, shape);
    }

    /// <summary>
    /// Renders this instance.
    /// </summary>
    @Override
    void render() throws Exception {
        // Position and size are truncated to whole units before use.
        int x = (int) shape.getLeft();
        int y = (int) shape.getTop();
        int width = (int) shape.getWidth();
        int height = (int) shape.getHeight();

        RectangleF2 rect = new RectangleF2(x, y, width, height);

        GraphicsState currentState = canvas.saveState();

        canvas.setRenderOption(4, true);

        // handle adjust values
        int key;
        // Only the first adjust value is read; without one, textSize gets the default 1800.
        if (shape.adjustValues.items.size() > 0) {
            AdjustmentValue adjVal0 = (AdjustmentValue) shape.adjustValues.items.get(0);
            key = adjVal0.getValue();
            int value = AngleConverter.toInt(key);
            textSize = new int[]{value};
        } else {
            textSize = new int[]{1800};
        }

        // The static tables are shared by every instance; only textSize varies per shape.
        ChartGeometry scg = new ChartGeometry(
                adjustPoints, pathCommands, pathHandles, textSize,
                connectionSites, 21600, 21600, -2147483648, -2147483648, guidePoints);

        // An automatic fill is set to white on the shape's fill before PlotArea reads the fill
        // color, so this step must come first.
        if (shape.getFill().isAutomatic()) {
            shape.getFill().setColor(Color.getWhite());
        }

        PlotArea plotArea = new PlotArea(186, x, y, width, height,
                shape.getLine().getColor(), shape.getLine().getWeight(), shape.getFill().getColor(), scg);
        plotArea.setEffects(shape.getEffects());

        plotArea.draw(canvas, shape, rect);
        // Text is drawn before the saved state is restored, so it runs under the render option set
        // above.
        renderText();
        canvas.restoreState(currentState);
    }

    /// <summary>
    /// Renders the text.
    /// </summary>
    @Override
    void renderText() throws Exception {
        canvas.beginText();
        RectangleF2 textPaddingBox = shape.getTextBounds();
        float offset;
        float availableWidth, availableHeight;
        availableWidth = shape.getTextBounds().getWidth();
        availableHeight = shape.getTextBounds().getHeight();

        float adjustedWidthBy2;
        // The first adjust value, or 1736 when there is none, is scaled by the smaller text
        // dimension over 21600; with the default and 200 by 100 bounds this gives 1736 * 100 /
        // 21600, about 8.04.
        if (shape.adjustValues.items.size() > 0) {
            adjustedWidthBy2 = AngleConverter.toFloat(Integer.valueOf(((AdjustmentValue) shape.adjustValues.items.get(0)).getValue()));
        } else {
            adjustedWidthBy2 = 1736;
        }
        adjustedWidthBy2 = adjustedWidthBy2 * (availableWidth > availableHeight ? availableHeight : availableWidth);
        adjustedWidthBy2 = adjustedWidthBy2 / 21600;
        // A visible line shrinks the box: inflate receives minus half of that value plus 16 times
        // the weight horizontally and minus half of 16 times the weight vertically; with weight 1
        // and the 8.04 above, -12.02 and -8.
        if (!shape.getLine().isHidden()) {
            textPaddingBox.inflate(-((adjustedWidthBy2 + shape.getLine().getWeight() * 16) / 2), -(shape.getLine().getWeight() * 16 / 2));
        }
        // The font size in pixels, used to make room on one side of the text box.
        offset = BoundsCalculator.toPixels(shape.getTextFont().getFontSize());
        // Alignments 0 and 8 lose offset from the width when the right inset truncates to 0;
        // alignments 7 and 9 move right by offset when the left inset truncates to 0; other
        // alignments are left as they are.
        if ((shape.getHorizontalAlignment() != 7) && (shape.getHorizontalAlignment() != 9)) {
            if (((shape.getHorizontalAlignment() == 0) || (shape.getHorizontalAlignment() == 8))) {
                if ((int) shape.getInsets().getRight() == 0)
                    textPaddingBox.setWidth(textPaddingBox.getWidth() - offset);
            }
        } else {
            if ((int) shape.getInsets().getLeft() == 0)
                textPaddingBox.setX(textPaddingBox.getX() + offset);
        }

        // Text that is exactly one newline is not drawn.
        if (!shape.getText().equals("\n")) {
            BoundsCalculator.drawText(canvas, shape, textPaddingBox, shape.getText(),
                    shape.getTextFormat(), shape.getTextFont(), shape.getTextColor(), shape.getHorizontalAlignment(), shape.getVerticalAlignment());
        }
    }

    /**
     * Geometry tables passed unchanged to ChartGeometry in render, which interprets their values.
     */
    static final int[] pathCommands = {
            42753, 1, 43009, 42753, 1, 43009, 1,
            42753, 1, 43009, 42753, 1, 43009, 1,
            24576, 32784, 42753, 1, 43009, 42753, 1,
            43009, 32768, 42753, 1, 43009, 42753, 1,
            43009, 32768,};

    // Adjust points collection
    static final PointInt[] adjustPoints = {
            new PointInt(-2147483644, 0),
            new PointInt(-2147483648, -2147483647),
            new PointInt(-2147483648, -2147483642),
            new PointInt(0, 10800),
            new PointInt(-2147483648, -2147483641),
            new PointInt(-2147483648, -2147483646),
            new PointInt(-2147483644, 21600),
            new PointInt(-2147483640, 21600),
            new PointInt(-2147483645, -2147483646),
            new PointInt(-2147483645, -2147483641),
            new PointInt(21600, 10800),
            new PointInt(-2147483645, -2147483642),
            new PointInt(-2147483645, -2147483647),
            new PointInt(-2147483640, 0),
            new PointInt(-2147483644, 0),
            new PointInt(-2147483644, 0),
            new PointInt(-2147483648, -2147483647),
            new PointInt(-2147483648, -2147483642),
            new PointInt(0, 10800),
            new PointInt(-2147483648, -2147483641),
            new PointInt(-2147483648, -2147483646),
            new PointInt(-2147483644, 21600),
            new PointInt(-2147483640, 21600),
            new PointInt(-2147483645, -2147483646),
            new PointInt(-2147483645, -2147483641),
            new PointInt(21600, 10800),
            new PointInt(-2147483645, -2147483642),
            new PointInt(-2147483645, -2147483647),
            new PointInt(-2147483640, 0),
    };

// Guide points collection
    static final PointInt[] guidePoints = {new PointInt(10800, 0), new PointInt(0, 10800), new PointInt(10800, 21600), new PointInt(21600, 10800),};

    // Shape handles collection
    static final ShapeProperty[] pathHandles = {
            new ShapeProperty(24576, 320, 327, 0),
            new ShapeProperty(24576, 321, 327, 0),
            new ShapeProperty(40960, 323, 0, 327),
            new ShapeProperty(40960, 322, 0, 327),
            new ShapeProperty(8193, 1024, 2, 1),
            new ShapeProperty(8193, 327, 2, 1),
            new ShapeProperty(32768, 10800, 0, 327),
            new ShapeProperty(32768, 21600, 0, 1030),
            new ShapeProperty(40960, 322, 0, 1029),
            new ShapeProperty(8193, 327, 1, 3),
            new ShapeProperty(24576, 1033, 327, 0),
            new ShapeProperty(24576, 320, 1034, 0),
            new ShapeProperty(24576, 321, 1033, 0),
            new ShapeProperty(40960, 322, 0, 1034),
            new ShapeProperty(40960, 323, 0, 1033)};

    /// <summary>
    /// Connection sites collection
    /// </summary>
    static final ShapeBounds2[] connectionSites = new ShapeBounds2[]{
            new ShapeBounds2(
                    new PointInt(-2147483637, -2147483636),
                    new PointInt(-2147483635, -2147483634))};

    /**
     * Replaced on every render call before ChartGeometry is built, so this value is only the
     * initial default.
     */
    private int[] textSize = {1800};
}

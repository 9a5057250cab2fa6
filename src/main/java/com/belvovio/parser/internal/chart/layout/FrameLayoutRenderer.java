/*
 * Draws a shape from fixed static geometry tables inside the shape's integer bounds, driven by
 * three adjustment values. render() saves the canvas state and sets flag 4. It then fills w0, w1
 * and w2 from the shape's adjustment list, matched by keys 327, 328 and 329 or taken in order, or
 * from defaults. These three values and the static tables go into a ChartGeometry over a 21600 by
 * 21600 space, which ShapeRenderer2 draws with the line and fill colors. Text is drawn last, then
 * the saved state is restored. The three values persist in the columnWidths field between calls.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.model.common.util.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointInt;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.model.common.util.geometry.drawing.GraphicsState2;

class FrameLayoutRenderer extends ShapeBase {
    FrameLayoutRenderer(Canvas canvas, float x, float y, ShapeStyle2 shapeStyle) {
        super(canvas, x, y, shapeStyle);
    }

    @Override
    void render() throws Exception {
        // Casting truncates fractional coordinates and sizes toward zero.
        int x = (int)shape.getX();
        int y = (int)shape.getY();
        int width = (int)shape.getWidth();
        int height = (int)shape.getHeight();
        RectangleF2 rectangle = new RectangleF2(x, y, width, height);

        GraphicsState2 savedGraphicsState = canvas.saveState();
        canvas.setFlag(4, true);

        int w0 = 0;
        int w1 = 0;
        int w2= 0;
        // With no adjustments, columnWidths is left as it is: the initial 13000, 19400, 7200 or
        // whatever an earlier render on this instance stored.
        if (shape.adjustments.values.size() > 0) {
            switch (shape.adjustments.values.size()) {
                case 1:
                    // A single value goes to the slot its key names and the other slots keep their
                    // defaults; e.g. key 328 gives 13000, the converted value, 7200, and any key
                    // besides 327 or 328 lands in w2.
                    if (((AdjustmentValue) shape.adjustments.values.get(0)).getKey() == 327) {
                        w0 = AngleConverter.convert(((AdjustmentValue) shape.adjustments.values.get(0)).getValue());
                        w1 = 19400;
                        w2 = 7200;
                    } else if (((AdjustmentValue) shape.adjustments.values.get(0)).getKey() == 328) {
                        w0 = 13000;
                        w1 = AngleConverter.convert(((AdjustmentValue) shape.adjustments.values.get(0)).getValue());
                        w2 = 7200;
                    } else {
                        w0 = 13000;
                        w1 = 19400;
                        w2 = AngleConverter.convert(((AdjustmentValue) shape.adjustments.values.get(0)).getValue());
                    }
                    break;
                case 2:
                    // Two values must come as the key pairs 327/328, 327/329 or 328/329 in that
                    // order; any other pair leaves all three at 0, and those zeros are then
                    // stored.
                    if (((AdjustmentValue) shape.adjustments.values.get(0)).getKey() == 327 && ((AdjustmentValue) shape.adjustments.values.get(1)).getKey() == 328) {
                        w0 = AngleConverter.convert(((AdjustmentValue) shape.adjustments.values.get(0)).getValue());
                        w1 = AngleConverter.convert(((AdjustmentValue) shape.adjustments.values.get(1)).getValue());
                        w2 = 7200;
                    } else if (((AdjustmentValue) shape.adjustments.values.get(0)).getKey() == 327 && ((AdjustmentValue) shape.adjustments.values.get(1)).getKey() == 329) {
                        w0 = AngleConverter.convert(((AdjustmentValue) shape.adjustments.values.get(0)).getValue());
                        w1 = 19400;
                        w2 = AngleConverter.convert(((AdjustmentValue) shape.adjustments.values.get(1)).getValue());
                    } else if (((AdjustmentValue) shape.adjustments.values.get(0)).getKey() == 328 && ((AdjustmentValue) shape.adjustments.values.get(1)).getKey() == 329) {
                        w0 = 13000;
                        w1 = AngleConverter.convert(((AdjustmentValue) shape.adjustments.values.get(0)).getValue());
                        w2 = AngleConverter.convert(((AdjustmentValue) shape.adjustments.values.get(1)).getValue());
                    }
                    break;
                case 3:
                    // Three values are taken in list order with their keys ignored.
                    w0 = AngleConverter.convert(((AdjustmentValue) shape.adjustments.values.get(0)).getValue());
                    w1 = AngleConverter.convert(((AdjustmentValue) shape.adjustments.values.get(1)).getValue());
                    w2 = AngleConverter.convert(((AdjustmentValue) shape.adjustments.values.get(2)).getValue());
                    break;
                // Four or more values are ignored in favor of the defaults.
                default:
                    w0 = 13000;
                    w1 = 19400;
                    w2 = 7200;
                    break;
            }
            // Storing the triple in the field makes later renders without adjustments reuse it.
            columnWidths = new int[] { w0, w1, w2 };
        }

        // The static tables are passed unchanged and only columnWidths varies per render, with
        // 21600 as both extents of the coordinate space.
        ChartGeometry geometry = new ChartGeometry(FrameLayoutRenderer.sizeOffsets, FrameLayoutRenderer.codeTable, FrameLayoutRenderer.formatRecords,
                columnWidths, FrameLayoutRenderer.pageMargins, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, FrameLayoutRenderer.edgeOffsets);

        // A fill that reports empty is given white before its color is read for the renderer
        // below.
        if (shape.getFill().isEmpty())
            shape.getFill().setColor(Color.getWhite());

        ShapeRenderer2 shapeRenderer = new ShapeRenderer2(103, x, y, width, height,
                shape.getLine().getColor(), shape.getLine().getWidth(), shape.getFill().getColor(), geometry);
        shapeRenderer.setTransform(shape.getTransform());
        shapeRenderer.draw(canvas, shape, rectangle);

        // Text is drawn after the shape, so it lands over the filled outline.
        super.renderText();

        // Restoring the saved state also undoes flag 4 set above.
        canvas.restoreState(savedGraphicsState);
    }

    /**
     * Shared by all instances and passed to ChartGeometry as its last argument.
     */
    final static PointInt edgeOffsets[] = {
            new PointInt(0, -2147483626),
            new PointInt(-2147483646, -2147483631),
            new PointInt(0, -2147483629),
            new PointInt(-2147483646, -2147483630),
            new PointInt(21600, -2147483633)
    };

    /**
     * The per-instance triple in w0, w1, w2 order, handed to ChartGeometry as its fourth argument.
     */
    private int[] columnWidths = { 13000, 19400, 7200 };

    final static ShapeBounds2 pageMargins[] = {
            new ShapeBounds2(2900, -2147483628, 18700, -2147483627)
    };

    /**
     * The first three entries name keys 327, 328 and 329, the same keys render() matches in the
     * adjustment list; the table goes to ChartGeometry as its third argument.
     */
    final static ShapeProperty formatRecords[] = {
            new ShapeProperty(8192, 327, 0, 0),
            new ShapeProperty(8192, 328, 0, 0),
            new ShapeProperty(8192, 329, 0, 0),
            new ShapeProperty(32768, 10800 +10800, 0, 328),
            new ShapeProperty(8192, 329, 0, 0),
            new ShapeProperty(24576, 327, 1027, 0),
            new ShapeProperty(57344, 328, 328, 1031),
            new ShapeProperty(8192, 327, 21600, 0),
            new ShapeProperty(24576, 1033, 1030, 0),
            new ShapeProperty(8193, 1029, 1, 2),
            new ShapeProperty(40975, 1028, 21600, 1033),
            new ShapeProperty(24576, 1034, 1033, 0),
            new ShapeProperty(24591, 1030, 1029, 21600),
            new ShapeProperty(32768, 10800 +10800, 0, 1036),
            new ShapeProperty(24576, 1029, 1030, 0),
            new ShapeProperty(8193, 1038, 1, 2),
            new ShapeProperty(24576, 1035, 1030, 0),
            new ShapeProperty(40960, 1035, 0, 1027),
            new ShapeProperty(24576, 1040, 1027, 0),
            new ShapeProperty(24576, 1039, 1033, 0),
            new ShapeProperty(8193, 327, 2, 7),
            new ShapeProperty(40960, 328, 0, 1044),
            new ShapeProperty(8193, 1030, 1, 2)
    };

    final static int codeTable[] = { 42244, 1, 41732, 1, 24576, 32770, 42244, 4, 41732, 24576, 32768 };

    final static PointInt sizeOffsets[] = {
            new PointInt(-21600, 0),
            new PointInt(21600, -2147483643),
            new PointInt(0, 0),
            new PointInt(21600, -2147483639),
            new PointInt(21600, -2147483640),
            new PointInt(-21600, -2147483642),
            new PointInt(21600, -2147483634),
            new PointInt(21600, -2147483640),
            new PointInt(0, -2147483642),
            new PointInt(0, 0),
            new PointInt(-21600, 0),
            new PointInt(21600, -2147483643),
            new PointInt(-2147483636, -2147483633),
            new PointInt(-2147483646, -2147483637),
            new PointInt(-2147483646, -2147483631),
            new PointInt(0, -2147483629),
            new PointInt(-2147483646, -2147483630),
            new PointInt(-2147483646, -2147483632),
            new PointInt(-21600, -2147483642),
            new PointInt(21600, -2147483634),
            new PointInt(-2147483646, -2147483632),
            new PointInt(-2147483636, -2147483633)
    };
}

/*
 * Draws a shape controlled by three angle adjustments. render takes adjustment ids 327, 328 and
 * 329 from the shape and converts each value to an int angle. It packs these angles, the fixed
 * path points, flags and properties into a ChartGeometry on a 21600 by 21600 grid. ShapeRenderer2
 * receives that geometry with the shape's line colour and weight, fill colour, rotation and flips,
 * and draws it onto the canvas.
 */
package com.belvovio.parser.internal.engine.spreadsheet.core;

import com.belvovio.parser.internal.engine.spreadsheet.core.drawing.common.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointInt;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;

import java.util.ArrayList;

class AdjustedShapePainter extends ShapePainter {

    static final PointInt[] pathPoints = new PointInt[]{
            new PointInt(0, 0),
            new PointInt(Integer.MIN_VALUE, 0),
            new PointInt(Integer.MIN_VALUE, Integer.MIN_VALUE + 1),
            new PointInt(Integer.MIN_VALUE + 2, Integer.MIN_VALUE + 1),
            new PointInt(Integer.MIN_VALUE + 2, 0x05460),
            new PointInt(0x05460, 0x05460)
    };

    static final int[] flags = new int[]{0x01 | 0x04, 0x08000};

    /**
     * The ids 0x0147, 0x0148 and 0x0149 are 327, 328 and 329, the same ids render looks for among
     * the shape's adjustments.
     */
    static final ShapeProperty[] properties = new ShapeProperty[]{
            new ShapeProperty(0x02000, 0x0147, 0, 0),
            new ShapeProperty(0x02000, 0x0148, 0, 0),
            new ShapeProperty(0x02000, 0x0149, 0, 0)
    };
    /**
     * Each default 0x02A30 is 10800. The array is replaced only when the shape has adjustments, so
     * an empty list reuses the last stored angles.
     */
    private int[] angles = new int[]{0x02A30, 0x02A30, 0x02A30};
    static final PointInt[] noPoints = new PointInt[0];

    @Override
    void render() throws Exception {
        int x = 1;
        int y = 1;
        int width = (int) shape.getWidth();
        int height = (int) shape.getHeight();
        RectangleF2 bounds = new RectangleF2(x, y, width, height);
        ArrayList adjustments = shape.adjustValues.items;
        int angle1 = 10800;
        int angle2 = 10800;
        int angle3 = 10800;

        // Once any adjustment exists, an id missing from the list falls back to 10800, not to the
        // stored angle. If an id repeats, its last value wins.
        if (adjustments.size() > 0) {
            for (AdjustmentValue adjustment : (ArrayList<AdjustmentValue>) adjustments) {
                if (adjustment.getId() == 327)
                    angle1 = AngleConverter.toInt32(adjustment.getValue());
                if (adjustment.getId() == 328)
                    angle2 = AngleConverter.toInt32(adjustment.getValue());
                if (adjustment.getId() == 329)
                    angle3 = AngleConverter.toInt32(adjustment.getValue());
            }

            this.angles = new int[]{angle1, angle2, angle3};
        }

        ChartGeometry geometry = new ChartGeometry(pathPoints, flags, properties, this.angles, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, noPoints);

        ShapeRenderer2 renderer = new ShapeRenderer2(36, x, y, width, height, shape.getLine().getColor(), shape.getLine().getWeight(), shape.getFill().getForeColor(), geometry);
        renderer.setRotation(shape.getRotation());
        renderer.setFlipHorizontal(shape.isFlippedHorizontally());
        renderer.setFlipVertical(shape.isFlippedVertically());
        renderer.draw(canvas, shape, bounds);
    }

    AdjustedShapePainter(Canvas canvas, float x, float y, ShapeStyle2 options) {
        super(canvas, x, y, options);
    }
}

/*
 * Renders one shape from fixed geometry: four vertices in a 21600 by 21600 coordinate space, one
 * segment list and one adjustment handle. render reads the adjustment from the shape's properties
 * and builds a ChartGeometry and a ShapeRenderer2 from the shape's size, fill and line colors. It
 * then applies rotation and flips and draws on the canvas at the painter's offset.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.core.util.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointInt;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import java.util.ArrayList;

class ShapeBuilder extends ShapePainter {
    static final PointInt[] VERTICES = {new PointInt(0, 0), new PointInt(0x80000000, 0), new PointInt(0x80000000, 21600), new PointInt(21600, 21600)};

    static final int[] SEGMENTS = {3, 0x8000};

    static final DefaultRecord[] HANDLES = {new DefaultRecord(8192, 327, 0, 0)};

    static final PointInt[] EMPTY_POINTS = new PointInt[0];

    /**
     * Replaced on every render by the value read for that shape; it holds 10800 until the first
     * render.
     */
    private int[] adjustments = {10800};

    ShapeBuilder(Canvas graphics, float x, float y, ChartOptions style) {
        super(graphics, x, y, style);
    }

    @Override
    void render() throws Exception {
        // Position and size are truncated to int for the renderer, so 10.7 becomes 10, while the
        // draw bounds below keep the shape's float width and height.
        int x = (int) shape.getX();
        int y = (int) shape.getY();
        int width = (int) shape.getWidth();
        int height = (int) shape.getHeight();

        // Adjust defaults to 10800, half of the 21600 coordinate space. Every property is
        // scanned, and only id 327 overrides the default.
        int adj1 = 10800;
        int backArrowheadType = 0;
        ArrayList arcs = shape.properties.items;
        // backArrowheadType holds each property's id in turn. The first property with id 327
        // supplies the value, which passes through AngleConverter.toAngle, and later properties
        // with the same id are ignored.
        for (int i = 0; i < arcs.size(); i++) {
            backArrowheadType = ((ShapeProperty) arcs.get(i)).getId();
            if (backArrowheadType == 327) {
                adj1 = ((ShapeProperty) arcs.get(i)).getValue();
                adj1 = AngleConverter.toAngle(adj1);
                break;
            }
        }
        adjustments = new int[]{adj1};

        ChartGeometry geometry = new ChartGeometry(VERTICES, SEGMENTS, HANDLES, adjustments, null, 21600, 21600, 0x80000000, 0x80000000, EMPTY_POINTS);
        ShapeRenderer2 shapeElement = new ShapeRenderer2(34, x, y, width, height, shape.getFillFormat().getColor(), shape.getFillFormat().getTransparency(), shape.getLineFormat().getColor(),
                geometry
        );

        shapeElement.apply(shape.getRotation());
        shapeElement.setFlippedHorizontally(shape.isFlippedHorizontally());
        shapeElement.apply(shape.isFlippedVertically());
        // The draw bounds start at the painter's offsetX and offsetY, not at the shape's own x and
        // y given to the renderer above.
        RectangleF2 bounds = new RectangleF2(offsetX, offsetY, shape.getWidth(), shape.getHeight());

        shapeElement.draw(this.canvas, shape, bounds);
    }
}

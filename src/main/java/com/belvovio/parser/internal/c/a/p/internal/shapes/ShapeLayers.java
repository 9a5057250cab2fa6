/*
 * Sorts segments into horizontal, vertical and other lists and grows one bounding rectangle as
 * each segment is added. addShape both routes a segment by orientation and updates the bounds,
 * which touchesBounds then tests new segments against. render draws verticals, then horizontals,
 * then the rest. sort and reorder order the horizontal and vertical lists, and reorder also hands
 * each list the opposite one.
 */
package com.belvovio.parser.internal.c.a.p.internal.shapes;

import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF;

public class ShapeLayers extends Element {
    // Shapes grouped by orientation
    private final SegmentList verticalShapes;
    private final SegmentList horizontalShapes;
    private final SegmentList otherShapes;
    public Color transform = Color.identity().copy();
    /**
     * Starts empty; the first shape added replaces it instead of being united with it.
     */
    private RectangleF bounds = new RectangleF();

    public ShapeLayers() {
        RectangleF.EMPTY.copyTo(bounds);
        verticalShapes = new SegmentList(this);
        horizontalShapes = new SegmentList(this);
        otherShapes = new SegmentList(this);
    }

    @Override
    public void render(Canvas canvas, PointF offset){
        getVerticalShapes().render(canvas, offset.copy());
        getHorizontalShapes().render(canvas, offset.copy());
        getOtherShapes().render(canvas, offset.copy());
    }

    public void addAll(ShapeLayers layers) {
        addShapes(layers.getHorizontalShapes());
        addShapes(layers.getVerticalShapes());
        addShapes(layers.getOtherShapes());
    }

    public void addShapes(SegmentList shapes) {
        for (int i = 0; i < shapes.size(); i++) {
            addShape(shapes.get(i));
        }
    }

    /**
     * Returns true while the bounds are still 0 by 0, before any shape has widened them.
     */
    public boolean touchesBounds(Segment shape) {
            // Empty bounds accept any shape
            return (getBounds().getWidth() == 0 && getBounds().getHeight() == 0)
                || shape.overlapsBounds(getBounds().normalize());
    }

    public void addShape(Segment shape) {
            // Horizontal is checked before vertical. A segment that is neither, such as a diagonal
            // or a single point, goes to the other list.
            if ((shape).isHorizontal()) {
                getHorizontalShapes().add(shape);
            }
            else if ((shape).isVertical()) {
                getVerticalShapes().add(shape);
            }
            else {
                getOtherShapes().add(shape);
            }

            updateBounds(shape);
    }

    public void updateBounds(Segment shape) {
            RectangleF rect = new RectangleF();
            if (shape.isHorizontal()) {
                // Pads left and top by the full thickness: for (0,5)-(10,5) with thickness 1 the
                // arguments are -1, 4, 11 and 1.
                rect = new RectangleF(
                    shape.getLeftPoint().getX()   - shape.getThickness(),
                    shape.getTopPoint().getY()    - shape.getThickness(),
                    shape.getRightPoint().getX()  - shape.getLeftPoint().getX() + shape.getThickness(),
                    shape.getThickness());
            }
            else if (shape.isVertical()) {
                rect = new RectangleF(
                    shape.getLeftPoint().getX()   - shape.getThickness(),
                    shape.getTopPoint().getY()    - shape.getThickness(),
                    shape.getThickness(),
                    shape.getBottomPoint().getY() - shape.getTopPoint().getY() + shape.getThickness());
            }
            else {
                // Diagonal segments get edges padded by the thickness on every side, which are
                // copied into rect.
                RectangleF.create(
                    shape.getLeftPoint().getX()   - shape.getThickness(),
                    shape.getTopPoint().getY()    - shape.getThickness(),
                    shape.getRightPoint().getX()  + shape.getThickness(),
                    shape.getBottomPoint().getY() + shape.getThickness()).copyTo(rect);
            }

            // The union is taken of normalized rectangles, while empty bounds are replaced
            // outright.
            bounds = bounds.getWidth() == 0 && bounds.getHeight() == 0
                ? rect
                : RectangleF.union(bounds.normalize(), rect.normalize());
    }

    public void reorder() {
            // Horizontals are sorted with true and verticals with false; this variant also passes
            // each list the opposite orientation.
            horizontalShapes.sort(true, verticalShapes);
            verticalShapes.sort(false, horizontalShapes);
    }

    public void sort() {
            horizontalShapes.sort(true);
            verticalShapes.sort(false);
    }

    public SegmentList getVerticalShapes() {
        return verticalShapes;
    }

    public SegmentList getHorizontalShapes() {
        return horizontalShapes;
    }

    public SegmentList getOtherShapes() {
        return otherShapes;
    }

    public RectangleF getBounds(){
        return bounds;
    }
}

package com.belvovio.parser.internal.drawing5;

/**
 * Stand-in for the presentation engine's group shape: wraps an Apache POI group shape; its
 * children are placed relative to the group.
 */
public class GroupShape extends Shape implements IGroupShape {
    private final IShapeCollection shapes;

    GroupShape(org.apache.poi.sl.usermodel.GroupShape<?, ?> shape, org.apache.poi.sl.usermodel.GroupShape<?, ?> group) {
        super(shape, group);
        shapes = Shape.wrapAll(shape.getShapes(), shape);
    }

    @Override
    public final IShapeCollection getShapes() {
        return shapes;
    }
}

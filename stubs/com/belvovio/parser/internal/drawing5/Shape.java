package com.belvovio.parser.internal.drawing5;

import org.apache.poi.sl.usermodel.ObjectShape;
import org.apache.poi.sl.usermodel.PictureShape;
import org.apache.poi.sl.usermodel.PlaceableShape;
import org.apache.poi.sl.usermodel.SimpleShape;
import org.apache.poi.sl.usermodel.TableShape;
import org.apache.poi.sl.usermodel.TextShape;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the presentation engine's shape: wraps an Apache POI slide shape (XSLF or HSLF,
 * through POI's common org.apache.poi.sl API). A shape with no more specific stand-in (a line, a
 * chart frame, ...) is a plain Shape.
 */
public class Shape implements IShape {
    final org.apache.poi.sl.usermodel.Shape<?, ?> shape;
    private final Rectangle2D bounds;

    Shape(org.apache.poi.sl.usermodel.Shape<?, ?> shape, org.apache.poi.sl.usermodel.GroupShape<?, ?> group) {
        this.shape = shape;
        Rectangle2D anchor = shape.getAnchor();
        if (group == null) {
            bounds = anchor;
        } else {
            // POI gives a child's anchor in the group's inner coordinates; the engine places it
            // relative to the group on the slide.
            Rectangle2D inner = group.getInteriorAnchor();
            Rectangle2D outer = group.getAnchor();
            double sx = inner.getWidth() == 0 ? 1 : outer.getWidth() / inner.getWidth();
            double sy = inner.getHeight() == 0 ? 1 : outer.getHeight() / inner.getHeight();
            bounds = new Rectangle2D.Double((anchor.getX() - inner.getX()) * sx, (anchor.getY() - inner.getY()) * sy,
                    anchor.getWidth() * sx, anchor.getHeight() * sy);
        }
    }

    static IShapeCollection wrapAll(List<? extends org.apache.poi.sl.usermodel.Shape<?, ?>> shapes,
                                    org.apache.poi.sl.usermodel.GroupShape<?, ?> group) {
        List<IShape> list = new ArrayList<IShape>();
        for (org.apache.poi.sl.usermodel.Shape<?, ?> s : shapes) {
            if (s instanceof ObjectShape)
                list.add(new OleObjectFrame((ObjectShape<?, ?>) s, group));
            else if (s instanceof PictureShape)
                list.add(new PictureFrame((PictureShape<?, ?>) s, group));
            else if (s instanceof TableShape)
                list.add(new Table((TableShape<?, ?>) s, group));
            else if (s instanceof org.apache.poi.sl.usermodel.GroupShape)
                list.add(new GroupShape((org.apache.poi.sl.usermodel.GroupShape<?, ?>) s, group));
            else if (s instanceof TextShape)
                list.add(new AutoShape((TextShape<?, ?>) s, group));
            else
                list.add(new Shape(s, group));
        }
        return new ItemList.Shapes(list);
    }

    @Override
    public final float getX() {
        return (float) bounds.getX();
    }

    @Override
    public final float getY() {
        return (float) bounds.getY();
    }

    @Override
    public final float getWidth() {
        return (float) bounds.getWidth();
    }

    @Override
    public final float getHeight() {
        return (float) bounds.getHeight();
    }

    public final float getRotation() {
        return shape instanceof PlaceableShape ? (float) ((PlaceableShape<?, ?>) shape).getRotation() : 0;
    }

    @Override
    public final String getName() {
        return shape.getShapeName();
    }

    @Override
    public final IHyperlink getHyperlinkClick() {
        return shape instanceof SimpleShape ? Hyperlink.of(((SimpleShape<?, ?>) shape).getHyperlink()) : null;
    }
}

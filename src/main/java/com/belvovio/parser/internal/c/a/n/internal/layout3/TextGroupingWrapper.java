/*
 * Wraps a geometry element as a layout container and draws its outline. The constructor registers
 * the wrapper with the element and takes a snapshot of the element's bounds. getBounds and
 * getOrigin keep reading the element live, while computeMargin returns the snapshot, which only
 * mergeBounds replaces.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout3;

import com.belvovio.parser.internal.c.a.n.internal.content.GroupNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PointNode;
import com.belvovio.parser.internal.lib.engine.core.internal.drawing.Color2;
import com.belvovio.parser.internal.lib.engine.core.internal.drawing.Pen2;
import com.belvovio.parser.internal.lib.engine.core.internal.geometry2.GeometryElement;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;

public class TextGroupingWrapper
        extends ElementContainer {
    private Rectangle3 bounds = new Rectangle3();
    private final GeometryElement grouping;

    public TextGroupingWrapper(GeometryElement g) {
        grouping = g;
        grouping.attachWrapper(this);
        grouping.getBounds().copyTo(bounds);
    }

    @Override
    public void render(PointNode g) {
        // Draws the inherited content first, then adds an outline of the element's current bounds,
        // stroked in the highlight colour.
        super.render(g);
        GroupNode gn = GroupNode.fromRectangle(getBounds().toValue());
        gn.setStroke(new Pen2(Color2.HIGHLIGHT));
        g.accept(gn);
    }

    public GeometryElement getElement() {
        return grouping;
    }

    @Override
    public Rectangle3 getBounds() {
        return grouping.getBounds();
    }

    @Override
    public PointF2 getOrigin() {
        return this.grouping.getBounds().getLocation();
    }

    /**
     * Does nothing, because the origin always follows the location of the wrapped element's
     * bounds.
     */
    @Override
    public void setOrigin(PointF2 value) {

    }

    @Override
    public boolean isComposite() {
        return false;
    }

    public Rectangle3 computeMargin() {
        return this.bounds;
    }

    public void mergeBounds(Rectangle3 p) {
        p.copyTo(this.bounds);
    }
}

/*
 * Leaf layout node that holds a point, an index and a label; visiting reports it to visitRect and
 * never descends. setBounds writes the value into the node's own point through copyTo, while
 * getBounds hands out that internal point itself.
 */
package com.belvovio.parser.internal.c.a.n.internal.content;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;

public class LabeledNode extends LayoutNode {

    private PointF2 bounds = PointF2.EMPTY.copy();

    private final int index;
    private final String label;

    public PointF2 getBounds() {
        return this.bounds;
    }
    public void setBounds(PointF2 value) {
        value.copyTo(this.bounds);
    }

    public int getIndex() {
        return this.index;
    }
    public String getLabel() {
        return this.label;
    }

    public LabeledNode(PointF2 bounds, int index, String label) {
        bounds.copyTo(this.bounds);
        this.index = index;
        this.label = label;
    }

    @Override
    public void accept(ShapeVisitor visitor) {
        visitor.visitRect(this);
    }
}

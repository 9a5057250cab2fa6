/*
 * Text element that carries a weight and a selection flag, with bounds drawn as a square whose
 * side equals the weight.
 */
package com.belvovio.parser.internal.c.a.p.internal.geometry;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;

public class LabelElement extends TextElement {
    private float weight;
    private boolean selected;

    public LabelElement(final PointF2 center, final String text, float weight) {
        super(center.copy(), text);
        // The weight sets both bounds dimensions; the no-argument constructor leaves it at 0,
        // which gives empty bounds.
        this.weight = weight;
    }

    public LabelElement() {
        super();
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public RectangleF2 getBounds() {
        // The square is anchored at the stored location; for example, a weight of 12 gives a 12 by
        // 12 rectangle.
        return new RectangleF2(getLocation().copy(), new SizeF2(getWeight(), getWeight()));
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }
}

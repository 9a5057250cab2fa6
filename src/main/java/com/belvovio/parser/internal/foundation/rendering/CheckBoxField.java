/*
 * Represents a square checkbox form field placed by a location and an id, with a checked flag and
 * a side length. Its bounds are a size-by-size rectangle at the value returned by getTransform,
 * and visitors receive it through visitFormFieldCheckbox.
 */
package com.belvovio.parser.internal.foundation.rendering;

import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SerializableAttribute;

import java.awt.geom.Point2D;

@SerializableAttribute
public class CheckBoxField extends ContentElement {
    private boolean checked;
    private float size;

    public CheckBoxField(PointF2 location, String id, float size) {
        super(location.copy(), id);
        this.size = size;
    }

    public CheckBoxField(Point2D.Float location, String id, float size) {
        this(PointF2.fromPoint(location), id, size);
    }


    /**
     * Leaves checked false and size 0, so getBounds yields a zero-sized rectangle until setSize is
     * called.
     */
    public CheckBoxField() {
    }

    @Override
    public void accept(ElementVisitor visitor) {
        visitor.visitFormFieldCheckbox(this);
    }

    @Override
    public RectangleF2 getBounds() {
        // Width and height both come from getSize, so setSize changes the bounds on the next call.
        return new RectangleF2(this.getTransform().copy(), new SizeF2(this.getSize(), this.getSize()));
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }
}

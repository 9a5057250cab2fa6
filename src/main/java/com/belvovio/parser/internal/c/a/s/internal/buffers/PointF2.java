/*
 * Mutable point with float coordinates. It implements the ObservableBase cloning hooks by copying
 * both fields into a new or given PointF2, and supplies value equality, a packed hash and an
 * invariant-culture text form.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.s.internal.globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

@DisposableAttribute
public class PointF2 extends ObservableBase {
    private static final PointF2 empty = new PointF2();
    private float x;
    private float y;

    public PointF2() {
    }

    public PointF2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public void setX(float value) {
        x = value;
    }

    public float getY() {
        return y;
    }

    public void setY(float value) {
        y = value;
    }

    @Override
    public boolean equals(Object value) {
        if (!(value instanceof PointF2)) {
            return false;
        }

        PointF2 pointF = ((PointF2) value).copy();
        // Uses float ==, so NaN never matches and -0.0 matches 0.0. The runtime types must also
        // match, so a subclass instance never equals a plain PointF2.
        return pointF.getX() == this.getX() && pointF.getY() == this.getY() && ObjectUtils.getType(pointF).isSameType(ObjectUtils.getType(this));
    }

    @Override
    public int hashCode() {
        // Both coordinates are truncated to int; x fills the high 16 bits and the low 16 bits of y
        // fill the rest, so (3.7, 5.2) hashes to 3 << 16 | 5 = 196613.
        return (int) x << 16 | (int) y & 0xffff;
    }

    @Override
    public String toString() {
        // Doubled braces print as literal braces, giving text of the form {X=…, Y=…} with
        // invariant-culture number formatting.
        return StringHelper.format(CultureInfo.getInvariantCulture(), "{{X={0}, Y={1}}}", new Object[]{x, y});
    }

    public void copyTo(PointF2 target) {
        target.x = this.x;
        target.y = this.y;
    }

    public PointF2 copy() {
        PointF2 target = new PointF2();
        this.copyTo(target);
        return target;
    }

    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object VarTarget) {
        // The cast throws ClassCastException when the target is not a PointF2.
        this.copyTo((PointF2) VarTarget);
    }
}

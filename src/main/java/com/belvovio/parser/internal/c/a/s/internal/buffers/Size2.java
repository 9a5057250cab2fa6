/*
 * Integer width and height pair with no setters, so an instance changes only when copyTo or
 * CloneTo writes into it. It supplies value equality, a hash and an invariant-culture text form.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.s.internal.globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

@DisposableAttribute
public class Size2 extends ObservableBase {
    private static final Size2 empty = new Size2();
    private int width;
    private int height;

    public Size2() {
    }

    public Size2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object value) {
        if (!(value instanceof Size2)) {
            return false;
        }

        Size2 size = ((Size2) value).copy();
        // Runtime types are not compared, so a subclass with the same width and height counts as
        // equal.
        return size.width == this.width && size.height == this.height;
    }

    @Override
    public int hashCode() {
        // XOR makes swapped sizes collide: 3 by 5 and 5 by 3 both hash to 6, and every square
        // hashes to 0.
        return this.width ^ this.height;
    }

    @Override
    public String toString() {
        return StringHelper.format(CultureInfo.getInvariantCulture(), "{{Width={0}, Height={1}}}", new Object[]{width, height});
    }

    public void copyTo(Size2 target) {
        target.width = this.width;
        target.height = this.height;
    }

    public Size2 copy() {
        Size2 target = new Size2();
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
        // The cast throws ClassCastException when the target is not a Size2.
        this.copyTo((Size2) VarTarget);
    }
}

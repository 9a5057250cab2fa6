/*
 * A leaf element of fixed width that reports itself as a leaf. It prints as box with its width,
 * prefixed by aux. when auxiliary.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class LineItem extends LayoutElement {
    public LineItem(int width, Position2 source, boolean auxiliary) {
        super(width, source, auxiliary);
    }

    @Override
    public boolean isLeaf() {
        return true;
    }

    @Override
    public String toString() {
        TextBuilder2 result = new TextBuilder2(64);
        if (this.isAuxiliary()) {
            result.append("aux. ");
        }

        result.append("box");
        result.append(" w=");
        result.appendInt(this.getWidth());
        return result.toString();
    }
}

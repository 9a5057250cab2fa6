/*
 * Marks a place in a node sequence as an Element2 plus an index that stays -1 until set. The base
 * getNext returns null, so advance and getNodeAt only move past this position in subclasses that
 * link positions together. toString prints the index and a shortened node name.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

public class Position2 {
    private Element2 node;
    private int index = -1;

    public Position2(Element2 node) {
        this.node = node;
    }

    public Position2(Element2 node, int index) {
        this(node);
        setIndex(index);
    }

    public final Element2 getNode() {
        return this.node;
    }

    public final Element2 getNodeAt(int index) {
        Position2 p = this.advance(index);
        return p == null ? null : p.getNode();
    }

    public Position2 getNext() {
        return null;
    }

    public final Position2 advance(int count) {
        Position2 p = this;

        // Stops early at a null link, so advancing past the end yields null. A count of 0 returns
        // this position itself.
        for (int i = 0; i < count && p != null; ++i) {
            p = p.getNext();
        }

        return p;
    }

    public boolean isEmpty() {
        return false;
    }

    public final void setIndex(int value) {
        this.index = value;
    }

    public final int getIndex() {
        return this.index;
    }

    protected final String getNodeName() {
        if (getNode() != null) {
            final String fullName = getNode().toString();
            final int i = StringHelper.lastIndexOfChar(fullName, '.');
            // Drops the package prefix only from names that contain '@' after the first character,
            // so a.b.Foo@1f becomes Foo@1f. Other strings pass through whole.
            if (i >= 0 && StringHelper.indexOfChar(fullName, '@') > 0) {
                return StringHelper.substringFrom(fullName, i + 1);
            }
            return fullName;
        }
        return "null";
    }

    @Override
    public String toString() {
        final TextBuilder2 res = new TextBuilder2();
        res.append("Position:").append(this.getIndex()).append("(");
        res.append(this.getNodeName());
        res.append(")");
        return res.toString();

    }
}

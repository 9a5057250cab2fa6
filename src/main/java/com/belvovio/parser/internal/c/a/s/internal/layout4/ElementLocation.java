/*
 * Records a tree node with three offsets and a pending value, and applies that value to the node
 * on demand. apply() picks a branch by the node's concrete type. A TextNode receives the value
 * plus two lengths measured from start. Character, ReferenceInline, GlyphInline and LeaderInline
 * nodes take the value alone, and nodes of any other type are left unchanged. Equality and hashing
 * use only the node's identity, end and limit, so two locations that differ only in start or value
 * are equal.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout4;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.position.TextNode;
import com.belvovio.parser.internal.c.a.s.internal.position.TreeNode;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.xslfo.elements.BidiOverride;
import com.belvovio.parser.internal.xslfo.elements.Character;
import com.belvovio.parser.internal.c.a.s.internal.xslfo.GlyphInline;
import com.belvovio.parser.internal.c.a.s.internal.xslfo.LeaderInline;
import com.belvovio.parser.internal.xslfo.elements.ReferenceInline;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ElementLocation {

    private TreeNode element;
    private int start;
    private int end;
    private int limit;
    private int value;

    /**
     * Start and end both take index and the value defaults to -1. For a TextNode, apply() then
     * passes a first length of 0 and a second of length - index; for example, index 5 and length
     * 12 give setCharStyles(-1, 0, 7).
     */
    public ElementLocation(TreeNode element, int index, int length) {

        this(element, index, index, length, -1);
    }

    public ElementLocation(TreeNode element, int start, int end, int limit, int value) {

        this.element = element;
        this.start = start;
        this.end = end;
        this.limit = limit;
        this.value = value;
    }

    public final TreeNode getElement() {

        return this.element;
    }

    public final int getEnd() {

        return end;
    }

    public final int getLimit() {

        return limit;
    }

    /**
     * Only the value can change after construction, and the node and offsets cannot, so the hash
     * and equality of a location stay the same while its value is updated.
     */
    public final void setValue(int value) {

        this.value = value;
    }

    public final void apply() {

        if (ObjectCasts.isInstanceOf(element, TextNode.class)) {

            ((TextNode) this.element).setCharStyles(value, end - start, limit - start);

        } else if (ObjectCasts.isInstanceOf(element, Character.class)) {

            ((Character) this.element).setValue(value);

        } else if (ObjectCasts.isInstanceOf(element, ReferenceInline.class)) {

            ((ReferenceInline) this.element).setValue(value);

        } else if (ObjectCasts.isInstanceOf(element, GlyphInline.class)) {

            ((GlyphInline) this.element).setValue(value);

        } else if (ObjectCasts.isInstanceOf(element, LeaderInline.class)) {

            ((LeaderInline) this.element).setValue(value);
        }
    }

    @Override
    public boolean equals(Object other) {

        if (ObjectCasts.isInstanceOf(other, ElementLocation.class)) {

            ElementLocation location = (ElementLocation) other;

            // Nodes are compared by reference, not with equals(), and the same reference always
            // gives the same node hash used in hashCode below.
            if (location.getElement() != this.element) {

                return false;
            }

            if (location.getEnd() != this.end) {

                return false;
            }

            if (location.getLimit() != this.limit) {

                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public int hashCode() {

        // Mixes the node hash with end and limit by shifting and XOR. With a null node, end 2 and
        // limit 3, mixed is 2 and the result is (2 ^ 3) + (2 << 11) = 4097. Overflow simply wraps.
        int hash = element != null ? element.hashCode() : 0;
        int mixed = (hash ^ end) + (hash << 19);
        return (mixed ^ limit) + (mixed << 11);
    }

    @Override
    public final String toString() {

        TextBuilder2 builder = new TextBuilder2();
        // Each recognised node type swaps in its own tag character, and this initial one stays for
        // any other type; BidiOverride gets a tag here though apply() has no branch for it.
        char typeChar = 63;

        if (ObjectCasts.isInstanceOf(this.element, TextNode.class)) {

            typeChar = 84;

        } else if (ObjectCasts.isInstanceOf(this.element, Character.class)) {

            typeChar = 67;

        } else if (ObjectCasts.isInstanceOf(this.element, BidiOverride.class)) {

            typeChar = 66;

        } else if (ObjectCasts.isInstanceOf(this.element, ReferenceInline.class)) {

            typeChar = 35;

        } else if (ObjectCasts.isInstanceOf(this.element, GlyphInline.class)) {

            typeChar = 71;

        } else if (ObjectCasts.isInstanceOf(this.element, LeaderInline.class)) {

            typeChar = 76;
        }

        builder.appendChar(typeChar);
        // Output is the tag, then [end,limit], then [start], then (value); a location with end 2,
        // limit 3, start 1 and value -1 prints its tag followed by [2,3][1](-1).
        builder.appendString(StringHelper.concat(new String[]{
                "[",
                Int32.toText(this.end),
                ",",
                Int32.toText(this.limit),
                "]",
                "[",
                Int32.toText(this.start),
                "](",
                Int32.toText(this.value),
                ")"
        }));
        return builder.toString();
    }
}

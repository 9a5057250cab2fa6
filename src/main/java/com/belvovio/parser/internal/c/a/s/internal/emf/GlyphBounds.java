/*
 * Holds eight int and four short values of a font record as plain mutable fields and gives them
 * value semantics. equals matches two instances only when their ObjectUtils.getType results agree
 * and all twelve fields are identical, and hashCode folds the same twelve fields. Setters store
 * any value without checks, so changing a field after the instance sits in a hashed collection
 * changes its hash.
 */
package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.ms.System.Int16Helper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ShortHexFormatter;

public class GlyphBounds extends FontRecordBase {
    /**
     * Stored as given: nothing keeps left <= right or top <= bottom, and every field starts at
     * zero on a new instance.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int ascent;
    private int descent;
    private int advance;
    private int leading;
    /**
     * The four short fields are hashed through ShortHexFormatter.hash, while most int fields go
     * through Int16Helper.validate.
     */
    private short weightClass;
    private short flags;
    private short style;
    private short stretch;

    public final int getLeft() {
        return this.left;
    }

    public final void setLeft(int value) {
        this.left = value;
    }

    public final int getTop() {
        return this.top;
    }

    public final void setTop(int value) {
        this.top = value;
    }

    public final int getRight() {
        return this.right;
    }

    public final void setRight(int value) {
        this.right = value;
    }

    public final int getBottom() {
        return this.bottom;
    }

    public final void setBottom(int value) {
        this.bottom = value;
    }

    public final int getAscent() {
        return this.ascent;
    }

    public final void setAscent(int value) {
        this.ascent = value;
    }

    public final int getDescent() {
        return this.descent;
    }

    public final void setDescent(int value) {
        this.descent = value;
    }

    public final int getAdvance() {
        return this.advance;
    }

    public final void setAdvance(int value) {
        this.advance = value;
    }

    public final int getLeading() {
        return this.leading;
    }

    public final void setLeading(int value) {
        this.leading = value;
    }

    public final short getWeightClass() {
        return this.weightClass;
    }

    public final void setWeightClass(short value) {
        this.weightClass = value;
    }

    public final short getFlags() {
        return this.flags;
    }

    public final void setFlags(short value) {
        this.flags = value;
    }

    public final short getStyle() {
        return this.style;
    }

    public final void setStyle(short value) {
        this.style = value;
    }

    public final short getStretch() {
        return this.stretch;
    }

    public final void setStretch(short value) {
        this.stretch = value;
    }

    /**
     * Compares every field with ==; other must be non-null, which equals ensures before calling
     * here.
     */
    protected final boolean sameAs(GlyphBounds other) {
        return this.left == other.left
                && this.top == other.top
                && this.right == other.right
                && this.bottom == other.bottom
                && this.ascent == other.ascent
                && this.descent == other.descent
                && this.advance == other.advance
                && this.leading == other.leading
                && this.weightClass == other.weightClass
                && this.flags == other.flags
                && this.style == other.style
                && this.stretch == other.stretch;
    }

    /**
     * The null, identity and type checks run first, so the cast to GlyphBounds in the last step
     * only happens once the types match.
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }

        return this.sameAs((GlyphBounds) obj);
    }

    /**
     * Folds the fields in declaration order as h = h * 397 ^ term, so reordering terms changes the
     * values produced but not equality. Int overflow wraps. Example: if the first term comes out
     * as 1 and top is 2, the step gives 1 * 397 ^ 2 = 399.
     */
    @Override
    public int hashCode() {
        return (((((((((((((((((((((Int16Helper.validate(this.left) * 397) ^ (this.top)) * 397) ^ (this.right)) * 397) ^ (Int16Helper.validate(this.bottom))) * 397) ^ (Int16Helper.validate(this.ascent))) * 397) ^ (Int16Helper.validate(this.descent))) * 397) ^ (Int16Helper.validate(this.advance))) * 397) ^ (Int16Helper.validate(this.leading))) * 397) ^ (ShortHexFormatter.hash(this.weightClass))) * 397) ^ (ShortHexFormatter.hash(this.flags))) * 397) ^ (ShortHexFormatter.hash(this.style))) * 397) ^ (ShortHexFormatter.hash(this.stretch));
    }
}

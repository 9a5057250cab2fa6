/*
 * Mutable value holder for paragraph indents, alignment, spacing, keep flags and outline level,
 * with copying, cloning and value equality. copyTo is the one copy path, used by copy, both clone
 * forms and CloneTo. equals and hashCode cover the same eight fields, so adding a field means
 * updating copyTo, equalsValues and hashCode together.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.drawing5.ms.System.ReferenceHelper;

class ParagraphFormatValues extends ObservableBase {
    public int leftIndent;
    public int rightIndent;
    public int firstLineIndent;
    public int alignment;
    public float spacing;
    public boolean keepWithNext;
    public boolean keepTogether;
    public int outlineLevel;

    public ParagraphFormatValues() {
    }

    public void copyTo(ParagraphFormatValues copy) {
        copy.leftIndent = this.leftIndent;
        copy.rightIndent = this.rightIndent;
        copy.firstLineIndent = this.firstLineIndent;
        copy.alignment = this.alignment;
        copy.spacing = this.spacing;
        copy.keepWithNext = this.keepWithNext;
        copy.keepTogether = this.keepTogether;
        copy.outlineLevel = this.outlineLevel;
    }

    /**
     * Returns a new instance; every field is a primitive, so the copy shares no state with this
     * one.
     */
    public ParagraphFormatValues copy() {
        ParagraphFormatValues copy = new ParagraphFormatValues();
        this.copyTo(copy);
        return copy;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsValues(ParagraphFormatValues right) {
        // spacing is a float compared with ==, so NaN never equals itself, while 0.0 and -0.0
        // count as equal.
        return (right.leftIndent == this.leftIndent
                && right.rightIndent == this.rightIndent
                && right.firstLineIndent == this.firstLineIndent
                && right.alignment == this.alignment
                && right.spacing == this.spacing
                && right.keepWithNext == this.keepWithNext
                && right.keepTogether == this.keepTogether
                && right.outlineLevel == this.outlineLevel);
    }

    @Override
    public int hashCode() {
        return HashUtils.combine(this.leftIndent, this.rightIndent, this.firstLineIndent, this.alignment, this.spacing, this.outlineLevel, this.keepWithNext, this.keepTogether);
    }

    @Override
    public boolean equals(Object right) {
        // Null is unequal to everything, and the same reference is equal without comparing fields.
        if (ReferenceHelper.isSameReference(null, right)) {
            return false;
        }
        if (ReferenceHelper.isSameReference(this, right)) {
            return true;
        }
        // instanceof also admits subclasses, which are then compared on these eight fields only.
        if (!(right instanceof ParagraphFormatValues)) {
            return false;
        }
        return this.equalsValues((ParagraphFormatValues) right);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        // Throws ClassCastException when target is not a ParagraphFormatValues.
        this.copyTo((ParagraphFormatValues) target);
    }
}

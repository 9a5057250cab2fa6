/*
 * Four-sided margin held as public doubles with value semantics. multiply, divide and fillNaN
 * return new instances. copy, copyTo, clone, Clone and CloneTo duplicate the four fields, and
 * equals and hashCode compare all four.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class Margins extends ObservableBase {

    public static final Margins ZERO = new Margins(0.0);
    public double left;
    public double top;
    public double right;
    public double bottom;

    public Margins() {
    }

    public Margins(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public Margins(double all) {
        this.left = this.top = this.right = this.bottom = all;
    }

    /**
     * Replaces only NaN sides with the matching side of defaultMargins; for example, (NaN, 2, 3,
     * 4) filled from ZERO gives (0, 2, 3, 4).
     */
    public final Margins fillNaN(Margins defaultMargins) {
        return new Margins((DoubleHelper.isNaN(this.left) ? defaultMargins.left : this.left),
                (DoubleHelper.isNaN(this.top) ? defaultMargins.top : this.top),
                (DoubleHelper.isNaN(this.right) ? defaultMargins.right : this.right),
                (DoubleHelper.isNaN(this.bottom) ? defaultMargins.bottom : this.bottom));
    }

    public static Margins multiply(Margins value, double n) {
        return new Margins(value.left * n, value.top * n, value.right * n, value.bottom * n);
    }

    /**
     * Follows double arithmetic, so dividing by zero gives infinities, or NaN for a zero side.
     */
    public static Margins divide(Margins value, double n) {
        return new Margins(value.left / n, value.top / n, value.right / n, value.bottom / n);
    }

    /**
     * Uses ==, so any NaN side makes this false even when both arguments carry NaN in the same
     * place; valuesEqual behaves the same.
     */
    public static boolean areEqual(Margins ref1, Margins ref2) {
        return ref1.left == ref2.left && ref1.top == ref2.top && ref1.right == ref2.right && ref1.bottom == ref2.bottom;
    }

    /**
     * Narrows each side to float, so precision beyond float range is lost.
     */
    public final CropMargins toCropMargins() {
        return new CropMargins((float) this.left, (float) this.top, (float) this.right, (float) this.bottom);
    }

    @Override
    public String toString() {
        return StringHelper.format("{0} {1} {2} {3}", this.left, this.top, this.right, this.bottom);
    }

    public void copyTo(Margins gr) {
        gr.left = this.left;
        gr.top = this.top;
        gr.right = this.right;
        gr.bottom = this.bottom;
    }

    public Margins copy() {
        Margins gr = new Margins();
        this.copyTo(gr);
        return gr;
    }

    @Override
    public Object clone() {
        return copy();
    }

    private boolean valuesEqual(Margins gr) {
        return gr.left == this.left && gr.top == this.top && gr.right == this.right && gr.bottom == this.bottom;
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(this.left, this.top, this.right, this.bottom);
    }

    @Override
    public boolean equals(Object obj) {
        // Null never equals an instance; a same-reference check follows so an object always equals
        // itself even when it holds NaN sides.
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }

        if (!(obj instanceof Margins)) {
            return false;
        }

        return valuesEqual((Margins) obj);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }

    @Override
    public void CloneTo(Object target) {
        this.copyTo((Margins) target);
    }

}

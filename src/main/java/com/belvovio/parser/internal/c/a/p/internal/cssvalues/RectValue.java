/*
 * Holds a CSS rectangle as four primitive values in top, right, bottom, left order. It writes them
 * out as "rect(a, b, c, d)" and hands them out as a Rect. Its text cannot be set: the setter
 * always throws an invalid-access error. Equality needs the same value type and all four sides to
 * be equal.
 */
package com.belvovio.parser.internal.c.a.p.internal.cssvalues;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSPrimitiveValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.Rect;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.DomExceptions;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NumericHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class RectValue extends CssNumericValue {
    public CSSPrimitiveValue top;
    public CSSPrimitiveValue right;
    public CSSPrimitiveValue bottom;
    public CSSPrimitiveValue left;

    public RectValue(CSSPrimitiveValue top, CSSPrimitiveValue right, CSSPrimitiveValue bottom, CSSPrimitiveValue left) {
        // The constant goes to the CssNumericValue constructor unchanged. The equals method below
        // compares getCSSValueType of both objects, whatever that constant yields.
        super(26);
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    @Override
    public String getCSSText() {
        // Each side is asked for its own CSS text, and a comma and space go between the sides, so
        // the output follows the constructor's order. For example, sides 1px, 2px, 3px, 4px give
        // "rect(1px, 2px, 3px, 4px)". A null side throws NullPointerException here.
        return StringHelper.concat(new Object[]{"rect(", top.getCSSText(), ", ", right.getCSSText(), ", ", bottom.getCSSText(), ", ", left.getCSSText(), ')'});
    }

    @Override
    public void setCSSText(String value) {
        // The factory returns the exception and this line throws it, so callers never get a normal
        // return.
        throw DomExceptions.invalidAccessError();
    }

    @Override
    public Rect getRectValue() {
        // A new Rect is built on every call from the same four side fields.
        return new Rect(top, right, bottom, left);
    }

    @Override
    protected boolean equals(CSSValue obj) {
        // When the cast yields nothing, other is null and the next check reports the values as
        // unequal.
        RectValue other = TypeHelper.tryCast(obj, RectValue.class);
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }
        // The identity shortcut skips the four side comparisons when both references are the same
        // object.
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }
        // The sides are checked in the order top, left, right, bottom. All four must match, so
        // that order does not change the result. The && short-circuits at the first mismatch.
        return (NumericHelper.areEqual(getCSSValueType(), other.getCSSValueType()) && top.equals((Object) other.top) && left.equals((Object) other.left) && right.equals((Object) other.right)) && bottom.equals((Object) other.bottom);
    }
}

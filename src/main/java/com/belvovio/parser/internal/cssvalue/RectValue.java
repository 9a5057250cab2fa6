/*
 * CSS rect() value with four side values in top, right, bottom, left order. getText writes
 * rect(top, right, bottom, left) and toRect hands the same four to a CssFourSides.
 */
package com.belvovio.parser.internal.cssvalue;

import com.belvovio.parser.internal.common.auxiliary.support.ms.System.StringHelper;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssFourSides;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ConfigurationException;

public class RectValue extends CssNumeric {
    /**
     * The sides are public and may be replaced; getText and toRect read them on each call, so
     * changes show up at once.
     */
    public TypedValue top;
    public TypedValue right;
    public TypedValue bottom;
    public TypedValue left;

    public RectValue(TypedValue top, TypedValue right, TypedValue bottom, TypedValue left) {
        super((short) 24);
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    @Override
    public String getText() {
        return StringHelper.concatAll(new Object[]{"rect(", this.top.getText(), ", ", this.right.getText(), ", ", this.bottom.getText(), ", ", this.left.getText(), Character.valueOf(')')});
    }

    @Override
    public void setText(String v) {
        throw new ConfigurationException((byte) 15);
    }

    @Override
    public CssFourSides toRect() {
        return new CssFourSides(this.top, this.right, this.bottom, this.left);
    }
}

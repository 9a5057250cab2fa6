/*
 * A FontDescriptor subtype that adds no fields or behaviour of its own; its one constructor passes
 * all seven arguments to the superclass constructor unchanged and in the same order.
 */
package com.belvovio.parser.internal.c.a.p.internal.css;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValue;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.CSSValueList;
import com.belvovio.parser.internal.c.a.p.internal.fonts3.FontDescriptor;

public class CssRectValue extends FontDescriptor {

    public CssRectValue(CSSValueList cssValue, CSSValue fontSize, CSSValue backgroundAttachment, CSSValue font, int line, CSSValueList fontVariant, CSSValue fontStyle) {
        super(cssValue, fontSize, backgroundAttachment, font, line, fontVariant, fontStyle);
    }
}

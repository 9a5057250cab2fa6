/*
 * Element with type code 11 that carries a style string; ElementWalker routes it to
 * onStyleElement.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;

final class StyleElement extends MarkupElement {
    public StyleElement() {
        this(null);
    }

    public StyleElement(String style) {
        super(11);
        // A null style, including the one passed by the no-argument constructor, is stored as the
        // empty string.
        if (style == null) style = StringExtensions.Empty;
        setStyle(style);
    }

    private String style;

    public final String getStyle() {
        return style;
    }

    private void setStyle(String value) {
        style = value;
    }
}

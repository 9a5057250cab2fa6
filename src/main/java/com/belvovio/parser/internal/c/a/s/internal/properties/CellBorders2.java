/*
 * Reads four border values and two style contexts from the given node's property values once, at
 * construction, with one property id per field. Each getPropertyValue result is dereferenced by
 * asValue or asStyle, so a null result throws a NullPointerException here.
 */
package com.belvovio.parser.internal.c.a.s.internal.properties;

import com.belvovio.parser.internal.c.a.s.internal.css.CssValue;
import com.belvovio.parser.internal.c.a.s.internal.position.ElementNode;

public class CellBorders2 {

    public CssValue topBorder;
    public CssValue rightBorder;
    public CssValue bottomBorder;
    public CssValue leftBorder;
    public StyleContext horizontalStyle;
    public StyleContext verticalStyle;

    public CellBorders2(ElementNode node) {
        this.topBorder = node.getPropertyValue(151).asValue();
        this.rightBorder = node.getPropertyValue(148).asValue();
        this.bottomBorder = node.getPropertyValue(149).asValue();
        this.leftBorder = node.getPropertyValue(150).asValue();
        this.horizontalStyle = node.getPropertyValue(225).asStyle();
        this.verticalStyle = node.getPropertyValue(224).asStyle();
    }
}

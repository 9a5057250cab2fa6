/*
 * Exposes a single integer width attribute, read as an Integer with default 0 and written with
 * setIntAttribute, and visits its children between visit and leave.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlWidthElement extends StyledElement {
    public HtmlWidthElement(XmlQualifiedName name, XmlDocument2 document) {
        super(name, document);
    }

    public final int getWidth() {
        return getAttribute("width", 0, Integer.class);
    }

    public final void setWidth(int value) {
        setIntAttribute("width", value);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        // leave runs after every child is visited, so visitors close the nesting in order.
        visitor.visit(this);
        acceptChildren(visitor);
        visitor.leave(this);
    }
}

/*
 * Models a list element with a compact flag stored as a boolean attribute. In a visitor walk the
 * visitor is told on entry, the children are walked, then the visitor is told on leave.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlListElement extends StyledElement {

    public HtmlListElement(XmlQualifiedName qualifiedName, XmlDocument2 document) {
        super(qualifiedName, document);
    }


    public final boolean getCompact() {
        // Reads false when compact is absent.
        return getAttribute("compact", Boolean.valueOf(false), Boolean.class).booleanValue();
    }

    public final void setCompact(boolean value) {
        setBooleanAttribute("compact", value);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
        acceptChildren(visitor);
        visitor.leave(this);
    }
}

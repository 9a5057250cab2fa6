/*
 * Models a font element with color, face and size attributes. Missing string attributes read as
 * empty and a missing size reads as 0. In a visitor walk the element is announced, its children
 * are walked, then it is left.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.bundled.dotnet.html.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlFontElement extends StyledElement {

    public HtmlFontElement(XmlQualifiedName qualifiedName, XmlDocument2 document) {
        super(qualifiedName, document);
    }


    public final String getColor() {
        return getStringAttribute("color", StringHelper.EMPTY);
    }

    public final void setColor(String value) {
        setAttribute("color", value);
    }


    public final String getFace() {
        return getStringAttribute("face", StringHelper.EMPTY);
    }

    public final void setFace(String value) {
        setAttribute("face", value);
    }


    public final int getSize() {
        // Returns 0 when size is absent. setSize stores the value as an integer attribute, which
        // this getter reads back as Integer.
        return getAttribute("size", Integer.valueOf(0), Integer.class).intValue();
    }

    public final void setSize(int value) {
        setIntAttribute("size", value);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
        acceptChildren(visitor);
        visitor.leave(this);
    }
}

/*
 * Exposes an HR element's align, size and width as string attributes read with empty-string
 * defaults, and noshade as a flag. Visiting the element calls visit once and does not descend into
 * its children.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.ported.dotnet.runtime.ms.System.StringHelper;

public class HtmlHRElement extends StyledElement {
    public HtmlHRElement(XmlQualifiedName name, XmlDocument2 document) {
        super(name, document);
    }

    public final String getAlign() {
        return getStringAttribute("align", StringHelper.EMPTY);
    }

    public final void setAlign(String value) {
        setStringAttribute("align", value);
    }

    public final boolean getNoshade() {
        return getBooleanAttribute("noshade");
    }

    public final void setNoshade(boolean value) {
        setClassPresent("noshade", value);
    }

    public final String getSize() {
        return getStringAttribute("size", StringHelper.EMPTY);
    }

    public final void setSize(String value) {
        setStringAttribute("size", value);
    }

    /**
     * Width stays a string, so a value such as "50%" is returned as stored, without parsing.
     */
    public final String getWidth() {
        return getStringAttribute("width", StringHelper.EMPTY);
    }

    public final void setWidth(String value) {
        setStringAttribute("width", value);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}

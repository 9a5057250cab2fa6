/*
 * Exposes a menu element's compact flag. It is read through the generic getAttribute as a Boolean
 * defaulting to false and written with setBooleanAttribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlMenuElement extends StyledElement {
    public HtmlMenuElement(XmlQualifiedName name, XmlDocument2 document) {
        super(name, document);
    }

    public final boolean getCompact() {
        return getAttribute("compact", false, Boolean.class);
    }

    public final void setCompact(boolean value) {
        setBooleanAttribute("compact", value);
    }

    @Override
    public void accept(NodeVisitor visitor) {
    }
}

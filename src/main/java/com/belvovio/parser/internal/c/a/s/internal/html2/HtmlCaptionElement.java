/*
 * Models a caption element. Its align attribute is read as a string that is empty when absent. In
 * a visitor walk it reports the element, walks its children, then reports its exit.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.bundled.dotnet.html.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlCaptionElement extends StyledElement {
    public HtmlCaptionElement(XmlQualifiedName qualifiedName, XmlDocument2 document) {
        super(qualifiedName, document);
    }

    public final String getAlign() {
        return getStringAttribute("align", StringHelper.EMPTY);
    }

    public final void setAlign(String value) {
        setAttribute("align", value);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        // When the computed display value equals 21, the whole subtree is skipped: neither the
        // visitor nor the children see it.
        if (getContext().getComputedStyle().getDisplay() == 21) {
            return;
        }
        visitor.visitEnd(this);
        acceptChildren(visitor);
        visitor.visitExit(this);
    }
}

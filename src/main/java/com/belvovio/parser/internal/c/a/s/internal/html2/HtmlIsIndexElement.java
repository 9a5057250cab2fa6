/*
 * Models an isindex element with a prompt attribute, empty when absent, and a form found among its
 * ancestors. Its accept method is empty, so visitors never see it or its children.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.bundled.dotnet.html.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlIsIndexElement extends StyledElement {

    public HtmlIsIndexElement(XmlQualifiedName qualifiedName, XmlDocument2 document) {
        super(qualifiedName, document);
    }


    public final FormElement2 getForm() {
        // Searches the ancestors on every call; the result is not cached.
        return this.findAncestorOfType(FormElement2.class);
    }


    public final String getPrompt() {
        return getStringAttribute("prompt", StringHelper.EMPTY);
    }

    public final void setPrompt(String value) {
        setAttribute("prompt", value);
    }

    @Override
    public void accept(NodeVisitor visitor) {
    }
}

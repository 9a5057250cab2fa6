/*
 * Models the root html element. Its visitor walk does not go through its own children in order. It
 * announces itself, visits every BASE element found below it, then visits only the owner
 * document's body, or the frameset when there is no body, and finally leaves.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.bundled.dotnet.html.ms.System.IDisposable;
import com.belvovio.parser.internal.bundled.dotnet.html.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

import java.util.Iterator;

public class HtmlHtmlElement extends StyledElement {

    public HtmlHtmlElement(XmlQualifiedName qualifiedName, XmlDocument2 document) {
        super(qualifiedName, document);
    }


    public final String getVersion() {
        return getStringAttribute("version", StringHelper.EMPTY);
    }

    public final void setVersion(String value) {
        setAttribute("version", value);
    }

    // Visits the BASE elements, then the body or, if there is none, the frameset.
    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
        // The owner document must be an HtmlDocument; otherwise the cast throws before any BASE
        // element is visited.
        HtmlDocument doc = (HtmlDocument) getOwnerDocument();
        // Each BASE match is cast to AnchorElement before it accepts the visitor. The iterator is
        // disposed in the finally block if it supports IDisposable.
        Iterator iterator = findElementsByTagName("BASE").iterator();
        try {
            while (iterator.hasNext()) {
                ((AnchorElement) iterator.next()).accept(visitor);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // The body takes precedence over the frameset. With neither one, nothing after the BASE
        // elements is visited.
        if (doc.getBody() != null) {
            doc.getBody().accept(visitor);
        } else if (doc.getFrameset() != null) {
            doc.getFrameset().accept(visitor);
        }
        visitor.leave(this);
    }
}

package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

/**
 Represents the HTML
 <a /> element.
 */
public class AnchorElement extends StyledElement {
    /**
     Initializes a new instance of the
     {@link AnchorElement } class.
     @param qualifiedNodeName
     The qualified name of the element node.
     @param owner
     The document object to which node is located.
     */
    public AnchorElement(XmlQualifiedName qualifiedNodeName, XmlDocument2 owner) {
        super(qualifiedNodeName, owner);
    }

    /**
     Gets the href attribute of the
     <a /> element.
     @return The href attribute of the element.
     */
    public final String getHref() {
        // A missing href yields an empty string.
        return getAttribute("href", StringExtensions.Empty);
    }

    public final void setHref(String value) {
        setAttribute("href", value);
    }

    /**
     Gets the target of the
     <a /> element.
     @return The target of the element.
     */
    public final String getTarget() {
        return getAttribute("target", StringExtensions.Empty);
    }

    public final void setTarget(String value) {
        setAttribute("target", value);
    }

    @Override
    public void accept(NodeVisitor _visitor) {
        // Only the anchor itself is visited; its children are not traversed here.
        _visitor.visit(this);
    }
}

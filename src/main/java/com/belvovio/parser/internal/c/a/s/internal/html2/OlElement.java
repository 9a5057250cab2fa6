package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

/**
 Represents an HTML <see cref="T:System.Xml.XmlElement" />
 <ol /> element.
 */
public class OlElement extends StyledElement {
    /**
     Initializes a new instance of the
     {@link OlElement} class.
     @param qualifiedNodeName
     The qualified name of the element node.
     @param owner
     The document object to which node is located.
     */
    public OlElement(XmlQualifiedName qualifiedNodeName, XmlDocument2 owner) {
        super(qualifiedNodeName, owner);
    }

    /**
     Gets whether this list is compact.
     @return Compact state of the list.
     */
    public final boolean isCompact() {
        // Reads "compact" as an attribute, while the setter toggles a class of that name.
        return this.getAttribute("compact");
    }

    public final void setCompact(boolean value) {
        this.setClassPresent("compact", value);
    }

    /**
     Gets a value indicating the kind of bulleted list element.
     @return A value indicating the kind of bulleted list element.
     */
    public final String getType() {
        return getAttribute("type", StringExtensions.Empty);
    }

    public final void setType(String value) {
        setAttribute("type", value);
    }

    @Override
    public void accept(NodeVisitor _visitor) {
        // A list with context type 2 and a size of -9999 is skipped entirely.
        if (getContext().getType() == 2
                && getContext().getStyle().getSize().getValue() == -9999F) {
            return;
        }
        // Uses the visit and leave callbacks only when the display kind is not 0 and some direct
        // child matches the check below; otherwise visitEnd and visitExit.
        if (getContext().getDisplay().getKind() != 0 && hasListAncestor()) {
            _visitor.visit(this);
            acceptChildren(_visitor);
            _visitor.leave(this);
        } else {
            _visitor.visitEnd(this);
            acceptChildren(_visitor);
            _visitor.visitExit(this);
        }
    }

    // Checks whether any child element has display kind 2 and position 2.
    private boolean hasListAncestor() {
        // Only direct children are scanned; text and other non-styled nodes are skipped.
        XmlNode child = this.getFirstChild();
        while (child != null) {
            StyledElement childAsStyledElement = ObjectExtensions.as(child, StyledElement.class);
            if (childAsStyledElement != null) {
                if (childAsStyledElement.getContext().getDisplay().getKind() == 2
                        && childAsStyledElement.getContext().getPosition() == 2) {
                    return true;
                }
            }

            child = child.getNextSibling();
        }

        return false;
    }
}

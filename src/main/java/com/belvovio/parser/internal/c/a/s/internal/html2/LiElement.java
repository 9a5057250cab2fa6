package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

/**
 Represents the <see cref="T:System.Xml.XmlElement" /> HTML <li></li> element.
 */
public class LiElement extends StyledElement {
    /**
     Initializes a new instance of the {@link LiElement} class.
     @param qualifiedNodeName The qualified name of the element node.
     @param owner The document object to which node is located.
     */
    public LiElement(XmlQualifiedName qualifiedNodeName, XmlDocument2 owner) {
        super(qualifiedNodeName, owner);
    }

    /**
     Gets the kind of bulleted list element.
     @return The kind of bulleted list element.
     */
    public final String getType() {
        return getAttribute("type", StringExtensions.Empty);
    }

    public final void setType(String value) {
        setAttribute("type", value);
    }

    /**
     Gets the value of the list item.
     @return The value of the list item.
     */
    public final int getValue() {
        // A missing value attribute yields 0.
        return getAttribute("value", 0, Integer.class);
    }

    public final void setValue(int value) {
        setAttribute("value", value);
    }

    @Override
    public void accept(NodeVisitor _visitor) {
        // Items whose display kind is 21 are skipped with their children.
        if (getContext().getDisplay().getKind() == 21) {
            return;
        }

        // Uses the generic element callbacks unless this item qualifies for the list item ones.
        if (getContext().getDisplay().getKind() != 2 && getParentElement() != null && getParentElement().getContext().getDisplay().getKind() != 1 || getContext().getPosition() != 2) {
            // The cast selects the generic StyledElement overloads of visit and leave; the else
            // branch uses the list item overloads.
            _visitor.visit((StyledElement) this);
            acceptChildren(_visitor);
            _visitor.leave((StyledElement) this);
        } else {
            _visitor.visit(this);
            acceptChildren(_visitor);
            _visitor.leave(this);
        }
    }
}

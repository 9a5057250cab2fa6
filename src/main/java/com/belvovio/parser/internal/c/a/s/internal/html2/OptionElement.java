package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

/**
 Represents the <see cref="T:System.Xml.XmlElement" />
 <option /> HTML element.
 */
public class OptionElement extends StyledElement {
    /**
     Initializes a new instance of the
     {@link OptionElement} class.
     @param qualifiedNodeName
     The qualified name of the element node.
     @param owner
     The document object to which node is located.
     */
    public OptionElement(XmlQualifiedName qualifiedNodeName, XmlDocument2 owner) {
        super(qualifiedNodeName, owner);
    }

    /**
     Gets whether this option is selectable.
     @return
     if set to true, the option is not selectable.
     */
    public final boolean getDisabled() {
        // The getter reads the "disabled" attribute while the setter toggles a class of the same
        // name, so setting true here does not by itself make this getter return true.
        return getAttribute("disabled");
    }

    /**
     Sets whether this option is selectable.
     @param value
     if set to true, the option is not selectable.
     */
    public final void setDisabled(boolean value) {
        // Adds or removes "disabled" as a class, not as an attribute.
        setClassPresent("disabled", value);
    }

    /**
     Gets a string that represents the content of the
     <option /> element.
     @return The content.
     */
    public final String getLabel() {
        // An absent label yields an empty string, never null.
        return getAttribute("label", StringExtensions.Empty);
    }

    /**
     Sets a string that represents the content of the
     <option /> element.
     @param value The content.
     */
    public final void setLabel(String value) {
        setAttribute("label", value);
    }

    @Override
    public void accept(NodeVisitor _visitor) {
        // Only the children are visited; the option itself gets no visit or leave callback.
        acceptChildren(_visitor);
    }
}

package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

/**
 Represents an
 <see cref="T:System.Xml.XmlElement" />
 <button /> HTML element.
 */
public class ButtonElement extends StyledElement implements HtmlFormControl {
    private FormElement2 form = null;

    /**
     Initializes a new instance of the {@link ButtonElement} class.
     @param qualifiedNodeName The qualified name of the element node.
     @param owner The document object to which node is located.
     */
    public ButtonElement(XmlQualifiedName qualifiedNodeName, XmlDocument2 owner) {
        super(qualifiedNodeName, owner);
    }

    /**
     Gets the form to which this form control is related.
     @return The form to which this form control is related.
     */
    public final FormElement2 getForm() {
        // The enclosing form is cached after the first search; a null result is searched again
        // later.
        if (form == null) {
            form = this.findAncestorOfType(FormElement2.class);
        }

        return form;
    }

    @Override
    public final void setForm(FormElement2 value) {
        // Overrides the cached form; null makes getForm search the ancestors again.
        form = value;
    }

    /**
     Gets the keyboard accessibility key.
     @return The keyboard accessibility key.
     */
    public final String getAccessKey() {
        return getAttribute("accesskey", StringExtensions.Empty);
    }

    public final void setAccessKey(String value) {
        setAttribute("accesskey", value);
    }

    /**
     Gets a flag that disables the
     {@link ButtonElement} class.
     @return True if the button is disabled.
     */
    public final boolean isDisabled() {
        // Reads the "disabled" attribute, while setDisabled toggles a class, so the two can
        // disagree.
        return getAttribute("disabled");
    }

    public final void setDisabled(boolean value) {
        setClassPresent("disabled", value);
    }

    /**
     Gets the button name.
     @return The button name.
     */
    public final String getName() {
        return getAttribute("name", StringExtensions.Empty);
    }

    public final void setName(String value) {
        setAttribute("name", value);
    }

    /**
     Gets the tab index.
     @return The tab index.
     */
    public final int getTabIndex() {
        // A missing tab index yields 0.
        return getAttribute("tabindex", 0, Integer.class);
    }

    public final void setTabIndex(int value) {
        setAttribute("tabindex", value);
    }

    /**
     Gets a value indicating the type of button.
     @return The type of the button.
     */
    public final String getType() {
        // There is no setter for type; a missing type yields an empty string.
        return getAttribute("type", StringExtensions.Empty);
    }

    /**
     Gets the initial value of the button.
     @return The initial value of the button.
     */
    public final String getValue() {
        return getAttribute("value", StringExtensions.Empty);
    }

    public final void setValue(String value) {
        setAttribute("value", value);
    }

    @Override
    public void accept(NodeVisitor _visitor) {
        // Only the button is visited; its children are not traversed.
        _visitor.visit(this);
    }
}

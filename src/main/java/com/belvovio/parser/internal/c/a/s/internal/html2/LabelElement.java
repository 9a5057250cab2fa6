package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

/**
 Represents an HTML <see cref="T:System.Xml.XmlElement" />
 <label /> element.
 */
public class LabelElement extends StyledElement implements HtmlFormControl {
    private FormElement2 form;

    /**
     Initializes a new instance of the
     {@link LabelElement} class.
     @param qualifiedNodeName
     The qualified name of the element node.
     @param owner
     The document object to which node is located.
     */
    public LabelElement(XmlQualifiedName qualifiedNodeName, XmlDocument2 owner) {
        super(qualifiedNodeName, owner);
    }

    /**
     Gets the form to which this form control is related.
     @return The form to which this form control is related.
     */
    public final FormElement2 getForm() {
        // The nearest enclosing form is found once and cached; a null result is looked up again on
        // the next call.
        if (this.form == null) {
            this.form = this.findAncestorOfType(FormElement2.class);
        }
        return this.form;
    }

    @Override
    public final void setForm(FormElement2 value) {
        // An explicit form replaces the cached one; setting null makes the next getForm search the
        // ancestors again.
        this.form = value;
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
     Gets the id of the object being labeled.
     @return The id of the object being labeled.
     */
    public final String getHtmlFor() {
        // Reads the attribute named "for".
        return getAttribute("for", StringExtensions.Empty);
    }

    public final void setHtmlFor(String value) {
        setAttribute("for", value);
    }

    @Override
    public void accept(NodeVisitor _visitor) {
        // visitTop opens and visitDefault closes the label around its children.
        _visitor.visitTop(this);
        this.acceptChildren(_visitor);
        _visitor.visitDefault(this);
    }
}

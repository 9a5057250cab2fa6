/*
 * Gives a style element an owning form. getForm looks up a FormElement2 ancestor on first use and
 * caches it, and setForm replaces the cached value. Visiting wraps the children between visit and
 * leave.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlStyleElement extends StyledElement implements HtmlFormControl {
    public HtmlStyleElement(XmlQualifiedName name, XmlDocument2 document) {
        super(name, document);
    }

    private FormElement2 form;

    public final FormElement2 getForm() {
        // A null lookup result is not cached, so the search repeats on later calls until a form is
        // found or set.
        if (form == null)
            form = findAncestorOfType(FormElement2.class);
        return form;
    }

    @Override
    public final void setForm(FormElement2 value) {
        form = value;
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
        acceptChildren(visitor);
        visitor.leave(this);
    }
}

package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

/**
 * The HTML <BR> element.
 */
public class HtmlBrElement extends StyledElement {

    /**
     * Control line breaks. Is not null.
     */
    public final String getClear() {
        return getAttributeOrDefault("clear", StringHelper.EMPTY);
    }

    public final void setClear(String value) {
        setAttributeValue("clear", value);
    }

    /**
     * Initializes a new instance of the class.
     * <p>
     *
     * @param name     The name.
     * @param document The document.
     */
    public HtmlBrElement(XmlQualifiedName name, XmlDocument2 document) {
        super(name, document);
    }

    @Override
    public void accept(NodeVisitor v) {
        // Only visit is called; there is no leave call and no child traversal, so a visitor must
        // not expect a matching leave for a BR.
        v.visit(this);
    }
}

/*
 * Represents a script element whose body is read and replaced through the node's text content,
 * while its other properties map to attributes. String attributes default to an empty string,
 * except type, which defaults to "text/javascript" when unset. In a visitor walk the element
 * reports only itself and does not forward the visitor to its children.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ScriptElement extends StyledElement {
    public ScriptElement(XmlQualifiedName qname, XmlDocument2 document) {
        super(qname, document);
    }

    /**
     * The script text is the element's text content, not an attribute; setValue below replaces
     * that same text.
     */
    public final String getText() {
        return getTextContent();
    }

    public final void setValue(String value) {
        setTextContent(value);
    }

    public final String getHtmlFor() {
        return this.getStringAttribute("htmlfor", StringHelper.EMPTY);
    }

    public final void setHtmlFor(String value) {
        this.setAttribute("htmlfor", value);
    }

    public final String getEvent() {
        return this.getStringAttribute("event", StringHelper.EMPTY);
    }

    public final void setEvent(String value) {
        this.setAttribute("event", value);
    }

    public final String getCharset() {
        return this.getStringAttribute("charset", StringHelper.EMPTY);
    }

    public final void setCharset(String value) {
        this.setAttribute("charset", value);
    }

    public final boolean isDefer() {
        return this.getBooleanAttribute("defer");
    }

    public final void setDefer(boolean value) {
        this.setClassPresent("defer", value);
    }

    public final String getSrc() {
        return this.getStringAttribute("src", StringHelper.EMPTY);
    }

    public final void setSrc(String value) {
        this.setAttribute("src", value);
    }

    /**
     * An absent type attribute reads as "text/javascript", while an attribute explicitly set to
     * another value is returned as written.
     */
    public final String getType() {
        return this.getStringAttribute("type", "text/javascript");
    }

    public final void setType(String value) {
        this.setAttribute("type", value);
    }

    /**
     * Children are not passed to the visitor.
     */
    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}

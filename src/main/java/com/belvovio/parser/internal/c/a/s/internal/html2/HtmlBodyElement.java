/*
 * Exposes the BODY element's link, background and text colour attributes and its background image
 * as string properties, and takes part in visitor traversal. Each getter reads its attribute
 * through getAttributeOrDefault with the StringHelper.EMPTY default, and each setter writes it
 * back under the same lower-case name. Traversal is bracketed: the visitor sees this element, then
 * its children, then a leave call.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

/**
 * The HTML <BODY> element.
 */
public class HtmlBodyElement extends StyledElement {

    /**
     * Active link color.
     */
    public final String getAlink() {
        // An absent attribute yields the StringHelper.EMPTY default instead of a missing value;
        // the other colour and image getters below follow the same pattern.
        return getAttributeOrDefault("alink", StringHelper.EMPTY);
    }

    /**
     * No colour format is checked here; the string is passed straight to setAttributeValue.
     */
    public final void setAlink(String value) {
        setAttributeValue("alink", value);
    }

    /**
     * The background image.
     */
    public final String getBackground() {
        return getAttributeOrDefault("background", StringHelper.EMPTY);
    }

    public final void setBackground(String value) {
        setAttributeValue("background", value);
    }

    /**
     * The background color.
     */
    public final String getBgcolor() {
        return getAttributeOrDefault("bgcolor", StringHelper.EMPTY);
    }

    public final void setBgcolor(String value) {
        setAttributeValue("bgcolor", value);
    }

    /**
     * The link color.
     */
    public final String getLink() {
        return getAttributeOrDefault("link", StringHelper.EMPTY);
    }

    public final void setLink(String value) {
        setAttributeValue("link", value);
    }

    /**
     * The text color.
     */
    public final String getText() {
        return getAttributeOrDefault("text", StringHelper.EMPTY);
    }

    public final void setText(String value) {
        setAttributeValue("text", value);
    }

    /**
     * Visited link color.
     */
    public final String getVlink() {
        return getAttributeOrDefault("vlink", StringHelper.EMPTY);
    }

    public final void setVlink(String value) {
        setAttributeValue("vlink", value);
    }

    /**
     * Initializes a new instance of the class.
     * <p>
     *
     * @param name     The name.
     * @param document The document.
     */
    public HtmlBodyElement(XmlQualifiedName name, XmlDocument2 document) {
        super(name, document);
    }

    @Override
    public void accept(NodeVisitor v) {
        // Order matters: visit opens the element before its children are traversed and leave
        // closes it afterwards, so a visitor can hold state across the whole subtree.
        v.visit(this);
        acceptChildren(v);
        v.leave(this);
    }
}

/*
 * Exposes the attributes of an image-map area element as typed properties that are read from and
 * written to the element's attribute store. The string getters fall back to an empty string when
 * the attribute is absent, so they never return null. The nohref flag falls back to false and the
 * tab index to 0. In a visitor walk the element does not report itself; it only forwards the
 * visitor to its children.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class AreaElement extends StyledElement {
    public AreaElement(XmlQualifiedName qname, XmlDocument2 document) {
        super(qname, document);
    }

    public final String getAccessKey() {
        return this.getStringAttribute("accesskey", StringHelper.EMPTY);
    }

    public final void setAccessKey(String value) {
        this.setAttribute("accesskey", value);
    }

    public final String getAlt() {
        return this.getStringAttribute("alt", StringHelper.EMPTY);
    }

    public final void setAlt(String value) {
        this.setAttribute("alt", value);
    }

    public final String getCoords() {
        return this.getStringAttribute("coords", StringHelper.EMPTY);
    }

    public final void setCoords(String value) {
        this.setAttribute("coords", value);
    }

    public final String getHref() {
        return this.getStringAttribute("href", StringHelper.EMPTY);
    }

    public final void setHref(String value) {
        this.setAttribute("href", value);
    }

    /**
     * Reads nohref as a Boolean with false as the fallback and then unboxes it; the setter writes
     * it through setBooleanAttribute rather than as plain text.
     */
    public final boolean isNoHref() {
        Boolean candidate = this.getAttribute("nohref", false, Boolean.class);
        return candidate.booleanValue();
    }

    public final void setNoHref(boolean value) {
        this.setBooleanAttribute("nohref", value);
    }

    public final String getShape() {
        return this.getStringAttribute("shape", StringHelper.EMPTY);
    }

    public final void setShape(String value) {
        this.setAttribute("shape", value);
    }

    /**
     * A missing tabindex attribute yields 0.
     */
    public final int getTabIndex() {
        Integer candidate = this.getAttribute("tabindex", 0, Integer.class);
        return candidate.intValue();
    }

    public final void setTabIndex(int value) {
        this.setIntAttribute("tabindex", value);
    }

    public final String getTarget() {
        return this.getStringAttribute("target", StringHelper.EMPTY);
    }

    public final void setTarget(String value) {
        this.setAttribute("target", value);
    }

    /**
     * visitor.visit is not called for this node, unlike in FrameSetElement, so visitors see only
     * the area's children.
     */
    @Override
    public void accept(NodeVisitor visitor) {
        this.acceptChildren(visitor);
    }
}

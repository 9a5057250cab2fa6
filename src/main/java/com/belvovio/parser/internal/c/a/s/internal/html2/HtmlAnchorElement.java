/*
 * Exposes an anchor element's attributes as typed properties on top of StyledElement's attribute
 * store. Each getter reads one named attribute and passes an empty string or 0 as the default, and
 * each setter writes the value back under the same name. Most values go through getStringAttribute
 * and setStringAttribute, while tabindex is read as an Integer and written with setIntAttribute.
 * Visiting an anchor wraps its children between visit and leave, so a visitor sees the anchor
 * open, then its whole subtree, then the anchor close.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.ported.dotnet.runtime.ms.System.StringHelper;

public class HtmlAnchorElement extends StyledElement {
    public HtmlAnchorElement(XmlQualifiedName name, XmlDocument2 document) {
        super(name, document);
    }

    public final String getAccesskey() {
        return getStringAttribute("accesskey", StringHelper.EMPTY);
    }

    public final void setAccesskey(String value) {
        setStringAttribute("accesskey", value);
    }

    public final String getCharset() {
        return getStringAttribute("charset", StringHelper.EMPTY);
    }

    public final void setCharset(String value) {
        setStringAttribute("charset", value);
    }

    public final String getCoords() {
        return getStringAttribute("coords", StringHelper.EMPTY);
    }

    public final void setCoords(String value) {
        setStringAttribute("coords", value);
    }

    public final String getHref() {
        return getStringAttribute("href", StringHelper.EMPTY);
    }

    public final void setHref(String value) {
        setStringAttribute("href", value);
    }

    public final String getHreflang() {
        return getStringAttribute("hreflang", StringHelper.EMPTY);
    }

    public final void setHreflang(String value) {
        setStringAttribute("hreflang", value);
    }

    /**
     * Reads the "name" HTML attribute. The element's tag name is the XmlQualifiedName given to the
     * constructor, which is a separate value.
     */
    public final String getNameAttribute() {
        return getStringAttribute("name", StringHelper.EMPTY);
    }

    public final void setNameAttribute(String value) {
        setStringAttribute("name", value);
    }

    public final String getRel() {
        return getStringAttribute("rel", StringHelper.EMPTY);
    }

    public final void setRel(String value) {
        setStringAttribute("rel", value);
    }

    public final String getRev() {
        return getStringAttribute("rev", StringHelper.EMPTY);
    }

    public final void setRev(String value) {
        setStringAttribute("rev", value);
    }

    public final String getShape() {
        return getStringAttribute("shape", StringHelper.EMPTY);
    }

    public final void setShape(String value) {
        setStringAttribute("shape", value);
    }

    /**
     * Read through the generic getAttribute with Integer.class and a default of 0, then returned
     * as a plain int.
     */
    public final int getTabindex() {
        return getAttribute("tabindex", 0, Integer.class);
    }

    public final void setTabindex(int value) {
        setIntAttribute("tabindex", value);
    }

    public final String getTarget() {
        return getStringAttribute("target", StringHelper.EMPTY);
    }

    public final void setTarget(String value) {
        setStringAttribute("target", value);
    }

    public final String getType() {
        return getStringAttribute("type", StringHelper.EMPTY);
    }

    public final void setType(String value) {
        setStringAttribute("type", value);
    }

    public final void focus() {
    }

    public final void blur() {
    }

    @Override
    public void accept(NodeVisitor visitor) {
        // Order matters for visitors that track nesting: visit runs before the children and leave
        // runs after them, so leave for this anchor comes after every descendant's leave.
        visitor.visit(this);
        acceptChildren(visitor);
        visitor.leave(this);
    }
}

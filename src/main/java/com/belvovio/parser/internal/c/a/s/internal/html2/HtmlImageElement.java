/*
 * Exposes an image element's attributes through typed accessors. Text attributes are read with an
 * empty-string default, hspace and vspace as Integer with default 0, height and width as Float
 * with default 0 through a pattern-checked read, and ismap as a flag. As an HtmlFormControl, it
 * accepts an owning form through setForm. Visiting calls visit only, without leave and without the
 * children.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.ported.dotnet.runtime.ms.System.StringHelper;

public class HtmlImageElement extends StyledElement implements HtmlFormControl {
    public HtmlImageElement(XmlQualifiedName name, XmlDocument2 document) {
        super(name, document);
    }

    public final String getNameAttribute() {
        return getStringAttribute("name", StringHelper.EMPTY);
    }

    public final void setNameAttribute(String value) {
        setStringAttribute("name", value);
    }

    private FormElement2 form;

    @Override
    public final void setForm(FormElement2 value) {
        form = value;
    }

    public final String getAlign() {
        return getStringAttribute("align", StringHelper.EMPTY);
    }

    public final void setAlign(String value) {
        setStringAttribute("align", value);
    }

    public final String getAlt() {
        return getStringAttribute("alt", StringHelper.EMPTY);
    }

    public final void setAlt(String value) {
        setStringAttribute("alt", value);
    }

    public final String getBorder() {
        return getStringAttribute("border", StringHelper.EMPTY);
    }

    public final void setBorder(String value) {
        setStringAttribute("border", value);
    }

    /**
     * Reads through getAttributeFormatted with a digits pattern and default 0f, unlike hspace and
     * vspace, which use the plain getAttribute. The setter stores a float through
     * setFloatAttribute.
     */
    public final float getHeight() {
        return getAttributeFormatted("height", 0f, Float.class, "\\d+(.\\d+)?");
    }

    public final void setHeight(float value) {
        setFloatAttribute("height", value);
    }

    /**
     * Defaults to 0 when read and is written back as an int.
     */
    public final int getHspace() {
        return getAttribute("hspace", 0, Integer.class);
    }

    public final void setHspace(int value) {
        setIntAttribute("hspace", value);
    }

    public final boolean getIsmap() {
        return getBooleanAttribute("ismap");
    }

    public final void setIsmap(boolean value) {
        setClassPresent("ismap", value);
    }

    public final String getLongdesc() {
        return getStringAttribute("longdesc", StringHelper.EMPTY);
    }

    public final void setLongdesc(String value) {
        setStringAttribute("longdesc", value);
    }

    public final String getSrc() {
        return getStringAttribute("src", StringHelper.EMPTY);
    }

    public final void setSrc(String value) {
        setStringAttribute("src", value);
    }

    public final String getUsemap() {
        return getStringAttribute("usemap", StringHelper.EMPTY);
    }

    public final void setUsemap(String value) {
        setStringAttribute("usemap", value);
    }

    public final int getVspace() {
        return (Integer) getAttribute("vspace", 0, Integer.class);
    }

    public final void setVspace(int value) {
        setIntAttribute("vspace", value);
    }

    /**
     * Uses the same pattern and default as getHeight.
     */
    public final float getWidth() {
        return getAttributeFormatted("width", 0f, Float.class, "\\d+(.\\d+)?");
    }

    public final void setWidth(float value) {
        setFloatAttribute("width", value);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.visit(this);
    }
}

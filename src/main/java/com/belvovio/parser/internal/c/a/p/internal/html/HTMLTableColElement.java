package com.belvovio.parser.internal.c.a.p.internal.html;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr2;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.core.markup.engine.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.core.markup.engine.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.core.markup.engine.internal.ms.System.StringHelper;

/**
 * The HTML table column element exposes an API for querying column properties.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLTableColElement")
public class HTMLTableColElement extends HTMLElement {

    /**
     * Initializes a new empty HTML table column element.
     *
     * @param name     The local name.
     * @param parentDocument The parent document.
     */
    public HTMLTableColElement(Attr2 name, HtmlDocument parentDocument) {
        super(name, parentDocument);
    }

    /**
     * Gets or sets the textual alignment of the columns cells.
     */
    @DOMNameAttribute(name = "align")
    public String getAlign() {
        return getAttributeOrDefault("align", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "align")
    public void setAlign(String value) {
        setAttribute("align", value);
    }

    /**
     * Gets or sets the character used to align to.
     */
    @DOMNameAttribute(name = "ch")
    public String getCh() {
        // The property ch maps to the markup attribute char.
        return getAttributeOrDefault("char", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "ch")
    public void setCh(String value) {
        setAttribute("char", value);
    }

    /**
     * Gets or sets the offset from the alignment character.
     */
    @DOMNameAttribute(name = "chOff")
    public String getChOff() {
        // The property chOff maps to the markup attribute charoff.
        return getAttributeOrDefault("charoff", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "chOff")
    public void setChOff(String value) {
        setAttribute("charoff", value);
    }

    /**
     * Gets or sets the number of columns to extend the cell to.
     */
    @DOMNameAttribute(name = "span")
    public int getSpan() {
        // An absent span reads as 1, so a column element covers a single column by default.
        return getAttributeOrDefault("span", 1);
    }

    @DOMNameAttribute(name = "span")
    public void setSpan(int value) {
        // No range check is made; the integer is stored as given.
        setAttribute("span", value);
    }

    /**
     * Gets or sets the vertical alignment of the columns cells.
     */
    @DOMNameAttribute(name = "vAlign")
    public String getVAlign() {
        return getAttributeOrDefault("valign", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "vAlign")
    public void setVAlign(String value) {
        setAttribute("valign", value);
    }

    /**
     * Gets or sets the suggested width.
     */
    @DOMNameAttribute(name = "width")
    public String getWidth() {
        return getAttributeOrDefault("width", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "width")
    public void setWidth(String value) {
        setAttribute("width", value);
    }

}

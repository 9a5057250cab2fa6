package com.belvovio.parser.internal.c.a.p.internal.html;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr2;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.core.markup.engine.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.core.markup.engine.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.core.markup.engine.internal.ms.System.StringHelper;

/**
 * The HTML cell element exposes an API for querying cell properties.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLTableCellElement")
public class HTMLTableCellElement extends HTMLElement {
    /**
     * Initializes a new HTML cell element.
     *
     * @param name The local name.
     * @param doc  The parent document.
     */
    public HTMLTableCellElement(Attr2 name, HtmlDocument doc) {
        super(name, doc);
    }

    /**
     * Gets the index of this cell within the parent row. The cell is looked for
     * in the corresponding index property of the cells collection of the row.
     *
     * @return The zero-based index.
     */
    @DOMNameAttribute(name = "cellIndex")
    public int getCellIndex() {
        // The nearest enclosing row is used, so a cell inside a table nested in another table's
        // cell reports its index within the inner row.
        HTMLTableRowElement row = getParentOfType(HTMLTableRowElement.class);
        // Returns -1 when no row encloses the cell; otherwise the position is taken among the
        // row's TH and TD cells only, so other children of the row do not count.
        return row != null ? getRowIndexInScopeOfCollection(row.getCells()) : -1;
    }

    /**
     * Gets or sets an abbreviation for the header cell.
     */
    @DOMNameAttribute(name = "abbr")
    public String getAbbr() {
        return getAttributeOrDefault("abbr", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "abbr")
    public void setAbbr(String value) {
        setAttribute("abbr", value);
    }

    /**
     * Gets or sets a textual alignment value.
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
     * Gets or sets a category reference name.
     */
    @DOMNameAttribute(name = "axis")
    public String getAxis() {
        return getAttributeOrDefault("axis", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "axis")
    public void setAxis(String value) {
        setAttribute("axis", value);
    }

    /**
     * Gets or sets the background color of the cell.
     */
    @DOMNameAttribute(name = "bgColor")
    public String getBgColor() {
        // The DOM property is named bgColor but the stored markup attribute is the lowercase
        // bgcolor; both setter and getter must use the same attribute name.
        return getAttributeOrDefault("bgcolor", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "bgColor")
    public void setBgColor(String value) {
        setAttribute("bgcolor", value);
    }

    /**
     * Gets or sets the character used to align to.
     */
    @DOMNameAttribute(name = "ch")
    public String getCh() {
        // The property ch maps to the markup attribute char, not ch.
        return getAttributeOrDefault("char", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "ch")
    public void setCh(String value) {
        setAttribute("char", value);
    }

    /**
     * Gets or sets the offset for character alignment.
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
    @DOMNameAttribute(name = "colSpan")
    public int getColSpan() {
        // An absent colspan reads as 1, so a cell spans one column by default, not zero.
        return getAttributeOrDefault("colspan", 1);
    }

    @DOMNameAttribute(name = "colSpan")
    public void setColSpan(int value) {
        // The integer is written as the attribute value as given; no range check is made here, so
        // zero or negative spans are stored unchanged.
        setAttribute("colspan", value);
    }

    /**
     * Gets or sets the headers for the current cell.
     */
    @DOMNameAttribute(name = "headers")
    public String getHeaders() {
        return getAttributeOrDefault("headers", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "headers")
    public void setHeaders(String value) {
        setAttribute("headers", value);
    }

    /**
     * Gets or sets the value of how much vertical space this cell may use.
     */
    @DOMNameAttribute(name = "height")
    public String getHeight() {
        return getAttributeOrDefault("height", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "height")
    public void setHeight(String value) {
        setAttribute("height", value);
    }

    /**
     * Gets or sets a value indicating if no line-wrapping should take place.
     */
    @DOMNameAttribute(name = "noWrap")
    public boolean getNoWrap() {
        // This is a boolean attribute: only its presence matters, so nowrap="false" still reads as
        // true.
        return hasAttribute("nowrap");
    }

    @DOMNameAttribute(name = "noWrap")
    public void setNoWrap(boolean value) {
        // Adds the attribute when value is true and removes it when false, keeping getNoWrap in
        // step.
        toggleAttribute("nowrap", value);
    }

    /**
     * Gets or sets the number of rows to extend the cell to.
     */
    @DOMNameAttribute(name = "rowSpan")
    public int getRowSpan() {
        // An absent rowspan reads as 1, matching a cell that covers only its own row.
        return getAttributeOrDefault("rowspan", 1);
    }

    @DOMNameAttribute(name = "rowSpan")
    public void setRowSpan(int value) {
        setAttribute("rowspan", value);
    }

    /**
     * Gets or sets the scope where the header cell is valid.
     */
    @DOMNameAttribute(name = "scope")
    public String getScope() {
        return getAttributeOrDefault("scope", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "scope")
    public void setScope(String value) {
        setAttribute("scope", value);
    }

    /**
     * Gets or sets the value of how the cell content vertically aligns.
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
     * Gets or sets the value of how much horizontal space this cell may use.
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

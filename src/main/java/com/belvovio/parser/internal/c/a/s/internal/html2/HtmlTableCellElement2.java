package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

/// <summary>
/// Represents table cell element.
/// </summary>
public class HtmlTableCellElement2 extends StyledElement {

    /// <summary>
    /// Gets the horizontal position of the cell in the row, or -1 when there is no row.
    /// </summary>
    public final int getCellIndex() {
        // Finds the nearest ancestor of type HtmlTableCellElement and takes this cell's position
        // among that ancestor's cells.
        HtmlTableCellElement row = findAncestorOfType(HtmlTableCellElement.class);
        if (row != null) {
            return indexOf(row.getCells());
        }

        // -1 when no such ancestor exists, e.g. for a detached cell.
        return -1;
    }

    /**
     * Abbreviation for header cells.
     */
    public final String getAbbr() {
        return getAttributeOrDefault("abbr", StringHelper.EMPTY);
    }

    public final void setAbbr(String value) {
        setAttributeValue("abbr", value);
    }

    /**
     * text alignment in cells
     */
    public final String getAlign() {
        return getAttributeOrDefault("align", StringHelper.EMPTY);
    }

    public final void setAlign(String value) {
        setAttributeValue("align", value);
    }

    /**
     * names groups of related headers.
     */
    public final String getAxis() {
        return getAttributeOrDefault("axis", StringHelper.EMPTY);
    }

    public final void setAxis(String value) {
        setAttributeValue("axis", value);
    }

    /**
     * cell background color
     */
    public final String getBgcolor() {
        return getAttributeOrDefault("bgcolor", StringHelper.EMPTY);
    }

    public final void setBgcolor(String value) {
        setAttributeValue("bgcolor", value);
    }

    /**
     * alignment char, e.g. char=':'.
     */
    public final String getCh() {
        return getAttributeOrDefault("char", StringHelper.EMPTY);
    }

    public final void setCh(String value) {
        setAttributeValue("char", value);
    }

    /**
     * offset for alignment char.
     */
    public final String getChOff() {
        return getAttributeOrDefault("charoff", StringHelper.EMPTY);
    }

    public final void setChOff(String value) {
        setAttributeValue("charoff", value);
    }

    /**
     * the number of columns this cells spans over.
     */
    public final int getColSpan() {
        // Colspan and rowspan default to 1 when absent; values that are present are returned as
        // parsed, with no range check here.
        return getTypedAttribute("colspan", 1, Integer.class);
    }

    public final void setColSpan(int value) {
        setIntAttribute("colspan", value);
    }

    /**
     * list of id's for header cells.
     */
    public final String getHeaders() {
        return getAttributeOrDefault("headers", StringHelper.EMPTY);
    }

    public final void setHeaders(String value) {
        setAttributeValue("headers", value);
    }

    /**
     * Gets or sets the height of the cell.
     *
     * @return the height.
     */
    public final String getHeight() {
        return getAttributeOrDefault("height", StringHelper.EMPTY);
    }

    public final void setHeight(String value) {
        setAttributeValue("height", value);
    }

    /**
     * turn off text wrapping
     */
    public final boolean isNoWrap() {
        return getBooleanAttribute("nowrap");
    }

    public final void setNoWrap(boolean value) {
        setBooleanAttribute("nowrap", value);
    }

    /**
     * the number of rows this cell spans down.
     */
    public final int getRowSpan() {
        return getTypedAttribute("rowspan", 1, Integer.class);
    }

    public final void setRowSpan(int value) {
        setIntAttribute("rowspan", value);
    }

    /**
     * scope covered by header cells
     */
    public final String getScope() {
        return getAttributeOrDefault("scope", StringHelper.EMPTY);
    }

    public final void setScope(String value) {
        setAttributeValue("scope", value);
    }

    /**
     * which may be one of: 'top', 'middle', 'bottom', 'baseline'.
     */
    public final String getVAlign() {
        return getAttributeOrDefault("valign", StringHelper.EMPTY);
    }

    public final void setVAlign(String value) {
        setAttributeValue("valign", value);
    }

    /**
     * Gets or sets the width of the cell.
     *
     * @return the width.
     */
    public final String getWidth() {
        return getAttributeOrDefault("width", StringHelper.EMPTY);
    }

    public final void setWidth(String value) {
        setAttributeValue("width", value);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="HtmlTableCellElement2"/> class with specified name and owner document.
    /// </summary>
    /// <param name="name">The name.</param>
    /// <param name="document">The document.</param>
    public HtmlTableCellElement2(XmlQualifiedName name, XmlDocument2 document) {
        super(name, document);
    }

    @Override
    public void accept(NodeVisitor v) {
        // The tag is compared with case-sensitive equals, so only an upper-case "TH" takes the
        // header branch; every other tag, including "th", goes through visitMarkup and visitIndex.
        if ("TH".equals(getTagName())) {
            // Header cells use the visitQuery and visitKey pair, so a visitor can treat them apart
            // from data cells.
            v.visitQuery(this);
            acceptChildren(v);
            v.visitKey(this);
        } else {
            v.visitMarkup(this);
            acceptChildren(v);
            v.visitIndex(this);
        }
    }
}

package com.belvovio.parser.internal.c.a.p.internal.html;

import com.belvovio.parser.internal.core.markup.engine.internal.html.collections.ElementCollection;
import com.belvovio.parser.internal.core.markup.engine.internal.html.collections.HTMLCollection;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr2;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.core.markup.engine.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.core.markup.engine.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.core.markup.engine.internal.html.dom.traversal.filters.TagNamesFilter;
import com.belvovio.parser.internal.core.markup.engine.internal.exceptions.ExceptionHelper;
import com.belvovio.parser.internal.core.markup.engine.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.core.markup.engine.internal.ms.System.StringHelper;

/**
 * The HTML row element exposes an API for querying row properties.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLTableRowElement")
public class HTMLTableRowElement extends HTMLElement {
    /**
     * Initializes a new HTML row element.
     *
     * @param name    The local name.
     * @param parentDocument The parent document.
     */
    public HTMLTableRowElement(Attr2 name, HtmlDocument parentDocument) {
        super(name, parentDocument);
    }

    /**
     * Gets the row index. The row is looked for in the corresponding index
     * property of the rows collection of the parent table.
     *
     * @return The zero-based row index.
     */
    @DOMNameAttribute(name = "rowIndex")
    public int getRowIndex() {
        // Returns -1 outside a table; the index is counted across all rows of the nearest
        // enclosing table, including head and foot rows.
        HTMLTableElement table = getParentOfType(HTMLTableElement.class);
        return table != null ? getRowIndexInScopeOfCollection(table.getRows()) : -1;
    }

    /**
     * Gets the row index. The row is looked for in the corresponding index
     * property of the rows collection of the parent table section; which is
     * either thead, tfoot, or tbody.
     *
     * @return The zero-based row index.
     */
    @DOMNameAttribute(name = "sectionRowIndex")
    public int getSectionRowIndex() {
        HTMLTableSectionElement section = getParentOfType(HTMLTableSectionElement.class);
        // Counted within the enclosing section only, so the first row of each section reports 0.
        return section != null ? getRowIndexInScopeOfCollection(section.getRows()) : -1;
    }

    /**
     * Gets the HTML collection of cells.
     */
    @DOMNameAttribute(name = "cells")
    public HTMLCollection getCells() {
        // Only TH and TD children count as cells, in the collection's order.
        return new ElementCollection(this, new TagNamesFilter("TH", "TD"));
    }

    /**
     * Gets or sets the textual alignment of the cell.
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
     * Gets or sets the background color of the cell.
     */
    @DOMNameAttribute(name = "bgColor")
    public String getBgColor() {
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
        return getAttributeOrDefault("charoff", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "chOff")
    public void setChOff(String value) {
        setAttribute("charoff", value);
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
     * Inserts a new data cell element into the row.
     *
     * @param index The zero based index; -1 also inserts the cell at the end.
     * @return The data cell element that has been inserted.
     */
    @DOMNameAttribute(name = "insertCell")
    public HTMLElement insertCell(int index) {
        HTMLCollection cells = getCells();
        // Allows -1 and the cell count itself, both of which append.
        if (index < -1 || index > cells.getLength())
            throw ExceptionHelper.indexOutOfRange();

        // New cells are always data cells (TD), never header cells.
        HTMLElement cell = TypeHelper.cast(getOwnerDocument().createElement("TD"), HTMLElement.class);

        if (index == -1 || index == cells.getLength())
            return TypeHelper.cast(appendChild(cell), HTMLElement.class);
        else
            return TypeHelper.cast(insertBefore(cell, cells.get_Item(index)), HTMLElement.class);
    }

    /**
     * Deletes the cell of the specified index.
     *
     * @param index The zero based index, -1 for removing the last cell.
     */
    @DOMNameAttribute(name = "deleteCell")
    public void deleteCell(int index) {
        HTMLCollection cells = getCells();
        // The upper bound is exclusive here; a row without cells throws even for -1.
        if (index < -1 || index >= cells.getLength())
            throw ExceptionHelper.indexOutOfRange();

        HTMLElement cell = TypeHelper.cast((index != -1) ? cells.get_Item(index) : cells.get_Item(cells.getLength() - 1), HTMLElement.class);

        // The cell is removed through its own parent.
        cell.getParentElement().removeChild(cell);
    }
}

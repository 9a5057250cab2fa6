/*
 * Models a table cell element that also manages cells among its own children. getCells builds a
 * fresh HtmlElementCollection snapshot of the cell-type children on every call. getCell and
 * removeCell index into that snapshot to insert a new TD or remove an existing cell. Position
 * lookups find the nearest table or section ancestor and take this element's index in its rows. In
 * a visitor walk, endBlock comes before the children and visitItem after.
 */
package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.bundled.dotnet.html.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ConfigurationException;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

public class HtmlTableCellElement extends StyledElement {

    public HtmlTableCellElement(XmlQualifiedName qualifiedName, XmlDocument2 document) {
        super(qualifiedName, document);
    }


    public final int getCellIndex() {
        TableElement2 table = findAncestorOfType(TableElement2.class);
        if (table != null) {
            // Without a table ancestor the result is -1. Otherwise indexOf locates this element in
            // the table's rows collection.
            return indexOf(table.getRows());
        }
        return -1;
    }


    public final int getRowIndex() {
        // Uses the nearest section ancestor's rows instead of the table's, and gives -1 when no
        // section encloses this cell.
        HtmlTableSectionElement section = findAncestorOfType(HtmlTableSectionElement.class);
        if (section != null) {
            return indexOf(section.getRows());
        }
        return -1;
    }


    public final HtmlElementCollection getCells() {
        // Built fresh on each call, so it reflects the children at that moment.
        return new HtmlElementCollection(this);
    }


    public final String getAlign() {
        return getStringAttribute("align", StringHelper.EMPTY);
    }

    public final void setAlign(String value) {
        setAttribute("align", value);
    }


    public final String getBgColor() {
        return getStringAttribute("bgcolor", StringHelper.EMPTY);
    }

    public final void setBgColor(String value) {
        setAttribute("bgcolor", value);
    }


    public final String getCh() {
        return getStringAttribute("char", StringHelper.EMPTY);
    }

    public final void setCh(String value) {
        setAttribute("char", value);
    }


    public final String getChOff() {
        return getStringAttribute("charoff", StringHelper.EMPTY);
    }

    public final void setChOff(String value) {
        setAttribute("charoff", value);
    }


    public final String getVAlign() {
        return getStringAttribute("valign", StringHelper.EMPTY);
    }

    public final void setVAlign(String value) {
        setAttribute("valign", value);
    }

    public final ElementAttributes getCell(int index) {
        HtmlElementCollection cells = getCells();
        // Valid indexes run from -1 to the cell count. With 3 cells, -1 and 3 append, while 0 to 2
        // insert after that cell.
        if (index < -1 || index > cells.getLength()) {
            throw new ConfigurationException((byte) 1);
        }
        // The new TD is created by the owner document before its position is decided.
        ElementAttributes cell = ObjectCasts.castTo(getOwnerDocument().createElement("TD"),
                ElementAttributes.class);
        if (index == -1 || index == cells.getLength()) {
            return ObjectCasts.castTo(appendChild(cell), ElementAttributes.class);
        }
        // Inserts after the cell at the index, not before it: index 0 puts the new cell second.
        return ObjectCasts
                .castTo(insertAfter(cell, (XmlNode) cells.item(index)), ElementAttributes.class);
    }


    public final void removeCell(int index) {
        HtmlElementCollection cells = getCells();
        // Unlike getCell, the cell count itself is out of range here because no cell sits at that
        // position. An index of -1 picks the last cell.
        if (index < -1 || index >= cells.getLength()) {
            throw new ConfigurationException((byte) 1);
        }
        StyledElement e = ObjectCasts.castTo(
                index != -1 ? cells.item(index)
                        : cells.item(cells.getLength() - 1),
                StyledElement.class);
        // Removal goes through the cell's own parent element.
        e.getParentElement().removeChild(e);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        visitor.endBlock(this);
        acceptChildren(visitor);
        visitor.visitItem(this);
    }
}

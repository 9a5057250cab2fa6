/*
 * Models a table section element (TBODY, THEAD or TFOOT) and edits its rows. getRows wraps the TR
 * elements found by tag name in a new HtmlOptionsCollection on each call. getRow inserts a new TR
 * relative to that collection, and removeRow deletes one from it. The visitor walk picks its enter
 * and exit methods from the tag name.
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

public class HtmlTableSectionElement extends StyledElement {

    public HtmlTableSectionElement(XmlQualifiedName qualifiedName, XmlDocument2 document) {
        super(qualifiedName, document);
    }


    public final String getAlign() {
        return getStringAttribute("align", StringHelper.EMPTY);
    }

    public final void setAlign(String value) {
        setAttribute("align", value);
    }


    public final String getChar() {
        return getStringAttribute("char", StringHelper.EMPTY);
    }

    public final void setChar(String value) {
        setAttribute("char", value);
    }


    public final String getCharOff() {
        return getStringAttribute("charoff", StringHelper.EMPTY);
    }

    public final void setCharOff(String value) {
        setAttribute("charoff", value);
    }


    public final String getVAlign() {
        return getStringAttribute("valign", StringHelper.EMPTY);
    }

    public final void setVAlign(String value) {
        setAttribute("valign", value);
    }


    public final CellNode getRows() {
        // A new collection per call, built from getElementsByTagName("TR"), so it reflects the
        // rows at that moment.
        return new HtmlOptionsCollection(this, getElementsByTagName("TR"));
    }

    public final ElementAttributes getRow(int index) {
        CellNode rows = getRows();
        // Indexes from -1 through the row count are accepted. With 2 rows, -1 or 2 append, while 0
        // or 1 insert after that row.
        if (index < -1 || index > rows.getLength()) {
            throw new ConfigurationException((byte) 1);
        }
        // The new TR is created by the owner document before its position is chosen.
        ElementAttributes el = ObjectCasts.castTo(getOwnerDocument().createElement("TR"),
                ElementAttributes.class);
        if (index == -1 || index == rows.getLength()) {
            return ObjectCasts.castTo(appendChild(el), ElementAttributes.class);
        }
        // The new TR goes after the row at the index, so index 0 makes it the second row.
        return ObjectCasts.castTo(
                insertAfter(el, ObjectCasts.castTo(rows.item(index), XmlNode.class)), ElementAttributes.class);
    }


    public final void removeRow(int index) {
        CellNode rows = getRows();
        // The row count itself is rejected because no row sits there. An index of -1 removes the
        // last row.
        if (index < -1 || index >= rows.getLength()) {
            throw new ConfigurationException((byte) 1);
        }
        StyledElement e = ObjectCasts.castTo(
                index != -1 ? rows.item(index)
                        : rows.item(rows.getLength() - 1),
                StyledElement.class);
        // Removal goes through the row's own parent element, so the row is detached wherever it
        // sits.
        e.getParentElement().removeChild(e);
    }

    @Override
    public void accept(NodeVisitor visitor) {
        // Tag names are compared exactly, in uppercase. Any other tag name, including a lowercase
        // one, produces no visits at all, children included.
        if ("TBODY".equals(getTagName())) {
            visitor.visitText(this);
            acceptChildren(visitor);
            visitor.visitPart(this);
        } else if ("THEAD".equals(getTagName())) {
            visitor.visitMeta(this);
            acceptChildren(visitor);
            visitor.visitCell(this);
        } else if ("TFOOT".equals(getTagName())) {
            visitor.visitNode(this);
            acceptChildren(visitor);
            visitor.visitZone(this);
        }
    }

}

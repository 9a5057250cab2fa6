package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;

/**
 Represents the <see cref="T:System.Xml.XmlElement" />
 <td /> HTML element.
 */
public class TableCellElement extends StyledElement {
    /**
     Initializes a new instance of the
     {@link TableCellElement} class.
     @param qualifiedNodeName
     The qualified name of the element node.
     @param owner
     The document object to which node is located.
     */
    public TableCellElement(XmlQualifiedName qualifiedNodeName, XmlDocument2 owner) {
        super(qualifiedNodeName, owner);
    }

    /**
     Gets the width of the element.
     @return The width of the element.
     */
    public final String getWidth() {
        return getAttribute("width", StringExtensions.Empty);
    }

    /**
     Gets the alignment of the element.
     @return The alignment of the element.
     */
    public final String getAlign() {
        return getAttribute("align", StringExtensions.Empty);
    }

    /**
     Sets the vertical alignment of data in cells.
     @param value The value.
     */
    public final void setVAlign(String value) {
        setAttribute("valign", value);
    }

    /**
     Sets the offset of the alignment character.
     @param value The offset.
     */
    public final void setCharOff(String value) {
        setAttribute("charoff", value);
    }

    /**
     Sets the width of the element.
     @param value The desired width.
     */
    public final void setWidth(String value) {
        setAttribute("width", value);
    }

    /**
     Represents an HTML table cell abbreviated header.
     @return The abbreviation.
     */
    public final int getAbbr() {
        // Although named abbr, the value is read as an integer with default 1 when the attribute
        // is missing.
        return getAttribute("abbr", 1, Integer.class);
    }

    public final void setAbbr(int value) {
        // Stores the integer value under the "abbr" attribute.
        setAttribute("abbr", value);
    }

    /**
     Gets the vertical alignment of data within cells.
     @return The vertical alignment.
     */
    public final String getVAlign() {
        // A missing valign yields an empty string, never null.
        return getAttribute("valign", StringExtensions.Empty);
    }

    /**
     Gets the offset of the alignment character.
     @return The offset.
     */
    public final String getCharOff() {
        return getAttribute("charoff", StringExtensions.Empty);
    }

    /**
     Sets the alignment character for cells in a column.
     @param value A single character.
     */
    public final void setChar(String value) {
        // The value is stored as given; the single-character rule is not enforced here.
        setAttribute("char", value);
    }

    /**
     Gets the alignment character for cells in a column.
     @return A single character.
     */
    public final String getChar() {
        return getAttribute("char", StringExtensions.Empty);
    }

    /**
     Sets the alignment of the element.
     @param value The desired value.
     */
    public final void setAlign(String value) {
        setAttribute("align", value);
    }

    @Override
    public void accept(NodeVisitor _visitor) {
        // visit and leave bracket the children, unlike anchors and buttons which skip their
        // children.
        _visitor.visit(this);
        this.acceptChildren(_visitor);
        _visitor.leave(this);
    }
}

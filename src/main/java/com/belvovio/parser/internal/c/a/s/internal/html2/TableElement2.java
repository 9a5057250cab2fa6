package com.belvovio.parser.internal.c.a.s.internal.html2;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlDocument2;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlNode;
import com.belvovio.parser.internal.c.a.s.internal.dom.XmlQualifiedName;
import com.belvovio.parser.internal.markup.css.NodeVisitor;
import com.belvovio.parser.internal.markup.css.StyledElement;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ConfigurationException;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.v3.ElementAttributes;

import java.util.Iterator;

/**
 Represents the <see cref="T:System.Xml.XmlElement" />
 <table /> HTML element.
 */
public class TableElement2 extends StyledElement {
    /**
     Initializes a new instance of the
     {@link TableElement2} class.
     @param qualifiedNodeName
     The qualified name of the element node.
     @param owner
     The document object to which node is located.
     */
    public TableElement2(XmlQualifiedName qualifiedNodeName, XmlDocument2 owner) {
        super(qualifiedNodeName, owner);
    }

    /**
     Gets the caption of the table.
     @return The caption element, or null.
     */
    public final HtmlCaptionElement2 getCaption() {
        return findNodeOfType(HtmlCaptionElement2.class);

    }

    /**
     Gets the header of the table.
     @return An object representing the HTML header.
     */
    public final HtmlTableSectionElement getTHead() {
        return findByTagName("THEAD");
    }

    /**
     Gets the footer of the table.
     @return An object representing the HTML footer.
     */
    public final HtmlTableSectionElement getTFoot() {
        return findByTagName("TFOOT");
    }

    /**
     * Returns only the first match, or null when none exists or the first match is not a table
     * section element.
     */
    private HtmlTableSectionElement findByTagName(String tagName) {
        ElementCollection thead = new ElementCollection(this, tagName);
        // The "as" cast yields null rather than throwing when the first item has another type.
        return thead.getLength() > 0 ? ObjectExtensions.as(thead.getItem(0), HtmlTableSectionElement.class) : null;
    }

    /**
     Gets the rows in the table.
     @return A collection of rows in the table.
     */
    public final RowCollection getRows() {
        return new RowCollection(this, this.getElementsByTagName("TR"));
    }

    /**
     Gets the bodies of the table.

     @return The collection of the table bodies.
     */
    public final CellNode getTBodies() {
        return new ElementCollection(this, "TBODY");
    }


    /**
     Gets whether the element should be aligned at the <em>left</em>, <em>center</em> or <em>right</em> position.
     @return If the element should be aligned at the <em>left</em>, <em>center</em> or <em>right</em> position.
     */
    public final String getAlign() {
        return getAttribute("align", StringExtensions.Empty);
    }

    /**
     Sets whether the element should be aligned at the <em>left</em>, <em>center</em> or <em>right</em> position.
     @param value If the element should be aligned at the <em>left</em>, <em>center</em> or <em>right</em> position.
     */
    public final void setAlign(String value) {
        setAttribute("align", value);
    }

    /**
     Gets the background color of the table.
     @return The background color of the table.
     */
    public final String getBgColor() {
        return getAttribute("bgcolor", StringExtensions.Empty);
    }

    /**
     Sets the background color of the table.
     @param value The background color of the table.
     */
    public final void setBgColor(String value) {
        setAttribute("bgcolor", value);
    }

    /**
     Gets the width (in pixels) of the table borders.
     @return The width of borders.
     */
    public final String getBorder() {
        return getAttribute("border", StringExtensions.Empty);
    }

    /**
     Sets the width (in pixels) of the table borders.
     @param value The width of borders.
     */
    public final void setBorder(String value) {
        setAttribute("border", value);
    }

    /**
     Gets the space (in pixels) between the cell borders and contents.
     @return The space (in pixels) between the cell borders and contents.
     */
    public final String getCellPadding() {
        return getAttribute("cellpadding", StringExtensions.Empty);
    }

    /**
     Sets the space (in pixels) between the cell borders and contents.
     @param value The space (in pixels) between the cell borders and contents.
     */
    public final void setCellPadding(String value) {
        setAttribute("cellpadding", value);
    }

    /**
     Gets the space (in pixels) between adjacent cells in the table.
     @return The space (in pixels) between adjacent cells in the table.
     */
    public final String getCellSpacing() {
        return getAttribute("cellspacing", StringExtensions.Empty);
    }

    /**
     Sets the space (in pixels) between adjacent cells in the table.
     @param value The space (in pixels) between adjacent cells in the table.
     */
    public final void setCellSpacing(String value) {
        setAttribute("cellspacing", value);
    }

    /**
     Gets which sides of the frame surrounding the table should be visible.
     @return Which sides of the frame surrounding the table should be visible.
     */
    public final String getFrame() {
        return getAttribute("frame", StringExtensions.Empty);
    }

    /**
     Sets which sides of the frame surrounding the table should be visible.
     @param value Which sides of the frame surrounding the table should be visible.
     */
    public final void setFrame(String value) {
        setAttribute("frame", value);
    }

    /**
     Gets which interior rules of the table should be visible.
     @return Which interior rules of the table should be visible.
     */
    public final String getRules() {
        return getAttribute("rules", StringExtensions.Empty);
    }

    /**
     Sets which interior rules of the table should be visible.
     @param value Which interior rules of the table should be visible.
     */
    public final void setRules(String value) {
        setAttribute("rules", value);
    }

    /**
     Gets a description of the table that can be shown by accessibility tools.
     @return A description of the table.
     */
    public final String getSummary() {
        return getAttribute("summary", StringExtensions.Empty);
    }

    /**
     Sets a description of the table that can be shown by accessibility tools.
     @param value A description of the table.
     */
    public final void setSummary(String value) {
        setAttribute("summary", value);
    }

    /**
     Gets the ideal width of the table.
     @return The ideal width of the table.
     */
    public final String getWidth() {
        return getAttribute("width", StringExtensions.Empty);
    }

    /**
     Sets the ideal width of the table.
     @param value The ideal width of the table.
     */
    public final void setWidth(String value) {
        setAttribute("width", value);
    }

    /**
     Creates the table header using the specified element.
     @return The created table header.
     */
    public final Property createTHead() {
        // Returns the existing header when there is one, so repeated calls never add a second
        // THEAD.
        HtmlTableSectionElement thead = this.getTHead();
        if (thead != null) {
            return thead;
        }

        ElementAttributes newHead = ObjectExtensions.as(this.getOwnerDocument().createElement("THEAD"), ElementAttributes.class);
        HtmlCaptionElement2 caption = this.getCaption();
        // A new header goes right after the caption when there is one, otherwise before the first
        // child, which keeps the caption first.
        if (caption != null) {
            return ObjectExtensions.as(this.insertAfter(newHead, caption), ElementAttributes.class);
        }

        return ObjectExtensions.as(this.insertBefore(newHead, ObjectExtensions.as(this.getFirstChildNode(), XmlNode.class)), ElementAttributes.class);
    }

    /**
     Deletes the table header.
     */
    public final void deleteTHead() {
        this.deleteElement(this.getTHead());
    }

    /**
     Creates the table footer using the specified element.
     @return The created table footer.
     */
    public final Property createTFoot() {
        // The footer is appended as the last child; an existing footer is returned unchanged.
        return this.getTFoot() != null ? this.getTFoot() : ObjectExtensions.as(this.appendChild(ObjectExtensions.as(this.getOwnerDocument().createElement("TFOOT"), XmlNode.class)), ElementAttributes.class);
    }

    /**
     Deletes the table footer.
     */
    public final void deleteTFoot() {
        this.deleteElement(this.getTFoot());
    }

    /**
     Creates the table caption using the specified element.
     @return The created table caption.
     */
    public final Property createCaption() {
        // The caption is always inserted as the first child unless one already exists.
        return this.getCaption() != null ? this.getCaption() : ObjectExtensions.as(this.insertBefore(ObjectExtensions.as(this.getOwnerDocument().createElement("CAPTION"), XmlNode.class), ObjectExtensions.as(this.getFirstChildNode(), XmlNode.class)), ElementAttributes.class);
    }

    /**
     Deletes the table caption from the <see cref="T:System.Xml.XmlElement" />.
     */
    public final void deleteCaption() {
        this.deleteElement(this.getCaption());
    }

    /**
     * A null element is ignored, so deleting a missing header, footer or caption does nothing.
     */
    private void deleteElement(ElementAttributes element) {
        if (element != null) {
            this.removeChild(element);
        }

    }

    /**
     Inserts an empty table row into the table.
     @param index Specifies where to insert the row.
     @return The new empty row.
     */
    public final Element2 insertRow(int index) {
        // Index -1 appends; any index from 0 up to the row count is accepted, so index equal to
        // the count also appends. Example: with 3 rows, -1 and 3 both append, 4 throws.
        RowCollection rows = this.getRows();
        if (index < -1 || index > rows.getLength()) {
            throw new ConfigurationException((byte) 1);
        }
        StyledElement current = rows.getLength() > index && index != -1 ? ObjectExtensions.as(rows.getItem(index), StyledElement.class) : null;
        StyledElement currentSection = current != null ? current.findAncestorOfType(HtmlTableSectionElement.class) : null;
        CellNode tBodies = this.getTBodies();
        StyledElement parent;
        // With no TBODY, one is created after the header, else after the caption, else as the
        // first child, and the row goes into it.
        if (tBodies.getLength() == 0) {
            StyledElement first = this.getTHead();
            if (first == null) {
                first = this.getCaption();
            }
            parent = ObjectExtensions.as(this.getOwnerDocument().createElement("TBODY"), StyledElement.class);
            if (first != null) {
                parent = ObjectExtensions.as(this.insertAfter(parent, first), StyledElement.class);
            } else {
                parent = ObjectExtensions.as(this.insertBefore(parent, ObjectExtensions.as(this.getFirstChildNode(), XmlNode.class)), StyledElement.class);
            }
        } else {
            // The new row goes into the section holding the row at the index, or into the last
            // TBODY when there is no such row.
            parent = currentSection != null ? currentSection : ObjectExtensions.as(tBodies.getItem(tBodies.getLength() - 1), StyledElement.class);
        }
        Property newNode = this.getOwnerDocument().createElement("TR");
        // Inserts before the current row only when that row's section is the chosen parent;
        // otherwise the row is appended to the parent.
        return (Element2) (currentSection == parent && index != -1 ? ObjectExtensions.as(parent.insertBefore(ObjectExtensions.as(newNode, XmlNode.class), current), ElementAttributes.class) : ObjectExtensions.as(parent.appendChild(ObjectExtensions.as(newNode, XmlNode.class)), ElementAttributes.class));
    }

    /**
     Deletes a table row at the specified index.
     @param index Specifies the index of the row to be deleted.
     Specify -1 for the last row in the table.
     */
    public final void deleteRow(int index) {
        // Unlike insertion, the index must be below the row count; -1 removes the last row. An
        // empty table throws for every index.
        RowCollection rows = this.getRows();
        if (index < -1 || index >= rows.getLength()) {
            throw new ConfigurationException((byte) 1);
        }
        StyledElement current = ObjectExtensions.as(index != -1 ? rows.getItem(index) : rows.getItem(rows.getLength() - 1), StyledElement.class);
        // The row is removed from its own parent, which may be a header, footer or body section
        // rather than the table.
        current.getParentElement().removeChild(current);
    }

    @Override
    public void accept(NodeVisitor _visitor) {
        // A table whose context reports exactly one child is skipped, with no callbacks.
        if (this.getContext().getChildCount() == 1) {
            return;
        }
        // Body sections are visited through a child visitor created for this table, not through
        // the caller's visitor.
        NodeVisitor tableVisitor = _visitor.createChildVisitor(this);
        Iterator tBodiesEnumerator = this.getTBodies().iterator();
        HtmlTableSectionElement tableSection;
        try {
            while (tBodiesEnumerator.hasNext()) {
                // Every TBODY item is cast to a table section element; another type here throws.
                tableSection = (HtmlTableSectionElement) (Element2) tBodiesEnumerator.next();
                tableSection.accept(tableVisitor);
            }
        } finally {
            // The enumerator is disposed even when a section's visit throws.
            if (ObjectExtensions.is(tBodiesEnumerator, IDisposable.class)) {
                ((IDisposable) tBodiesEnumerator).dispose();
            }

        }

        // beginBlock is called only after all bodies are visited.
        tableVisitor.beginBlock(this);
    }
}

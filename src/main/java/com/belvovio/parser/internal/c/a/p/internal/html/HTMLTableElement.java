package com.belvovio.parser.internal.c.a.p.internal.html;

import com.belvovio.parser.internal.core.markup.engine.internal.html.collections.ElementCollection;
import com.belvovio.parser.internal.core.markup.engine.internal.html.collections.HTMLCollection;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.core.markup.engine.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.core.markup.engine.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.parser.internal.core.markup.engine.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.core.markup.engine.internal.html.dom.traversal.filters.TagNameFilter;
import com.belvovio.parser.internal.core.markup.engine.internal.exceptions.ExceptionHelper;
import com.belvovio.parser.internal.core.markup.engine.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.core.markup.engine.internal.ms.System.StringHelper;

/**
 * The HTML table element exposes an API for querying table properties.
 */
@DOMObjectAttribute
@DOMNameAttribute(name = "HTMLTableElement")
public class HTMLTableElement extends HTMLElement {
    /**
     * Cached by getBody on first successful lookup and never cleared here, so later changes to the
     * table's bodies are not reflected once it is set.
     */
    private HTMLTableSectionElement body;

    /**
     * Initializes a new empty HTML table element.
     *
     * @param name    The local name.
     * @param parentDocument The parent document.
     */
    public HTMLTableElement(com.belvovio.parser.internal.c.a.p.internal.html.dom.Attr2 name, com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument parentDocument) {
        super(name, parentDocument);
    }

    /**
     * Gets the caption of the table, if any.
     */
    @DOMNameAttribute(name = "caption")
    public HTMLTableCaptionElement getCaption() {
        return getChildOfType(HTMLTableCaptionElement.class);
    }

    /**
     * Gets the head of the table (section).
     */
    @DOMNameAttribute(name = "tHead")
    @DOMNullableAttribute
    public HTMLTableSectionElement getTHead() {
        return getTableSection("THEAD");
    }

    /**
     * Gets the foot of the table (section).
     */
    @DOMNameAttribute(name = "tFoot")
    @DOMNullableAttribute
    public HTMLTableSectionElement getTFoot() {
        return getTableSection("TFOOT");
    }

    private HTMLTableSectionElement getTableSection(String tableName) {
        // The collection filters by tag name, so the first match in the collection's order is
        // returned when several sections of that kind exist.
        ElementCollection elements = new ElementCollection(this, new TagNameFilter(tableName));
        if (elements.getLength() > 0) {

            return TypeHelper.cast(elements.get_Item(0), HTMLTableSectionElement.class);
        }
        // Null when no section of that tag exists, matching the nullable DOM property.
        return null;
    }

    /**
     * Gets all row elements.
     */
    @DOMNameAttribute(name = "rows")
    public HTMLCollection getRows() {
        // Rows are gathered across the whole table, so rows in head, bodies and foot all count
        // toward insertRow and deleteRow indexes.
        return new ElementCollection(this, new TagNameFilter("TR"));
    }

    /**
     * Gets all body elements in the table.
     */
    @DOMNameAttribute(name = "tBodies")
    public HTMLCollection getTBodies() {
        return new ElementCollection(this, new TagNameFilter("TBODY"));
    }

    /**
     * Gets the body element of the table.
     */
    public HTMLTableSectionElement getBody() {

        // Only looked up while the cache is empty; a table without bodies is searched again on
        // every call and returns null until one exists.
        if (body == null) {
            HTMLCollection list = getTBodies();
            if (list.getLength() != 0) {

                // The last body in the collection is taken, not the first, so with two bodies the
                // second is returned.
                body = TypeHelper.cast(list.get_Item(list.getLength() - 1), HTMLTableSectionElement.class);
            }
        }
        return body;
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
     * Gets or sets the background color of the table.
     */
    @DOMNameAttribute(name = "bgColor")
    public  String getBgColor() {
        return getAttributeOrDefault("bgcolor", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "bgColor")
    public void setBgColor(String value) {
        setAttribute("bgcolor", value);
    }

    /**
     * Gets or sets the border width of the table.
     */
    @DOMNameAttribute(name = "border")
    public String getBorder() {
        return getAttributeOrDefault("border", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "border")
    public void setBorder(String value) {
        setAttribute("border", value);
    }

    /**
     * Gets or sets the cell padding of the table.
     */
    @DOMNameAttribute(name = "cellPadding")
    public String getCellPadding() {
        return getAttributeOrDefault("cellpadding", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "cellPadding")
    public void setCellPadding(String value) {
        setAttribute("cellpadding", value);
    }

    /**
     * Gets or sets the cell spacing of the table.
     */
    @DOMNameAttribute(name = "cellSpacing")
    public String getCellSpacing() {
        return getAttributeOrDefault("cellspacing", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "cellSpacing")
    public void setCellSpacing(String value) {
        setAttribute("cellspacing", value);
    }

    /**
     * Gets or sets the frame specification.
     */
    @DOMNameAttribute(name = "frame")
    public String getFrame() {
        return getAttributeOrDefault("frame", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "frame")
    public void setFrame(String value) {
        setAttribute("frame", value);
    }

    /**
     * Gets or sets the rules specification. Default is none.
     */
    @DOMNameAttribute(name = "rules")
    public String getRules() {
        // Unlike the other string properties, an absent rules attribute reads as none, not as an
        // empty string.
        return getAttributeOrDefault("rules", "none");
    }

    @DOMNameAttribute(name = "rules")
    public void setRules(String value) {
        setAttribute("rules", value);
    }

    /**
     * Gets or sets the summary information.
     */
    @DOMNameAttribute(name = "summary")
    public String getSummary() {
        return getAttributeOrDefault("summary", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "summary")
    public void setSummary(String value) {
        setAttribute("summary", value);
    }

    /**
     * Gets or sets the desired width.
     */
    @DOMNameAttribute(name = "width")
    public String getWidth() {
        return getAttributeOrDefault("width", StringHelper.EMPTY);
    }

    @DOMNameAttribute(name = "width")
    public void setWidth(String value) {
        setAttribute("width", value);
    }


    /**
     * Creates the head of the table.
     */
    @DOMNameAttribute(name = "createTHead")
    public Element createTHead() {
        // An existing head is returned unchanged, so repeated calls never add a second THEAD.
        HTMLElement existing = TypeHelper.cast(getTHead(), HTMLElement.class);
        if (existing != null) {
            return existing;
        }

        HTMLElement head = TypeHelper.cast(getOwnerDocument().createElement("THEAD"), HTMLElement.class);
        HTMLElement caption = TypeHelper.cast(getCaption(), HTMLElement.class);

        if (caption != null) {
            // With a caption the head goes right after it, keeping the caption first; if the
            // caption is the last child the next sibling is null, which appends.
            return TypeHelper.cast(insertBefore(head, caption.getNextSibling()), HTMLElement.class);
        }

        // Without a caption the head becomes the first element child.
        return TypeHelper.cast(insertBefore(head, TypeHelper.cast(getFirstElementChild(), Element.class)), HTMLElement.class);
    }

    /**
     * Removes the head of the table.
     */
    @DOMNameAttribute(name = "deleteTHead")
    public void deleteTHead() {
        removeSectionElement(TypeHelper.cast(getTHead(), HTMLElement.class));
    }

    /**
     * Creates the foot of the table.
     */
    @DOMNameAttribute(name = "createTFoot")
    public Element createTFoot() {
        // The foot is appended as the last child only when none exists; the result is fetched
        // again so the existing or newly added foot is returned.
        if (getTFoot() == null) {
            appendChild(getOwnerDocument().createElement("TFOOT"));
        }

        return getTFoot();
    }

    /**
     * Removes the foot of the table.
     */
    @DOMNameAttribute(name = "deleteTFoot")
    public void deleteTFoot() {
        removeSectionElement(TypeHelper.cast(getTFoot(), HTMLElement.class));
    }

    /**
     * Creates the caption of the table.
     */
    @DOMNameAttribute(name = "createCaption")
    public Element createCaption() {
        if (getCaption() == null) {
            // A new caption is placed before the first element child so it leads the table.
            insertBefore(getOwnerDocument().createElement("CAPTION"), getFirstElementChild());
        }

        return getCaption();
    }

    /**
     * Removes the caption of the table.
     */
    @DOMNameAttribute(name = "deleteCaption")
    public void deleteCaption() {
        removeSectionElement(TypeHelper.cast(getCaption(), HTMLElement.class));
    }

    private void removeSectionElement(HTMLElement element) {
        // Deleting a missing head, foot or caption does nothing instead of failing.
        if (element != null) {
            removeChild(element);
        }
    }

    /**
     * Inserts an empty row at the given row number.
     *
     * @param index The zero based index; -1 appends the row at the end.
     * @return The created row.
     */
    @DOMNameAttribute(name = "insertRow")
    public Node insertRow(int index) {
        HTMLCollection rows = getRows();
        // Accepts -1 up to the row count inclusive; an index equal to the count appends after the
        // last row.
        if (index < -1 || index > rows.getLength())
            throw ExceptionHelper.indexOutOfRange();

        // A reference row exists only for an index naming a current row; -1 and the count both
        // leave it null, meaning append.
        HTMLElement refRow = rows.getLength() > index && index != -1 ? TypeHelper.cast(rows.get_Item(index), HTMLElement.class) : null;
        // The reference row's section decides where the new row goes, so inserting before a head
        // or foot row stays in that section.
        HTMLTableSectionElement refSection = refRow != null ? (HTMLTableSectionElement) refRow.getParentOfType(HTMLTableSectionElement.class) : null;
        HTMLCollection sections = getTBodies();
        HTMLElement section;

        // A table without bodies gets one, placed after the head, or else after the caption, or
        // else as the first element child.
        if (sections.getLength() == 0) {
            HTMLElement reference = TypeHelper.cast(getTHead(), HTMLElement.class);
            if (reference == null) {
                // Without a head, place the new body right after the caption, if any.

                reference = TypeHelper.cast(getCaption(), HTMLElement.class);
            }

            HTMLElement body = TypeHelper.cast(getOwnerDocument().createElement("TBODY"), HTMLElement.class);

            if (reference != null) {
                section = TypeHelper.cast(insertBefore(body, reference.getNextSibling()), HTMLElement.class);
            } else {

                section = TypeHelper.cast(insertBefore(body, TypeHelper.cast(getFirstElementChild(), Element.class)), HTMLElement.class);
            }
        } else {
            // Without a reference row, new rows go into the last body.
            section = refSection != null ? refSection : TypeHelper.cast(sections.get_Item(sections.getLength() - 1), HTMLElement.class);
        }

        Element row = getOwnerDocument().createElement("TR");

        // Inserting before the reference row happens only when it shares the chosen section;
        // otherwise the row is appended to the end of that section.
        if (section != null && refSection == section && index != -1)
            return TypeHelper.cast(section.insertBefore(TypeHelper.cast(row, Element.class), refRow), HTMLElement.class);
        else if (section != null)
            return TypeHelper.cast(section.appendChild(TypeHelper.cast(row, Element.class)), HTMLElement.class);
        else
            return null;
    }

    /**
     * Removes the row of the given index.
     *
     * @param index The zero based index, -1 for removing the last row element.
     */
    @DOMNameAttribute(name = "deleteRow")
    public void deleteRow(int index) {
        HTMLCollection rows = getRows();
        // Unlike insertRow, the upper bound is exclusive, since only existing rows can be removed;
        // an empty table always throws, even for -1.
        if (index < -1 || index >= rows.getLength())
            throw ExceptionHelper.indexOutOfRange();

        // Index -1 selects the last row across all sections.
        HTMLElement row = TypeHelper.cast((index != -1) ? rows.get_Item(index) : rows.get_Item(rows.getLength() - 1), HTMLElement.class);

        // The row is removed from its actual parent, which may be a head, body or foot, not from
        // the table itself.
        row.getParentElement().removeChild(row);
    }
}

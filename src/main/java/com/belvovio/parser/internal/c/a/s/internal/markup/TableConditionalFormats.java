/*
 * Models a table template element. It has a name and a style-name attribute and nine child slots
 * for first and last rows and columns, the body, and even and odd rows and columns. Each slot
 * holds a different element type. The reading constructor fills the attributes and puts each
 * recognised child into its slot, while the no-argument constructor pre-fills only the four
 * alternating slots. writeTo writes the name, the style name when set, then each non-null slot in
 * a fixed order. The getters hand back the held objects themselves.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableConditionalFormats extends ElementBase {
    private String name;
    private String styleName;
    private TableStyleReference firstRow;
    private TableStyle4 lastRow;
    private TableStyleElement firstColumn;
    private TableStyleProperties lastColumn;
    private StyleNameElement evenRows;
    private TableCellStyleNames oddRows;
    private TableStyleNames evenColumns;
    private StyleReferences oddColumns;
    private NamedObject body;
    /**
     * Indices 0 and 1 are attribute names and 2 to 10 are child names. "body" sits at index 6,
     * between last-column and even-rows, the same place it takes in the write order.
     */
    private final static NameTable attributeNames = new NameTable("table:name", "text:style-name", "first-row", "last-row", "first-column", "last-column", "body", "even-rows", "odd-rows", "even-columns", "odd-columns");

    public TableConditionalFormats(XmlReader2 reader) {
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // The handler's parameter "name" shadows the field, so the field is
                        // reached through the outer instance.
                        TableConditionalFormats.this.name = value;
                        return true;
                    case 1:
                        styleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 2:
                        // A repeated child of the same name replaces the earlier one in its slot.
                        firstRow = new TableStyleReference(reader);
                        break;
                    case 3:
                        lastRow = new TableStyle4(reader);
                        break;
                    case 4:
                        firstColumn = new TableStyleElement(reader);
                        break;
                    case 5:
                        lastColumn = new TableStyleProperties(reader);
                        break;
                    case 6:
                        // The body is stored as a NamedObject tagged "body" that wraps a
                        // StyleNameAttributes. writeTo looks the tag up in the table again to know
                        // which cast to apply.
                        body = new NamedObject("body", new StyleNameAttributes(reader));
                        break;
                    case 7:
                        evenRows = new StyleNameElement(reader);
                        break;
                    case 8:
                        oddRows = new TableCellStyleNames(reader);
                        break;
                    case 9:
                        evenColumns = new TableStyleNames(reader);
                        break;
                    case 10:
                        oddColumns = new StyleReferences(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public TableConditionalFormats() {
        // Only the four alternating slots get empty defaults, so they are always written for a new
        // template. The other slots stay null and are left out.
        evenRows = new StyleNameElement();
        oddRows = new TableCellStyleNames();
        evenColumns = new TableStyleNames();
        oddColumns = new StyleReferences();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The name is written unconditionally, even when null. The style name is written only when
        // set.
        writer.writeMappedAttribute("table:name", name);
        if (styleName != null) {
            writer.writeMappedAttribute("text:style-name", styleName);
        }
        if (firstRow != null) {
            firstRow.writeTo("table", writer, "first-row");
        }
        if (lastRow != null) {
            lastRow.writeTo("table", writer, "last-row");
        }
        if (firstColumn != null) {
            firstColumn.writeTo("table", writer, "first-column");
        }
        if (lastColumn != null) {
            lastColumn.writeTo("table", writer, "last-column");
        }
        if (body != null) {
            // The tag "body" gives index 6, so the value is cast to StyleNameAttributes and
            // written under that tag. A NamedObject with any other tag matches no case and writes
            // nothing.
            switch (attributeNames.indexOf(body.getName())) {
                case 6:
                    ((StyleNameAttributes) body.getValue()).writeTo("table", writer, body.getName());
                    break;
            }
        }
        // These four are written when set. An instance built by the reading constructor from
        // markup that lacks one of these children leaves it null, and it is then left out.
        if (evenRows != null) {
            evenRows.writeTo("table", writer, "even-rows");
        }
        if (oddRows != null) {
            oddRows.writeTo("table", writer, "odd-rows");
        }
        if (evenColumns != null) {
            evenColumns.writeTo("table", writer, "even-columns");
        }
        if (oddColumns != null) {
            oddColumns.writeTo("table", writer, "odd-columns");
        }
        writer.writeEndElement();
    }

    /**
     * Each getter returns the held object, not a copy, so changing a returned child changes what
     * writeTo emits.
     */
    public final String getName() {
        return name;
    }

    public final String getStyleName() {
        return styleName;
    }

    public final TableStyleReference getFirstRow() {
        return firstRow;
    }

    public final TableStyle4 getLastRow() {
        return lastRow;
    }

    public final TableStyleElement getFirstColumn() {
        return firstColumn;
    }

    public final TableStyleProperties getLastColumn() {
        return lastColumn;
    }

    public final StyleNameElement getEvenRows() {
        return evenRows;
    }

    public final TableCellStyleNames getOddRows() {
        return oddRows;
    }

    public final TableStyleNames getEvenColumns() {
        return evenColumns;
    }

    public final StyleReferences getOddColumns() {
        return oddColumns;
    }

    public final NamedObject getBody() {
        return body;
    }
}

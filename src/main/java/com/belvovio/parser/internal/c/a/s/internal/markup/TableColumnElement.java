/*
 * Represents a table column entry with a repeat count, style name, visibility and default cell
 * style, read from attributes and written back by writeElement. A repeat count of 1 and visible
 * are set as defaults before parsing. writeElement omits each attribute that is still at its
 * default or null, so an element read without those attributes is written back without them.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableColumnElement extends ElementBase // table:table-column
{

    /**
     * TableColumnElement constructor
     */
    public TableColumnElement() {
        initDefaults();
    }

    public TableColumnElement(XmlReader2 reader) {
        // initDefaults runs first, so attributes absent from the input keep a count of 1 and
        // VISIBLE.
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (TableColumnElement.attrNames.indexOf(name)) {
                    case 0:
                        // The parsed count is kept in a long field, and writeElement compares only
                        // its low 32 bits.
                        TableColumnElement.this.columnsRepeated = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 1:
                        TableColumnElement.this.styleName = value;
                        return true;
                    case 2:
                        TableColumnElement.this.visibility = VisibilityCodec.parse(value);
                        return true;
                    case 3:
                        TableColumnElement.this.defaultCellStyleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Only attributes are kept; skipElement is called for the rest of the element.
        skipElement(reader);
    }

    private void initDefaults() {
        this.columnsRepeated = 1;
        this.visibility = TableColumnElement.VISIBLE;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Masking to the low 32 bits means a count of 1, the default, is left out. A count of 3,
        // for example, writes number-columns-repeated "3".
        if ((this.columnsRepeated & 0xFFFFFFFFL) != 1) {
            writer.writeMappedAttribute("table:number-columns-repeated", XmlConvert.toString(this.columnsRepeated));
        }
        if (this.styleName != null) {
            writer.writeMappedAttribute("table:style-name", this.styleName);
        }
        // Visibility is written only when it differs from VISIBLE, using the same codec that
        // parsed it.
        if (this.visibility != TableColumnElement.VISIBLE) {
            writer.writeMappedAttribute("table:visibility", VisibilityCodec.format(this.visibility));
        }
        if (this.defaultCellStyleName != null) {
            writer.writeMappedAttribute("table:default-cell-style-name", this.defaultCellStyleName);
        }
        writer.writeEndElement();
    }

    private long columnsRepeated;
    private String styleName;
    private int visibility;
    private String defaultCellStyleName;

    public static final int VISIBLE;

    private static final NameTable attrNames;

    static {
        // VISIBLE is derived by parsing "visible", so the default equals what reading that
        // attribute value yields.
        VISIBLE = VisibilityCodec.parse("visible");

        // Each name's position is its case number in the reader constructor's attribute handler.
        attrNames = new NameTable(
                "table:number-columns-repeated"
                , "table:style-name"
                , "table:visibility"
                , "table:default-cell-style-name");
    }
    
    public final String getStyleName()
    {
        return this.styleName;
    }
    
    /**
     * The value is stored unchecked; setting null leaves table:style-name out of the next write.
     */
    public final void setStyleName(String value)
    {
        this.styleName = value;
    }
}

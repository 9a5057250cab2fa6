/*
 * Models a table sort element: six attributes on the element itself plus a list of sort-by
 * children, each parsed as a TableSortKey. The reading constructor sets defaults, then reads
 * attributes through one handler and children through a second. Both handlers match names in
 * ATTRIBUTE_NAMES, where indexes 0 to 5 are the attributes and index 6 is sort-by. writeTo writes
 * the attributes, then each sort key in list order under the table prefix, and disposes the
 * iterator if it is an IDisposable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class TableSortElement extends OoxmlHelper {
    private boolean bindStylesToContent;
    private String targetRangeAddress;
    private boolean caseSensitive;
    private String language;
    private String country;
    private String algorithm;
    private List<TableSortKey> sortItems;
    /**
     * Because one table holds both kinds of name, the attribute handler's default case passes over
     * sort-by, and the child handler's default case passes over the attribute names.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("table:bind-styles-to-content", "table:target-range-address", "table:case-sensitive", "table:language", "table:country", "table:algorithm", "sort-by");

    public TableSortElement(XmlReader2 reader) {
        this.initFields();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (TableSortElement.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        TableSortElement.this.bindStylesToContent = XmlConvert.toBoolean(value);
                        return true;
                    case 1:
                        TableSortElement.this.targetRangeAddress = value;
                        return true;
                    case 2:
                        TableSortElement.this.caseSensitive = XmlConvert.toBoolean(value);
                        return true;
                    case 3:
                        TableSortElement.this.language = value;
                        return true;
                    case 4:
                        TableSortElement.this.country = value;
                        return true;
                    case 5:
                        TableSortElement.this.algorithm = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (TableSortElement.ATTRIBUTE_NAMES.indexOf(reader.localName())) {
                    case 6:
                        TableSortKey sortKey = new TableSortKey(reader);
                        // Keys are appended in document order, and writeTo keeps that order when
                        // writing them back.
                        TableSortElement.this.sortItems.addItem(sortKey);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public TableSortElement() {
        this.initFields();
    }

    private void initFields() {
        // bindStylesToContent defaults to true and caseSensitive to false. The list is created
        // here so children can be added while reading, and so writeTo can iterate even when no
        // keys were read.
        this.bindStylesToContent = true;
        this.sortItems = new List<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Only a false value is written, since true is the default set by initFields.
        if (!this.bindStylesToContent) {
            writer.writeMappedAttribute("table:bind-styles-to-content", this.bindStylesToContent ? "true" : "false");
        }

        if (this.targetRangeAddress != null) {
            writer.writeMappedAttribute("table:target-range-address", this.targetRangeAddress);
        }

        // caseSensitive is written on every call, so the output carries it as "false" even when
        // the attribute was absent on input.
        writer.writeMappedAttribute("table:case-sensitive", this.caseSensitive ? "true" : "false");
        if (this.language != null) {
            writer.writeMappedAttribute("table:language", this.language);
        }

        if (this.country != null) {
            writer.writeMappedAttribute("table:country", this.country);
        }

        if (this.algorithm != null) {
            writer.writeMappedAttribute("table:algorithm", this.algorithm);
        }

        Iterator iterator = this.sortItems.iterator();

        try {
            while(iterator.hasNext()) {
                TableSortKey sortKey = (TableSortKey)iterator.next();
                sortKey.writeTo("table", writer, "sort-by");
            }
        } finally {
            // The finally block disposes the iterator even when writing a key throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        writer.writeEndElement();
    }
}

/*
 * Reads a column group element into a display flag and an ordered list of children: nested column
 * groups, column ranges, single columns and header-column blocks, each parsed by its own type.
 * writeXml writes the same tree back under the table prefix. Groups can contain groups, so reading
 * and writing recurse. initDefaults runs before parsing; it sets visible to true and creates the
 * list that the child handler appends to.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class TableColumnGroupElement extends OoxmlHelper {
    /**
     * Entry 0 is the only attribute name. Entries 1 to 4 are child element local names. Their
     * positions are the case labels used when reading and when writing children, so reordering the
     * table breaks both switches.
     */
    private static final NameTable TABLE_ATTRIBUTES = new NameTable("table:display", "table-column-group", "table-columns", "table-column", "table-header-columns");
    /**
     * Defaults to true, and only the table:display attribute can clear it.
     */
    private boolean visible;
    private List<NamedObject> columns;

    public TableColumnGroupElement() {
        this.initDefaults();
    }

    public TableColumnGroupElement(final XmlReader2 reader) {
        this.initDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (TableColumnGroupElement.TABLE_ATTRIBUTES.indexOf(name)) {
                    case 0: {
                        // Parsed with XmlConvert's boolean rules. Any attribute other than
                        // table:display returns false and is reported as not handled.
                        TableColumnGroupElement.this.visible = XmlConvert.toBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 reader2) {
                // Children are matched by local name and appended under that name, which preserves
                // document order for writeXml.
                switch (TableColumnGroupElement.TABLE_ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 1: {
                        // A nested group recurses into this constructor, building a tree as deep
                        // as the input nesting.
                        final TableColumnGroupElement child = new TableColumnGroupElement(reader);
                        TableColumnGroupElement.this.columns.addItem(new NamedObject("table-column-group", child));
                        break;
                    }
                    case 2: {
                        final TableColumns child2 = new TableColumns(reader);
                        TableColumnGroupElement.this.columns.addItem(new NamedObject("table-columns", child2));
                        break;
                    }
                    case 3: {
                        final TableColumnElement child3 = new TableColumnElement(reader);
                        TableColumnGroupElement.this.columns.addItem(new NamedObject("table-column", child3));
                        break;
                    }
                    case 4: {
                        final TableColumnsElement child4 = new TableColumnsElement(reader);
                        TableColumnGroupElement.this.columns.addItem(new NamedObject("table-header-columns", child4));
                        break;
                    }
                    // Unrecognised child elements return false and are not stored.
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    private void initDefaults() {
        // Shared by both constructors, so a group built without a reader is visible and has an
        // empty, non-null list.
        this.visible = true;
        this.columns = new List<NamedObject>();
    }

    @Override
    public void writeXml(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, null);
        // display is written only when false. A visible group therefore gets no attribute, and an
        // input table:display="true" is not reproduced.
        if (!this.visible) {
            writer.writeMappedAttribute("table:display", this.visible ? "true" : "false");
        }
        final Iterator<NamedObject> iterator = this.columns.iterator();
        try {
            while (iterator.hasNext()) {
                final NamedObject child = iterator.next();
                // Each child is cast back to the type stored for its name. Names outside entries 1
                // to 4 match no case and are skipped.
                switch (TableColumnGroupElement.TABLE_ATTRIBUTES.indexOf(child.getName())) {
                    case 1: {
                        ((TableColumnGroupElement) child.getValue()).writeXml("table", writer, child.getName());
                        continue;
                    }
                    case 2: {
                        ((TableColumns) child.getValue()).writeXml("table", writer, child.getName());
                        continue;
                    }
                    case 3: {
                        ((TableColumnElement) child.getValue()).writeXml("table", writer, child.getName());
                        continue;
                    }
                    case 4: {
                        ((TableColumnsElement) child.getValue()).writeXml("table", writer, child.getName());
                        continue;
                    }
                }
            }
        } finally {
            // Disposes the iterator when it implements IDisposable, even if a child write throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}

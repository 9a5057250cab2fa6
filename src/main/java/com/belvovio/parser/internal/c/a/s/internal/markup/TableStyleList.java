/*
 * Holds a default table style reference as a Guid and a list of TableStyle3 entries, read from a
 * def attribute and tblStyle children. writeTo always writes the outer element with the a prefix
 * in the DrawingML main namespace and does not use the prefix argument. It declares the r
 * relationships namespace only when the writer has no prefix for it yet. It then writes def as an
 * uppercase GUID in braces, followed by each style in list order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class TableStyleList extends OoxmlHelper {
    public TableStyleList(XmlReader2 reader) {
        // styleReference must exist before initialize, because initialize copies the empty GUID
        // into this object rather than assigning a new one.
        this.styleReference = new Guid();
        this.initialize();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (nameTable.indexOf(name)) {
                    case 0: {
                        // A def attribute replaces the field with a newly parsed Guid instead of
                        // copying into the existing object.
                        TableStyleList.this.styleReference = new Guid(value);
                        return true;
                    }
                }
                return false;
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (nameTable.indexOf(reader.getLocalName())) {
                    case 1: {
                        final TableStyle3 tableStyle = new TableStyle3(reader);
                        TableStyleList.this.tableStyles.addItem(tableStyle);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public TableStyleList() {
        this.styleReference = new Guid();
        this.initialize();
    }

    private void initialize() {
        Guid.empty.copyTo(this.styleReference);
        this.tableStyles = new List<TableStyle3>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement("a", name, "http://schemas.openxmlformats.org/drawingml/2006/main");
        // Checking getPrefix first keeps xmlns:r from being declared again when the writer already
        // has a prefix for that namespace.
        if (writer.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", (String) null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        // Example: a GUID whose string form is ab12-... is written as def="{AB12-...}". The empty
        // GUID set in initialize is written the same way, so def is always present.
        writer.writeMappedAttribute("def", StringHelper.concat(new String[]{"{", StringHelper.toUpper(XmlConvert.toString(this.styleReference.cloneValue())), "}"}));
        final Iterator iterator = this.tableStyles.iterator();
        try {
            while (iterator.hasNext()) {
                ((TableStyle3) iterator.next()).writeTo("a", writer, "tblStyle");
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Appends a new TableStyle3 and returns it for the caller to fill in. It is written after any
     * styles already in the list.
     */
    public final TableStyle3 addTableStyle() {
        final TableStyle3 tableStyle = new TableStyle3();
        this.tableStyles.addItem(tableStyle);
        return tableStyle;
    }

    /**
     * Returns the held object itself, so changes made to it change the def this list writes.
     */
    public final Guid getStyleReference() {
        return this.styleReference;
    }

    /**
     * Passes value to copyTo with the existing Guid as target instead of reassigning the field; a
     * null argument throws at that call.
     */
    public final void setStyleReference(final Guid value) {
        value.copyTo(this.styleReference);
    }

    public final TableStyle3[] getTableStyles() {
        return this.tableStyles.toArray(new TableStyle3[0]);
    }

    private static final NameTable nameTable = new NameTable("def",
            "tblStyle");
    private Guid styleReference;
    private List<TableStyle3> tableStyles;
}

/*
 * Reads and writes an element with a count attribute, default table and pivot style names, and
 * tableStyle children kept as TableStyle2 items. Both constructors start from the same defaults;
 * the reading one then applies the attributes and appends each tableStyle child in document order.
 * writeTo leaves out every attribute still at its default and writes the children with the ssml
 * prefix.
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

// <summary>
// Table styles collection of a workbook.
// </summary>
public class WorkbookStyles extends ElementBase {
    /**
     * Held in a long, which can hold every unsigned 32-bit value without going negative.
     */
    private long count;
    private String defaultTableStyle;
    private String defaultPivotStyle;
    private List<TableStyle2> tableStyles;

    // <summary>
    // Initializes a new instance of the WorkbookStyles class.
    // </summary>
    public WorkbookStyles() {
        initDefaults();
    }

    public WorkbookStyles(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attrNames.indexOf(name)) {
                    case 0: {
                        // Stored exactly as parsed, so a parsed 4294967295 equals the unset marker
                        // and is not written back.
                        WorkbookStyles.this.count = ElementBase.parseUnsignedInt(value);
                        return true;
                    }
                    case 1: {
                        WorkbookStyles.this.defaultTableStyle = value;
                        return true;
                    }
                    case 2: {
                        WorkbookStyles.this.defaultPivotStyle = value;
                        return true;
                    }
                }
                return false;
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // Only tableStyle (index 3) is taken as a child; indices 0 to 2 are attribute
                // names and return false, like unknown names.
                switch (attrNames.indexOf(reader.getLocalName())) {
                    case 3: {
                        TableStyle2 item = new TableStyle2(reader);
                        tableStyles.addItem(item);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void initDefaults() {
        // 4294967295 marks an unset count
        count = 4294967295L;
        tableStyles = new List<TableStyle2>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // Only the low 32 bits are compared, so -1L and 4294967295L both count as unset; a count
        // of 3 is written through formatInt64.
        if ((count & 0xffffffffL) != 4294967295L) {
            writer.writeMappedAttribute("count", XmlConvert.formatInt64(count));
        }
        if (defaultTableStyle != null) {
            writer.writeMappedAttribute("defaultTableStyle", defaultTableStyle);
        }
        if (defaultPivotStyle != null) {
            writer.writeMappedAttribute("defaultPivotStyle", defaultPivotStyle);
        }
        // tableStyles is non-null here because both constructors run initDefaults; the iterator is
        // disposed in the finally block when it implements IDisposable.
        Iterator iterator = tableStyles.iterator();
        try {
            while (iterator.hasNext()) {
                ((TableStyle2) iterator.next()).writeTo("ssml", writer, "tableStyle");
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    // Private static fields
    private static final NameTable attrNames = new NameTable(
            "count",
            "defaultTableStyle",
            "defaultPivotStyle",
            "tableStyle");
}

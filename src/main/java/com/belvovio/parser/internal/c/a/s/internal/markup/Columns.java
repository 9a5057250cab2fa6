/*
 * Models a column layout: a column count and a gap from attributes, an optional separator child,
 * and a list of per-column children. The reading constructor fills these from an XML reader.
 * writeContent emits them again with the separator before the columns, and the columns keep the
 * order in which they were read or added. One name table serves attributes and children alike, so
 * only indexes 0 and 1 are taken as attributes and only 2 and 3 as children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class Columns extends ElementBase {
    /**
     * Stays 0 when the attribute is absent, and is still written in that case, as "0".
     */
    private long columnCount;
    private String columnGap;
    private StyleValueHelper columnSep;
    private List<StyleProperties2> columns;
    private static final NameTable NAMES = new NameTable(new String[]{"fo:column-count", "fo:column-gap", "style:column-sep", "style:column"});

    public Columns(final XmlReader2 xmlReader2) {
        // The list must exist before readChildren runs, because column children are appended to it
        // during the read.
        this.initialize();
        this.readAttributes(xmlReader2, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (Columns.NAMES.indexOf(name)) {
                    default: {
                        return false;
                    }
                    case 0: {
                        Columns.this.columnCount = parseUnsignedInt(value);
                        return true;
                    }
                    case 1: {
                        Columns.this.columnGap = value;
                        return true;
                    }
                }
            }
        });
        this.readChildren(xmlReader2, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 currentReader) {
                switch (Columns.NAMES.indexOf(xmlReader2.getName())) {
                    default: {
                        return false;
                    }
                    case 2: {
                        // A second column-sep child replaces the first, so only the last one read
                        // is kept.
                        Columns.this.columnSep = new StyleValueHelper(xmlReader2);
                        break;
                    }
                    case 3: {
                        // Column children build up in document order, so three of them give a list
                        // of size three that is written back in the same order.
                        Columns.this.columns.addItem(new StyleProperties2(xmlReader2));
                        break;
                    }
                }
                return true;
            }
        });
    }

    public Columns() {
        this.initialize();
    }

    private void initialize() {
        this.columns = new List<StyleProperties2>();
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        transitionalUriWriter.writeMappedAttribute("fo:column-count", XmlConvert.formatInt64(this.columnCount));
        if (this.columnGap != null) {
            transitionalUriWriter.writeMappedAttribute("fo:column-gap", this.columnGap);
        }
        if (this.columnSep != null) {
            this.columnSep.writeContent("style", transitionalUriWriter, "column-sep");
        }
        final Iterator<StyleProperties2> iterator = this.columns.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeContent("style", transitionalUriWriter, "column");
            }
        }
        finally {
            // The finally block releases the iterator only if it implements IDisposable, and it
            // runs even when a column's writeContent throws.
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.<IDisposable>isAssignableFrom(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        transitionalUriWriter.writeEndElement();
    }
}

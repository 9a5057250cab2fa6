/*
 * Models a table row-group element that can nest and holds rows, row groups, page-break markers
 * and soft page breaks in document order. Children are stored as name and value pairs in a single
 * list, so mixed kinds keep their relative order when written back. One name table drives reading
 * and writing: index 0 is the display attribute, and indexes 1 to 5 are the child kinds. writeTo
 * casts each child's value back to its type by looking up the name it was stored under.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class TableElement4 extends ElementBase {
    /**
     * Defaults to true through initialize, both when an element is built by hand and before
     * attributes are read.
     */
    private boolean display;
    private List<NamedObject> children;

    public TableElement4(XmlReader2 reader) {
        // Must run before readChildren, because the child handler adds to the list that initialize
        // creates.
        initialize();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                // Only index 0, "table:display", is taken from the attributes and converted with
                // XmlConvert.toBoolean.
                switch (names.indexOf(localName)) {
                    case 0:
                        display = XmlConvert.toBoolean(value);
                        return true;
                }
                return false;
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Each case stores its child under the same name that writeTo later looks up, so
                // the tag and the type must stay paired. A "table-row-group" child recurses into
                // another TableElement4.
                switch (names.indexOf(reader.getLocalName())) {
                    case 1: {
                        TableElement4 tableElement4 = new TableElement4(reader);
                        children.addItem(new NamedObject("table-row-group", tableElement4));
                        break;
                    }
                    case 2: {
                        PageBreaks pageBreaks = new PageBreaks(reader);
                        children.addItem(new NamedObject("table-rows", pageBreaks));
                        break;
                    }
                    case 3: {
                        TableRow tableRow = new TableRow(reader);
                        children.addItem(new NamedObject("table-row", tableRow));
                        break;
                    }
                    case 4: {
                        PageBreakElement pageBreakElement = new PageBreakElement(reader);
                        children.addItem(new NamedObject("table-header-rows", pageBreakElement));
                        break;
                    }
                    case 5: {
                        SoftPageBreakElement softPageBreakElement = new SoftPageBreakElement(reader);
                        children.addItem(new NamedObject("soft-page-break", softPageBreakElement));
                        break;
                    }
                    // Unknown children, and anything matching index 0, return false and are not
                    // stored.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public TableElement4() {
        initialize();
    }

    /**
     * Adding or reordering names here shifts the indexes used by both the reader and writeTo.
     */
    private static final NameTable names = new NameTable("table:display", "table-row-group", "table-rows", "table-row", "table-header-rows", "soft-page-break");

    private void initialize() {
        this.display = true;
        this.children = new List<>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The attribute is written only when display is false, so the true default is never
        // written out, and the ternary here always yields "false".
        if (!this.display) {
            writer.writeMappedAttribute("table:display", this.display ? "true" : "false");
        }
        Iterator<NamedObject> iterator = this.children.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject namedObject = iterator.next();
                // Each stored name maps back to the case that created it. For example, a
                // "table-row" entry gives index 3 and is cast to TableRow.
                switch (names.indexOf(namedObject.getName())) {
                    case 1: {
                        ((TableElement4) namedObject.getValue()).writeTo("table", writer, namedObject.getName());
                        break;
                    }
                    case 2: {
                        ((PageBreaks) namedObject.getValue()).writeTo("table", writer, namedObject.getName());
                        break;
                    }
                    case 3: {
                        ((TableRow) namedObject.getValue()).writeTo("table", writer, namedObject.getName());
                        break;
                    }
                    case 4: {
                        ((PageBreakElement) namedObject.getValue()).writeTo("table", writer, namedObject.getName());
                        break;
                    }
                    case 5: {
                        ((SoftPageBreakElement) namedObject.getValue()).writeTo("text", writer, namedObject.getName());
                        break;
                    }
                }
            }
        } finally {
            // The iterator is disposed in finally when it implements IDisposable, even if a child
            // throws while being written.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}

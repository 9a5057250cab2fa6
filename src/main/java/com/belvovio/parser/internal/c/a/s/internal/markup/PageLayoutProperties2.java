/*
 * Reads an ODF style properties element, with six attributes (background color, margins,
 * protection, column balancing, writing mode) and a sequence of child elements, then writes them
 * back. A single name table serves both roles: indexes 0 to 5 for attributes and 6 to 8 for the
 * background-image, columns and notes-configuration children. Recognised children are kept as
 * name/value pairs in styleChildren, and any other child becomes an AltChunkItem in
 * columnChildren. write emits the attributes, then the recognised children, then the others.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Represents a properties element of an ODF style.
 */
public class PageLayoutProperties2 extends ElementBase {
    private String backgroundColor;
    private String marginLeft;
    private String marginRight;
    /**
     * A plain boolean has no absent state, so write always emits style:protect, as false when the
     * attribute never appeared.
     */
    private boolean protect;
    /**
     * Tri-state: -1 means the attribute was absent, 1 is written as true and any other value as
     * false.
     */
    private byte dontBalanceColumns;
    /**
     * 0 marks an absent writing mode and suppresses the attribute on write.
     */
    private int writingMode;
    private List<NamedObject> styleChildren;
    private List<AltChunkItem> columnChildren;

    /**
     * Order matters: the reader and write switches refer to entries by index, so inserting a name
     * shifts every case number after it.
     */
    private static final NameTable names = new NameTable(
            "fo:background-color",
            "fo:margin-left",
            "fo:margin-right",
            "style:protect",
            "text:dont-balance-text-columns",
            "style:writing-mode",
            "background-image",
            "columns",
            "notes-configuration");

    public PageLayoutProperties2(XmlReader2 reader) {
        resetFields();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (names.indexOf(name)) {
                    case 0: {
                        backgroundColor = value;
                        return true;
                    }
                    case 1: {
                        marginLeft = value;
                        return true;
                    }
                    case 2: {
                        marginRight = value;
                        return true;
                    }
                    case 3: {
                        protect = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 4: {
                        dontBalanceColumns = parseBoolean(value);
                        return true;
                    }
                    case 5: {
                        writingMode = TextDirections.parseTextDirection(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // An empty element has no children or end tag; returning here keeps the loop from reading
        // into the parent's nodes.
        if (reader.isEmptyElement()) return;
        String startName = reader.getName();
        boolean skipRead = false;
        // Reads child elements until the matching end element
        while ((skipRead && !reader.isEof()) || reader.read()) {
            skipRead = false;
            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getName(), startName)) break;

            if (reader.getNodeType() == 1) {
                switch (names.indexOf(reader.getName())) {
                    case 6: {
                        ImageFillStyle imageFill = new ImageFillStyle(reader);
                        // The stored name must match its name table entry, because write looks the
                        // name up again to pick the class to cast to.
                        styleChildren.addItem(new NamedObject("background-image", imageFill));
                        break;
                    }
                    case 7: {
                        Columns columns = new Columns(reader);
                        styleChildren.addItem(new NamedObject("columns", columns));
                        break;
                    }
                    case 8: {
                        NotesConfiguration notesConfiguration = new NotesConfiguration(reader);
                        styleChildren.addItem(new NamedObject("notes-configuration", notesConfiguration));
                        break;
                    }
                    // Any unrecognised element is kept, not dropped, so unknown children survive a
                    // round trip.
                    default: {
                        AltChunkItem altChunkItem = new AltChunkItem(reader);
                        columnChildren.addItem(altChunkItem);
                        skipRead = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * Parameterless constructor.
     **/
    public PageLayoutProperties2() {
        resetFields();
    }

    /**
     * Creating the lists here means both constructors leave them non-null, which the read loop and
     * write rely on when adding and iterating.
     */
    private void resetFields() {
        dontBalanceColumns = (byte) -1;
        writingMode = 0;
        styleChildren = new List<NamedObject>();
        columnChildren = new List<AltChunkItem>();
    }

    /**
     * Writes this element into the specified writer.
     *
     * @param writer The writer.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (backgroundColor != null) writer.writeMappedAttribute("fo:background-color", backgroundColor);
        if (marginLeft != null) writer.writeMappedAttribute("fo:margin-left", marginLeft);
        if (marginRight != null) writer.writeMappedAttribute("fo:margin-right", marginRight);
        writer.writeMappedAttribute("style:protect", protect ? "true" : "false");
        if (dontBalanceColumns != (byte) -1)
            writer.writeMappedAttribute("text:dont-balance-text-columns", dontBalanceColumns == 1 ? "true" : "false");
        if (writingMode != 0)
            writer.writeMappedAttribute("style:writing-mode", TextDirections.formatTextDirection(writingMode));
        // Children keep their read order only within each list; for example, an unknown child read
        // between columns and notes-configuration comes out after both.
        Iterator iterator = styleChildren.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject child = (NamedObject) iterator.next();
                // The prefix is chosen per child: style for background-image and columns, text for
                // notes-configuration.
                switch (names.indexOf(child.getName())) {
                    case 6: {
                        ((ImageFillStyle) child.getValue()).writeElement("style", writer, child.getName());
                        break;
                    }
                    case 7: {
                        ((Columns) child.getValue()).write("style", writer, child.getName());
                        break;
                    }
                    case 8: {
                        ((NotesConfiguration) child.getValue()).write("text", writer, child.getName());
                        break;
                    }
                }
            }
        } finally {
            // The iterator is disposed only when it implements IDisposable, and the finally block
            // does so even if writing a child throws.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        Iterator columnIterator = columnChildren.iterator();
        try {
            while (columnIterator.hasNext()) {
                ((AltChunkItem) columnIterator.next()).write("", writer, "");
            }
        } finally {
            if (ObjectCasts.isInstanceOf(columnIterator, IDisposable.class)) {
                ((IDisposable) columnIterator).dispose();
            }
        }
        writer.writeEndElement();
    }

}

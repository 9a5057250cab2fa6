/*
 * Reads column-style attributes (widths, an optimal-width flag and break settings) and every child
 * element as an AltChunkItem, then writes them back. intialize sets sentinels: -1 for the flag and
 * 0 for both breaks mean "not given", and these are omitted on write, as are null widths. Children
 * are read by a hand-written loop rather than readChildren, and are written in reading order after
 * the attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.lib.office.core.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.lib.office.core.ms.System.IDisposable;
import com.belvovio.parser.internal.lib.office.core.ms.System.StringHelper;
import com.belvovio.parser.internal.lib.office.core.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class TableColumnStyleElement extends ElementBase {
    private String width;
    private String relativeWidth;
    /**
     * This is a tri-state: -1 means unset, 1 is written as "true" and any other value is written
     * as "false".
     */
    private byte useOptimalWidth;
    private int breakBefore;
    private int breakAfter;
    private List<AltChunkItem> columns;

    public TableColumnStyleElement(XmlReader2 reader) {
        intialize();
        readAttributes(reader, (name, value) -> {
            switch (attributeKeys.indexOf(name)) {
                case 0:
                    this.width = value;
                    return true;
                case 1:
                    this.relativeWidth = value;
                    return true;
                case 2:
                    // parseBoolean is inherited. Its byte result is stored as-is and judged by the
                    // tri-state rule when written.
                    this.useOptimalWidth = parseBoolean(value);
                    return true;
                case 3:
                    this.breakBefore = BreakBeforeConverter.parse(value);
                    return true;
                case 4:
                    this.breakAfter = BreakAfterConverter.parse(value);
                    return true;
                default:
                    return false;
            }
        });

        // An empty element has no children or end tag, so the loop is skipped and columns stays
        // the empty list from intialize.
        if (reader.isEmptyElement())
            return;

        // The element's name is captured before reading on, so the loop can stop at the end tag
        // that closes it.
        String endName = reader.getName();
        boolean looped = false;
        // node type 1 is an element, 15 the end element that closes this one
        while (((looped && !reader.isEof()) || reader.read())
            && (reader.getNodeType() != 15 || !StringHelper.areEqual(reader.getName(), endName))) {
            // looped is set after an AltChunkItem is built, because its constructor leaves the
            // reader on the next node. If not at end of file, the next test then skips read() and
            // examines that node directly instead of stepping past it.
            looped = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element becomes an
                // AltChunkItem whatever its name. Text and other non-element nodes are passed
                // over.
                switch (attributeKeys.indexOf(reader.getName())) {
                    default:
                        AltChunkItem column = new AltChunkItem(reader);
                        this.columns.addItem(column);
                        looped = true;
                        continue;
                }
            }
        }
    }

    private static final NameTable attributeKeys = new NameTable(
        "style:column-width",
        "style:rel-column-width",
        "style:use-optimal-column-width",
        "fo:break-before",
        "fo:break-after");

    public TableColumnStyleElement() {
        intialize();
    }

    private void intialize() {
        // These sentinels mark each value as absent until an attribute supplies it.
        this.useOptimalWidth = -1;
        this.breakBefore = 0;
        this.breakAfter = 0;
        this.columns = new List<AltChunkItem>();
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        if (this.width != null) {
            writer.writeMappedAttribute("style:column-width", this.width);
        }

        if (this.relativeWidth != null) {
            writer.writeMappedAttribute("style:rel-column-width", this.relativeWidth);
        }

        if (this.useOptimalWidth != -1) {
            writer.writeMappedAttribute(
                "style:use-optimal-column-width", this.useOptimalWidth == 1 ? "true" : "false");
        }

        if (this.breakBefore != 0) {
            writer.writeMappedAttribute("fo:break-before", BreakBeforeConverter.format(this.breakBefore));
        }

        if (this.breakAfter != 0) {
            writer.writeMappedAttribute("fo:break-after", BreakAfterConverter.format(this.breakAfter));
        }

        // Each column writes itself with an empty prefix and name. The finally block disposes the
        // iterator if it implements IDisposable, even when a write throws.
        Iterator<AltChunkItem> iterator = this.columns.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeContent("", writer, "");
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }

    public final String getWidth() {
        return this.width;
    }

    public final void setWidth(String value) {
        this.width = value;
    }
}

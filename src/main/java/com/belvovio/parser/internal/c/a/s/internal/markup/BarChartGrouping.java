/*
 * Holds one bar chart grouping value that is read from, and written back as, a single val
 * attribute. The reading constructor parses val through GroupingValues and then skips the rest of
 * the element, so any child content is dropped. writeElement formats the stored int back into val.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class BarChartGrouping extends ElementBase {
    private int grouping;
    private static final NameTable valKey;

    public BarChartGrouping(final XmlReader2 reader) {
        // The default is set before attributes are read, so an element without val keeps the
        // clustered grouping.
        this.resetGrouping();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (BarChartGrouping.valKey.indexOf(name)) {
                    case 0: {
                        BarChartGrouping.this.grouping = GroupingValues.parse(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Moves the reader past the element's remaining content, which is discarded rather than
        // parsed.
        this.skipElement(reader);
    }

    public BarChartGrouping() {
        this.resetGrouping();
    }

    private void resetGrouping() {
        this.grouping = GroupingValues.parse("clustered");
    }

    @Override
    public void writeElement(final String ns, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(ns, localName, null);
        // val is written every time, even when it still holds the default set by resetGrouping.
        writer.writeMappedAttribute("val", GroupingValues.format(this.grouping));
        writer.writeEndElement();
    }

    public final int getGrouping() {
        return this.grouping;
    }

    public final void setGrouping(final int grouping) {
        this.grouping = grouping;
    }

    static {
        valKey = new NameTable(new String[] { "val" });
    }
}

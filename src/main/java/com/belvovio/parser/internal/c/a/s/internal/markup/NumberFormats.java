/*
 * Keeps an optional count attribute and an ordered list of number format entries. The reading
 * constructor resets state, reads count as an unsigned int, then appends one NumberFormat3 for
 * each numFmt child in document order. writeElement writes count only when it has been set, then
 * each entry as ssml:numFmt in list order. addNumberFormat builds the list without a reader, and
 * count is never derived from the list size, so setCount has to be called separately.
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

public class NumberFormats extends ElementBase {
    private long count;
    private List<NumberFormat3> numberFormats;
    private static final NameTable attributeKeys;

    public NumberFormats(final XmlReader2 reader) {
        // reset runs first so that the list exists before readChildren appends to it and count
        // starts out unset.
        this.reset();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (NumberFormats.attributeKeys.indexOf(name)) {
                    case 0: {
                        NumberFormats.this.count = ElementBase.parseUnsignedInt(value);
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
            public boolean handle(final XmlReader2 child) {
                // One table serves both attributes and children, with index 0 for count and index
                // 1 for numFmt, matched here on the full name. A child named count or any unknown
                // element returns false.
                switch (NumberFormats.attributeKeys.indexOf(reader.getName())) {
                    case 1: {
                        final NumberFormat3 value = new NumberFormat3(reader);
                        NumberFormats.this.numberFormats.addItem(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public NumberFormats() {
        this.reset();
    }

    // 4294967295 (max unsigned int) marks the count as not set.
    private void reset() {
        this.count = 4294967295L;
        this.numberFormats = new List<NumberFormat3>();
    }

    @Override
    public void writeElement(final String ns, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(ns, localName, null);
        // Only the low 32 bits are compared with the unset marker. For example, count 3 writes
        // count="3", while the reset value 4294967295 writes no attribute.
        if ((this.count & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeMappedAttribute("count", XmlConvert.toString(this.count));
        }
        final Iterator<NumberFormat3> iterator = this.numberFormats.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeElement("ssml", writer, "numFmt");
            }
        }
        finally {
            // This runs even when a child write throws, and it disposes the iterator only when the
            // iterator implements IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * The new entry is appended last and returned for the caller to fill in. count is left
     * unchanged.
     */
    public final NumberFormat3 addNumberFormat() {
        final NumberFormat3 numberFormat3 = new NumberFormat3();
        this.numberFormats.addItem(numberFormat3);
        return numberFormat3;
    }

    public final void setCount(final long count) {
        this.count = count;
    }

    public final NumberFormat3[] getNumberFormatsArray() {
        // Returns the entries as an array in list order, and an empty list gives an empty array.
        return this.numberFormats.toArray(new NumberFormat3[0]);
    }

    static {
        attributeKeys = new NameTable(new String[] { "count", "numFmt" });
    }
}

/*
 * Keeps an optional count attribute and an ordered list of table part references, each a
 * RelationshipElement. The reading constructor resets state, reads count as an unsigned int, then
 * appends one entry for each tablePart child in document order. writeElement writes count only
 * when it has been set, then each entry as ssml:tablePart. count is never derived from the list,
 * and this class has no setter for it, so only input parsing sets it.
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

public class TableParts extends ElementBase {
    private long count;
    private List<RelationshipElement> tableParts;
    private static final NameTable attributeKeys;

    public TableParts(final XmlReader2 reader) {
        // reset has to run first because it creates the list that the child handler appends to and
        // marks count as unset.
        this.reset();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (TableParts.attributeKeys.indexOf(name)) {
                    case 0: {
                        TableParts.this.count = ElementBase.parseUnsignedInt(value);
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
                // Children are matched by local name, and index 1 is tablePart. Both an unknown
                // name and one equal to count return false.
                switch (TableParts.attributeKeys.indexOf(reader.getLocalName())) {
                    case 1: {
                        final RelationshipElement value = new RelationshipElement(reader);
                        TableParts.this.tableParts.addItem(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    public TableParts() {
        this.reset();
    }

    // 4294967295 (max unsigned int) marks the count as not set.
    private void reset() {
        this.count = 4294967295L;
        this.tableParts = new List<RelationshipElement>();
    }

    @Override
    public void writeElement(final String ns, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(ns, localName, null);
        // Only the low 32 bits are compared with the marker. For example, an input count of 2
        // writes count="2", while an element read without count writes none. An input count of
        // 4294967295 matches the marker and is left out as well.
        if ((this.count & 0xFFFFFFFFL) != 0xFFFFFFFFL) {
            writer.writeMappedAttribute("count", XmlConvert.toString(this.count));
        }
        final Iterator<RelationshipElement> iterator = this.tableParts.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeElement("ssml", writer, "tablePart");
            }
        }
        finally {
            // Disposal happens even when an entry's write throws, and only for iterators that
            // implement IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * The new entry is appended last and returned for the caller to fill in, and count does not
     * change.
     */
    public final RelationshipElement addTablePart() {
        final RelationshipElement relationshipElement = new RelationshipElement();
        this.tableParts.addItem(relationshipElement);
        return relationshipElement;
    }

    public final RelationshipElement[] getTablePartsArray() {
        return this.tableParts.toArray(new RelationshipElement[0]);
    }

    static {
        attributeKeys = new NameTable(new String[] { "count", "tablePart" });
    }
}

/*
 * Collects an element's label-range children into a list of LabelRange objects, in the order the
 * reader meets them. It writes them back as "table:label-range" children of an element with the
 * caller's name. Both constructors create the list, so writeTo never sees a null list, and an
 * empty list writes an element with no children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class LabelRangeList extends OoxmlHelper {
    /**
     * Initializes a new instance of the {@link LabelRangeList} class.
     *
     * @param reader XML reader
     */
    public LabelRangeList(final XmlReader2 reader) {
        initLabelRanges();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Matched on the reader's full name; any other child makes the handler return
                // false and is not stored.
                switch (KEYS.indexOf(reader.getName())) {
                    case 0: {
                        final LabelRange labelRange = new LabelRange(reader);
                        // Appending keeps document order, which writeTo reproduces.
                        labelRanges.addItem(labelRange);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    /**
     * Initializes a new instance of the {@link LabelRangeList} class.
     */
    public LabelRangeList() {
        initLabelRanges();
    }

    /**
     * The initialize the "labelRanges" object
     */
    private void initLabelRanges() {
        labelRanges = new List<LabelRange>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        Iterator<LabelRange> iterator = labelRanges.iterator();
        // The finally block disposes the iterator when it implements IDisposable, also when a
        // child's writeTo throws.
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("table", writer, "label-range");
            }
        } finally {
            // dispose the enumerator when it supports it
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Closes the caller's element after all children, including when the list is empty.
        writer.writeEndElement();
    }

    private List<LabelRange> labelRanges;

    private static final NameTable KEYS = new NameTable(
            "label-range");
}

/*
 * Holds an optional delimiter-properties child and an ordered list of OMathContainer elements,
 * read from dPr and e children. Both constructors create the element list first, and addElement
 * appends to it. writeTo writes dPr first when it is set, then each element as an e child under
 * the m prefix in list order. Afterwards it disposes the iterator when that iterator is
 * IDisposable.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class MathDelimiter2 extends OoxmlHelper {
    public MathDelimiter2(XmlReader2 reader) {
        this.initElements();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Case 0 keeps only the last dPr child if several appear. Case 1 appends every e
                // child, so input order and duplicates are kept.
                switch (nameTable.indexOf(reader.getLocalName())) {
                    case 0: {
                        delimiterProperties = new DelimiterProperties(reader);
                        return true;
                    }
                    case 1: {

                        final OMathContainer element = new OMathContainer(reader);
                        elements.addItem(element);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public MathDelimiter2() {
        this.initElements();
    }

    private void initElements() {
        this.elements = new List<OMathContainer>();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.writeStartElement(prefix, name, (String) null);
        if (this.delimiterProperties != null) {
            this.delimiterProperties.writeTo("m", writer, "dPr");
        }
        final Iterator iterator = this.elements.iterator();
        try {
            while (iterator.hasNext()) {
                ((OMathContainer) iterator.next()).writeTo("m", writer, "e");
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }

    /**
     * Passing null drops dPr from the output, since writeTo skips a null value.
     */
    public final void setDelimiterProperties(final DelimiterProperties delimiterProperties) {
        this.delimiterProperties = delimiterProperties;
    }

    public final void addElement(final OMathContainer value) {
        this.elements.addItem(value);
    }

    public final DelimiterProperties getDelimiterProperties() {
        return this.delimiterProperties;
    }

    /**
     * Returns the elements as an array in insertion order; the zero-length array argument supplies
     * the element type.
     */
    public final OMathContainer[] getElements() {
        return this.elements.toArray(new OMathContainer[0]);
    }

    private static final NameTable nameTable = new NameTable("dPr",
            "e");
    private DelimiterProperties delimiterProperties;
    private List<OMathContainer> elements;
}

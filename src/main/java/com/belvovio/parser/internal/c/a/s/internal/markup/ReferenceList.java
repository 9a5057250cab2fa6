/*
 * Holds a list of reference entries plus a count attribute. Reading parses count, then appends
 * each reference child to the list in document order. writeTo writes the count only when it
 * differs from its default, then writes each entry under the ssml prefix. The count is stored as
 * read and is never derived from the list size.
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

public class ReferenceList extends ElementBase {

    private long count;
    private List<PivotField> references;

    /**
     * count is looked up as an attribute name at index 0, and reference as a child element name at
     * index 1.
     */
    private static final NameTable attributeNames = new NameTable("count", "reference");

    public ReferenceList(XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        count = ElementBase.parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1:
                        PivotField pivotField = new PivotField(reader);
                        // Entries are appended, so output order matches input order and duplicates
                        // are all kept.
                        references.addItem(pivotField);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ReferenceList() {
        resetDefaults();
    }

    private void resetDefaults() {
        // This value marks the count as absent; writeTo compares against it to decide whether to
        // emit the attribute.
        count = 4294967295L; // uint.MaxValue
        references = new List<PivotField>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Only the low 32 bits are compared: a count of 3 is written as 3, while the default value
        // is skipped.
        if ((count & 0xFFFFFFFFL) != 4294967295L) {
            writer.writeMappedAttribute("count", XmlConvert.formatInt64(count));
        }
        Iterator<PivotField> enu = references.iterator();
        try {
            while (enu.hasNext()) {
                PivotField item = enu.next();
                item.writeTo("ssml", writer, "reference");
            }
        } finally {
            // The iterator is disposed in finally, so it is released even if writing an entry
            // throws.
            if (ObjectCasts.isInstanceOf(enu, IDisposable.class)) {
                ((IDisposable) enu).dispose();
            }
        }
        writer.writeEndElement();
    }
}

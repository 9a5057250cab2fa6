/*
 * Reads a list of external data references together with an optional count attribute and writes
 * them back. Each dataRef is written under the ssml prefix. Attributes are handled before
 * children, and initFields runs first in both constructors so the list exists and count starts at
 * its unset marker.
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

public class DataRefList extends OoxmlHelper {
    /**
     * 4294967295, the largest unsigned 32-bit value, marks count as absent, and writeTo then
     * leaves the attribute out.
     */
    private long count;
    private List<ExternalReference> dataRefs;

    private static final NameTable ATTRIBUTE_NAMES = new NameTable("count", "dataRef");

    public DataRefList(XmlReader2 reader) {
        initFields();

        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        // The count is stored as read and is not checked against the number of
                        // dataRef children.
                        DataRefList.this.count = parseUnsignedInt(value);
                        return true;
                    }
                }
                return false;
            }
        });

        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // An element named count gets index 0, which has no case here, so like any unknown
                // name it returns false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 1: {
                        ExternalReference dataRef = new ExternalReference(reader);
                        DataRefList.this.dataRefs.addItem(dataRef);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public DataRefList() {
        initFields();
    }

    private void initFields() {
        this.count = 4294967295L;
        this.dataRefs = new List<ExternalReference>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        // The mask keeps the low 32 bits before comparing. For example, a count of 3 is written as
        // count="3", while the initial 4294967295 writes nothing.
        if ((this.count & 0xffffffffL) != 4294967295L) {
            writer.writeMappedAttribute("count", XmlConvert.toString(this.count));
        }
        Iterator<ExternalReference> iterator = this.dataRefs.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeTo("ssml", writer, "dataRef");
            }
        } finally {
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }
}

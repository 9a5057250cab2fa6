/*
 * Reads a list of entityType child elements into integer codes through LocationTypes.lookupIndex.
 * writeTo writes them back in the same order as cx:entityType text elements, converting each code
 * with LocationTypes.lookupName. Both constructors rely on the field initializer to create the
 * list before any item is added.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.api.shared.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.api.shared.ms.System.IDisposable;
import com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.core.api.shared.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public final class EntityTypes extends ElementBase {
    public EntityTypes(XmlReader2 reader) {
        this();

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        // Text is gathered across successive reader nodes until a node of type 15
                        // is reached, so content split over several nodes still maps to one code.
                        String s = reader.getElementText();
                        // An empty entityType element adds no entry.
                        if (!reader.isEmptyElement()) {
                            while (reader.getNodeType() != 15) {
                                reader.readNext();
                                s = StringHelper.concat(s, reader.getElementText());
                            }

                            int i = LocationTypes.lookupIndex(s);
                            entityTypes.addItem(i);
                        }

                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public EntityTypes() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, (String) null);
        // The iterator is disposed in finally when it implements IDisposable, even if writing an
        // item throws.
        Iterator<Integer> enumerator = entityTypes.iterator();
        try {
            while (enumerator.hasNext()) {
                int item = ObjectCasts.requireNonNull(enumerator.next(), int.class);
                String value = LocationTypes.lookupName(item);
                writeTextValue("cx", writer, "entityType", value, false);
            }
        } finally {
            if (ObjectCasts.isDisposable(enumerator, IDisposable.class))
                ((IDisposable) enumerator).dispose();
        }

        writer.writeEndElement();
    }

    /**
     * Codes in document order; duplicates are kept as separate entries.
     */
    private List<Integer> entityTypes = new List<>();

    private static final NameTable ELEMENT_NAMES = new NameTable(new String[]{"entityType"});
}

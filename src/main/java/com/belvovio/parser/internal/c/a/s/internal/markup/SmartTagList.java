/*
 * Collects each smartTagType child into an ordered list of NamespaceReference objects and writes
 * them back in order under the "ssml" prefix inside one wrapping element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class SmartTagList extends OoxmlHelper {
    // smartTagType

    private List<NamespaceReference> smartTags;

    private static final NameTable attributeNames = new NameTable("smartTagType");

    public SmartTagList(XmlReader2 reader) {
        // The list must exist before readChildren runs, since the handler appends to it.
        resetDefaults();

        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        NamespaceReference smartTag = new NamespaceReference(reader);
                        // Repeated entries are all kept, in document order.
                        smartTags.addItem(smartTag);
                        return true;
                }

                return false;
            }
        });
    }

    public SmartTagList() {
        resetDefaults();
    }

    private void resetDefaults() {
        smartTags = new List<NamespaceReference>();
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // With no entries, only the wrapping element is written.
        Iterator<NamespaceReference> iteratorSmartTag = smartTags.iterator();
        try {
            while (iteratorSmartTag.hasNext()) {
                NamespaceReference smartTag = iteratorSmartTag.next();
                smartTag.writeXml("ssml", writer, "smartTagType");
            }
        } finally {
            // Disposes the iterator in finally when it implements IDisposable, even if writing a
            // child throws.
            if (ObjectCasts.isInstanceOf(iteratorSmartTag, IDisposable.class)) {
                ((IDisposable) iteratorSmartTag).dispose();
            }
        }
        writer.writeEndElement();
    }

}

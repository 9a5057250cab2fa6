/*
 * Collects every externalReference child into an ordered list of ImageRelationship objects and
 * writes them back in the same order, each under the "ssml" prefix, inside a single wrapping
 * element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ExternalReferenceList extends OoxmlHelper {
    // externalReference

    private List<ImageRelationship> externalReferences;

    private static final NameTable attributeNames = new NameTable("externalReference");

    public ExternalReferenceList(XmlReader2 reader) {
        // The list must exist before readChildren runs, since the handler appends to it.
        resetDefaults();

        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        ImageRelationship externalReference = new ImageRelationship(reader);
                        // Duplicates are kept; each occurrence becomes its own entry.
                        externalReferences.addItem(externalReference);
                        return true;
                }

                return false;
            }
        });
    }

    public ExternalReferenceList() {
        resetDefaults();
    }

    private void resetDefaults() {
        externalReferences = new List<ImageRelationship>();
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        // An empty list still produces the wrapping start and end element.
        writer.writeStartElement(prefix, localName, null);

        Iterator<ImageRelationship> iteratorExternalReference = externalReferences.iterator();
        try {
            while (iteratorExternalReference.hasNext()) {
                ImageRelationship externalReference = iteratorExternalReference.next();
                externalReference.writeXml("ssml", writer, "externalReference");
            }
        } finally {
            // The finally block disposes the iterator when it implements IDisposable, even if a
            // child's writeXml throws.
            if (ObjectCasts.isInstanceOf(iteratorExternalReference, IDisposable.class)) {
                ((IDisposable) iteratorExternalReference).dispose();
            }
        }
        writer.writeEndElement();
    }

}

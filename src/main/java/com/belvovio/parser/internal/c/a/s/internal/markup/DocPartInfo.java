/*
 * Reads and writes three optional children, docPartGallery, docPartCategory and docPartUnique,
 * each delegated to its own element class. readChildren passes each child to the handler, which
 * picks the field from the child's index in attributeNames. writeXml writes whichever fields are
 * set in that fixed order with the w prefix, whatever their order in the input.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DocPartInfo extends OoxmlHelper {
    public DocPartInfo(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // A repeated child replaces the earlier one, so only the last of each name is
                // kept.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        gallery = new WordValueElement(reader);
                        break;
                    case 1:
                        category = new WordValueElement(reader);
                        break;
                    case 2:
                        unique = new IntValueElement(reader);
                        break;
                    default:
                        // Unknown child names are declined and left to readChildren.
                        return false;
                }
                return true;
            }
        });
    }

    public DocPartInfo() {
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Null fields are skipped, so children absent on input stay absent on output.
        if (gallery != null) {
            gallery.writeXml("w", writer, "docPartGallery");
        }
        if (category != null) {
            category.writeXml("w", writer, "docPartCategory");
        }
        if (unique != null) {
            unique.writeXml("w", writer, "docPartUnique");
        }
        writer.writeEndElement();
    }

    private WordValueElement gallery;
    private WordValueElement category;
    private IntValueElement unique;
    private static final NameTable attributeNames = new NameTable(
        "docPartGallery", "docPartCategory", "docPartUnique"
    );
}

/*
 * Holds the algorithm-name and initialisation-vector attributes of an encryption algorithm element
 * and writes them back under the same qualified names. Reading takes only the attributes and then
 * skips the element, so no nested content is kept. Both values stay null until an attribute or a
 * setter supplies them.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.ported.office.core.ms.System.Xml.XmlReader2;

public class EncryptionAlgorithm extends OoxmlHelper {
    private String algorithmName;
    private String initialisationVector;

    /**
     * Names are matched with their "manifest:" prefix included, and a name's position here is its
     * case number in the handler.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("manifest:algorithm-name", "manifest:initialisation-vector");

    public EncryptionAlgorithm(final XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                case 0:
                    algorithmName = value;
                    break;
                case 1:
                    initialisationVector = value;
                    break;
                default:
                    return false;
                }
                return true;
            }
        });
        // The element is skipped once its attributes are taken, so the reader moves past this
        // element and none of its content is stored.
        skipElement(reader);
    }

    public EncryptionAlgorithm() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // Both attributes are passed to the writer on every call, without checking whether they
        // were ever set.
        writer.writeAttribute("manifest:algorithm-name", algorithmName);
        writer.writeAttribute("manifest:initialisation-vector", initialisationVector);

        writer.writeEndElement();
    }

    public final String getAlgorithmName() {
        return algorithmName;
    }

    public final void setAlgorithmName(String value) {
        algorithmName = value;
    }

    public final String getInitialisationVector() {
        return initialisationVector;
    }

    public final void setInitialisationVector(String value) {
        initialisationVector = value;
    }
}

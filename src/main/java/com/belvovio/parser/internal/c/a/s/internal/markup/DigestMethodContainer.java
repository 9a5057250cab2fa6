/*
 * Holds a digest method read from a DigestMethod child and a digest value read from a DigestValue
 * child. It writes them back as those two children, in that fixed order, inside the element named
 * by the caller. SignatureAlgorithm parses the method, and the value is kept as text joined from
 * the nodes the reader passes over.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DigestMethodContainer extends OoxmlHelper {
    /**
     * Initializes a new instance of the {@link DigestMethodContainer} class.
     *
     * @param reader XML reader
     */
    public DigestMethodContainer(final XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Children are matched on the reader's full name, so the lookup depends on the
                // name exactly as it appears in the document.
                switch (DIGEST_KEYS.indexOf(reader.getName())) {
                    case 0: {
                        digestMethod = new SignatureAlgorithm(reader);
                        break;
                    }
                    case 1: {
                        // Start from the value at the current node; for an empty element that
                        // value is all there is.
                        digestValue = reader.getValue();
                        if (reader.isEmptyElement()) {
                            break;
                        }
                        // Node type 15 is an end element; each step reads one node and appends its
                        // value, so text split over several nodes ends up as one string.
                        while (reader.getNodeType() != 15 /*XmlNodeType.EndElement*/) {
                            reader.read();
                            // do not parse, just read to next node
                            digestValue = StringHelper.concat(digestValue, reader.getValue());
                        }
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
     * Initializes a new instance of the {@link DigestMethodContainer} class.
     */
    public DigestMethodContainer() {
        // Without a reader, the method starts as an empty SignatureAlgorithm, which writeTo calls
        // without a null check.
        digestMethod = new SignatureAlgorithm();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        digestMethod.writeTo("", writer, "DigestMethod");
        writeTextValue("", writer, "DigestValue", digestValue, false);
        writer.writeEndElement();
    }

    /**
     * Gets the digest method.
     *
     * @return The digest method
     */
    public final SignatureAlgorithm getDigestMethod() {
        return digestMethod;
    }

    public final void setDigestValue(String value) {
        digestValue = value;
    }

    private SignatureAlgorithm digestMethod;
    private String digestValue;

    private static final NameTable DIGEST_KEYS = new NameTable(
            "DigestMethod",
            "DigestValue");
}

/*
 * Reads an element whose X509IssuerName and X509SerialNumber children are kept as strings, and
 * writes them back as two child text elements. The reading constructor lets readChildren pass each
 * child to the handler, which returns false for any other name. The public setters let callers
 * fill both values on an instance made with the no-argument constructor before calling
 * writeElement.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class X509DataElement extends ElementBase {
    private String issuerName;
    private String serialNumber;
    /**
     * Despite the field name, these are child element names, not attributes: index 0 fills
     * issuerName and index 1 fills serialNumber.
     */
    private static final NameTable ISSUER_SERIAL_ATTRIBUTES = new NameTable(new String[] {"X509IssuerName", "X509SerialNumber"});

    public X509DataElement(final XmlReader2 xmlReader2) {
        this.readChildren(xmlReader2, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                switch (X509DataElement.ISSUER_SERIAL_ATTRIBUTES.indexOf(xmlReader2.getName())) {
                    case 0: {
                        // readString takes the first text chunk, and if the element has more
                        // content the loop below keeps reading and appending until the reader
                        // stands on an end tag. A repeated X509IssuerName element replaces the
                        // earlier value rather than extending it.
                        X509DataElement.this.issuerName = xmlReader2.readString();
                        if (xmlReader2.isEmptyElement()) {
                            break;
                        }
                        // Accumulate text until the closing tag (node type 15).
                        while (xmlReader2.getNodeType() != 15) {
                            xmlReader2.read();
                            X509DataElement.this.issuerName = StringHelper.concat(X509DataElement.this.issuerName, xmlReader2.readString());
                        }
                        break;
                    }
                    case 1: {
                        X509DataElement.this.serialNumber = xmlReader2.readString();
                        // Same accumulation as for the issuer name.
                        if (xmlReader2.isEmptyElement()) {
                            break;
                        }
                        while (xmlReader2.getNodeType() != 15) {
                            xmlReader2.read();
                            X509DataElement.this.serialNumber = StringHelper.concat(X509DataElement.this.serialNumber, xmlReader2.readString());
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

    public X509DataElement() {
    }

    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter transitionalUriWriter, final String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        // Both values are written in a fixed order, issuer name first, with an empty prefix and no
        // check for null.
        this.writeTextValue("", transitionalUriWriter, "X509IssuerName", this.issuerName, false);
        this.writeTextValue("", transitionalUriWriter, "X509SerialNumber", this.serialNumber, false);
        transitionalUriWriter.writeEndElement();
    }

    public final void setIssuerName(final String issuerName) {
        this.issuerName = issuerName;
    }

    public final void setSerialNumber(final String serialNumber) {
        this.serialNumber = serialNumber;
    }
}

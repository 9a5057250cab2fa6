/*
 * Holds the parts of an X509 data block: an issuer-serial child object and four text values for
 * the subject key id, subject name, certificate and revocation list. The reading constructor
 * passes each child element to a handler that matches its name through ELEMENT_NAMES. The
 * issuer-serial child is parsed by X509DataElement. The text children are read with
 * readElementContent and then extended while the reader is not on a node of type 15. writeTo emits
 * the children in the table's order with an empty prefix and skips any that are null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SignatureKeyInfoElement extends OoxmlHelper {
    private X509DataElement issuerSerial;
    private String subjectKeyId;
    private String subjectName;
    private String certificate;
    private String cRL;
    private static final NameTable ELEMENT_NAMES = new NameTable("X509IssuerSerial", "X509SKI", "X509SubjectName", "X509Certificate", "X509CRL");

    public SignatureKeyInfoElement(XmlReader2 reader) {
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Unlike the other handlers in these elements, each matched case breaks out to a
                // shared return true, and only unknown names return false.
                switch (ELEMENT_NAMES.indexOf(reader.localName())) {
                    case 0:
                        SignatureKeyInfoElement.this.issuerSerial = new X509DataElement(reader);
                        break;
                    case 1:
                        // The first readElementContent call gives the initial text. If the element
                        // is not empty, the loop then reads one more node and appends its content
                        // each time until a node of type 15 is reached, so all pieces are joined
                        // in the order they are read.
                        SignatureKeyInfoElement.this.subjectKeyId = reader.readElementContent();
                        if (!reader.isEmptyElement()) {
                            while (reader.nodeType() != 15) {
                                reader.read();
                                SignatureKeyInfoElement.this.subjectKeyId = StringHelper.concat(SignatureKeyInfoElement.this.subjectKeyId, reader.readElementContent());
                            }
                        }
                        break;
                    case 2:
                        // Uses the same read-then-append pattern as X509SKI.
                        SignatureKeyInfoElement.this.subjectName = reader.readElementContent();
                        if (!reader.isEmptyElement()) {
                            while (reader.nodeType() != 15) {
                                reader.read();
                                SignatureKeyInfoElement.this.subjectName = StringHelper.concat(SignatureKeyInfoElement.this.subjectName, reader.readElementContent());
                            }
                        }
                        break;
                    case 3:
                        // Uses the same read-then-append pattern as X509SKI.
                        SignatureKeyInfoElement.this.certificate = reader.readElementContent();
                        if (!reader.isEmptyElement()) {
                            while (reader.nodeType() != 15) {
                                reader.read();
                                SignatureKeyInfoElement.this.certificate = StringHelper.concat(SignatureKeyInfoElement.this.certificate, reader.readElementContent());
                            }
                        }
                        break;
                    case 4:
                        // Uses the same read-then-append pattern as X509SKI.
                        SignatureKeyInfoElement.this.cRL = reader.readElementContent();
                        if (!reader.isEmptyElement()) {
                            while (reader.nodeType() != 15) {
                                reader.read();
                                SignatureKeyInfoElement.this.cRL = StringHelper.concat(SignatureKeyInfoElement.this.cRL, reader.readElementContent());
                            }
                        }
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public SignatureKeyInfoElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.issuerSerial != null) {
            // The issuer-serial child is written through its own writeElement method rather than
            // through writeTo.
            this.issuerSerial.writeElement("", writer, "X509IssuerSerial");
        }

        if (this.subjectKeyId != null) {
            this.writeTextValue("", writer, "X509SKI", this.subjectKeyId, false);
        }

        if (this.subjectName != null) {
            this.writeTextValue("", writer, "X509SubjectName", this.subjectName, false);
        }

        if (this.certificate != null) {
            this.writeTextValue("", writer, "X509Certificate", this.certificate, false);
        }

        if (this.cRL != null) {
            this.writeTextValue("", writer, "X509CRL", this.cRL, false);
        }

        writer.writeEndElement();
    }

    public final String getCertificate() {
        return this.certificate;
    }

    /**
     * Replaces the certificate text directly; passing null drops the X509Certificate child from
     * the next writeTo.
     */
    public final void setCertificate(String certificate) {
        this.certificate = certificate;
    }
}

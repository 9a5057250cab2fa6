/*
 * Represents a reference element with an optional URI attribute and CertDigest and IssuerSerial
 * children, either read from XML or created empty. It is written back with the children under the
 * xd prefix. The class also keeps target, id and signedProperties fields with a separate NAMES
 * table. signedProperties can be created once through addSignedProperties.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;

public class SignatureReference extends OoxmlHelper {

    private String uri;
    private DigestMethodContainer certDigest;
    private X509DataElement issuerSerial;
    /**
     * Position 0 is the attribute name and positions 1 and 2 are child element names, so each
     * handler matches only its own part of the table.
     */
    private static final NameTable REFERENCE_NAMES = new NameTable("URI", "CertDigest", "IssuerSerial");

    // Read from XML
    public SignatureReference(final XmlReader2 reader) {

        this.readAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handle(String name, String value) {
                switch (REFERENCE_NAMES.indexOf(name)) {

                    case 0:
                        uri = value;
                        return true;
                }

                return false;
            }
        });

        this.readChildren(reader, new ElementHandler() {

            @Override
            public boolean handle(XmlReader2 child) {
                switch (REFERENCE_NAMES.indexOf(reader.getLocalName())) {

                    case 1:
                        certDigest = new DigestMethodContainer(reader);
                        break;

                    case 2:
                        issuerSerial = new X509DataElement(reader);
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });
    }

    /**
     * Both children are created because writeTo writes them without a null check; uri stays null
     * and is skipped.
     */
    public SignatureReference() {
        certDigest = new DigestMethodContainer();
        issuerSerial = new X509DataElement();
    }

    @Override
    public void writeTo(String targetPrefix, TransitionalUriWriter writer, String tagName) {
        writer.writeStartElement(targetPrefix, tagName, null);

        if (uri != null) {
            writer.writeMappedAttribute("URI", uri);
        }

        // Children follow the attribute in the fixed order CertDigest then IssuerSerial.
        certDigest.writeTo("xd", writer, "CertDigest");
        issuerSerial.writeTo("xd", writer, "IssuerSerial");
        writer.writeEndElement();
    }

    public final DigestMethodContainer getCertDigest() {
        return certDigest;
    }

    public final X509DataElement getIssuerSerial() {
        return issuerSerial;
    }

    // Fields
    private String target;
    private String id;
    private SignatureObject2 signedProperties;

    // Names
    private static final NameTable NAMES = new NameTable(
            "Target",  				    	// 0
            "Id",			                // 1
            "SignedProperties");			// 2

    // Add a new instance of the 'signedProperties' child.
    public final SignatureObject2 addSignedProperties() {
        // A second call throws instead of replacing the existing child, so the object returned by
        // the first call stays the one held.
        if (signedProperties != null)
            throw new Exception("Only one <signedProperties> element can be added.");

        signedProperties = new SignatureObject2();
        return signedProperties;
    }

    // Set the 'Target' attribute.
    public final void setTarget(String value) {
        target = value;
    }
}

package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Holds a signature reference with Target, optional Id and at most one SignedProperties child.
 */
public class SignatureReference extends ElementBase {
    // Fields
    private String target;
    private String id;
    private SignatureObject2 signedProperties;

    // Names
    private static final NameTable NAMES = new NameTable(
            "Target",  				    	// 0
            "Id",			                // 1
            "SignedProperties");			// 2

    // Constructors
    public SignatureReference(XmlReader2 reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (NAMES.indexOf(name)) {
                    case 0: target = value; return true; // Target
                    case 1: id = value; return true; // Id
                    default: return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (NAMES.indexOf(reader.getName())) {
                    case 2: signedProperties = new SignatureObject2(reader); break; // signedProperties
                    default: return false;
                }

                return true;
            }
        });
    }

    public SignatureReference() {
    }

    // Methods
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // The element is always written as "xd" in the fixed namespace; the prefix argument is not
        // used.
        writer.writeStartElement("xd", name, "http://uri.etsi.org/01903/v1.3.2#");
        // The default namespace is declared only when no prefix is bound to it, so it is never
        // declared twice.
        if (writer.findPrefix("http://www.w3.org/2000/09/xmldsig#") == null) {
            writer.writeQualifiedAttribute("xmlns", "", null, "http://www.w3.org/2000/09/xmldsig#");
        }

        writer.writeMappedAttribute("Target", target);

        if (id != null)
            writer.writeMappedAttribute("Id", id);

        if (signedProperties != null)
            signedProperties.writeTo("xd", writer, "SignedProperties");

        writer.writeEndElement();
    }

    // Add a new instance of the 'signedProperties' child.
    public final SignatureObject2 addSignedProperties() {
        // Only one SignedProperties child is allowed; a second call throws.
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

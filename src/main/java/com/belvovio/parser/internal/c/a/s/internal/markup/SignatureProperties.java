/*
 * Holds a signature properties element: an Id attribute plus optional SigningTime text,
 * SigningCertificate and SignaturePolicyIdentifier children. The reading constructor takes
 * attributes first, then children, through one shared name table. In that table, index 0 counts
 * only as an attribute and indexes 1 to 3 only as child elements. writeXml writes the attribute
 * and then the children that are present, under the xd prefix in a fixed order. The add methods
 * and parseLong fill the same fields in code.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class SignatureProperties extends OoxmlHelper
{
    private String signatureId;
    private String signingTime;
    private SigningCertificate signingCertificate;
    private SignaturePolicyIdentifier signaturePolicyIdentifier;

    public SignatureProperties(final XmlReader2 reader)
    {
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Id is the only attribute accepted. A child name appearing as an attribute maps
                // to 1 to 3 and falls to the default false.
                switch (elementNames.indexOf(name))
                {
                    case 0:
                        signatureId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                switch (elementNames.indexOf(reader.getLocalName()))
                {
                    case 1:
                        // SigningTime text can arrive as several nodes. The first value is taken
                        // here, and for a non-empty element each following node's value is
                        // appended until the end element, so pieces ab and cd give abcd.
                        signingTime = reader.readValue();
                        if (reader.isEmptyElement())
                            break;
                        // 15 is the end-element node type
                        while (reader.getNodeType() != 15)
                        {
                            reader.moveNext();
                            signingTime = StringHelper.concat(signingTime, reader.readValue());
                        }
                        break;
                    case 2:
                        // The certificate and policy readers consume their own subtrees, and a
                        // repeated element replaces the earlier one.
                        signingCertificate = new SigningCertificate(reader);
                        break;
                    case 3:
                        signaturePolicyIdentifier = new SignaturePolicyIdentifier(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public SignatureProperties()
    {

    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // Each part is written only when set, so an object from the parameterless constructor
        // writes an empty element.
        if (signatureId != null)
            writer.writeMappedAttribute("Id", signatureId);
        if (signingTime != null)
            writeTextValue("xd", writer, "SigningTime", signingTime, false);
        if (signingCertificate != null)
            signingCertificate.writeXml("xd", writer, "SigningCertificate");
        if (signaturePolicyIdentifier != null)
            signaturePolicyIdentifier.writeXml("xd", writer, "SignaturePolicyIdentifier");
        writer.writeEndElement();
    }

    public final SigningCertificate addSigningCertificate()
    {
        if (this.signingCertificate != null)
            throw new Exception("Only one <signingCertificate> element can be added.");
        this.signingCertificate = new SigningCertificate();
        return this.signingCertificate;
    }

    public final SignaturePolicyIdentifier addSignaturePolicyIdentifier()
    {
        if (this.signaturePolicyIdentifier != null)
            throw new Exception("Only one <signaturePolicyIdentifier> element can be added.");
        this.signaturePolicyIdentifier = new SignaturePolicyIdentifier();
        return this.signaturePolicyIdentifier;
    }

    /**
     * Stores value unchanged as the signing time with no parsing or validation; writeXml later
     * emits it as SigningTime text.
     */
    public final void parseLong(String value)
    {
        this.signingTime = value;
    }

    /**
     * Shared by both handlers, so what an index means depends on whether an attribute or a child
     * is being read.
     */
    private static final NameTable elementNames = new NameTable("Id", "SigningTime", "SigningCertificate", "SignaturePolicyIdentifier");
}

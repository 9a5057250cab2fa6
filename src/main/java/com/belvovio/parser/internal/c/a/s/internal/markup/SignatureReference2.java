/*
 * Models a signature reference element with Id and Target attributes and optional SignatureTime
 * and SignatureInfoV1 children, each parsed into its own object. The reading constructor takes
 * attributes first, then dispatches child elements by name. The no-argument constructor leaves
 * every field null; addSignatureTime and addSignatureInfo then create each child at most once.
 * Writing emits Id only when set, always emits Target, then writes any children that are present,
 * in that fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SignatureReference2 extends OoxmlHelper
{
    private String signatureId;
    private String target;
    /**
     * Stays null until a SignatureTime child is read or addSignatureTime is called.
     */
    private DigitalSignatureInfo signatureTime;
    private ObjectItem signatureInfo;

    /**
     * One table serves both attributes (indices 0 and 1) and child element names (indices 2 and
     * 3); both switches depend on this order.
     */
    private static final NameTable attributeKeys = new NameTable("Id",
            "Target",
            "SignatureTime",
            "SignatureInfoV1");

    public SignatureReference2(XmlReader2 reader)
    {
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeKeys.indexOf(name))
                {
                    case 0:
                        signatureId = value;
                        return true;
                    case 1:
                        target = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        this.readChildren(reader, new OoxmlHelper.ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 elementReader)
            {
                // Only indices 2 and 3 are accepted here, so an element named Id or Target falls
                // to the default and returns false.
                switch (attributeKeys.indexOf(reader.getName()))
                {
                    case 2:
                        // A second SignatureTime child replaces the first, whereas
                        // addSignatureTime throws instead.
                        signatureTime = new DigitalSignatureInfo(reader);
                        break;
                    case 3:
                        signatureInfo = new ObjectItem(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    @Override
    public void writeTo(String prefixForStart, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefixForStart, localName, null);
        if (this.signatureId != null)
        {
            writer.writeMappedAttribute("Id", this.signatureId);
        }

        // Target is written on every call, unlike Id, whatever its value.
        writer.writeMappedAttribute("Target", this.target);
        if (this.signatureTime != null)
        {
            // Children are written with an empty prefix and fixed names, after every attribute.
            this.signatureTime.writeTo("", writer, "SignatureTime");
        }

        if (this.signatureInfo != null)
        {
            this.signatureInfo.writeTo("", writer, "SignatureInfoV1");
        }

        writer.writeEndElement();
    }

    public final DigitalSignatureInfo addSignatureTime()
    {
        // A SignatureTime that was parsed also counts, so calling this on an instance read with
        // that child throws.
        if (this.signatureTime != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <signatureTime> element can be added.");
        }

        this.signatureTime = new DigitalSignatureInfo();
        // The stored instance is returned, so the caller fills in the new child in place.
        return this.signatureTime;
    }

    public final ObjectItem addSignatureInfo()
    {
        if (this.signatureInfo != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <signatureInfoV1> element can be added.");
        }

        // Same pattern as addSignatureTime: the returned object is the one writeTo will emit.
        this.signatureInfo = new ObjectItem();
        return this.signatureInfo;
    }

    public SignatureReference2()
    {
    }

    public final String getSignatureId()
    {
        return signatureId;
    }

    public final void setSignatureId(String value)
    {
        signatureId = value;
    }

    /**
     * Sets the Target value that writeTo emits on every call.
     */
    public final void setTarget(String value)
    {
        target = value;
    }

    public final DigitalSignatureInfo getSignatureTime()
    {
        return signatureTime;
    }

    public final ObjectItem getSignatureInfo()
    {
        return signatureInfo;
    }
}

/*
 * Models a signature reference: Id, Type and URI attributes plus Transforms, DigestMethod and
 * DigestValue children. It is either parsed from XML or built through createTransforms and the
 * setters. writeTo emits the attributes that are set, then transforms if present, the digest
 * method, and the digest value, in that fixed order. The default constructor creates an empty
 * digest method, which writeTo writes in every case.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Signature reference with its transforms, digest method and digest value.
 */
public class SignedReference extends ElementBase 
{
    private String id;
    private String type;
    private String uri;
    private TransformCollection transforms;
    private SignatureAlgorithm digestMethod;
    private String digestValue;

    /**
     * Indices 0-2 are attributes; 3-5 are child elements matched by their full name.
     */
    private static final NameTable attributeKeys = new NameTable(
            "Id",
            "Type",
            "URI",
            "Transforms",
            "DigestMethod",
            "DigestValue");

    public SignedReference(XmlReader2 reader)
    {
        this.readAttributes(reader, new AttributeHandler() 
        {
            public boolean handle(String localName, String value) 
            {
                switch (attributeKeys.indexOf(localName)) 
                {
                    case 0:
                        id = value;
                        return true;
                    case 1:
                        type = value;
                        return true;
                    case 2:
                        uri = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.readChildren(reader, new ElementHandler() 
        {
            public boolean handle(XmlReader2 childReader) 
            {
                switch (attributeKeys.indexOf(reader.getName())) 
                {
                    case 3:
                        transforms = new TransformCollection(reader);
                        break;
                    case 4:
                        digestMethod = new SignatureAlgorithm(reader);
                        break;
                    case 5:
                        // Starts from the current node's value, then reads forward and appends
                        // each node's value until a node of type 15 is reached; that node's value
                        // is appended too. Text split into "ab" and "cd" thus becomes "abcd".
                        digestValue = reader.getValue();
                        // An empty element has no following content nodes, so the loop is skipped.
                        if (reader.isEmptyElement()) return true;
                        while (reader.getNodeType() != 15)
                        {
                            reader.read();
                            digestValue = StringHelper.concat(digestValue, reader.getValue());
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public SignedReference()
    {
    	digestMethod = new SignatureAlgorithm();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);    
        if (id != null) writer.writeMappedAttribute("Id", id);
        if (type != null) writer.writeMappedAttribute("Type", type);
        if (uri != null) writer.writeMappedAttribute("URI", uri);
        // Transforms are optional and written only when present; the digest method and digest
        // value are always written.
        if (transforms != null) transforms.writeTo("", writer, "Transforms");
        digestMethod.writeTo("", writer, "DigestMethod");
        writeTextValue("", writer, "DigestValue", digestValue, false);
        writer.writeEndElement();
    }

    public final TransformCollection createTransforms()
    {
        // Throws on a second call, and also after transforms were read from XML, so one reference
        // never holds two Transforms elements.
        if (transforms != null) throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <transforms> element can be added.");
        transforms = new TransformCollection();
        return transforms;
    }

    public final void setType(String value)
    {
        type = value;
    }

    public final String getUri()
    {
        return uri;
    }

    public final void setUri(String value)
    {
        uri = value;
    }

    public final TransformCollection getTransforms()
    {
        return transforms;
    }

    public final SignatureAlgorithm getDigestMethod()
    {
        return digestMethod;
    }

    public final String getDigestValue()
    {
        return digestValue;
    }

    public final void setDigestValue(String value)
    {
        digestValue = value;
    }
}

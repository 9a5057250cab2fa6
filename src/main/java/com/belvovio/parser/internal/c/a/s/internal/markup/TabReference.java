/*
 * Holds one unsigned 32-bit tab reference taken from the text:tab-ref attribute, stored in a long
 * so the full unsigned range fits. Both constructors start from the unset value. An element
 * without the attribute therefore reads back as unset, and writeTo then leaves the attribute out.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Represents a tab stop reference.
 */
public class TabReference extends OoxmlHelper
{
    ///#region ctor

    /**
     * Parse tab reference node.
     *
     * @param reader XML reader.
     */
    public TabReference(XmlReader2 reader)
    {
        // The reset happens before the attributes are read, so a missing attribute leaves the
        // unset marker in place.
        this.resetTabRef();
        this.readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeNames.indexOf(name))
                {
                    case Ref:
                        tabRef = parseUnsignedInt(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Once the attribute is read, the element's content is skipped.
        skipElement(reader);
    }

    /**
     * Creates an empty <see cref="TabReference"/> instance.
     */
    public TabReference()
    {
        this.resetTabRef();
    }

    // 4294967295 marks an unset reference
    private void resetTabRef()
    {
        tabRef = 4294967295L;
    }

    private long tabRef;

    //#endregion ctor

    //#region Write

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String qualifiedName)
    {
        writer.writeStartElement(prefix, qualifiedName, null);

        // Only the low 32 bits are compared, so any stored value whose low 32 bits are all set
        // counts as unset. A value such as 3 passes the check and is written as "3".
        if ((this.tabRef & 0xFFFFFFFFL) != 4294967295L)
        {
            writer.writeMappedAttribute("text:tab-ref", XmlConvert.toUnsignedXmlString(this.tabRef));
        }

        writer.writeEndElement();
    }

    //#endregion

    //#region Inner Types

    private static final NameTable attributeNames = new NameTable("text:tab-ref");

    private static final int Ref = 0;

    //#endregion Inner Types
}

/*
 * Reads and writes a pivot cache reference: a numeric cache id plus a relationship id. The reader
 * constructor keeps the two attributes by index and skips the rest of the element. writeElement
 * writes the cache id, declares the "r" prefix for the relationships namespace if no prefix is
 * bound to it yet, and then writes the relationship id.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PivotCacheReference extends OoxmlHelper
{
    /**
     * Held as a long so an unsigned value above Integer.MAX_VALUE, such as 4294967295, still fits.
     */
    private long cacheId;
    private String relId;

    private static final NameTable attributeNames = new NameTable("cacheId", "r:id");

    public PivotCacheReference(XmlReader2 reader)
    {
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeNames.indexOf(name))
                {
                    case 0:
                        cacheId = parseUnsignedInt(value);
                        return true;
                    case 1:
                        relId = value;
                        return true;
                }
                return false;
            }
        });

        skipElement(reader);
    }

    public PivotCacheReference()
    {
    }

    @Override
    public void writeElement(String name, TransitionalUriWriter writer, String ns)
    {
        writer.writeStartElement(name, ns, null);

        // Written unconditionally, so an instance built without a reader emits cacheId "0".
        writer.writeMappedAttribute("cacheId", XmlConvert.formatLong(cacheId));

        // Declares "r" only when the writer has no prefix for the namespace yet. This avoids a
        // duplicate declaration when an ancestor element already bound it.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "r", null,
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        // Must follow the declaration above so the "r" prefix is bound before it is used.
        writer.writeMappedAttribute("r:id", this.relId);

        writer.writeEndElement();
    }
}

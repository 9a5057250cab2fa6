/*
 * Reads and writes an element whose only attribute is a relationship id. The reader constructor
 * takes "r:id" and skips the rest of the element. writeElement declares the "r" prefix for the
 * relationships namespace when no prefix is bound to it, and then writes the id.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RelationshipReference5 extends OoxmlHelper
{
    private String relId;

    /**
     * The single name is prefixed, so only an attribute reported as exactly "r:id" is captured.
     */
    private static final NameTable attributeNames = new NameTable("r:id");

    public RelationshipReference5(XmlReader2 reader)
    {
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeNames.indexOf(name))
                {
                    case 0:
                        relId = value;
                        return true;
                }

                return false;
            }
        });

        skipElement(reader);
    }

    public RelationshipReference5()
    {
    }

    @Override
    public void writeElement(String name, TransitionalUriWriter writer, String ns)
    {
        writer.writeStartElement(name, ns, null);

        // The prefix lookup prevents declaring the namespace again inside an element where an
        // ancestor already bound it.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "r", null,
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        writer.writeMappedAttribute("r:id", relId);

        writer.writeEndElement();
    }
}

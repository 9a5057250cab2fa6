package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.thirdparty.office.presentation.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Container of a single docPart element.
 */
public class DocPartContainer extends OoxmlHelper
{
    private WordValueElement docPart;

    private static final NameTable ATTRIBUTES = new NameTable("docPart");

    /**
     * Initializes object by stream reader
     */
    public DocPartContainer(XmlReader2 reader)
    {
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                // The name is matched on the outer reader's current node. Any child other than
                // docPart is left to the base helper.
                switch (ATTRIBUTES.indexOf(reader.getLocalName()))
                {
                    case 0:
                    {
                        // A repeated docPart child replaces the earlier one.
                        docPart = new WordValueElement(reader);
                        return true;
                    }
                    default:
                    {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * Creates new empty object
     */
    public DocPartContainer()
    {
        // The empty constructor creates a docPart so that writeElement always writes one.
        // The reader constructor leaves it null when the child is missing.
        docPart = new WordValueElement();
    }

    /**
     * Writes element
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        // The docPart child is always written with the "w" prefix, whatever prefix this element
        // uses.
        if (docPart != null)
        {
            docPart.writeElement("w", writer, "docPart");
        }

        writer.writeEndElement();
    }
}

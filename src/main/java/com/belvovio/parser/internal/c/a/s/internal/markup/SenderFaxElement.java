package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

/**
 * Represents an element with an optional text:fixed attribute and text content.
 */
public class SenderFaxElement extends ElementBase
{
    // -1 when the attribute is absent, otherwise 1 for true.
    private byte fixed;

    /**
     * Concatenated character data of the element; stays null if the element has no text.
     */
    private String text;

    private static final NameTable ATTRIBUTE_NAMES = new NameTable("text:fixed");

    /**
     * Reads the attribute, then gathers the text nodes of the element, skipping any child elements
     * entirely.
     */
    public SenderFaxElement(XmlReader reader)
    {
        initFields();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        // Any value that parseBoolean does not map to 1 is later written back as
                        // false.
                        fixed = parseBoolean(value);
                        return true;
                }
                return false;
            }
        });
        // An empty element has no content and no end tag, so reading on would consume nodes that
        // belong to the parent.
        if (reader.getIsEmptyElement())
        {
            return;
        }

        String elementName = reader.getLocalName();
        // After skip() the reader is already on the next node; this flag stops read() from being
        // called again and jumping over that node. An end tag reached by skip() is checked like any
        // other node.
        boolean nextAdvanced = false;
        while (nextAdvanced || reader.read())
        {
            nextAdvanced = false;
            // Node type 15 is an end element; stopping on the matching local name leaves the
            // reader on this element's end tag.
            if ((reader.getNodeType() == 15) && StringExtensions.equals(reader.getLocalName(), elementName))
            {
                break;
            }

            // Type 1 is an element. No child element is recognised, so each one is skipped whole,
            // together with any text inside it.
            if (reader.getNodeType() == 1)
            {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    default:
                        reader.skip();
                        nextAdvanced = true;
                        continue;
                }
            }
            else if ((reader.getNodeType() == 3) ||
                     (reader.getNodeType() == 13) ||
                     (reader.getNodeType() == 14))
            {
                text = StringExtensions.concat(text, reader.getValue());
            }
        }
    }

    public SenderFaxElement()
    {
        initFields();
    }

    private void initFields()
    {
        // -1 marks the attribute as absent, so a missing text:fixed is never written as false.
        fixed = (byte)-1;
    }

    @Override
    public void writeContent(String ns, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(ns, name, null);

        // Writes true only for 1 and false for any other value except -1.
        if (fixed != (byte) -1)
        {
            writer.writeMappedAttribute("text:fixed", (fixed == 1) ? "true" : "false");
        }

        if (text != null)
        {
            writer.writeText(text);
        }

        writer.writeEndElement();
    }
}

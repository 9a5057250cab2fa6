/*
 * Reads and writes a text field element that has an optional text:fixed attribute and character
 * content. The flag is kept as a three-state byte, and the content is gathered into one string.
 * The reader constructor first resets the flag to unset and reads the attribute. Unless the
 * element is empty, it then walks the content, passing over child elements and appending the other
 * listed node values. writeElement writes the attribute only when it was set, followed by any
 * collected text.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.thirdparty.office.presentation.dotnet.System.StringHelper;
import com.belvovio.parser.internal.thirdparty.office.presentation.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * ODP: Text Field - fixed content.
 */
public class FixedTextElement extends OoxmlHelper
{
    private String text;
    /**
     * Holds -1 when the attribute is absent; otherwise it holds the byte that parseBoolean
     * returned.
     */
    private byte fixed;

    // text:fixed
    private static final NameTable ATTRIBUTES = new NameTable("text:fixed");

    public FixedTextElement(final XmlReader2 reader)
    {
        // reset has to run before the attributes are read so that an absent text:fixed stays at -1
        // rather than the byte default of 0.
        reset();

        readAttributes(reader, new AttributeHandler()
                {
                    @Override
                    public boolean handle(String attrName, String attrValue)
                    {
                        switch (ATTRIBUTES.indexOf(attrName))
                        {
                            case 0:
                            {

                                fixed = parseBoolean(attrValue);
                                return true;
                            }
                        }
                        return false;
                    }
                }
        );

        // An empty element has no content and no matching end node to stop the loop, so reading
        // ends here.
        if (reader.isEmptyElement())
            return;

        // The name is captured before the loop moves the reader, so the end check compares against
        // this element's own name and not a child's.
        String elementName = reader.getLocalName();
        boolean skip = false;

        // After skipCurrent the reader already sits past the skipped element, so the loop examines
        // that position before advancing again.
        while (skip || reader.hasMoreNodes())
        {
            skip = false;

            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getLocalName(), elementName))
                break;

            if (reader.getNodeType() == 1)
            {
                switch (ATTRIBUTES.indexOf(reader.getLocalName()))
                {
                    default:
                    {
                        // The switch has only a default, so no child name is recognised and every
                        // child element is passed over.
                        reader.skipCurrent();
                        skip = true;
                        break;
                    }
                }
            }
            else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
            {
                // Values of node types 3, 13 and 14 are appended in document order, so text split
                // around a skipped child comes out joined; for example, "ab" and then "cd" gives
                // "abcd".
                text = StringHelper.concat(text, reader.getValue());
            }
        }
    }

    public FixedTextElement()
    {
        reset();
    }

    private void reset()
    {
        fixed = (byte) -1;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);


        // When set, any parsed value other than 1 is written as "false".
        if (fixed != (byte) -1)
            writer.writeMappedAttribute("text:fixed", fixed == 1 ? "true" : "false");


        if (text != null)
        {
            writer.writeText(text);
        }


        writer.writeEndElement();
    }
}

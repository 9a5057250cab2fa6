/*
 * Reads an element with an optional text:fixed flag and text content, and writes both back. The
 * constructor reads the attributes, then walks the element's nodes itself, concatenating text and
 * skipping child elements, until it reaches the closing tag of the element it started on.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextFixed7 extends OoxmlHelper
{
    /**
     * -1 means text:fixed was absent; write emits "true" only for 1.
     */
    private byte fixed;
    private String text;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "text:fixed"
    );

    public TextFixed7(final XmlReader2 reader)
    {
        this.setDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handle(final String name, final String value)
            {
                switch (TextFixed7.ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        TextFixed7.this.fixed = OoxmlHelper.parseBoolean(value);
                        return true;

                    default:
                        return false;
                }
            }
        });
        // An empty element has no content or closing tag, so text stays null and write emits no
        // text.
        if (reader.isEmptyElement())
        {
            return;
        }

        // Collect the text content up to the matching closing tag; child elements are skipped
        String rootName = reader.getName();
        // After reader.skip(), the reader already sits on the node following the skipped child.
        // This flag stops the loop condition from calling moveNext and passing over that node.
        boolean tagProcessed = false;
        while ((tagProcessed && !reader.isAtEnd()) || reader.moveNext())
        {
            // Stops only at a closing tag whose name equals the starting element's name. Closing
            // tags of nested children are consumed by skip.
            if (reader.getNodeType() == 15 && StringHelper.areEqual(reader.getName(), rootName))
            {
                break;
            }

            tagProcessed = false;
            if (reader.getNodeType() == 1)
            {
                switch (TextFixed7.ATTRIBUTE_NAMES.indexOf(reader.getName()))
                {

                    default:
                        reader.skip();
                        tagProcessed = true;
                        break;
                }
                continue;
            }

            // Only node types 3, 13 and 14 add to the text; all other node types are passed over.
            if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14)
            {
                continue;
            }

            this.text = StringHelper.concat(this.text, reader.readValue());
        }
    }

    public TextFixed7()
    {
        this.setDefaults();
    }

    private void setDefaults()
    {
        this.fixed = -1;
    }

    @Override
    public void write(final String prefix, final TransitionalUriWriter writer, final String name)
    {
        writer.writeStartElement(prefix, name, null);
        if (this.fixed != -1)
        {
            writer.writeMappedAttribute("text:fixed", this.fixed == 1 ? "true" : "false");
        }

        if (this.text != null)
        {
            writer.writeText(this.text);
        }
        writer.writeEndElement();
    }
}

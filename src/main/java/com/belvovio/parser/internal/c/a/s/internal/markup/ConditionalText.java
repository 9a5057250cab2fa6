/*
 * Reads and writes a conditional-text element: four attributes plus the element's character
 * content. The reading constructor first marks current-value as unset. It then lets readAttributes
 * route each attribute through keyTable into its field, and walks the content up to the matching
 * end tag, skipping nested elements and joining the text pieces. writeTo writes the attributes and
 * the text back, leaving out current-value when it was never read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ConditionalText extends ElementBase
{
    /** @att{text:condition} */
    private String condition;

    /** @att{text:string-value-if-true} */
    private String stringValueIfTrue;

    /** @att{text:string-value-if-false} */
    private String stringValueIfFalse;

    /** @att{text:current-value} */
    private byte currentValue; // [true/false]

    /** Text content */
    private String text;

    // Key table
    private static final NameTable keyTable = new NameTable(
            "text:condition", "text:string-value-if-true", "text:string-value-if-false", "text:current-value");

    public ConditionalText(XmlReader2 reader)
    {
        // Must run before readAttributes. Without it, a missing text:current-value would leave the
        // byte at 0, which writeTo would print as false instead of omitting it.
        initDefaults();

        // Read attributes
        readAttributes(reader, new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (keyTable.indexOf(name))
                {
                    case 0: // text:condition
                        condition = value;
                        return true;

                    case 1: // text:string-value-if-true
                        stringValueIfTrue = value;
                        return true;

                    case 2: // text:string-value-if-false
                        stringValueIfFalse = value;
                        return true;

                    case 3: // text:current-value
                        // The byte keeps three states: -1 means absent, 1 is written as true, and
                        // any other value is written as false.
                        currentValue = parseBoolean(value);
                        return true;
                }

                return false;
            }
        });

        // An empty element has no content or end tag, so the content walk is left out and text
        // stays null.
        if (!reader.isEmptyElement())
        {
            // Captured once because getName follows the reader as it moves; the loop ends at an
            // end tag with this same name.
            final String elementName = reader.getName();
            // Set right after skip. While it is true, the || short-circuits, so hasMoreNodes is
            // not called before the node that skip left the reader on is examined.
            boolean afterElement = false;

            // 15 = EndElement
            while ((afterElement || reader.hasMoreNodes())
                && (reader.nodeType() != 15 || !StringHelper.equals(reader.getName(), elementName)))
            {
                afterElement = false;

                // 1 = Element
                if (reader.nodeType() == 1)
                {
                    // The switch has only a default branch, so every nested element, whatever its
                    // name, is handed to skip.
                    switch (keyTable.indexOf(reader.getName()))
                    {
                        default:
                            reader.skip();
                            afterElement = true;
                            continue;
                    }
                }

                // Read text (3 = Text, 13 = Whitespace, 14 = SignificantWhitespace)
                if (reader.nodeType() == 3 ||
                    reader.nodeType() == 13 ||
                    reader.nodeType() == 14)
                {
                    // Text, whitespace and significant-whitespace pieces on either side of skipped
                    // elements are joined in document order into one string.
                    text = StringHelper.concat(text, reader.getValue());
                }
            }
        }
    }

    public ConditionalText()
    {
        initDefaults();
    }

    private void initDefaults()
    {
        currentValue = -1; // not set
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("text:condition", condition);
        writer.writeMappedAttribute("text:string-value-if-true", stringValueIfTrue);
        writer.writeMappedAttribute("text:string-value-if-false", stringValueIfFalse);

        // Example: 1 writes current-value="true", 0 writes "false", and the -1 default writes no
        // attribute.
        if (currentValue != -1)
        {
            writer.writeMappedAttribute("text:current-value", (currentValue == 1) ? "true" : "false");
        }

        if (text != null)
        {
            writer.writeText(text);
        }

        writer.writeEndElement();
    }
}

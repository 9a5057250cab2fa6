/*
 * Wraps an XmlReader with helpers for walking elements and reading attributes and text. Both
 * constructors leave the reader on its first content node, and findElementWithOptions and
 * skipElement move it forward. The attribute getters return to the element afterwards, so the next
 * getter scans from the first attribute again. Names are compared using the local name that
 * getNamespace returns.
 */
package com.belvovio.parser.internal.c.a.p.internal.support;

import com.belvovio.parser.internal.imaging4.ColorParser;
import com.belvovio.parser.internal.imaging4.DocumentFactory2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteArrayUtil;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlReader;

import java.util.Map;

public class XmlReader2
{
    private final XmlReader reader;

    public XmlReader2(Stream stream)
    {
        // The stream is rewound first, so a stream that has already been read is parsed from its
        // start.
        stream.setPosition(0);
        this.reader = DocumentFactory2.openBinaryReader(stream);
        reader.moveToContent();
    }

    public XmlReader2(String xml, Map<String, String> reverseRelationsMap)
    {
        this.reader = DocumentFactory2.openReaderFromString(xml, reverseRelationsMap);
        reader.moveToContent();
    }

    public boolean findElement(String name)
    {
        return this.findElementWithOptions(name, 0);
    }

    public boolean findElementWithOptions(String name, int options)
    {
        reader.moveToElement();

        boolean atEndOfInput = atEndOfInput();
        // An empty element whose local name equals name has no children to find, so the search
        // stops at once.
        if (atEndOfInput && StringHelper.areEqual(getNamespace(), name))
        {
            return false;
        }

        while (reader.read())
        {
            switch (reader.getNodeType())
            {
                // A node of type 1 always ends the search with true. Types 3, 14 and 13 do so only
                // when option bit 1, 2 or 4 is set, which are the same values as
                // WhitespaceHandling.text, significantWhitespace and whitespace.
                case 1:
                    return true;
                case 3:
                    if ((options & 1) != 0)
                    {
                        return true;
                    }
                    break;
                case 14:
                    if ((options & 2) != 0)
                    {
                        return true;
                    }
                    break;
                case 13:
                    if ((options & 4) != 0)
                    {
                        return true;
                    }
                    break;
                case 15:
                    // Reaching the end tag of name means no further child exists; other end tags
                    // are passed over.
                    if (isEndElementNamed(name))
                    {
                        return false;
                    }
            }
        }

        return false;
    }

    public void skipElement()
    {
        reader.moveToElement();

        boolean atEndOfInput = this.atEndOfInput();
        if (atEndOfInput)
        {
            return;
        }

        String elementName = getNamespace();
        // Reads until the end tag with the starting local name. Each type-1 node met on the way is
        // skipped whole, so a nested element with the same name cannot end the loop early.
        while (!isEndElementNamed(elementName))
        {
            reader.read();
            while (reader.getNodeType() == 1)
            {
                reader.skip();
            }
        }
    }

    public boolean isEndElementNamed(String name)
    {
        return this.reader.getNodeType() == 15 && StringHelper.areEqual(getNamespace(), name);
    }

    public String getAttributeValue(String name, String defaultValue)
    {
        String value = defaultValue;

        // Scans from the current attribute onward and stops at the first local-name match. Moving
        // back to the element afterwards lets the next lookup scan every attribute again.
        while (reader.moveToNextAttribute())
        {
            if (StringHelper.areEqual(this.getNamespace(), name))
            {
                value = reader.getValue();
                break;
            }
        }

        this.reader.moveToElement();
        return value;
    }

    public int getAttributeInt(String name, int defaultValue)
    {
        String value = getAttributeValue(name, null);
        // An absent attribute yields defaultValue; a present one, even an empty one, goes to
        // ColorParser.
        return value != null ? ColorParser.parseInt(value) : defaultValue;
    }

    public double getAttributeDouble(String name, double defaultValue)
    {
        String value = getAttributeValue(name, null);
        return value != null ? ColorParser.parseDouble(value) : defaultValue;
    }

    public boolean getAttributeBool(String name, boolean defaultValue)
    {
        String value = getAttributeValue(name, null);
        if (value == null)
        {
            return defaultValue;
        }
        else
        {
            return parseBoolean(value);
        }
    }

    private static boolean parseBoolean(String value)
    {
        // Matching is case-sensitive: only "1", "true" and "t" are true, so "True", "yes" and "0"
        // all give false.
        return "1".equals(value) || "true".equals(value) || "t".equals(value);
    }

    public ByteArrayUtil getAttributeObject(String name, ByteArrayUtil defaultValue)
    {
        String value = getAttributeValue(name, null);
        return (value != null) ? new ByteArrayUtil(value) : defaultValue;
    }

    public boolean advance()
    {
        return reader.moveToElement();
    }

    public boolean moveToNextAttribute()
    {
        while (reader.moveToNextAttribute())
        {
            // Only an attribute named exactly xmlns is skipped; prefixed names such as xmlns:a do
            // not match and are returned.
            if (!"xmlns".equals(reader.getName()))
            {
                return true;
            }
        }

        return false;
    }

    public String getTextContent()
    {
        return this.reader.readString();
    }

    public int readInt()
    {
        return ColorParser.parseInt(getTextContent());
    }

    public boolean readBool()
    {
        // Uses ColorParser.parseBoolean, unlike getBoolValue and getAttributeBool, which use
        // parseBoolean above.
        return ColorParser.parseBoolean(getTextContent());
    }

    public String readElementText()
    {
        String textContent = reader.readElementString();

        // After the element text, any following nodes of type 13 or 3 are consumed, so the reader
        // stops on the next node of another type.
        while ((reader.getNodeType() == 13) || (reader.getNodeType() == 3))
        {
            reader.read();
        }

        return textContent;
    }

    public String getName()
    {
        return reader.getName();
    }

    public String getNamespace()
    {
        return this.reader.getLocalName();
    }

    private boolean atEndOfInput()
    {
        return this.reader.isEmptyElement();
    }

    public String getValueText()
    {
        return reader.getValue();
    }

    public int getIntValue()
    {
        return ColorParser.parseInt(getValueText());
    }

    public double getDoubleValue()
    {
        return ColorParser.parseDouble(getValueText());
    }

    public boolean getBoolValue()
    {
        return parseBoolean(getValueText());
    }

    public int getUnsignedInt()
    {
        // Masking to 32 bits and casting keeps the unsigned bit pattern, so 4294967295 comes back
        // as -1.
        return (int) (ColorParser.parseUInt32(reader.getValue()) & 0xffffffffL);
    }

    public String getNameRaw()
    {
        return reader.getRawName();
    }
}

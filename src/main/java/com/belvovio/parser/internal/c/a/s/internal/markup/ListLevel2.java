/*
 * Reads and writes a list level element: eight attributes go into fields, and two child elements,
 * list-level-properties and text-properties, are built from the reader. One name table serves both
 * passes, with indexes 0 to 7 matching attribute names and 8 and 9 matching child local names.
 * resetDefaults sets letterSync to -1 for absent and sets displayLevels and startValue to 1.
 * writeTo leaves out each optional attribute that still holds these values, while text:level is
 * always written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ListLevel2 extends ElementBase
{
    private long level;
    private java.lang.String styleName;
    private java.lang.String numFormat;
    private byte letterSync;
    private java.lang.String numPrefix;
    private java.lang.String numSuffix;
    private long displayLevels;
    private long startValue;
    private ListLevelStyle listLevelProperties;
    private TextProperties textProperties;

    private final static NameTable attributes = new NameTable(
        "text:level",
        "text:style-name",
        "style:num-format",
        "style:num-letter-sync",
        "style:num-prefix",
        "style:num-suffix",
        "text:display-levels",
        "text:start-value",
        "list-level-properties",
        "text-properties");

    public ListLevel2(final XmlReader2 reader)
    {
        // Defaults are set before the attributes are read, so any attribute that is present
        // overwrites them.
        resetDefaults();

        readAttributes(reader, new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String attrName, String attrValue)
            {
                switch (attributes.indexOf(attrName))
                {
                    case 0:
                        level = parseUnsignedInt(attrValue);
                        return true;
                    case 1:
                        styleName = attrValue;
                        return true;
                    case 2:
                        numFormat = attrValue;
                        return true;
                    case 3:
                        letterSync = parseBoolean(attrValue);
                        return true;
                    case 4:
                        numPrefix = attrValue;
                        return true;
                    case 5:
                        numSuffix = attrValue;
                        return true;
                    case 6:
                        displayLevels = parseUnsignedInt(attrValue);
                        return true;
                    case 7:
                        startValue = parseUnsignedInt(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementBase.ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 current)
            {
                // Children are matched on local name, so their prefix is ignored; names that map
                // to indexes 0 to 7, and unknown names, return false.
                switch (attributes.indexOf(reader.getLocalName()))
                {
                    case 8:
                        listLevelProperties = new ListLevelStyle(reader);
                        return true;
                    case 9:
                        textProperties = new TextProperties(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ListLevel2()
    {
        resetDefaults();
    }

    private void resetDefaults()
    {
        // A letterSync of -1 means the attribute is absent; displayLevels and startValue of 1 are
        // the values writeTo treats as default and omits.
        letterSync = -1;
        displayLevels = 1;
        startValue = 1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);

        // text:level has no default and is written even if it was never read, in which case its
        // value is 0.
        writer.writeMappedAttribute("text:level",
            com.belvovio.parser.internal.c.a.s.ms.System.Xml.
                XmlConvert.formatLong(level));

        if (styleName != null)
            writer.writeMappedAttribute("text:style-name", styleName);

        if (numFormat != null)
            writer.writeMappedAttribute("style:num-format", numFormat);

        if (letterSync != -1)
            writer.writeMappedAttribute("style:num-letter-sync",
                (letterSync == 1) ? "true" : "false");

        if (numPrefix != null)
            writer.writeMappedAttribute("style:num-prefix", numPrefix);

        if (numSuffix != null)
            writer.writeMappedAttribute("style:num-suffix", numSuffix);

        // Only the low 32 bits are compared with 1: a displayLevels of 3 is written as 3, a value
        // of 1 is omitted, and so is 0x100000001, whose low 32 bits equal 1.
        if (((long)(0xffffffffL & (long)displayLevels)) != (long)1)
            writer.writeMappedAttribute("text:display-levels",
                com.belvovio.parser.internal.c.a.s.ms.System.Xml.
                    XmlConvert.formatLong(displayLevels));

        // startValue follows the same rule as displayLevels and is written only when its low 32
        // bits differ from 1.
        if (((long)(0xffffffffL & (long)startValue)) != (long)1)
            writer.writeMappedAttribute("text:start-value",
                com.belvovio.parser.internal.c.a.s.ms.System.Xml.
                    XmlConvert.formatLong(startValue));

        // Child elements come after all attributes and are written under the style prefix,
        // whatever prefix was passed in.
        if (listLevelProperties != null)
            listLevelProperties.writeTo("style", writer,
                "list-level-properties");

        if (textProperties != null)
            textProperties.writeTo("style", writer, "text-properties");

        writer.writeEndElement();
    }
}

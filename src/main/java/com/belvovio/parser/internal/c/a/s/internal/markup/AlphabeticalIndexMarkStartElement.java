/*
 * Reads the attributes of an index-mark start element from an XML reader into seven fields and
 * writes them back as an element under a caller-chosen prefix and local name. The reading
 * constructor maps each attribute name to a field by its position in ATTRIBUTE_NAMES, then skips
 * the rest of the element, so any child content is dropped. The no-argument constructor builds an
 * empty mark. Both constructors go through initFields, so mainEntry starts false either way.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class AlphabeticalIndexMarkStartElement extends ElementBase {
    private String id;
    private String key1;
    private String key2;
    private String stringValuePhonetic;
    private String key1Phonetic;
    private String key2Phonetic;
    private boolean mainEntry;

    /**
     * Positions in this table are the case numbers in the attribute handler below, so reordering
     * or inserting a name shifts which field each attribute lands in.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable ATTRIBUTE_NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("text:id", "text:key1", "text:key2", "text:string-value-phonetic", "text:key1-phonetic", "text:key2-phonetic", "text:main-entry");
    public AlphabeticalIndexMarkStartElement(XmlReader2 reader)
    {
        initFields();


        readAttributes(reader,new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String attrName, String attrValue)
            {
                // Names not in the table match no case and fall through to return false, leaving
                // every field unchanged.
                switch (ATTRIBUTE_NAMES.indexOf(attrName))
                {
                    case 0:
                    {
                        id = attrValue;
                        return true;
                    }
                    case 1:
                    {
                        key1 = attrValue;
                        return true;
                    }
                    case 2:
                    {
                        key2 = attrValue;
                        return true;
                    }
                    case 3:
                    {
                        stringValuePhonetic = attrValue;
                        return true;
                    }
                    case 4:
                    {
                        key1Phonetic = attrValue;
                        return true;
                    }
                    case 5:
                    {
                        key2Phonetic = attrValue;
                        return true;
                    }
                    case 6:
                    {
                        // Stored as a boolean rather than as text, so the original spelling is not
                        // kept; writeTo rebuilds the text from the boolean.
                        mainEntry = XmlConvert.toBoolean(attrValue);
                        return true;
                    }
                }

                return false;
            }
        });


        skipElement(reader);
    }


    public AlphabeticalIndexMarkStartElement()
    {
        initFields();
    }

    private void initFields()
    {
        mainEntry = false;
    }


    /**
     * Writes this alphabethical-index-mark-start element to XML.
     *
     * @param writer The XML writer.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // Unlike the other attributes, text:id has no null check and is written even when no id
        // was read.
        writer.writeMappedAttribute("text:id", id);
        if (key1 != null)
        {
            writer.writeMappedAttribute("text:key1", key1);
        }
        if (key2 != null)
        {
            writer.writeMappedAttribute("text:key2", key2);
        }
        if (stringValuePhonetic != null)
        {
            writer.writeMappedAttribute("text:string-value-phonetic", stringValuePhonetic);
        }
        if (key1Phonetic != null)
        {
            writer.writeMappedAttribute("text:key1-phonetic", key1Phonetic);
        }
        if (key2Phonetic != null)
        {
            writer.writeMappedAttribute("text:key2-phonetic", key2Phonetic);
        }
        // Only a true flag is written, so the false default and an explicit false both produce no
        // attribute, and the conditional below always yields "true".
        if (mainEntry)
        {
            writer.writeMappedAttribute("text:main-entry", mainEntry ? "true" : "false");
        }
        writer.writeEndElement();
    }
}

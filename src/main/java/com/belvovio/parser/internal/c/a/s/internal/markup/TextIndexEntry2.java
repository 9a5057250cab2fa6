/*
 * Holds three attributes of a text index entry, read from an XmlReader2 and written back: string
 * value, outline level and index name. Child content is not parsed, because the constructor calls
 * skipElement after readAttributes. Both constructors set outlineLevel to 4294967295L, the largest
 * unsigned 32-bit value, and write treats that as unset and omits it. string-value and index-name
 * are always passed to the writer.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TextIndexEntry2 extends OoxmlHelper {
    private String stringValue;
    /**
     * 4294967295L marks the attribute as absent; a parsed value equal to it is likewise not
     * written back.
     */
    private long outlineLevel;
    private String indexName;

    private static final NameTable nameTable = new NameTable(
            "text:string-value",
            "text:outline-level",
            "text:index-name"
    );

    private void resetOutlineLevel() {
        outlineLevel = 4294967295L;
    }

    public TextIndexEntry2(XmlReader2 reader) {
        resetOutlineLevel();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch (nameTable.indexOf(attributeName)) {
                    case 0:
                        stringValue = attributeValue;
                        return true;
                    case 1:
                        outlineLevel = parseUnsignedInt(attributeValue);
                        return true;
                    case 2:
                        indexName = attributeValue;
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    public TextIndexEntry2() {
        resetOutlineLevel();
    }

    /**
     * Writes to given writer.
     * @param prefix Namespace prefix of the element.
     * @param writer destination writer.
     * @param localName Local name of the element.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Written without a null check, as is index-name, unlike outline-level.
        writer.writeMappedAttribute("text:string-value", stringValue);

        // Masking with 0xffffffffL keeps the low 32 bits, so the stored value is compared as an
        // unsigned 32-bit number. For example, 2 is written as "2", while the marker value is
        // skipped.
        if ((outlineLevel & 0xffffffffL) != 4294967295L)
            writer.writeMappedAttribute("text:outline-level", XmlConvert.toString(outlineLevel));

        writer.writeMappedAttribute("text:index-name", indexName);

        writer.writeEndElement();
    }
}

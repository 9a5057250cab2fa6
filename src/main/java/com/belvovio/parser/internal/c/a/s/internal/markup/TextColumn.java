/*
 * Reads and writes one element carrying an optional text:c column count. The count is parsed as an
 * unsigned 32-bit value into a long and defaults to 0xFFFFFFFF when absent, and writeElement
 * leaves the attribute out in that case. Any other content of the element is skipped by
 * skipElement during reading.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.thirdparty.office.presentation.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.thirdparty.office.presentation.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Defines Single Text Column Properties
 */
public class TextColumn extends OoxmlHelper
{
    private long columnCount;

    // text:c
    private static final NameTable ATTRIBUTES = new NameTable("text:c");

    public TextColumn(final XmlReader2 reader)
    {
        // reset has to come before the attributes are read so that a missing text:c keeps the
        // unset marker rather than 0.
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

                                // For example, text:c="3" stores 3, which is later written back as
                                // "3".
                                columnCount = parseUnsignedInt(attrValue);
                                return true;
                            }
                        }
                        return false;
                    }
                }
        );

        skipElement(reader);
    }

    public TextColumn()
    {
        reset();
    }

    // 0xFFFFFFFF marks an unset value; the attribute is not written then
    private void reset()
    {
        columnCount = 0xFFFFFFFFL;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);


        // Only the low 32 bits are compared, so any long whose low half is all ones counts as
        // unset.
        if ((columnCount & 0xFFFFFFFFL) != 0xFFFFFFFFL)
            writer.writeMappedAttribute("text:c", XmlConvert.toString(columnCount));


        writer.writeEndElement();
    }

    /**
     * Specifies the value of the text:c attribute.
     */
    public final long getColumnCount()
    {
        // Returns 0xFFFFFFFF when no count was read or set.
        return columnCount;
    }
}

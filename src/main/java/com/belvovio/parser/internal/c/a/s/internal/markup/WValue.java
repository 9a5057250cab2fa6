/*
 * Holds one unsigned 32-bit value from a single attribute, parsed into a long on read and
 * formatted back as an unsigned decimal on write.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.bundled.document.engine.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.bundled.document.engine.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class WValue extends OoxmlHelper
{
    private long val;

    /**
     * The table matches the name w_Val when reading, while writeElement emits the attribute as
     * w:val.
     */
    private static final NameTable attributeKeys = new NameTable( "w_Val" );
    public WValue(
        final XmlReader2 reader)
    {
        readAttributes( reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch ( attributeKeys.indexOf( name ) )
                {
                    case 0:
                        val = parseUnsignedInt( value );
                        break;
                    default:
                        return false;
                }

                return true;
            }
        } );

        skipElement( reader );
    }

    /**
     * val keeps Java's default of 0, and since writeElement writes it unconditionally, a fresh
     * instance produces w:val="0".
     */
    public WValue()
    {
    }

    @Override
    public void writeElement(
        String prefix,
        TransitionalUriWriter writer,
        String localName)
    {
        writer.writeStartElement( prefix, localName, null );

        writer.writeMappedAttribute( "w:val", XmlConvert.toStringUnsigned( val ) );

        writer.writeEndElement();
    }
}

/*
 * Reads and writes two tri-state flags, locked and hidden, held as bytes in which -1 means the
 * attribute was absent. Both constructors set that default first. The reading one then overwrites
 * a flag only when its attribute is present, and writeElement emits only the flags that were set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.bundled.document.engine.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Protection extends OoxmlHelper
{
    private byte locked;
    private byte hidden;

    private static final NameTable attributeKeys = new NameTable( "locked",
        "hidden" );
    public Protection(
        final XmlReader2 reader)
    {
        initDefaults();

        // Unknown attribute names return false and are left to readAttributes.
        readAttributes( reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch ( attributeKeys.indexOf( name ) )
                {
                    case 0:
                        locked = parseBoolean( value );
                        break;
                    case 1:
                        hidden = parseBoolean( value );
                        break;
                    default:
                        return false;
                }

                return true;
            }
        } );

        skipElement( reader );
    }

    public Protection()
    {
        initDefaults();
    }

    private void initDefaults()
    {
        locked = (byte)-1;
        hidden = (byte)-1;
    }

    @Override
    public void writeElement(
        String prefix,
        TransitionalUriWriter writer,
        String localName)
    {
        writer.writeStartElement( prefix, localName, null );

        // Any stored value other than 1 is written as "0"; for example, locked set to 1 gives
        // locked="1", while hidden left at -1 writes nothing.
        if ( locked != -1 )
            writer.writeMappedAttribute( "locked", ( locked == 1 ) ? "1" : "0" );
        if ( hidden != -1 )
            writer.writeMappedAttribute( "hidden", ( hidden == 1 ) ? "1" : "0" );

        writer.writeEndElement();
    }
}

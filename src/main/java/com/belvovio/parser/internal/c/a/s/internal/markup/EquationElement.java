/*
 * Holds one optional string attribute, eqn, for an XML element. The reading constructor keeps eqn
 * from the element's attributes, then calls skipElement, so no child content is stored.
 * writeElement emits the element under the given prefix and local name, adding eqn only when it is
 * set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class EquationElement extends ElementBase
{
    private String value;

    private static final NameTable ATTRIBUTES = new NameTable(new String[]
    {
        "eqn"
    });

    public EquationElement( XmlReader2 reader )
    {
        readAttributes(reader, new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle( String name, String value )
            {
                // indexOf gives the name's position in ATTRIBUTES; only index 0 (eqn) is taken,
                // and returning false leaves any other attribute unhandled here.
                switch ( ATTRIBUTES.indexOf( name ) )
                {
                    case 0:
                        EquationElement.this.value = value;
                        return true;
                }
                return false;
            }
        });

        skipElement( reader );
    }

    public EquationElement()
    {
    }

    @Override
    public void writeElement( String prefix, TransitionalUriWriter writer, String localName )
    {
        writer.writeStartElement(prefix, localName, null);

        // A null value means unset, so the attribute is left out rather than written empty.
        if ( ( value != null ) )
        {
            writer.writeMappedAttribute( "eqn", value );
        }

        writer.writeEndElement();
    }

    public final String getValue()
    {
        return value;
    }

    public final void setValue( String value )
    {
        this.value = value;
    }
}

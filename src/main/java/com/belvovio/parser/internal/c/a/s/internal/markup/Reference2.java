/*
 * Holds the single ref attribute of an element as target, read from the start tag and written back
 * as the element's only attribute.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.bundled.document.engine.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Reference2 extends OoxmlHelper
{
    private String target;

    private static final NameTable attributeKeys = new NameTable( "ref" );
    public Reference2(
        final XmlReader2 reader)
    {
        readAttributes( reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // Only the name ref matches; any other attribute returns false for readAttributes
                // to handle.
                switch ( attributeKeys.indexOf( name ) )
                {
                    case 0:
                        target = value;
                        break;
                    default:
                        return false;
                }

                return true;
            }
        } );

        // The element is skipped only after the attribute has been captured from its start tag.
        skipElement( reader );
    }

    public Reference2()
    {
    }

    @Override
    public void writeElement(
        String prefix,
        TransitionalUriWriter writer,
        String localName)
    {
        writer.writeStartElement( prefix, localName, null );

        // Written without a null check, so a default-constructed instance passes a null target to
        // the writer.
        writer.writeMappedAttribute( "ref", target );

        writer.writeEndElement();
    }

    /// <summary>
    /// Get the <c style="False">ref</c> value.
    /// </summary>
    public final String getTarget()
    {
        return target;
    }
}

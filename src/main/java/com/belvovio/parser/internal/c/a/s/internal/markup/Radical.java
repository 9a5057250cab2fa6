/*
 * Models a math radical with an optional properties child and two required children, the degree
 * and the base, both math containers. The reading constructor dispatches child elements by local
 * name into the three fields. writeElement writes them in the order radPr, deg, e with the "m"
 * prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.bundled.document.engine.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Radical extends OoxmlHelper
{
    private RadicalElement radPr;
    private OMathContainer deg;
    private OMathContainer e;

    /**
     * Positions here drive the constructor's switch: 0 is radPr, 1 deg, 2 e.
     */
    private static final NameTable attributeKeys = new NameTable( "radPr",
        "deg",
        "e" );
    public Radical(
        final XmlReader2 reader)
    {
        // Unknown child names make the handler return false for readChildren to deal with; a
        // repeated child replaces the earlier object.
        readChildren( reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                switch ( attributeKeys.indexOf( reader.getLocalName() ) )
                {
                    case 0:
                        radPr = new RadicalElement( reader );
                        break;
                    case 1:
                        deg = new OMathContainer( reader );
                        break;
                    case 2:
                        e = new OMathContainer( reader );
                        break;
                    default:
                        return false;
                }

                return true;
            }
        } );
    }

    public Radical()
    {
        // Both containers are created up front because writeElement writes deg and e without a
        // null check, while radPr is written only when set.
        deg = new OMathContainer();
        e = new OMathContainer();
    }

    @Override
    public void writeElement(
        String prefix,
        TransitionalUriWriter writer,
        String localName)
    {
        writer.writeStartElement( prefix, localName, null );

        if ( radPr != null )
            radPr.writeElement( "m", writer, "radPr" );
        deg.writeElement( "m", writer, "deg" );
        e.writeElement( "m", writer, "e" );

        writer.writeEndElement();
    }

    /// <summary>
    /// Set the <c style="False">radPr</c> element.
    /// </summary>
    public final void setRadPr(final RadicalElement value)
    {
        // Passing null removes radPr from the output, since writeElement skips it when null.
        this.radPr = value;
    }

    /// <summary>
    /// Get the <c style="False">radPr</c> element.
    /// </summary>
    public final RadicalElement getRadPr()
    {
        return this.radPr;
    }

    /// <summary>
    /// Get the <c style="False">deg</c> element.
    /// </summary>
    public final OMathContainer getDeg()
    {
        return deg;
    }

    /// <summary>
    /// Get the <c style="False">e</c> element.
    /// </summary>
    public final OMathContainer getE()
    {
        return e;
    }
}

/*
 * Models an element with up to four optional children: thickness, shape properties, picture
 * options and an extension list. The reading constructor walks the child nodes itself until the
 * matching end tag, building an object for each known child and skipping unknown ones.
 * writeElement writes the non-null children back in table order under the "c" prefix. The add
 * methods create a missing child and refuse a second one, and the two setters replace a child with
 * a value cast to the concrete type.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.bundled.document.engine.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.bundled.document.engine.dotnet.System.StringHelper;
import com.belvovio.parser.internal.bundled.document.engine.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Outline extends OoxmlHelper
{
    private LongValue thickness;
    private ShapeProperties6 shapeProperties;
    private PictureOptions pictureOptions;
    private ExtensionList extensionList;

    private static final NameTable childKeys = new NameTable( "thickness",
        "spPr",
        "pictureOptions",
        "extLst" );
    public Outline(
        final XmlReader2 reader)
    {
        // A self-closing element has no children and no end tag, so the loop below would otherwise
        // read past it.
        if ( reader.isEmptyElement() )
            return;
        String startName = reader.getLocalName();
        boolean processed = false;
        // When the previous step already advanced the reader (skip or the picture options
        // constructor), the current node is examined without another read as long as the input has
        // not ended; otherwise read() moves on, and the loop ends when it returns false.
        while ( processed && !reader.isEof() || reader.read() )
        {
            // Node type 15 is an end tag; only the one matching this element's own name stops the
            // loop, so end tags of children pass through.
            if ( ( reader.getNodeType() == 15 && StringHelper.areEqual( reader.getLocalName(), startName ) ) )
                break;

            processed = false;
            // Only element nodes (type 1) are dispatched; text, whitespace and other node kinds
            // are passed over.
            if ( reader.getNodeType() == 1 )
            {
                // A repeated child replaces the earlier one; unknown names are skipped whole with
                // reader.skip().
                switch ( childKeys.indexOf( reader.getLocalName() ) )
                {
                    case 0:
                        thickness = new LongValue( reader );
                        break;
                    case 1:
                        shapeProperties = new ShapeProperties6( reader );
                        break;
                    case 2:
                        pictureOptions = new PictureOptions( reader );
                        processed = true;
                        break;
                    case 3:
                        extensionList = new ExtensionList( reader );
                        break;
                    default:
                        reader.skip();
                        processed = true;
                        break;
                }
            }
        }
    }

    public Outline()
    {
    }

    @Override
    public void writeElement(
        String prefix,
        TransitionalUriWriter writer,
        String localName)
    {
        writer.writeStartElement( prefix, localName, null );

        if ( thickness != null )
            thickness.writeElement( "c", writer, "thickness" );
        if ( shapeProperties != null )
            shapeProperties.writeElement( "c", writer, "spPr" );
        if ( pictureOptions != null )
            pictureOptions.writeElement( "c", writer, "pictureOptions" );
        if ( extensionList != null )
            extensionList.writeElement( "c", writer, "extLst" );

        writer.writeEndElement();
    }

    /// <summary>
    /// Adds new <c style="False">thickness</c> element.
    /// </summary>
    public final LongValue addThickness()
    {
        if ( this.thickness != null )
        {
            throw new Exception( "Only one <thickness> element can be added." );
        }
        this.thickness = new LongValue();
        return this.thickness;
    }

    /// <summary>
    /// Adds new <c style="False">spPr</c> element.
    /// </summary>
    public final ShapeProperties6 addShapeProperties()
    {
        if ( this.shapeProperties != null )
        {
            throw new Exception( "Only one <spPr> element can be added." );
        }
        this.shapeProperties = new ShapeProperties6();
        return this.shapeProperties;
    }

    /// <summary>
    /// Adds new <c style="False">pictureOptions</c> element.
    /// </summary>
    public final XmlFragmentContent addPictureOptions()
    {
        if ( this.pictureOptions != null )
        {
            throw new Exception( "Only one <pictureOptions> element can be added." );
        }
        this.pictureOptions = new PictureOptions();
        return this.pictureOptions;
    }

    

    public final void setPictureOptions(final XmlFragmentContent value)
    {
        // The cast throws ClassCastException if value is not a PictureOptions; null is stored as
        // is.
        pictureOptions = (PictureOptions)value;
    }

    public final void setExtensionList(final ExtensionBase value)
    {
        extensionList = (ExtensionList)value;
    }

    /// <summary>
    /// Get the <c style="False">thickness</c> element.
    /// </summary>
    public final LongValue getThickness()
    {
        return thickness;
    }

    /// <summary>
    /// Get the <c style="False">spPr</c> element.
    /// </summary>
    public final ShapeProperties6 getShapeProperties()
    {
        return shapeProperties;
    }

    /// <summary>
    /// Get the <c style="False">pictureOptions</c> element.
    /// </summary>
    public final PictureOptions getPictureOptions()
    {
        return pictureOptions;
    }

    /// <summary>
    /// Get the <c style="False">extLst</c> element.
    /// </summary>
    public final ExtensionBase getExtensionList()
    {
        return extensionList;
    }
}

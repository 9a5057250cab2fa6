/*
 * Groups three non-visual property children of a picture: drawing properties, picture properties
 * and application properties. Reading fills each one from its matching child. The no-argument
 * constructor creates empty instances of all three. writeElement emits them in a fixed order under
 * the "p" prefix with fixed local names.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class NonVisualPicture extends NonVisualPictureBase
{
    private NonVisualDrawingProps2 drawingProps;
    private PictureNonVisual pictureProps;
    private PictureNonVisualProperties applicationProps;
    
    /**
     * A child that is absent leaves its field null.
     */
    public NonVisualPicture(XmlReader2 reader)
    {
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                switch (names.indexOf(reader.getLocalName()))
                {
                    case 0:
                        drawingProps = new NonVisualDrawingProps2(reader);
                        break;
                    case 1:
                        pictureProps = new PictureNonVisual(reader);
                        break;
                    case 2:
                        applicationProps = new PictureNonVisualProperties(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }
    
    public NonVisualPicture()
    {
        this.drawingProps = new NonVisualDrawingProps2();
        this.pictureProps = new PictureNonVisual();
        this.applicationProps = new PictureNonVisualProperties();
    }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null); 
        // All three are written without null checks, so each must be set. The no-argument
        // constructor guarantees this, but reading does so only when every child was present.
        drawingProps.writeElement("p", writer, "cNvPr");
        pictureProps.writeElement("p", writer, "cNvPicPr");
        applicationProps.writeElement("p", writer, "nvPr");
        writer.writeEndElement();
    }
    
    /**
     * Returns the field itself, so changes made through it show up in the next write; the other
     * two getters behave the same way.
     */
    @Override
    public NonVisualDrawingProps2 getDrawingProps()
    {
        return drawingProps;
    }
    
    @Override
    public PictureNonVisual getPictureProps()
    {
        return pictureProps;
    }
    
    @Override
    public PictureNonVisualProperties getApplicationProps()
    {
        return applicationProps;
    }
    
    private static final NameTable names = new NameTable("cNvPr",
        "cNvPicPr", "nvPr");
}

/*
 * Holds one drawing anchor made of a from position, an extent and a single shape. The shape is one
 * of five kinds, and its tag name is kept alongside the parsed object. The reader constructor
 * dispatches child local names through NAMES. writeElement uses the same table to turn the stored
 * tag name back into the right cast and write call, emitting all children under the cdr prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DrawingShapesElement extends com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
{
    private PointElement from;
    private ExtentElement extent;
    private NamedObject shape;
    /**
     * Indices 0 and 1 are the anchor children and indices 2 to 6 are the shape kinds. Both the
     * reader switch and the writer switch depend on these positions.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("from", "ext", "sp", "grpSp", "graphicFrame", "cxnSp", "pic");

    /// Initializes a new instance of the DrawingShapesElement class from the reader.
    public DrawingShapesElement(XmlReader2 reader)
    {
        this.readElements(reader, new com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper.ElementHandler()
        {
            @Override
            public boolean handleElement(XmlReader2 child)
            {
                switch (DrawingShapesElement.NAMES.indexOf(reader.getLocalName()))
                {
                    case 0:
                        DrawingShapesElement.this.from = new PointElement(reader);
                        return true;

                    case 1:
                        DrawingShapesElement.this.extent = new ExtentElement(reader);
                        return true;

                    case 2:
                        // Each shape case wraps the parsed object with its tag name, so writing
                        // can recover the kind. Only one shape field exists, so when several shape
                        // children appear, the last one is kept.
                        DrawingShapesElement.this.shape = new NamedObject("sp", new SlideShape(reader));
                        break;
                    case 3:
                        DrawingShapesElement.this.shape = new NamedObject("grpSp", new GroupShapeElement2(reader));
                        break;
                    case 4:
                        DrawingShapesElement.this.shape = new NamedObject("graphicFrame", new GraphicFrame(reader));
                        break;
                    case 5:
                        DrawingShapesElement.this.shape = new NamedObject("cxnSp", new ConnectorShape2(reader));
                        break;
                    case 6:
                        DrawingShapesElement.this.shape = new NamedObject("pic", new PictureShape3(reader));
                        break;
                    default:
                        return false;
                }

                return true;
            }

        });
    }


    /// Initializes a new instance of the DrawingShapesElement class.
    public DrawingShapesElement()
    {
        // writeElement writes from and ext without null checks, so both must be set. This
        // constructor creates them, while the reader constructor sets them only if those children
        // appear.
        this.from = new PointElement();
        this.extent = new ExtentElement();
    }


    @Override
    public void writeElement(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter writer, String localName)
    {
        // The caller's prefix is used for this element, but all children are written with cdr.
        writer.writeStartElement(prefix, localName, null);
        from.writeTo("cdr", writer, "from");
        extent.write("cdr", writer, "ext");
        if (shape != null)
        {
            // The stored name selects the cast. For example, a shape named pic maps to index 6 and
            // is written through PictureShape3.writeXml. A name outside indices 2 to 6 matches no
            // case, so no shape is written.
            switch (NAMES.indexOf(shape.getName()))
            {
                case 2:
                    ((SlideShape)shape.getValue()).write("cdr", writer, shape.getName());
                    break;
                case 3:
                    ((GroupShapeElement2)shape.getValue()).write("cdr", writer, shape.getName());
                    break;
                case 4:
                    ((GraphicFrame)shape.getValue()).writeTo("cdr", writer, shape.getName());
                    break;
                case 5:
                    ((ConnectorShape2)shape.getValue()).write("cdr", writer, shape.getName());
                    break;
                case 6:
                    ((PictureShape3)shape.getValue()).writeXml("cdr", writer, shape.getName());
                    break;
            }
        }

        writer.writeEndElement();
    }


    public final NamedObject getShape()
    {
        return shape;
    }
}

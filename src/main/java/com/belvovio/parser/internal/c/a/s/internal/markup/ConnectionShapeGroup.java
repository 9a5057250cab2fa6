/*
 * Reads and writes a shape anchor: a from point, a to point and at most one shape of five kinds.
 * Both constructors leave shape null; it is filled from a child element while reading, or on
 * demand by createShape. writeTo emits from, to and then the shape, each under the cdr prefix. One
 * name table serves parsing, writing and createShape, and its positions select the concrete shape
 * type.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ConnectionShapeGroup extends com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
{
    private PointElement from;
    private PointElement to;
    /**
     * Holds the element name with the shape object; only one shape is kept at a time.
     */
    private NamedObject shape;
    /**
     * Positions 0–1 are the anchor points and 2–6 the shape kinds; createShape rejects 0–1 through
     * its default branch.
     */
    private static final NameTable shapeNames = new NameTable("from", "to", "sp", "grpSp", "graphicFrame", "cxnSp", "pic");


    public ConnectionShapeGroup(XmlReader2 reader)
    {
        readChildren(reader, new ElementHandler()
                     {
                         @Override
                         public boolean handle(XmlReader2 element)
                         {
                             // A later shape child replaces an earlier one, and a repeated from or
                             // to replaces the earlier point.
                             switch (shapeNames.indexOf(reader.getLocalName()))
                             {
                                 case 0:
                                     from = new PointElement(reader);
                                     break;

                                 case 1:
                                     to = new PointElement(reader);
                                     break;

                                 case 2:
                                     shape = new NamedObject("sp", new SlideShape(reader));
                                     break;

                                 case 3:
                                     shape = (new NamedObject("grpSp", new GroupShapeElement2(reader)));
                                     break;

                                 case 4:
                                     shape = (new NamedObject("graphicFrame", new GraphicFrame(reader)));
                                     break;

                                 case 5:
                                     shape = (new NamedObject("cxnSp", new ConnectorShape2(reader)));
                                     break;

                                 case 6:
                                     shape = (new NamedObject("pic", new PictureShape3(reader)));
                                     break;

                                 default:
                                     return false;
                             }

                             return true;
                         }
                     }
        );
    }

    /**
     * Builds empty points so a new anchor can be written at once; the reading constructor leaves a
     * point null when its child is absent.
     */
    public ConnectionShapeGroup()
    {
        from = new PointElement();
        to = new PointElement();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);
        // from and to are written without a null check, so both must be set before writeTo runs.
        from.writeTo("cdr", writer, "from");
        to.writeTo("cdr", writer, "to");
        if (shape != null)
        {
            // The concrete write method differs by type (write, writeXml, writeTo), so each case
            // calls the one that type provides.
            switch (shapeNames.indexOf(shape.getName()))
            {
                case 2:
                    ((SlideShape) shape.getValue()).writeTo("cdr", writer, shape.getName());

                    break;

                case 3:
                    ((GroupShapeElement2) shape.getValue()).write("cdr", writer, shape.getName());

                    break;

                case 4:
                    ((GraphicFrame) shape.getValue()).writeTo("cdr", writer, shape.getName());

                    break;

                case 5:
                    ((ConnectorShape2) shape.getValue()).writeTo("cdr", writer, shape.getName());

                    break;

                case 6:
                    ((PictureShape3) shape.getValue()).writeXml("cdr", writer, shape.getName());

                    break;

            }

        }

        writer.writeEndElement();
    }

    /**
     * Creates an empty shape of the kind named by elementName; e.g. "pic" gives position 6 and a
     * new PictureShape3. It throws if a shape is already present, and it throws for any name
     * outside positions 2–6, including "from" and "to".
     */
    public final NamedObject createShape(String elementName)
    {
        if (shape != null)
        {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Shape already is initialized.");
        }

        switch (shapeNames.indexOf(elementName))
        {
            case 2:
                shape = new NamedObject("sp", new SlideShape());
                break;

            case 3:
                shape = new NamedObject("grpSp", new GroupShapeElement2());
                break;

            case 4:
                shape = new NamedObject("graphicFrame", new GraphicFrame());
                break;

            case 5:
                shape = new NamedObject("cxnSp", new ConnectorShape2());
                break;

            case 6:
                shape = new NamedObject("pic", new PictureShape3());
                break;

            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringExtensions.concat(new String[]{"Wrong element: ", elementName}));
        }


        // Returns the object now held in the field, so whatever the caller sets on its value is
        // what writeTo later emits.
        return shape;
    }

    public final PointElement getFrom()
    {
        return from;
    }

    public final PointElement getTo()
    {
        return to;
    }

    public final NamedObject getShape()
    {
        return shape;
    }
}

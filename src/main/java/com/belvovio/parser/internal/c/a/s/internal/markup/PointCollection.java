/*
 * Wraps a single "pt" point child. It reads that child through readChildren and writes it back
 * under the "a" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class PointCollection extends ElementBase
{
    private static final NameTable attributeNames = new NameTable("pt");

    public PointCollection()
    {
        // A built instance always holds a fresh Point2 for writeTo to write.
        this.points = new Point2();
    }

    public PointCollection(XmlReader2 reader)
    {
        // The reading constructor sets points only when a "pt" child appears; with no such child,
        // points stays null.
        this.readChildren(reader, new ElementBase.ElementHandler()
        {
            public boolean handle(XmlReader2 element)
            {
                switch (attributeNames.indexOf(reader.getLocalName()))
                {
                    case 0:
                        // A later "pt" child replaces an earlier one, so only the last one read is
                        // kept.
                        points = new Point2(reader);
                        return true;
                }
                return false;
            }
        });
    }

    private Point2 points;

    public final Point2 getPoints()
    {
        return this.points;
    }

    @Override
    public void writeTo(String ns,
                 TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(ns, name, null);
        this.points.writeTo("a", writer, "pt");
        writer.writeEndElement();
    }
}

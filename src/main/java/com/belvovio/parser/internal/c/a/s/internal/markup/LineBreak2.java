/*
 * Represents an element whose only content is an optional rPr child holding TextRunProperties. It
 * is either parsed from a reader or built through addRunProperties, and writeTo emits the child
 * only when it is present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class LineBreak2 extends OoxmlHelper
{
    private TextRunProperties runProperties;

    // Element names table
    private static final NameTable ELEMENT_NAMES =
            new NameTable(
                    "rPr");

    public LineBreak2(final XmlReader2 reader)
    {
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 current)
            {
                // Only rPr is consumed; if it appears more than once, the last one replaces the
                // earlier ones.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0: // rPr
                        runProperties = new TextRunProperties(reader);
                        return true;
                }
                return false;
            }
        });
    }

    public LineBreak2()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ns)
    {
        writer.writeStartElement(prefix, ns, null);
        if (runProperties != null)
        {
            // The child is always written with prefix a, whatever prefix is passed here.
            runProperties.writeTo("a", writer, "rPr");
        }
        writer.writeEndElement();
    }

    public final TextRunProperties addRunProperties()
    {
        // Throws when properties already exist, whether from parsing or an earlier call, so one
        // element never holds two rPr children.
        if (runProperties != null)
        {
            throw new Exception("Only one <" + "rPr" + "> element can be added.");
        }
        runProperties = new TextRunProperties();
        return runProperties;
    }

    public final TextRunProperties getRunProperties()
    {
        return runProperties;
    }
}

/*
 * Holds at most one ctrlPr run-properties child, read from XML or added in code, and writes it
 * back under an element named by the caller.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ControlPropsHolder extends OoxmlHelper
{
    private RunPropertiesHolder ctrlPr;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "ctrlPr"
    );

    public ControlPropsHolder(final XmlReader2 reader)
    {
        this.readChildren(reader, new OoxmlHelper.ElementHandler()
        {
            @Override
            public boolean handle(final XmlReader2 element)
            {
                // Matches on the local name, so ctrlPr is accepted under any namespace prefix;
                // every other child returns false and is not stored here.
                switch (ControlPropsHolder.ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0:
                        ControlPropsHolder.this.ctrlPr = new RunPropertiesHolder(reader);
                        return true;

                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Leaves ctrlPr null; addCtrlPr creates it.
     */
    public ControlPropsHolder()
    {

    }

    @Override
    public void write(final String prefix, final TransitionalUriWriter writer, final String name)
    {
        writer.writeStartElement(prefix, name, null);
        if (this.ctrlPr != null)
        {
            // The child is always written with the m prefix, whatever prefix it had when read.
            this.ctrlPr.write("m", writer, "ctrlPr");
        }

        writer.writeEndElement();
    }

    public final RunPropertiesHolder addCtrlPr()
    {
        // Allows only one ctrlPr: a second call, or a call after the constructor read one from
        // XML, throws instead of replacing it.
        if (this.ctrlPr != null)
        {
            throw new Exception("Only one <ctrlPr> element can be added.");
        }

        this.ctrlPr = new RunPropertiesHolder();
        return this.ctrlPr;
    }

    public final RunPropertiesHolder getCtrlPr()
    {
        return this.ctrlPr;
    }
}

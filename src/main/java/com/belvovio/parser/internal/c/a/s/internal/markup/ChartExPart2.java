/*
 * Reads the r:id relationship attribute of a chart element, passes over the element's content, and
 * writes the element back carrying that id. The reading constructor fills the field from XML,
 * while the no-argument constructor plus setRId builds an instance for writing.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ChartExPart2 extends OoxmlHelper
{

    private String rId;

    private static final NameTable childNames = new NameTable(
            "r:id");

    public ChartExPart2(XmlReader2 reader)
    {
        // Only r:id is claimed here; every other attribute name makes the handler return false.
        readAttributes(reader, new OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (childNames.indexOf(name))
                {
                    case 0: { rId = value; return true; }
                    default: return false;
                }
            }                    
        });

        // Runs after the attribute is stored, so any child content is passed over rather than
        // parsed.
        skipElement(reader);
    }

    public ChartExPart2()
    {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        // The prefix argument is not used: the element is always written with the cx prefix in the
        // chartex namespace.
        writer.startElement("cx", localName, "http://schemas.microsoft.com/office/drawing/2014/chartex");

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) { writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships"); }
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) { writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships"); }
        writer.writeMappedAttribute("r:id", rId);

        writer.endElement();
    }

    public final String getRId()
    {
        return this.rId;
    }

    public final void setRId(String value)
    {
        this.rId = value;
    }
}

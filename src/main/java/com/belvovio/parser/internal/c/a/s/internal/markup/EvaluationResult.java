/*
 * Holds an element with two presentation attributes, name and pages, and no kept content. The
 * reading constructor copies both attributes through keyTable and then skips the rest of the
 * element. writeTo writes the two attributes back on an otherwise empty element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class EvaluationResult extends ElementBase
{
    /** <presentation:name>
    @init null
    */
    private String name;

    /** <presentation:pages>
    @init null
    */
    private String pages;

    // Key table
    private static final NameTable keyTable = new NameTable(
            "presentation:name", "presentation:pages");

    public EvaluationResult(XmlReader2 reader)
    {
        // Read attributes
        readAttributes(reader, new ElementBase.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (keyTable.indexOf(name))
                {
                    case 0: // presentation:name
                        // The qualified this is needed because the callback's name parameter hides
                        // the field.
                        EvaluationResult.this.name = value;
                        return true;

                    case 1: // presentation:pages
                        pages = value;
                        return true;
                }

                return false;
            }
        });

        // Any child content is passed over, so nothing inside the element survives a read followed
        // by a write.
        skipElement(reader);
    }

    public EvaluationResult()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        writer.writeMappedAttribute("presentation:name", name);
        // Both attributes are passed to the writer even when null; there is no null check here as
        // some other elements have.
        writer.writeMappedAttribute("presentation:pages", pages);
        writer.writeEndElement();
    }
}

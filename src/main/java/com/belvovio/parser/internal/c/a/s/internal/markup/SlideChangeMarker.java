/*
 * Reads and writes a change marker that holds an optional document marker and an optional slide
 * marker. Reading stores whichever of docMk and sldMk appear, and writeTo emits them in that fixed
 * order under the pc prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class SlideChangeMarker extends com.belvovio.parser.internal.c.a.s.internal.markup.OoxmlHelper
{
    private DocumentMarker docMarker;
    private SlideCommand sldMarker;
    private static final NameTable names = new NameTable("docMk", "sldMk");


    public SlideChangeMarker(XmlReader2 reader)
    {
        readChildren(reader, new ElementHandler()
                     {
                         @Override
                         public boolean handle(XmlReader2 element)
                         {
                             // A repeated docMk or sldMk replaces the one read before it.
                             switch (names.indexOf(reader.getLocalName()))
                             {
                                 case 0:
                                     docMarker = new DocumentMarker(reader);
                                     break;

                                 case 1:
                                     sldMarker = new SlideCommand(reader);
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
     * The no-argument constructor builds both markers; reading leaves a marker null if its
     * element is absent, and writeTo then leaves it out.
     */
    public SlideChangeMarker()
    {
        docMarker = new DocumentMarker();
        sldMarker = new SlideCommand();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName)
    {
        // Always uses the pc prefix and its fixed namespace, so the prefix argument does not
        // affect this element.
        writer.writeStartElement("pc", elementName, "http://schemas.microsoft.com/office/powerpoint/2013/main/command");
        // Null checks let a marker read without one of its children be written without it.
        if (docMarker != null) docMarker.writeTo("pc", writer, "docMk");
        if (sldMarker != null) sldMarker.writeTo("pc", writer, "sldMk");
        writer.writeEndElement();
    }

    public final SlideCommand getSldMarker()
    {
        return sldMarker;
    }
}

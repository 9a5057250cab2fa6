/*
 * Groups up to four marker children, docMk, sldMk, spMk and txMk, each parsed into its own object
 * by the reading constructor and written back in that fixed order. The no-argument constructor
 * creates all four empty. The reading constructor sets only those present, so writeTo checks each
 * one for null. Output always uses the ac prefix and a fixed namespace URI, ignoring the prefix
 * argument.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TxMarkerList extends ElementBase {
    private DocumentMarker docMarker;
    private SlideCommand sldMarker;
    private ShapeMarker spMarker;
    private CellPadding txMarker;

    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable ATTRIBUTE_NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("docMk", "sldMk", "spMk", "txMk");
    public TxMarkerList(XmlReader2 reader)
    {

        readChildren(reader,new ElementBase.ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 xmlReader)
            {
                // A repeated child of the same name replaces the earlier object; names outside the
                // table return false.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
                {
                    case 0:
                    {
                        docMarker = new DocumentMarker(reader);
                        break;
                    }
                    case 1:
                    {
                        sldMarker = new SlideCommand(reader);
                        break;
                    }
                    case 2:
                    {
                        spMarker = new ShapeMarker(reader);
                        break;
                    }
                    case 3:
                    {
                        txMarker = new CellPadding(reader);
                        break;
                    }
                    default:
                    {
                        return false;
                    }
                }

                return true;
            }
        });
    }


    public TxMarkerList()
    {
        docMarker = new DocumentMarker();
        sldMarker = new SlideCommand();
        spMarker = new ShapeMarker();
        txMarker = new CellPadding();
    }


    /**
     * Writes this text marker list to XML.
     *
     * @param writer The XML writer.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement("ac", localName, "http://schemas.microsoft.com/office/drawing/2013/main/command");
        // The second namespace is declared only when the writer has no prefix for it yet, so a
        // declaration from an enclosing element is reused.
        if (writer.lookupPrefix("http://schemas.microsoft.com/office/powerpoint/2013/main/command") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "pc", null, "http://schemas.microsoft.com/office/powerpoint/2013/main/command");
        }


        // These calls fix the child order in the output, whatever order the children were read in.
        if (docMarker != null) docMarker.writeTo("ac", writer, "docMk");
        if (sldMarker != null) sldMarker.writeTo("ac",writer, "sldMk");
        if (spMarker != null) spMarker.writeTo("ac", writer, "spMk");
        if (txMarker != null) txMarker.writeTo("ac",writer, "txMk");
        writer.writeEndElement();
    }


    /**
     * Gets the slide marker.
     */
    public final SlideCommand getSldMarkerContainer()
    {
        // May be null when the list was read from XML without an sldMk child.
        return sldMarker;
    }


    public final ShapeMarker getSpMarker()
    {
        return spMarker;
    }


    public final CellPadding getTxMarker()
    {
        return txMarker;
    }
}

/*
 * Holds a time span made of a required start and end time element and an optional extension list.
 * These are read from the child elements st, end and extLst and written back under the a prefix in
 * that order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class Span extends ElementBase {
    private TrackTimeElement start;
    private TrackTimeElement end;
    private ExtensionList2 extLst;
    private static final NameTable ELEMENT_NAMES = new NameTable("st", "end", "extLst");

    public Span(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                // A repeated st or end replaces the earlier value, and unknown names return false
                // for readChildren to deal with.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        start = new TrackTimeElement(reader);
                        break;
                    case 1:
                        end = new TrackTimeElement(reader);
                        break;
                    case 2:
                        extLst = new ExtensionList2(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Both times are created here because writeElement writes them without a null check.
     */
    public Span() {
        start = new TrackTimeElement();
        end = new TrackTimeElement();
    }

	@Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
    	writer.writeStartElement(prefix, name, null);
        // start and end must be set. An instance read from XML without an st or end child leaves
        // that field null.
        start.write("a", writer, "st");
        end.write("a", writer, "end");
        if (extLst != null)
            extLst.writeElement("a", writer, "extLst");
    	writer.writeEndElement();

    }

    /// <summary>
    /// Start time of this element in the list.
    /// </summary>
    public final TrackTimeElement getStart() {
        return start;
    }

    /// <summary>
    /// End time of this element in the list.
    /// </summary>
    public final TrackTimeElement getEnd() {
        return end;
    }
}

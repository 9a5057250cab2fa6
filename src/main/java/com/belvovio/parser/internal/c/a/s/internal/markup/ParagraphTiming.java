/*
 * Wraps a single cTn time node child, read from XML or created empty, and writes it back under the
 * "p" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ParagraphTiming extends ElementBase {

    private TimeNode timingNode;

    public final TimeNode getTimingNode() {
        return timingNode;
    }

    public ParagraphTiming(XmlReader2 reader)
    {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // Only cTn is stored; if it appears more than once the last one wins, and any
                // other child returns false.
                switch (timeNodeKey.indexOf(reader.getLocalName()))
                {
                    case 0:
                        timingNode = new TimeNode(reader);
                        return true;
                }

                return false;
            }
        });
    }

    /**
     * A fresh TimeNode is created because writeElement writes timingNode without a null check.
     */
    public ParagraphTiming()
    {
        timingNode = new TimeNode();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName)
    {
        writer.writeStartElement(prefix, elementName, null);

        timingNode.writeElement("p", writer, "cTn");

        writer.writeEndElement();
    }

    private final static NameTable timeNodeKey = new NameTable(
            "cTn"
    );
}

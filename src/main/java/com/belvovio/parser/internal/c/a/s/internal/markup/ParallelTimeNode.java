/*
 * Wraps a single cTn child, parsed into a TimeNode and written back with prefix p inside the
 * element named by the caller.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ParallelTimeNode extends OoxmlHelper {
    private TimeNode commonTimeNode;
    private static final NameTable elementNames = new NameTable("cTn");

    public ParallelTimeNode(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Any child other than cTn returns false and is not stored.
                switch (elementNames.indexOf(reader.getLocalName())) {
                    case 0:
                        // Each cTn assigns the field, so when more than one appears the last one
                        // is kept.
                        commonTimeNode = new TimeNode(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ParallelTimeNode() {
        // Gives a node built without a reader a blank TimeNode, so write has a child to emit.
        commonTimeNode = new TimeNode();
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        commonTimeNode.write("p", writer, "cTn");
        writer.writeEndElement();
    }

    public final TimeNode getCommonTimeNode() {
        return this.commonTimeNode;
    }
}

/*
 * Reads and writes an n-ary math element made of an optional naryPr child and sub, sup and e
 * containers, each matched by local name. writeXml emits them with the m prefix in the fixed order
 * naryPr, sub, sup, e, whatever order they were read in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class NaryOperator extends ElementBase {

    private NaryProperties naryPr;
    private OMathContainer sub;
    private OMathContainer sup;
    private OMathContainer operand;
    /**
     * Despite the field name, these are child element names, and each index is a case label below.
     */
    private static final NameTable attributeNames = new NameTable("naryPr", "sub", "sup", "e");

    public NaryOperator(final XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    // A repeated child replaces the earlier one, so only the last of each name is
                    // kept.
                    case 0:
                        /*naryPr*/
                        NaryOperator.this.naryPr = new NaryProperties(reader);
                        break;
                    case 1:
                        /*sub*/
                        NaryOperator.this.sub = new OMathContainer(reader);
                        break;
                    case 2:
                        /*sup*/
                        NaryOperator.this.sup = new OMathContainer(reader);
                        break;
                    case 3:
                        /*e*/
                        NaryOperator.this.operand = new OMathContainer(reader);
                        break;
                    default:
                        return false;

                }
                return true;
            }
        });
    }

    /**
     * Creates empty sub, sup and e containers because writeXml calls writeXml on all three without
     * null checks; naryPr stays null and is then omitted.
     */
    public NaryOperator() {
        this.sub = new OMathContainer();
        this.sup = new OMathContainer();
        this.operand = new OMathContainer();
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // naryPr is the only child that is checked for null; the other three are written every
        // time.
        if (this.naryPr != null) {
            this.naryPr.writeXml("m", writer, "naryPr");
        }
        this.sub.writeXml("m", writer, "sub");
        this.sup.writeXml("m", writer, "sup");
        this.operand.writeXml("m", writer, "e");

        writer.writeEndElement();
    }

    public final void setNaryPr(NaryProperties value) {
        this.naryPr = value;
    }

    public final NaryProperties getNaryPr() {
        return this.naryPr;
    }

    public final OMathContainer getSub() {
        return sub;
    }

    public final OMathContainer getSup() {
        return sup;
    }

    public final OMathContainer getOperand() {
        return operand;
    }

}

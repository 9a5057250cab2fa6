/*
 * Holds an optional limUppPr properties element and two OMathContainer children, e and lim, read
 * from the reader in any order and written back in the fixed order limUppPr, e, lim under the "m"
 * prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class LimitElement2 extends OoxmlHelper {
    // limUppPr
    // e
    // lim

    private ControlPropertiesElement limUpperPr;
    private OMathContainer equation;
    private OMathContainer lim;

    private static final NameTable attributeNames = new NameTable("limUppPr", "e", "lim");

    /**
     * Only children actually present are set; equation and lim stay null when e or lim is missing,
     * while the no-arg constructor always creates both.
     */
    public LimitElement2(XmlReader2 reader) {
        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // A repeated child overwrites the earlier one, so the last occurrence of each name
                // wins.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        limUpperPr = new ControlPropertiesElement(reader);
                        break;
                    case 1:
                        equation = new OMathContainer(reader);
                        break;
                    case 2:
                        lim = new OMathContainer(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public LimitElement2() {
        equation = new OMathContainer();
        lim = new OMathContainer();
    }

    @Override
    public void writeXml(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (limUpperPr != null) {
            limUpperPr.writeXml("m", writer, "limUppPr");
        }

        // Both containers are written without a null check, so writeXml requires equation and lim
        // to be set.
        equation.writeXml("m", writer, "e");
        lim.writeXml("m", writer, "lim");
        writer.writeEndElement();
    }

    public final ControlPropertiesElement createLimUpperPr() {
        if (limUpperPr != null) {
            // Refuses a second properties element whether the first came from the reader or an
            // earlier call.
            throw new Exception("Only one <limUppPr> element can be added.");
        }
        limUpperPr = new ControlPropertiesElement();
        return limUpperPr;
    }

    public final ControlPropertiesElement getLimUpperPr() {
        return limUpperPr;
    }

    public final OMathContainer getEquation() {
        return equation;
    }

    public final OMathContainer getLim() {
        return lim;
    }

}

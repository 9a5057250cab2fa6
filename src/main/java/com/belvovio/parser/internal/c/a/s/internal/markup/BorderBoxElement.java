/*
 * Models a border box around one equation, with optional border properties. It is built either
 * empty or from an XML reader, and writeElement turns it back into markup under the caller's
 * prefix and name. Its two children always use the "m" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * BorderBox (Border-Box Object)
 */
public class BorderBoxElement extends ElementBase {

    /**
     * BorderBoxElement constructor
     */
    public BorderBoxElement() {
        super();

        this.equation = new OMathContainer();
    }

    public BorderBoxElement(XmlReader2 reader) {
        // Each child is matched by local name against nameTable. Index 0 builds the border
        // properties, index 1 builds the equation, and any other name returns false to report the
        // child as not handled.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 reader2) {
                switch (nameTable.indexOf(reader.getLocalName())) {
                    case 0:
                        borderBoxPr = new CellBorders(reader);
                        break;
                    case 1:
                        equation = new OMathContainer(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        if (this.borderBoxPr != null) {
            this.borderBoxPr.writeElement("m", writer, "borderBoxPr");
        }
        // Properties, when present, are written before the equation, so borderBoxPr always
        // precedes e in the output.
        this.equation.writeElement("m", writer, "e");
        writer.writeEndElement();
    }

    /**
     * Border-Box Properties
     */
    public final void setBorderBoxPr(CellBorders value) {
        this.borderBoxPr = value;
    }

    /**
     * Border-Box Properties
     */
    public final CellBorders getBorderBoxPr() {
        return this.borderBoxPr;
    }

    /**
     * Equation
     */
    public final OMathContainer getEquation() {
        return this.equation;
    }

    private CellBorders borderBoxPr;
    private OMathContainer equation;
    /**
     * The position of each name is the case number used in the reader constructor, so reordering
     * these strings changes which child fills which field.
     */
    private static final NameTable nameTable = new NameTable("borderBoxPr", "e");
}

/*
 * Holds the non-visual part of a group shape as two children: drawing properties and group locks.
 * These are either read from XML or built empty, then written back out. The reading constructor
 * dispatches each child by its local name, and writeElement emits both children in a fixed order
 * inside this element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DrawingNonVisual extends GroupShapeElement {
    private NonVisualDrawingProps2 nonVisualDrawingProps;
    private GroupShapeLocks nonVisualGroupProps;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("cNvPr", "cNvGrpSpPr");

    /**
     * Children other than cNvPr and cNvGrpSpPr return false, so they count as not handled. A
     * repeated cNvPr or cNvGrpSpPr replaces the one read before it.
     */
    public DrawingNonVisual(final XmlReader2 reader) {
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        DrawingNonVisual.this.nonVisualDrawingProps = new NonVisualDrawingProps2(reader);
                        return true;
                    case 1:
                        DrawingNonVisual.this.nonVisualGroupProps = new GroupShapeLocks(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Creates both children empty, so a new instance can be written without setting either one
     * first.
     */
    public DrawingNonVisual() {
        this.nonVisualDrawingProps = new NonVisualDrawingProps2();
        this.nonVisualGroupProps = new GroupShapeLocks();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        // The children always get the cdr prefix, whatever prefix this element itself is given,
        // and cNvPr is written before cNvGrpSpPr.
        writer.writeStartElement(prefix, localName, null);
        this.nonVisualDrawingProps.writeElement("cdr", writer, "cNvPr");
        this.nonVisualGroupProps.writeElement("cdr", writer, "cNvGrpSpPr");
        writer.writeEndElement();
    }

    @Override
    public NonVisualDrawingProps2 getNonVisualDrawingProps() {
        return this.nonVisualDrawingProps;
    }

    @Override
    public GroupShapeLocks getNonVisualGroupProps() {
        return this.nonVisualGroupProps;
    }
}

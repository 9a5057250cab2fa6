/*
 * Holds the non-visual part of a drawing shape as two children, drawing properties and shape
 * properties. They are read by local name from a reader or created empty by the no-argument
 * constructor. writeElement always writes both under the cdr prefix, cNvPr first and then cNvSpPr.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

public class NonVisualShape extends NonVisualShapeBase {
    private NonVisualDrawingProps2 drawingProps;
    private TextBoxShapeProperties shapeProps;

    public NonVisualShape(XmlReader reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader current) {
                // Children are matched by local name, so the namespace prefix of the input child
                // does not matter; a repeated child replaces the earlier one.
                switch (elementNames.indexOf(reader.getLocalName())) {
                    case 0:
                        drawingProps = new NonVisualDrawingProps2(reader);
                        break;
                    case 1:
                        shapeProps = new TextBoxShapeProperties(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public NonVisualShape() {
        // Both parts are created up front because writeElement writes them without a null check.
        this.drawingProps = new NonVisualDrawingProps2();
        this.shapeProps = new TextBoxShapeProperties();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        // The output order is fixed: cNvPr always comes before cNvSpPr, whatever the input order.
        this.drawingProps.writeElement("cdr", writer, "cNvPr");
        this.shapeProps.writeElement("cdr", writer, "cNvSpPr");

        writer.writeEndElement();
    }

    @Override
    public NonVisualDrawingProps2 getDrawingProps() {
        return this.drawingProps;
    }

    @Override
    public TextBoxShapeProperties getShapeProps() {
        return this.shapeProps;
    }

    private static final NameTable elementNames = new NameTable("cNvPr", "cNvSpPr");
}

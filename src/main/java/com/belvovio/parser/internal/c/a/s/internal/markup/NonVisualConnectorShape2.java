/*
 * Pairs the drawing properties and the connector properties of a connector shape, each read from
 * its own child element or created empty. writeElement always emits both children under the cdr
 * prefix, cNvPr first and then cNvCxnSpPr, whatever order they were read in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Represents the non-visual properties of a connector shape.
 */
public class NonVisualConnectorShape2 extends DrawingElement {

    /**
     * Set from the cNvPr child when reading, and created empty by the no-argument constructor. A
     * later cNvPr child replaces an earlier one.
     */
    private NonVisualDrawingProps2 drawingProps;
    private ConnectorNonVisualProps connectorProps;
    private final static NameTable attributeNames = new NameTable(
            "cNvPr",
            "cNvCxnSpPr");

    /**
     * Creates a new instance by reading the element content.
     *
     * @param reader The source reader.
     */
    public NonVisualConnectorShape2(XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                // Both recognised cases break to a shared return true, and unknown children return
                // false.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        drawingProps = new NonVisualDrawingProps2(reader);
                        break;
                    case 1:
                        connectorProps = new ConnectorNonVisualProps(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates a new instance.
     */
    public NonVisualConnectorShape2() {
        // Both parts are created here, so writeElement can write them on an object that was never
        // read.
        drawingProps = new NonVisualDrawingProps2();
        connectorProps = new ConnectorNonVisualProps();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // The order is fixed: drawing properties come before connector properties.
        drawingProps.writeElement("cdr", writer, "cNvPr");
        connectorProps.writeElement("cdr", writer, "cNvCxnSpPr");
        writer.writeEndElement();
    }

    @Override
    public NonVisualDrawingProps2 getNonVisualProps() {
        return drawingProps;
    }

    @Override
    public ConnectorNonVisualProps getConnectorProps() {
        return connectorProps;
    }
}

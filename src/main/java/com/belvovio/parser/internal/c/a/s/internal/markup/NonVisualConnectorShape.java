/*
 * Groups three non-visual parts of a connector shape, read from cNvPr, cNvCxnSpPr and nvPr
 * children. writeTo writes them back in that order under prefix p. The no-argument constructor
 * creates all three, so writeTo, which has no null checks, can run on a new instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class NonVisualConnectorShape extends DrawingElement {
    private NonVisualDrawingProps2 drawingProps;
    private ConnectorNonVisualProps connectionProps;
    private PictureNonVisualProperties applicationProps;

    /**
     * The index of each name selects the field in the reading constructor's switch: 0 is
     * drawingProps, 1 is connectionProps and 2 is applicationProps.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("cNvPr",
            "cNvCxnSpPr",
            "nvPr");

    public NonVisualConnectorShape(XmlReader2 reader) {
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                // Any local name outside the table returns false and is not consumed.
                switch (NonVisualConnectorShape.NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        // A repeated child replaces the earlier one, so the last occurrence wins.
                        drawingProps = new NonVisualDrawingProps2(reader);
                        break;
                    case 1:
                        connectionProps = new ConnectorNonVisualProps(reader);
                        break;
                    case 2:
                        applicationProps = new PictureNonVisualProperties(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public NonVisualConnectorShape() {
        drawingProps = new NonVisualDrawingProps2();
        connectionProps = new ConnectorNonVisualProps();
        applicationProps = new PictureNonVisualProperties();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // Output order is fixed no matter what order the children were read in.
        drawingProps.writeTo("p", writer, "cNvPr");
        connectionProps.writeTo("p", writer, "cNvCxnSpPr");
        applicationProps.writeTo("p", writer, "nvPr");
        writer.writeEndElement();
    }

    @Override
    public NonVisualDrawingProps2 getDrawingProps() {
        return drawingProps;
    }

    @Override
    public ConnectorNonVisualProps getConnectionProps() {
        return connectionProps;
    }

    @Override
    public PictureNonVisualProperties getApplicationProps() {
        return applicationProps;
    }
}

/*
 * Parses a graphic frame's three non-visual property children from XML and writes them back in a
 * fixed order. The reader constructor looks up each child by local name in a three-entry table and
 * passes the same reader to the matching child constructor. The no-argument constructor creates
 * all three as fresh empty objects instead. writeTo wraps the three children in one element and
 * always writes them under the p prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class GraphicFrame2 extends GraphicBase {
    /**
     * Set from a cNvPr child or created empty; a repeated cNvPr child replaces the earlier value.
     */
    private NonVisualDrawingProps2 nonVisualProps;
    private NonVisualGraphicFrameProperties nonVisualFrameProps;
    private PictureNonVisualProperties nonVisualDrawingProps;

    public GraphicFrame2(final XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Reads the local name from the outer reader, not from the handler argument;
                // results 0, 1 and 2 follow the order of the table below.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        nonVisualProps = new NonVisualDrawingProps2(reader);
                        break;
                    case 1:
                        nonVisualFrameProps = new NonVisualGraphicFrameProperties(reader);
                        break;
                    case 2:
                        nonVisualDrawingProps = new PictureNonVisualProperties(reader);
                        break;
                    default:
                        // Any other child is reported as not handled and leaves all three fields
                        // unchanged.
                        return false;
                }
                return true;
            }
        });
    }

    public GraphicFrame2() {
        nonVisualProps = new NonVisualDrawingProps2();
        nonVisualFrameProps = new NonVisualGraphicFrameProperties();
        nonVisualDrawingProps = new PictureNonVisualProperties();
    }

    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String elementName) {
        // The children are written in table order whatever their input order, and writeTo calls
        // each field in turn, so all three must be set before writing.
        writer.writeStartElement(namespace, elementName, null);

        nonVisualProps.writeTo("p", writer, "cNvPr");
        nonVisualFrameProps.writeTo("p", writer, "cNvGraphicFramePr");
        nonVisualDrawingProps.writeTo("p", writer, "nvPr");

        writer.writeEndElement();
    }

    @Override
    public NonVisualDrawingProps2 getNonVisualProps() {
        return nonVisualProps;
    }

    @Override
    public NonVisualGraphicFrameProperties getNonVisualFrameProps() {
        return nonVisualFrameProps;
    }

    @Override
    public PictureNonVisualProperties getNonVisualDrawingProps() {
        return nonVisualDrawingProps;
    }

    /**
     * Positions in this table are the case numbers used by the constructor's switch.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "cNvPr",
            "cNvGraphicFramePr",
            "nvPr"
    );
}

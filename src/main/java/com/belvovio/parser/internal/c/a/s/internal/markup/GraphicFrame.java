/*
 * Models a graphic frame with two attributes, macro and fPublished, and three child elements that
 * writeTo treats as required. The reading constructor reads attributes first and then children,
 * dispatching both through the same NAMES table: indices 0 and 1 are attributes, and 2 to 4 are
 * child elements. The no-argument constructor creates empty children, so writeTo, which writes all
 * three without null checks, can run on a new instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class GraphicFrame extends GraphicFrameBase {
    private String macro;
    private boolean published;
    private DrawingNonVisualElement nonVisualProps;
    private Transform2D transform;
    private GraphicData graphicData;

    /**
     * Attribute and child names share one table. The attribute handler matches only 0 and 1, and
     * the child handler only 2 to 4, so a child element named macro is not consumed.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable NAMES = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable("macro",
            "fPublished",
            "nvGraphicFramePr",
            "xfrm",
            "graphic");

    public GraphicFrame(XmlReader2 reader) {
        // Sets the default before attributes are read, so a missing fPublished leaves the flag
        // false.
        resetPublished();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (GraphicFrame.NAMES.indexOf(attrName)) {
                    case 0:
                        // Stays null when the attribute is absent, and writeTo then omits it.
                        macro = attrValue;
                        return true;
                    case 1:
                        published = XmlConvert.toBoolean(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                // Index 2 fills nonVisualProps, 3 fills transform and 4 fills graphicData. A
                // repeated child replaces the earlier one.
                switch (GraphicFrame.NAMES.indexOf(reader.getLocalName())) {
                    case 2:
                        nonVisualProps = new DrawingNonVisualElement(reader);
                        break;
                    case 3:
                        transform = new Transform2D(reader);
                        break;
                    case 4:
                        graphicData = new GraphicData(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public GraphicFrame() {
        resetPublished();
        nonVisualProps = new DrawingNonVisualElement();
        transform = new Transform2D();
        graphicData = new GraphicData();
    }

    private void resetPublished() {
        published = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        if (macro != null) {
            writer.writeMappedAttribute("macro", macro);
        }
        // Written only when the flag is true, so a false flag and a missing attribute produce the
        // same output.
        if (published) {
            writer.writeMappedAttribute("fPublished", published ? "1" : "0");
        }
        // The three children always appear in this order. The non-visual properties and transform
        // use prefix cdr, while the graphic uses prefix a.
        nonVisualProps.writeTo("cdr", writer, "nvGraphicFramePr");
        transform.writeTo("cdr", writer, "xfrm");
        graphicData.writeTo("a", writer, "graphic");
        writer.writeEndElement();
    }

    @Override
    public GraphicBase getNonVisualProps() {
        return nonVisualProps;
    }

    @Override
    public Transform2D getTransform() {
        return transform;
    }

    @Override
    public GraphicData getGraphicData() {
        return graphicData;
    }
}

/*
 * Holds a diagram shape: one modelId attribute plus nvSpPr, spPr, style, txBody, txXfrm and extLst
 * children, read from XML and written back under the "dsp" prefix. The fields are reached through
 * the generic accessors of AbstractChartProperties, whose names differ from what they touch. For
 * example, getStartPosition returns the style and getEndPosition creates it, while getFill returns
 * the text body and getOutline creates it. nvSpPr and spPr are written every time, and the other
 * children only when present.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DiagramShape2 extends AbstractChartProperties {
    private String modelId;
    private DrawingShape nonVisualProps;
    private ShapeProperties6 shapeProperties;
    private ChartSeries style;
    private TextBody textBody;
    private Transform2D textTransform;
    private ExtensionList2 extensionList;

    /**
     * Index 0 is used for the attribute lookup and indexes 1 to 6 for child elements, so
     * reordering the entries shifts the cases in both handlers.
     */
    private static final NameTable attributes = new NameTable("modelId", "nvSpPr", "spPr", "style", "txBody", "txXfrm", "extLst");

    public DiagramShape2(final XmlReader2 reader) {

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (attributes.indexOf(attrName)) {
                    case 0:
                        modelId = attrValue;
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Children are matched on getName, the full name the reader reports, not on the
                // local name.
                switch (attributes.indexOf(reader.getName())) {
                    case 1:
                        nonVisualProps = new DrawingShape(reader);
                        break;
                    case 2:
                        shapeProperties = new ShapeProperties6(reader);
                        break;
                    case 3:
                        style = new ChartSeries(reader);
                        break;
                    case 4:
                        textBody = new TextBody(reader);
                        break;
                    case 5:
                        textTransform = new Transform2D(reader);
                        break;
                    case 6:
                        extensionList = new ExtensionList2(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }


    /**
     * Pre-creates the two children that writeContent writes with no null check. The reading
     * constructor sets them only when nvSpPr or spPr appears in the input.
     */
    public DiagramShape2() {
        nonVisualProps = new DrawingShape();
        shapeProperties = new ShapeProperties6();
    }

    @Override
    public void writeContent(String nsPrefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(nsPrefix, localName, null);
        // modelId is written with no null test, unlike the optional children below.
        writer.writeMappedAttribute("modelId", modelId);
        nonVisualProps.writeContent("dsp", writer, "nvSpPr");
        shapeProperties.writeContent("dsp", writer, "spPr");
        if (style != null) {
            style.writeContent("dsp", writer, "style");
        }
        if (textBody != null) {
            textBody.writeContent("dsp", writer, "txBody");
        }
        if (textTransform != null) {
            textTransform.writeContent("dsp", writer, "txXfrm");
        }
        if (extensionList != null) {
            extensionList.writeContent("dsp", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Despite its name, this creates the style child. It throws if a style already exists, so it
     * works once per instance, and it returns the new object for filling.
     */
    @Override
    public ChartSeries getEndPosition() {
        if (style != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <style> element can be added.");
        }
        style = new ChartSeries();
        return style;
    }

    /**
     * Creates the txBody child under the same once-only rule as getEndPosition.
     */
    @Override
    public TextBody getOutline() {
        if (textBody != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <txBody> element can be added.");
        }
        textBody = new TextBody();
        return textBody;
    }

    @Override
    public void setFormatInfo(Transform2D value) {
        textTransform = value;
    }

    /**
     * Casts to ExtensionList2, so any other ExtensionBase subtype throws ClassCastException.
     */
    @Override
    public void setOwner(ExtensionBase value) {
        extensionList = (ExtensionList2) value;
    }

    @Override
    public String getName() {
        return modelId;
    }

    @Override
    public void setName(String value) {
        modelId = value;
    }

    /**
     * Returns the nvSpPr child, a DrawingShape typed here as FontInfo.
     */
    @Override
    public FontInfo getFontInfo() {
        return nonVisualProps;
    }

    @Override
    public ShapeProperties6 getStyleInfo() {
        return shapeProperties;
    }

    @Override
    public ChartSeries getStartPosition() {
        return style;
    }

    @Override
    public TextBody getFill() {
        return textBody;
    }

    @Override
    public Transform2D getFormatInfo() {
        return textTransform;
    }

    @Override
    public ExtensionBase getOwner() {
        return extensionList;
    }
}

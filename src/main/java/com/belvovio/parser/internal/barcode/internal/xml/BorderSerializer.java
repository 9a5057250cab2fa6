package com.belvovio.parser.internal.barcode.internal.xml;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BorderDashStyle;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BorderParameters;
import com.belvovio.parser.internal.external.vendor.barcode.internal.core.StringExtensions;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.XmlException2;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.xml.validation.XmlReader2;
import com.belvovio.parser.internal.xml.validation.XmlWriter;

/**
 * Xml serializer for {@linkplain BorderParameters} class
 */
class BorderSerializer extends BaseSerializer {

    /**
     * {@linkplain BorderParameters} class instance for (de)serialization
     */
    private final BorderParameters parameters;

    /**
     * Create new serializer for {@linkplain BorderParameters} class
     *
     * @param obj instance of {@linkplain BorderParameters} class
     */
    public BorderSerializer(BorderParameters obj) {
        parameters = obj;
    }

    /**
     * Indexes must match the case labels in readXml; names are lower case because element names
     * are lowered before lookup.
     */
    private static final StringIndexMap propertyIndex = new StringIndexMap(
            "color", // 0
            "dashstyle", // 1
            "visible", // 2
            "width"  // 3
    );

    /**
     * Reads XML by using the specified reader to {@linkplain BorderParameters} class
     *
     * @param reader instance of {@linkplain XmlReader2}
     */
    @Override
    public void readXml(XmlReader2 reader) {
        BorderParameters obj = parameters;

        String fullName = reader.getName();

        readAttributes(reader, obj);

        // An empty element has no children or end tag, so reading on would consume the parent's
        // nodes.
        if (!reader.isEmptyElement()) {
            while (true) {
                // Running out of input before the matching end tag ends the read quietly, keeping
                // whatever was set so far.
                if (!reader.read() || reader.isEof()) return;
                int nodeType = reader.getNodeType();
                // 1 is an element node
                if (nodeType == 1) {
                    try {

                        // Matching is case-insensitive, so "Color" and "COLOR" both map to index
                        // 0.
                        switch (propertyIndex.indexOf(StringExtensions.toLower(reader.getName()))) {
                            case 0: {
                                obj.setColor(parseColor(reader.readValue()).toJavaColor());
                                break;
                            }
                            case 1: {
                                // The text must match a BorderDashStyle constant name exactly,
                                // including case; otherwise valueOf throws
                                // IllegalArgumentException, which this catch does not handle.
                                obj.setDashStyle(BorderDashStyle.valueOf(reader.readValue()));
                                break;
                            }
                            case 2: {
                                obj.setVisible(parseBoolean(reader.readValue()));
                                break;
                            }
                            case 3: {
                                (new UnitSerializer(obj.getWidth())).readXml(reader);
                                break;
                            }
                            // Unknown elements are skipped whole so their children are not
                            // mistaken for border properties.
                            default:
                                reader.skip();
                                break;
                        }
                    } catch (XmlException2 e) {
                        // Value could not be parsed, skip current tag
                        reader.skip();
                    }

                } else if (nodeType == 15 && StringExtensions.isEqual(reader.getName(), fullName)) // 15 is an end element node
                {
                    // Only the end tag with this element's own name stops the loop; end tags of
                    // nested children pass through.
                    break;
                }
            }
        }
    }

    /**
     * Writes XML by using the specified XML writer
     *
     * @param writer instance of {@linkplain XmlWriter}
     * @see #writeXml(XmlWriter, String)
     */
    @Override
    public void writeXml(XmlWriter writer) {
        writeXml(writer, "Aspose.BarCode.Reader.Properties.BorderParameters");
    }

    /**
     * Writes XML by using the specified XML writer and node name
     *
     * @param writer instance of {@linkplain XmlWriter}
     * @param name   node name to write
     */
    @Override
    public void writeXml(XmlWriter writer, String name) {
        BorderParameters obj = parameters;
        writer.writeStartElement(name);

        // The color is passed through DrawingColor so the text form matches what parseColor reads
        // back.
        writer.writeAttribute("Color", colorToString(DrawingColor.fromArgb(obj.getColor().getRGB())));

        writer.writeAttribute("DashStyle", obj.getDashStyle().name());

        writer.writeAttribute("Visible", booleanToString(obj.getVisible()));

        (new UnitSerializer(obj.getWidth())).writeXml(writer, "Width");

        writer.writeEndElement();
    }

    /**
     * Read xml attributes to {@linkplain BorderParameters} class properties
     *
     * @param reader - XmlReader
     * @param obj    - property value object
     */
    private void readAttributes(XmlReader2 reader, BorderParameters obj) {
        while (reader.moveToNextAttribute()) {
            String attrNameWithPrefix = reader.getAttributeName();
            if ("xmlns".equals(attrNameWithPrefix)) continue;

            // Color, dash style and visibility are taken from attributes; other attributes are
            // ignored.
            try {
                switch (propertyIndex.indexOf(StringExtensions.toLower(reader.getLocalName()))) {
                    case 0:
                        obj.setColor(parseColor(reader.getValue()).toJavaColor());
                        break;
                    case 1:
                        obj.setDashStyle(BorderDashStyle.valueOf(reader.getValue()));
                        break;
                    case 2:
                        obj.setVisible(parseBoolean(reader.getValue()));
                        break;
                    default:
                        break;
                }
            } catch (XmlException2 e) {
                // Value could not be parsed, keep current value
            }
        }
        // Returns the reader from the last attribute to the element so the emptiness check and
        // child reads start there.
        reader.moveToElement();
    }
}

package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Represents chart title.
 */
public class ChartTitle2 extends ElementBase {
    /// <summary>
    ///     Title position value.
    /// </summary>
    private int position;
    /// <summary>
    ///     Title alignment value.
    /// </summary>
    private int alignment;
    /// <summary>
    ///     Title overlay value.
    /// </summary>
    private boolean overlay;
    /// <summary>
    ///     Title text property.
    /// </summary>
    private ChartContent text;
    /// <summary>
    ///     Shape properties.
    /// </summary>
    private ShapeProperties6 shapeProperties;
    /// <summary>
    ///     Text properties.
    /// </summary>
    private TextBody textProperties;
    /// <summary>
    ///     Extensions.
    /// </summary>
    private ExtensionListElement extensionList;

    /** Default title position. */
    public static final int defaultPosition = SidePosition.parse("t");
    /** Default title alignment. */
    public static final int defaultAlignment = PositionAlignment.parse("ctr");

    /**
     * Parses element.
     *
     * @param reader Xml reader.
     */
    public ChartTitle2(XmlReader2 reader) {
        // Defaults are set first so that missing attributes keep the default position, alignment
        // and overlay.
        initialize();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String key, String value) {
                // Indexes 0 to 2 are attributes and 3 to 6 are child elements in the shared key
                // table.
                switch (elementKeys.indexOf(key)) {
                    case 0:
                        // Title position value
                        position = SidePosition.parse(value);
                        return true;

                    case 1:
                        // Title alignment value
                        alignment = PositionAlignment.parse(value);
                        return true;

                    case 2:
                        // Title overlay value
                        overlay = XmlConvert.toBoolean(value);
                        return true;

                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // A repeated child replaces the earlier value; unknown children return false.
                switch (elementKeys.indexOf(reader.getLocalName())) {
                    case 3:
                        // Title text property
                        text = new ChartContent(reader);
                        break;

                    case 4:
                        // Shape properties
                        shapeProperties = new ShapeProperties6(reader);
                        break;

                    case 5:
                        // Text properties
                        textProperties = new TextBody(reader);
                        break;

                    case 6:
                        // Extensions
                        extensionList = new ExtensionListElement(reader);
                        break;

                    default:
                        return false;
                }
                return true;
            }
        });
    }


    /**
     * Creates new element.
     */
    public ChartTitle2() {
        initialize();
    }

    /**
     * Write compares against these same defaults, so a value equal to the default is left out of
     * the output.
     */
    private void initialize() {
        position = defaultPosition;
        alignment = defaultAlignment;
        overlay = false;
    }

    private static final NameTable elementKeys = new NameTable(
            "pos",
            "align",
            "overlay",
            "tx",
            "spPr",
            "txPr",
            "extLst"
    );

    /**
     * Writes contents of the element to XML document.
     *
     * @param prefix    XML prefix.
     * @param writer    Writer.
     * @param localName Local name.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // An explicitly parsed "t" position equals the default and is therefore not written back.
        if (position != defaultPosition)
            writer.writeAttributeString("pos", SidePosition.format(position));

        if (alignment != defaultAlignment)
            writer.writeAttributeString("align", PositionAlignment.format(alignment));

        // Overlay is written only when true, so the attribute is always "1".
        if (overlay)
            writer.writeAttributeString("overlay", overlay ? "1" : "0");

        // Children are written in the fixed order tx, spPr, txPr, extLst, whatever order they were
        // parsed in.
        if (text != null)
            text.write("cx", writer, "tx");

        if (shapeProperties != null)
            shapeProperties.write("cx", writer, "spPr");

        if (textProperties != null)
            textProperties.write("cx", writer, "txPr");

        if (extensionList != null)
            extensionList.write("cx", writer, "extLst");

        writer.writeEndElement();
    }

    /**
     * Adds title text property.
     *
     * @return Returns chart content property.
     */
    public final ChartContent addText() {
        // Each add method creates its child only once and throws if the child is already present,
        // whether it was parsed or added earlier.
        if (text != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <tx> element can be added.");

        text = new ChartContent();
        return text;
    }

    /**
     * Adds shape properties.
     *
     * @return Returns shape properties.
     */
    public final ShapeProperties6 addShapeProperties() {
        if (shapeProperties != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <spPr> element can be added.");

        shapeProperties = new ShapeProperties6();
        return shapeProperties;
    }

    /**
     * Adds text properties.
     *
     * @return Returns text properties.
     */
    public final TextBody addTextProperties() {
        if (textProperties != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <txPr> element can be added.");

        textProperties = new TextBody();
        return textProperties;
    }

    /**
     * Gets title position value.
     */
    public final int getPosition() {
        return position;
    }

    public final void setPosition(int value) {
        this.position = value;
    }

    /**
     * Gets title alignment value.
     */
    public final int getAlignment() {
        return alignment;
    }

    public final void setAlignment(int value) {
        this.alignment = value;
    }

    /**
     * Gets title overlay value.
     */
    public final boolean getOverlay() {
        return overlay;
    }

    public final void setOverlay(boolean value) {
        this.overlay = value;
    }

    /**
     * Gets title text property.
     */
    public final ChartContent getText() {
        return text;
    }

    /**
     * Gets shape properties.
     */
    public final ShapeProperties6 getShapeProperties() {
        return shapeProperties;
    }

    /**
     * Gets text properties.
     */
    public final TextBody getTextProperties() {
        return textProperties;
    }

    /**
     * Gets extensions.
     */
    public final ExtensionListElement getExtensionList() {
        return extensionList;
    }

}

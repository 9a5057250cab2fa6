/*
 * Reads an image fill's attributes and an optional binary-data child into fields, and writes back
 * only those that are set or differ from their defaults. The enumerated attributes (repeat, link
 * type, show, actuate) are stored as ints through their converters and turned back into text by
 * the same converters on write. Both constructors start from initDefaults, so the default
 * comparisons in writeElement also hold for objects that were never read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Represents an image fill style.
 */
public class ImageFillStyle extends OoxmlHelper {

    /**
     * Holds the int RepeatParser gives for the repeat attribute. REPEAT_ATTR_ID is the default and
     * suppresses the attribute on write.
     */
    private int repeatCount;
    private String position;
    private String filterName;
    private String opacity;
    private String href;
    private int type;
    private int show;
    private int actuate;
    /**
     * Text of the binary-data child, possibly joined from several reads. Null means no binary-data
     * child is written.
     */
    private String binaryData;

    /**
     * Parsed once at class load. These are the default ints that initDefaults assigns and
     * writeElement compares against.
     */
    public final static int REPEAT_ATTR_ID = RepeatParser.parse("repeat");
    public final static int SIMPLE_TYPE = LinkTypeConverter.parse("simple");

    /**
     * Creates a new instance by reading the element content.
     *
     * @param reader The source reader.
     */
    public ImageFillStyle(XmlReader2 reader) {
        // Defaults are set before the attributes are read, so any attribute that is present
        // overrides them.
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // The table index selects the field. Names not in the table return false.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        repeatCount = RepeatParser.parse(value);
                        return true;
                    case 1:
                        position = value;
                        return true;
                    case 2:
                        filterName = value;
                        return true;
                    case 3:
                        opacity = value;
                        return true;
                    case 4:
                        href = value;
                        return true;
                    case 5:
                        type = LinkTypeConverter.parse(value);
                        return true;
                    case 6:
                        show = ShowConverter.parse(value);
                        return true;
                    case 7:
                        actuate = ActuateConverter.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 elementReader) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 8:
                        // The value begins with this first text read. For an element that is not
                        // empty, the loop below appends further pieces.
                        binaryData = reader.readElementString();
                        // Collect the remaining text up to the end element (node type 15).
                        if (!reader.isEmptyElement()) {
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                binaryData = StringHelper.concat(binaryData, reader.readElementString());
                            }
                        }
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    /**
     * Creates a new instance.
     */
    public ImageFillStyle() {
        initDefaults();
    }

    private void initDefaults() {
        // Repeat and type default to the parsed repeat and simple values. Show and actuate default
        // to 0, which writeElement treats as unset.
        this.repeatCount = REPEAT_ATTR_ID;
        this.type = SIMPLE_TYPE;
        this.show = 0;
        this.actuate = 0;
    }

    /**
     * Writes the element to a document using the specified prefix, writer and element name.
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        // For example, a repeat read back as REPEAT_ATTR_ID is omitted on write, while any other
        // parsed value is formatted back with RepeatParser.format.
        if (repeatCount != REPEAT_ATTR_ID) {
            writer.writeMappedAttribute("style:repeat", RepeatParser.format(repeatCount));
        }

        // position is written even when it is null, unlike the other string fields, which are
        // guarded.
        writer.writeMappedAttribute("style:position", position);

        if (filterName != null) {
            writer.writeMappedAttribute("style:filter-name", filterName);
        }

        if (opacity != null) {
            writer.writeMappedAttribute("draw:opacity", opacity);
        }

        if (href != null) {
            writer.writeMappedAttribute("xlink:href", href);
        }

        if (type != SIMPLE_TYPE) {
            writer.writeMappedAttribute("xlink:type", LinkTypeConverter.format(type));
        }

        if (show != 0) {
            writer.writeMappedAttribute("xlink:show", ShowConverter.format(show));
        }

        if (actuate != 0) {
            writer.writeMappedAttribute("xlink:actuate", ActuateConverter.format(actuate));
        }

        // Written as an office binary-data child after all the attributes, because attributes must
        // precede child content in the writer.
        if (binaryData != null) {
            writeTextValue("office", writer, "binary-data", binaryData, false);
        }

        writer.writeEndElement();
    }

    public final int getRepeatCount() {
        return repeatCount;
    }

    public final String getHref() {
        return href;
    }

    /**
     * Indexes 0 to 7 are attribute names matched in the attribute handler, and index 8 is the
     * child name matched in the child handler. The case numbers above depend on this order.
     */
    private final static NameTable attributeNames = new NameTable(
            "style:repeat",
            "style:position",
            "style:filter-name",
            "draw:opacity",
            "xlink:href",
            "xlink:type",
            "xlink:show",
            "xlink:actuate",
            "binary-data"
            );
}

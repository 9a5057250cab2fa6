/*
 * Models a drawing hyperlink: xlink, office, draw and svg attributes, optional title and
 * description text, and an optional event-listener list. The constructors first reset the three
 * enumerated fields to their defaults. The reading constructor then takes attributes and child
 * elements from one name table. writeElement writes back only attributes that are non-null or
 * differ from those defaults, followed by title, desc and listeners in a fixed order. The
 * enumerated values pass through LinkTypeConverter, LinkShowConverter and NoHrefConverter in both
 * directions, so reading and writing share the same mappings.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class DrawHyperlink extends ElementBase {
    private String href;
    /**
     * Integer code from LinkTypeConverter; it starts as defaultType.
     */
    private int linkType;
    private String targetFrameName;
    /**
     * A value of 0 means unset and is not written.
     */
    private int show;
    private String name;
    /**
     * For show and noHref alike, 0 marks the unset state.
     */
    private int noHref;
    private String x;
    private String y;
    private String width;
    private String height;
    private String title;
    private String desc;
    private EventListenerList eventListeners;

    /**
     * Code for "simple", computed once when the class loads. It is both the reset value and the
     * omit test in writeElement, so a link of type simple is written without an xlink:type
     * attribute.
     */
    public static final int defaultType = LinkTypeConverter.parse("simple");

    /**
     * Indices 0 to 9 are prefixed attribute names and are matched against the attribute name as
     * given. Indices 10 to 12 are bare child names, matched against getLocalName.
     */
    private static final NameTable attributeNames = new NameTable(
            "xlink:href",
            "xlink:type",
            "office:target-frame-name",
            "xlink:show",
            "office:name",
            "draw:nohref",
            "svg:x",
            "svg:y",
            "svg:width",
            "svg:height",
            "title",
            "desc",
            "event-listeners");

    public DrawHyperlink(XmlReader reader) {
        // Attributes missing from the input keep these defaults and are therefore omitted when
        // written.
        reset();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        href = value;
                        return true;
                    case 1:
                        linkType = LinkTypeConverter.parse(value);
                        return true;
                    case 2:
                        targetFrameName = value;
                        return true;
                    case 3:
                        show = LinkShowConverter.parse(value);
                        return true;
                    case 4:
                        // Qualified because the handler parameter name hides the field.
                        DrawHyperlink.this.name = value;
                        return true;
                    case 5:
                        noHref = NoHrefConverter.parse(value);
                        return true;
                    case 6:
                        x = value;
                        return true;
                    case 7:
                        y = value;
                        return true;
                    case 8:
                        width = value;
                        return true;
                    case 9:
                        height = value;
                        return true;
                }

                return false;
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader childReader) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 10:
                        // readString supplies the first piece of text. If the element has content,
                        // the loop reads on and appends each further piece until the end tag, so
                        // the title is kept as one string.
                        title = reader.readString();
                        // An empty element has no further content to append.
                        if (reader.isEmptyElement()) {
                            break;
                        }

                        // node type 15 is an end element
                        while (reader.getNodeType() != 15) {
                            reader.read();
                            title = StringHelper.concat(title, reader.readString());
                        }
                        break;
                    // The desc element is collected the same way as title.
                    case 11:
                        desc = reader.readString();
                        if (reader.isEmptyElement()) {
                            break;
                        }

                        while (reader.getNodeType() != 15) {
                            reader.read();
                            desc = StringHelper.concat(desc, reader.readString());
                        }
                        break;
                    case 12:
                        // The listener list reads its own subtree from the reader.
                        eventListeners = new EventListenerList(reader);

                        break;
                    default:
                        // Unknown children, and names in the attribute range, are left to
                        // readChildren.
                        return false;
                }
                return true;
            }
        });
    }

    public DrawHyperlink() {
        reset();
    }

    private void reset() {
        this.linkType = defaultType;
        this.show = 0;
        this.noHref = 0;
    }

    @Override
    public void writeElement(String namespacePrefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(namespacePrefix, name, null);
        if (href != null) {
            writer.writeAttributeString("xlink:href", href);
        }

        // Omitted when equal to the default, so a parsed xlink:type="simple" is not written back.
        if (linkType != defaultType) {
            writer.writeAttributeString("xlink:type", LinkTypeConverter.format(linkType));
        }

        if (targetFrameName != null) {
            writer.writeAttributeString("office:target-frame-name", targetFrameName);
        }

        // show and noHref are written only when set to a nonzero code.
        if (show != 0) {
            writer.writeAttributeString("xlink:show", LinkShowConverter.format(show));
        }

        if (this.name != null) {
            writer.writeAttributeString("office:name", this.name);
        }

        if (noHref != 0) {
            writer.writeAttributeString("draw:nohref", NoHrefConverter.format(noHref));
        }

        if (x != null) {
            writer.writeAttributeString("svg:x", x);
        }

        if (y != null) {
            writer.writeAttributeString("svg:y", y);
        }

        if (width != null) {
            writer.writeAttributeString("svg:width", width);
        }

        if (height != null) {
            writer.writeAttributeString("svg:height", height);
        }

        if (title != null) {
            // title and desc become text child elements with the "svg" prefix, after all
            // attributes.
            writeTextValue("svg", writer, "title", title, false);
        }

        if (desc != null) {
            writeTextValue("svg", writer, "desc", desc, false);
        }

        if (eventListeners != null) {
            // The listener list always uses the "office" prefix.
            eventListeners.writeElement("office", writer, "event-listeners");
        }

        writer.writeEndElement();
    }
}

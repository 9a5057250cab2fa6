/*
 * Holds the attributes and child texts of a hyperlink element on a drawing, and writes them back.
 * The reading constructor applies defaults first. It then maps attributes by index 0 to 11 in one
 * name table, converting type, show and nohref to ints through their converters and keeping the
 * rest as raw strings. Indices 12 to 14 are matched as child elements instead. writeElement emits
 * most attributes only when non-null or different from their default; viewBox and points are
 * passed to the writer unconditionally. The title, desc and event-listeners children follow the
 * attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class HyperlinkProperties extends ElementBase
{
    private String href;
    private int linkType;
    private String targetFrameName;
    private int show;
    private String hrefName;
    private int noHref;
    /**
     * The svg position, size, viewBox and points values are kept as the raw attribute strings,
     * with no parsing.
     */
    private String svgX;
    private String svgY;
    private String svgWidth;
    private String svgHeight;
    private String viewBox;
    private String points;
    private String title;
    private String description;
    private EventListenerList eventListeners;
    /**
     * Computed once at class load by parsing "simple" through the same converter used for input,
     * so it compares equal to a parsed xlink:type of "simple".
     */
    public static final int LINK_TYPE_SIMPLE = LinkTypeConverter.parse("simple");
    /**
     * Attribute names keep their namespace prefixes. The last three entries, title, desc and
     * event-listeners, are compared against child local names instead.
     */
    private final static NameTable attributeNames = new NameTable(
        "xlink:href", "xlink:type", "office:target-frame-name", "xlink:show",
        "office:name", "draw:nohref", "svg:x", "svg:y", "svg:width", "svg:height", "svg:viewBox", "draw:points",
        "title", "desc", "event-listeners");
    
    public HyperlinkProperties(XmlReader2 reader)
    {
        // Defaults are set first, so linkType, show and noHref keep them when the attribute is
        // absent.
        this.resetDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Indices 12 to 14 are child names; here they fall to default and return false.
                switch (HyperlinkProperties.attributeNames.indexOf(name)) {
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
                        hrefName = value;
                        return true;
                    case 5:
                        noHref = NoHrefConverter.parse(value);
                        return true;
                    case 6:
                        svgX = value;
                        return true;
                    case 7:
                        svgY = value;
                        return true;
                    case 8:
                        svgWidth = value;
                        return true;
                    case 9:
                        svgHeight = value;
                        return true;
                    case 10:
                        viewBox = value;
                        return true;
                    case 11:
                        points = value;
                        return true;
                    default:
                        break;
                }
                return false;
            }
        });
        
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 input) {
                switch (HyperlinkProperties.attributeNames.indexOf(reader.getLocalName())) 
                {
                    // Text starts with the first readString. For a non-empty element, the loop
                    // keeps reading and appending until the end tag, so content split across
                    // several text nodes ends up in one string.
                    case 12:
                        title = reader.readString();
                        if (!reader.isEmptyElement())
                        {
                            // 15 is the end-element node type
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                title = StringHelper.concat(title, reader.readString());
                            }
                        }
                        break;
                    case 13:
                        description = reader.readString();
                        if (!reader.isEmptyElement())
                        {
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                description = StringHelper.concat(description, reader.readString());
                            }
                        }
                        break;
                    // A repeated title, desc or event-listeners child replaces the earlier value.
                    case 14:
                        eventListeners = new EventListenerList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }
    
    public HyperlinkProperties()
    {
        this.resetDefaults();
    }
    
    private void resetDefaults()
    {
        // A value of 0 for show and noHref counts as not set, so writeElement omits those
        // attributes.
        this.linkType = LINK_TYPE_SIMPLE;
        this.show = 0;
        this.noHref = 0;
    }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.startElement(prefix, localName, null);
        
        if (this.href != null) {
            writer.writeMappedAttribute("xlink:href", this.href);
        }
        // Example: an input xlink:type of "simple" parses to LINK_TYPE_SIMPLE and is not written
        // back. Any other type is formatted through LinkTypeConverter.
        if (this.linkType != LINK_TYPE_SIMPLE) {
            writer.writeMappedAttribute("xlink:type", LinkTypeConverter.format(this.linkType));
        }
        if (this.targetFrameName != null) {
            writer.writeMappedAttribute("office:target-frame-name", this.targetFrameName);
        }
        if (this.show != 0) {
            writer.writeMappedAttribute("xlink:show", LinkShowConverter.format(this.show));
        }
        if (this.hrefName != null) {
            writer.writeMappedAttribute("office:name", this.hrefName);
        }
        if (this.noHref != 0) {
            writer.writeMappedAttribute("draw:nohref", NoHrefConverter.format(this.noHref));
        }
        if (this.svgX != null) {
            writer.writeMappedAttribute("svg:x", this.svgX);
        }
        if (this.svgY != null) {
            writer.writeMappedAttribute("svg:y", this.svgY);
        }
        
        if (this.svgWidth != null) {
            writer.writeMappedAttribute("svg:width", this.svgWidth);
        }
        if (this.svgHeight != null) {
            writer.writeMappedAttribute("svg:height", this.svgHeight);
        }
        
        writer.writeMappedAttribute("svg:viewBox", this.viewBox);
        writer.writeMappedAttribute("draw:points", this.points);
        
        // Title and description are written as svg:title and svg:desc child text elements, after
        // all attributes.
        if (this.title != null) {
            this.writeTextValue("svg", writer, "title", this.title, false);
        }
        if (this.description != null) {
            this.writeTextValue("svg", writer, "desc", this.description, false);
        }
        if (this.eventListeners != null) {
            this.eventListeners.writeElement("office", writer, "event-listeners");
        }
        
        writer.endElement();
    }
}

/*
 * Models a hyperlink element whose xlink and office attributes describe the link target, and which
 * may hold one frame child. The reader constructor first resets the enumerated fields to their
 * defaults, then reads attributes and children through handlers that share one NameTable.
 * LinkTypeConverter, ActuateConverter2 and LinkShowConverter turn the enumerated attribute strings
 * into ints and back. writeContent writes each attribute only when it is set or differs from its
 * default, and then writes the frame if there is one.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class HyperlinkElement extends OoxmlHelper
{
    /**
     * writeContent passes this to the writer unconditionally, even when no href attribute was
     * read.
     */
    private String href;
    /**
     * Link type.
     */
    private int type;
    /**
     * Link actuation mode.
     */
    private int actuate;

    private String targetFrameName;
    /**
     * Link display mode.
     */
    private int show;

    private String name;

    private String title;

    private boolean serverMap;

    private FrameShape frame;
    /**
     * Defines link type by default.
     */
    public static final int DEFAULT_TYPE;
    /**
     * Holds both the attribute names (indexes 0 to 7) and the frame child name (index 8), so one
     * table serves both handlers.
     */
    private static final NameTable ATTRIBUTES;

    public HyperlinkElement(XmlReader2 reader)
    {
        // Defaults are set before parsing so that attributes missing from the XML keep them.
        this.reset();
        super.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (HyperlinkElement.ATTRIBUTES.indexOf(name)) {
                    case 0: {
                        HyperlinkElement.this.href = value;
                        return true;
                    }
                    case 1: {
                        HyperlinkElement.this.type = LinkTypeConverter.parse(value);
                        return true;
                    }
                    case 2: {
                        HyperlinkElement.this.actuate = ActuateConverter2.parse(value);
                        return true;
                    }
                    case 3: {
                        HyperlinkElement.this.targetFrameName = value;
                        return true;
                    }
                    case 4: {
                        HyperlinkElement.this.show = LinkShowConverter.parse(value);
                        return true;
                    }
                    case 5: {
                        HyperlinkElement.this.name = value;
                        return true;
                    }
                    case 6: {
                        HyperlinkElement.this.title = value;
                        return true;
                    }
                    case 7: {
                        HyperlinkElement.this.serverMap = XmlConvert.toBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        super.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 xmlReader) {
                // Only the frame child is claimed. Any other name, including those at indexes 0 to
                // 7, is reported as unhandled.
                switch (HyperlinkElement.ATTRIBUTES.indexOf(reader.getLocalName())) {
                    case 8: {
                        HyperlinkElement.this.frame = new FrameShape(reader);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
    }

    /**
     * Creates an empty frame so that writeContent writes a frame child.
     */
    public HyperlinkElement()
    {
        this.reset();
        this.frame = new FrameShape();
    }

    /**
     * The type defaults to the parsed "simple" value and the other codes to 0. writeContent treats
     * these defaults as unset and omits them.
     */
    private void reset()
    {
        this.type = HyperlinkElement.DEFAULT_TYPE;
        this.actuate = 0;
        this.show = 0;
        this.serverMap = false;
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter xmlWriter, final String localName) {
        xmlWriter.writeStartElement(prefix, localName, null);
        xmlWriter.writeMappedAttribute("xlink:href", this.href);
        // Comparing with DEFAULT_TYPE keeps a simple link from writing an explicit xlink:type
        // attribute.
        if (this.type != HyperlinkElement.DEFAULT_TYPE) {
            xmlWriter.writeMappedAttribute("xlink:type", LinkTypeConverter.format(this.type));
        }
        if (this.actuate != 0) {
            xmlWriter.writeMappedAttribute("xlink:actuate", ActuateConverter2.format(this.actuate));
        }
        if (this.targetFrameName != null) {
            xmlWriter.writeMappedAttribute("office:target-frame-name", this.targetFrameName);
        }
        if (this.show != 0) {
            xmlWriter.writeMappedAttribute("xlink:show", LinkShowConverter.format(this.show));
        }
        if (this.name != null) {
            xmlWriter.writeMappedAttribute("office:name", this.name);
        }
        if (this.title != null) {
            xmlWriter.writeMappedAttribute("office:title", this.title);
        }
        // Only a true value is written, so the attribute appears as "true" or not at all.
        if (this.serverMap) {
            xmlWriter.writeMappedAttribute("office:server-map", this.serverMap ? "true" : "false");
        }
        // frame is null when the parsed XML had no frame child; then no frame is written.
        if (this.frame != null) {
            this.frame.write("draw", xmlWriter, "frame");
        }
        xmlWriter.writeEndElement();
    }

    static {
        // The class initializer runs before any constructor, so reset() always sees this parsed
        // value.
        DEFAULT_TYPE = LinkTypeConverter.parse("simple");
        ATTRIBUTES = new NameTable(new String[] { "xlink:href", "xlink:type", "xlink:actuate", "office:target-frame-name", "xlink:show", "office:name", "office:title", "office:server-map", "frame" });
    }
}

/*
 * Holds the DDE connection attributes of one element, read from XML and written back. Both
 * constructors call reset first, so the conversion mode starts at defaultConversionMode and
 * automatic update starts true. The reading constructor then overwrites whatever attributes
 * appear, and skips the rest of the element. writeTo leaves out officeName when null, and leaves
 * out the conversion mode and automatic-update attributes while they hold those defaults. A read
 * followed by a write therefore drops attributes that only restated the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 DDE connection settings.
 */
public class DdeSettings extends ElementBase {
    /**
     Initializes a new instance of the {@link DdeSettings} class.
    
     @param reader The reader.
     */
    public DdeSettings(XmlReader2 reader) {
        this.reset();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                // Case numbers follow the order of names in nameTable, so reordering that list
                // without the cases would store values in the wrong fields.
                switch (nameTable.indexOf(localName)) {
                    case 0:
                        officeName = value;
                        return true;
                    case 1:
                        // The mode is kept as the int from ChartTextMode.parse and turned back
                        // into text with ChartTextMode.format on write.
                        conversionMode = ChartTextMode.parse(value);
                        return true;
                    case 2:
                        ddeApplication = value;
                        return true;
                    case 3:
                        ddeTopic = value;
                        return true;
                    case 4:
                        ddeItem = value;
                        return true;
                    case 5:
                        automaticUpdate = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // The element's content is skipped after the attributes, so children are not kept.
        this.skipElement(reader);
    }

    /**
     Initializes a new instance of the {@link DdeSettings} class.
     */
    public DdeSettings() {
        this.reset();
    }

    private void reset() {
        conversionMode = defaultConversionMode;
        automaticUpdate = true;
    }

    /** The DDE object name.
     */
    private String officeName;
    /** The conversion mode.
     */
    private int conversionMode;
    /** The DDE application.
     */
    private String ddeApplication;
    /** The DDE topic.
     */
    private String ddeTopic;
    /** The DDE item.
     */
    private String ddeItem;
    /** Automatically update a link.
     Default value is true.
     */
    private boolean automaticUpdate;

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        if (officeName != null) {
            writer.writeMappedAttribute("office:name", officeName);
        }
        // For example, a value parsed from "into-default-style-data-style" equals
        // defaultConversionMode and is not written.
        if (conversionMode != defaultConversionMode) {
            writer.writeMappedAttribute("office:conversion-mode", ChartTextMode.format(conversionMode));
        }
        writer.writeMappedAttribute("office:dde-application", ddeApplication);
        writer.writeMappedAttribute("office:dde-topic", ddeTopic);
        writer.writeMappedAttribute("office:dde-item", ddeItem);
        // Only false is ever written here, since true is the default that reset restores.
        if (automaticUpdate == false) {
            writer.writeMappedAttribute("office:automatic-update", (automaticUpdate ? "true" : "false"));
        }
        writer.writeEndElement();
    }

    /** Default Conversion Mode
     */
    public static final int defaultConversionMode = ChartTextMode.parse("into-default-style-data-style");

    private static final NameTable nameTable = new NameTable("office:name", "office:conversion-mode", "office:dde-application", "office:dde-topic", "office:dde-item", "office:automatic-update");
}

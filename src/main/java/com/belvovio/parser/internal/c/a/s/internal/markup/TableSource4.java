/*
 * Models a table source element made up of a mode, a table name, link type and actuate codes, an
 * href, filter name and options, and a refresh delay. Both constructors reset the defaults first.
 * The reading constructor then fills fields from attributes through per-attribute converters and
 * skips the content. Writing omits mode, link type and actuate when they hold their defaults,
 * omits the optional strings when they are null, and always writes href and the refresh delay.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableSource4 extends OoxmlHelper
{
    private int tableMode;
    private String tableName;
    private int xlinkType;
    private int xlinkActuate;
    private String href;
    private String filterName;
    private String filterOptions;
    /**
     * Created once per instance and never reassigned; parsed and default values are copied into
     * it.
     */
    private TimeSpan2 refreshDelay = new TimeSpan2();
    /**
     * Resolved once when the class loads; these serve as the defaults and as the tests for leaving
     * attributes out on write.
     */
    public static final int modeCopyAll = TableModeCodec.parseMode("copy-all");
    public static final int simpleType = LinkTypeConverter.parseLinkType("simple");

    /**
     * The order here sets switch indices 0 through 7, ending with the refresh delay at 7.
     */
    private static final NameTable attributeKeys = new NameTable(
        "table:mode",
        "table:table-name",
        "xlink:type",
        "xlink:actuate",
        "xlink:href",
        "table:filter-name",
        "table:filter-options",
        "table:refresh-delay");

    public TableSource4(XmlReader2 reader)
    {
        this.initDefaults();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (attributeKeys.indexOf(name))
                {
                    case 0:
                        tableMode = TableModeCodec.parseMode(value);
                        return true;
                    case 1:
                        tableName = value;
                        return true;
                    case 2:
                        xlinkType = LinkTypeConverter.parseLinkType(value);
                        return true;
                    case 3:
                        xlinkActuate = ActuateConverter2.parseActuate(value);
                        return true;
                    case 4:
                        href = value;
                        return true;
                    case 5:
                        filterName = value;
                        return true;
                    case 6:
                        filterOptions = value;
                        return true;
                    case 7:
                        // The parsed duration is copied into the existing refreshDelay object
                        // instead of replacing the reference.
                        OoxmlHelper.parseDuration(value).copyTo(refreshDelay);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.skipElement(reader);
    }


    private void initDefaults()
    {
        this.tableMode = TableSource4.modeCopyAll;
        this.xlinkType = TableSource4.simpleType;
        // Actuate code 0 is the default and keeps xlink:actuate out of the output.
        this.xlinkActuate = 0;
        // Resets the delay to zero, so a missing table:refresh-delay is written as a zero
        // duration.
        TimeSpan2.ZERO.copyTo(this.refreshDelay);
    }

    @Override
    public void writeTo(String prefixForStart, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefixForStart, localName, null);
        if (this.tableMode != modeCopyAll)
        {
            writer.writeMappedAttribute("table:mode", TableModeCodec.formatMode(this.tableMode));
        }

        if (this.tableName != null)
        {
            writer.writeMappedAttribute("table:table-name", this.tableName);
        }

        if (this.xlinkType != simpleType)
        {
            writer.writeMappedAttribute("xlink:type", LinkTypeConverter.formatLinkType(this.xlinkType));
        }

        if (this.xlinkActuate != 0)
        {
            writer.writeMappedAttribute("xlink:actuate", ActuateConverter2.formatActuate(this.xlinkActuate));
        }

        // The href is written on every call, unlike the other string attributes, which are skipped
        // when null.
        writer.writeMappedAttribute("xlink:href", this.href);
        if (this.filterName != null)
        {
            writer.writeMappedAttribute("table:filter-name", this.filterName);
        }

        if (this.filterOptions != null)
        {
            writer.writeMappedAttribute("table:filter-options", this.filterOptions);
        }

        // Always written, so a zero delay shows up in the output even when the input had no such
        // attribute.
        writer.writeMappedAttribute("table:refresh-delay", OoxmlHelper.formatDuration(this.refreshDelay.copy()));
        writer.writeEndElement();
    }

    public TableSource4()
    {
        this.initDefaults();
    }
}

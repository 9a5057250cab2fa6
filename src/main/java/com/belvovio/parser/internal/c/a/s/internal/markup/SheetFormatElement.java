package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Absent attributes keep the defaults from initDefaults; write leaves out most values that equal
 * those defaults.
 */
public class SheetFormatElement extends OoxmlHelper
{
    /**
     * Specifies the value of the base column width for this sheet (in number of characters)
     */
    private long baseColWidth;

    /** Default column width for this sheet */
    private double defaultColWidth;

    /** Default row height for this sheet */
    private double defaultRowHeight;

    /**
     * Specifies the value of the custom height attribute associated with this
     * sheet.
     */
    private boolean customHeight;

    /** Specifies the value of the zero height attribute associated with this sheet */
    private boolean zeroHeight;

    /** Specifies the value of the thick top attribute associated with this sheet */
    private boolean thickTop;

    /** Specifies the value of the thick bottom attribute associated with this sheet */
    private boolean thickBottom;

    /** Specifies the value of the outline level row attribute associated with this sheet */
    private byte outlineLevelRow;

    /** Specifies the value of the outline level column attribute associated with this sheet */
    private byte outlineLevelCol;

    /** name matcher for attributes */
    private final static NameTable attributeNameMatcher = new NameTable("baseColWidth",
        "defaultColWidth", "defaultRowHeight", "customHeight", "zeroHeight", "thickTop",
        "thickBottom", "outlineLevelRow", "outlineLevelCol");

    /** constructs default element */
    public SheetFormatElement()
    {
        this.initDefaults();
    }

    private void initDefaults()
    {
        this.baseColWidth = 8;
        // NaN marks "not given": defaultColWidth is written only when it is set.
        this.defaultColWidth = Double.NaN;
        this.defaultRowHeight = Double.NaN;
        this.customHeight = false;
        this.zeroHeight = false;
        this.thickTop = false;
        this.thickBottom = false;
        this.outlineLevelRow = 0;
        this.outlineLevelCol = 0;
    }

    /** constructs element from XML */
    public SheetFormatElement(XmlReader2 reader)
    {
        this.initDefaults();

        readAttributes(reader, new AttributeHandler()
        {
            @Override
            @SuppressWarnings("synthetic-access")
            public boolean handle(String name, String val)
            {
                switch (attributeNameMatcher.indexOf(name))
                {
                    case 0: // baseColWidth
                        // baseColWidth is an unsigned 32-bit value kept in a long.
                        baseColWidth = parseUnsignedInt(val);
                        return true;
                    case 1: // defaultColWidth
                        defaultColWidth = parseDouble(val);
                        return true;
                    case 2: // defaultRowHeight
                        defaultRowHeight = parseDouble(val);
                        return true;
                    case 3: // customHeight
                        customHeight = XmlConvert.parseBoolean(val);
                        return true;
                    case 4: // zeroHeight
                        zeroHeight = XmlConvert.parseBoolean(val);
                        return true;
                    case 5: // thickTop
                        thickTop = XmlConvert.parseBoolean(val);
                        return true;
                    case 6: // thickBottom
                        thickBottom = XmlConvert.parseBoolean(val);
                        return true;
                    case 7: // outlineLevelRow
                        // A value outside the byte range makes parseByte fail.
                        outlineLevelRow = XmlConvert.parseByte(val);
                        return true;
                    case 8: // outlineLevelCol
                        outlineLevelCol = XmlConvert.parseByte(val);
                        return true;
                    default:
                        return false;
                }
            }
        });

        skipElement(reader);
    }

    /** serializes element to XML writer */
    @Override
    public void write(String nsUri, TransitionalUriWriter writer, String elemName)
    {
        writer.startElement(nsUri, elemName, null);

        // compared as an unsigned 32-bit value
        if ((this.baseColWidth & 0xffffffffL) != 8L)
        {
            writer.writeMappedAttribute("baseColWidth", XmlConvert.formatUInt32(this.baseColWidth));
        }

        if (!DoubleHelper.isNaN(this.defaultColWidth))
        {
            writer
                .writeMappedAttribute("defaultColWidth", XmlConvert.formatDouble(defaultColWidth));
        }

        // defaultRowHeight is written even when it is NaN, unlike defaultColWidth.
        writer.writeMappedAttribute("defaultRowHeight", XmlConvert.formatDouble(defaultRowHeight));

        if (customHeight)
        {
            // The ternary always gives "1" here, because this line runs only when the flag is
            // true.
            writer.writeMappedAttribute("customHeight", customHeight ? "1" : "0");
        }

        if (zeroHeight)
        {
            writer.writeMappedAttribute("zeroHeight", zeroHeight ? "1" : "0");
        }

        if (thickTop)
        {
            writer.writeMappedAttribute("thickTop", thickTop ? "1" : "0");
        }

        if (thickBottom)
        {
            writer.writeMappedAttribute("thickBottom", thickBottom ? "1" : "0");
        }

        if (outlineLevelRow != 0)
        {
            writer.writeMappedAttribute("outlineLevelRow", XmlConvert.formatByte(outlineLevelRow));
        }

        if (outlineLevelCol != 0)
        {
            writer.writeMappedAttribute("outlineLevelCol", XmlConvert.formatByte(outlineLevelCol));
        }

        writer.endElement();
    }
}

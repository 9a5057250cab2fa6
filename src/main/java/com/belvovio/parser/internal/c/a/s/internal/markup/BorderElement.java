/*
 * Models a border element whose attributes use the w: prefix. The reading constructor first resets
 * every field to its absent default, then fills fields from recognized attributes and calls
 * skipElement, so no child content is kept. writeTo always emits w:val and emits each other
 * attribute only when it differs from its default. Strings use null as the absent marker, the
 * integer codes use 0, and size and space use 4294967295. A second group of fields (type, width,
 * shadow) is written by writeXml, which also treats 0 as absent.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.api.shared.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.core.api.shared.ms.System.Xml.XmlReader2;

public class BorderElement extends ElementBase {
    /**
     * Border art code from PageBorderArtMap.parse; 0 after reset, and writeTo writes it in every
     * case.
     */
    private int val;
    private String color;
    private int themeColor;
    private String themeTint;
    private String themeShade;
    /**
     * Unsigned 32-bit values held in a long; 4294967295 (0xFFFFFFFF) marks an attribute that was
     * not given.
     */
    private long size;
    private long space;
    /**
     * 0 means not given; any other value is the code returned by BooleanConverter.parseBoolean.
     */
    private int shadow;
    private int frame;

    public BorderElement(XmlReader2 reader) {
        // Defaults must be set before reading, so that absent attributes keep the values writeTo
        // tests against.
        reset();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String value) {
                // The case numbers are positions in ATTRIBUTE_NAMES; returning false reports the
                // attribute as not handled here.
                switch (BorderElement.ATTRIBUTE_NAMES.indexOf(attrName)) {
                    case 0:
                        val = PageBorderArtMap.parse(value);
                        return true;
                    case 1:
                        color = value;
                        return true;
                    case 2:
                        themeColor = ThemeColorType.fromName(value);
                        return true;
                    case 3:
                        themeTint = value;
                        return true;
                    case 4:
                        themeShade = value;
                        return true;
                    case 5:
                        size = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 6:
                        space = ElementBase.parseUnsignedInt(value);
                        return true;
                    case 7:
                        shadow = BooleanConverter.parseBoolean(value);
                        return true;
                    case 8:
                        frame = BooleanConverter.parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Only attributes are stored; any child content is passed over through skipElement.
        skipElement(reader);
    }

    public BorderElement() {
        reset();
    }

    private void reset() {
        this.val = 0;
        this.themeColor = 0;
        // Example: with no w:sz attribute, size stays 4294967295 and writeTo omits w:sz; w:sz="8"
        // gives 8, which is written back as "8".
        this.size = 4294967295L;
        this.space = 4294967295L;
        this.shadow = 0;
        this.frame = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, (String) null);
        // w:val has no absent check, so it is emitted even when val is still 0.
        writer.writeMappedAttribute("w:val", PageBorderArtMap.format(this.val));
        if (this.color != null)
            writer.writeMappedAttribute("w:color", this.color);
        if (this.themeColor != 0)
            writer.writeMappedAttribute("w:themeColor", ThemeColorType.toName(this.themeColor));
        if (this.themeTint != null)
            writer.writeMappedAttribute("w:themeTint", this.themeTint);
        if (this.themeShade != null)
            writer.writeMappedAttribute("w:themeShade", this.themeShade);
        // Masking to the low 32 bits compares only the unsigned value. An input of exactly
        // 4294967295 cannot be told apart from an absent attribute, so it is dropped.
        if ((this.size & 0xffffffffL) != 4294967295L)
            writer.writeMappedAttribute("w:sz", XmlConvert.toUnsignedString(this.size));
        if ((this.space & 0xffffffffL) != 4294967295L)
            writer.writeMappedAttribute("w:space", XmlConvert.toUnsignedString(this.space));
        if (this.shadow != 0)
            writer.writeMappedAttribute("w:shadow", BooleanConverter.formatBoolean(this.shadow));
        if (this.frame != 0)
            writer.writeMappedAttribute("w:frame", BooleanConverter.formatBoolean(this.frame));

        writer.writeEndElement();
    }

    private static final NameTable ATTRIBUTE_NAMES = new NameTable(new String[]{"w:val", "w:color", "w:themeColor", "w:themeTint", "w:themeShade", "w:sz", "w:space", "w:shadow", "w:frame"});

    private int borderType;
    private int borderWidth;
    private int borderShadow;
    private final static NameTable attributeNames = new NameTable("type",
            "width", "shadow");

    private void initDefaults()
    {
        this.borderType = 0;
        this.borderWidth = 0;
        this.borderShadow = 0;
    }

    @Override
    public void writeXml(String elementName, TransitionalUriWriter writer, String uriName)
    {
        // Each of the three attributes is written only when its field is non-zero, so with all
        // fields at 0 the output is an empty start/end pair.
        writer.writeStartElement(elementName, uriName, (String) null);
        if (this.borderType != 0)
        {
            writer.writeMappedAttribute("type", BorderStyles.formatBorderStyle(this.borderType));
        }
        if (this.borderWidth != 0)
        {
            writer.writeMappedAttribute("width", XmlConvert.toString(this.borderWidth));
        }
        if (this.borderShadow != 0)
        {
            writer.writeMappedAttribute("shadow", BoolAttrConverter2.format(this.borderShadow));
        }
        writer.writeEndElement();
    }
}

/*
 * Reads and writes an autofit element carrying two percentages, a font scale and a line spacing
 * reduction, held as floats in percent units. Attribute values are parsed from either a percent
 * string or a thousandths number. writeTo chooses the output form by the writer's useTransitional
 * flag and leaves out any value still at its default: 100 for fontScale and 0 for lnSpcReduction.
 * Only attributes are read; the element's content is skipped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class NormAutofit extends ElementBase
{
    private float fontScale;
    private float lnSpcReduction;
    private final static NameTable attributeKeys;
    
    public NormAutofit(final XmlReader2 reader) {
        // Defaults are set before attributes are read, so absent attributes keep 100 and 0.
        this.initDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                // a trailing '%' marks a percentage; otherwise the value is in thousandths of a percent
                switch (NormAutofit.attributeKeys.indexOf(name)) {
                    case 0: {
                        // Example: "62.5%" parses to 62.5, and "62500" gives 62500 / 1000 = 62.5,
                        // so both forms yield the same field value.
                        NormAutofit.this.fontScale = ((value.charAt(value.length() - 1) == '%') ? ((float)XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1))) : (XmlConvert.parseSingle(value) / 1000f));
                        return true;
                    }
                    case 1: {
                        NormAutofit.this.lnSpcReduction = ((value.charAt(value.length() - 1) == '%') ? ((float)XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1))) : (XmlConvert.parseSingle(value) / 1000f));
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Any child content is skipped, leaving the reader past this element.
        this.skipElement(reader);
    }
    
    public NormAutofit() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        this.fontScale = 100.0f;
        this.lnSpcReduction = 0.0f;
    }
    
    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        // This is an exact float comparison: only a scale of exactly 100 is left out.
        if (this.fontScale != 100.0f) {
            if (transitionalUriWriter.useTransitional) {
                // Transitional output is the float's XML string with "%" appended, so 62.5 becomes
                // that text followed by "%".
                transitionalUriWriter.writeMappedAttribute("fontScale", StringHelper.concat(new String[]{XmlConvert.toXmlString(this.fontScale), "%"}));
            }
            else {
                // Otherwise the percent is scaled back by 1000 and rounded to an integer. For
                // example, 62.5 gives round(62500) = 62500, and 33.3333 gives 33333.
                transitionalUriWriter.writeMappedAttribute("fontScale", XmlConvert.toXmlString(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(this.fontScale * 1000.0f)), 14)));
            }
        }
        if (this.lnSpcReduction != 0.0f) {
            if (transitionalUriWriter.useTransitional) {
                transitionalUriWriter.writeMappedAttribute("lnSpcReduction", StringHelper.concat(new String[]{XmlConvert.toXmlString(this.lnSpcReduction), "%"}));
            }
            else {
                // Same conversion as fontScale: a reduction of 20 is written as 20000.
                transitionalUriWriter.writeMappedAttribute("lnSpcReduction", XmlConvert.toXmlString(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(this.lnSpcReduction * 1000.0f)), 14)));
            }
        }
        transitionalUriWriter.writeEndElement();
    }
    
    public final float getFontScale() {
        return this.fontScale;
    }
    
    public final void setFontScale(final float fontScale) {
        this.fontScale = fontScale;
    }
    
    public final float getLnSpcReduction() {
        return this.lnSpcReduction;
    }
    
    public final void setLnSpcReduction(final float lnSpcReduction) {
        this.lnSpcReduction = lnSpcReduction;
    }
    
    static {
        attributeKeys = new NameTable("fontScale", "lnSpcReduction");
    }
}

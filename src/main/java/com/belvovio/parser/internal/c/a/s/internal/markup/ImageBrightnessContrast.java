/*
 * Holds brightness and contrast as float percentages. Each is read from either a percent string or
 * a plain number in thousandths of a percent, and written back in whichever form the writer's
 * useTransitional flag selects. Zero is both the default and the "absent" value, so a zero value
 * is never written. The reader constructor reads only the attributes and passes the rest of the
 * element to skipElement.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ImageBrightnessContrast extends ElementBase
{
    /**
     * Stored in percent units, whichever form the attribute used.
     */
    private float bright;
    private float contrast;
    private static final NameTable NAMES;

    public ImageBrightnessContrast(final XmlReader2 reader) {
        super();
        this.init();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (ImageBrightnessContrast.NAMES.lookupIndex(name)) {
                    // Example: "20%" gives 20.0, and "20000" gives 20000 / 1000 = 20.0. An empty
                    // value fails in charAt(-1) with a StringIndexOutOfBoundsException.
                    case 0: {
                        // Percent values are kept as is, others are in thousandths of a percent
                        ImageBrightnessContrast.this.bright = ((value.charAt(value.length() - 1) == '%') ? ((float)XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1))) : (XmlConvert.parseSingle(value) / 1000.0f));
                        return true;
                    }
                    case 1: {
                        // Same conversion as for bright: "-15%" and "-15000" both give -15.0.
                        ImageBrightnessContrast.this.contrast = ((value.charAt(value.length() - 1) == '%') ? ((float)XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1))) : (XmlConvert.parseSingle(value) / 1000.0f));
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.skipElement(reader);
    }

    public ImageBrightnessContrast() {
        super();
        this.init();
    }

    private void init() {
        this.bright = 0.0f;
        this.contrast = 0.0f;
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // Example: with bright at 20.0, transitional output is "20%" and the other form is
        // round(20.0 * 1000) = 20000.
        if (this.bright != 0.0f) {
            if (writer.useTransitional) {
                writer.writeMappedAttribute("bright", StringHelper.concat(new String[] { XmlConvert.toText(this.bright), "%" }));
            }
            else {
                // Multiplying by 1000 and rounding turns the percent back into thousandths, and
                // finer fractions are lost; for example 12.3456 is written as 12346.
                writer.writeMappedAttribute("bright", XmlConvert.toText(ObjectCasts.toInt32(MathHelper.round(this.bright * 1000.0f), 14)));
            }
        }
        if (this.contrast != 0.0f) {
            if (writer.useTransitional) {
                writer.writeMappedAttribute("contrast", StringHelper.concat(new String[] { XmlConvert.toText(this.contrast), "%" }));
            }
            else {
                writer.writeMappedAttribute("contrast", XmlConvert.toText(ObjectCasts.toInt32(MathHelper.round(this.contrast * 1000.0f), 14)));
            }
        }
        writer.writeEndElement();
    }

    public final float getBright() {
        return this.bright;
    }

    /**
     * Setting 0 makes writeContent leave out the bright attribute.
     */
    public final void setBright(final float value) {
        this.bright = value;
    }

    public final float getContrast() {
        return this.contrast;
    }

    public final void setContrast(final float value) {
        this.contrast = value;
    }

    static {
        // Entry 0 is bright and entry 1 is contrast, matching the case numbers in the attribute
        // handler.
        NAMES = new NameTable("bright", "contrast");
    }
}

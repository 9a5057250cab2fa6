/*
 * Holds an x/y offset in percent and converts between two attribute encodings: a percent string
 * ending in '%' and an integer in thousandths of a percent. Reading accepts either form for each
 * attribute on its own. Writing picks one form for both attributes from the writer's
 * useTransitional flag.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Defines an x/y offset in percent.
 */
public class Offset extends ElementBase {
    /**
     * Both values are in percent and stay NaN until set by reading or by a setter.
     */
    private float offsetX;
    private float offsetY;

    public Offset(XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTES.indexOf(name)) {
                    case 0:
                        // A trailing '%' means the number is already in percent, so "25%" gives
                        // 25; otherwise it is in thousandths, so "25000" gives 25000 / 1000 = 25.
                        offsetX = value.charAt(value.length() - 1) == '%' ? (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : (XmlConvert.parseSingle(value) / 1000);
                        return true;
                    case 1:
                        offsetY = value.charAt(value.length() - 1) == '%' ? (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : (XmlConvert.parseSingle(value) / 1000);
                        return true;

                    default:
                        return false;
                }
            }
        });

        // Only the attributes are used, so the rest of the element is skipped.
        skipElement(reader);
    }

    public Offset() {
        resetDefaults();
    }

    private void resetDefaults() {
        this.offsetX = Float.NaN;
        this.offsetY = Float.NaN;
    }


    /**
     * Writes this element to a document.
     *
     * @param prefix Namespace prefix.
     * @param writer Output stream for saving data.
     * @param lName  This element's name.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String lName) {
        writer.writeStartElement(prefix, lName, null);
        // Transitional output appends '%' to the percent value, so 25 becomes "25%".
        if (writer.useTransitional) {
            writer.writeMappedAttribute("x", StringHelper.concat(new String[]{XmlConvert.formatSingle(this.offsetX), "%"}));
        } else {
            // Other output scales back to thousandths and rounds to an integer, so 12.3456 becomes
            // 12345.6 and is written as 12346.
            writer.writeMappedAttribute("x", XmlConvert.formatInt32(ObjectCasts.toInt32(MathHelper.round(this.offsetX * 1000), 14)));
        }

        if (writer.useTransitional) {
            writer.writeMappedAttribute("y", StringHelper.concat(new String[]{XmlConvert.formatSingle(this.offsetY), "%"}));
        } else {
            writer.writeMappedAttribute("y", XmlConvert.formatInt32(ObjectCasts.toInt32(MathHelper.round(this.offsetY * 1000), 14)));
        }
        // Unlike the optional attributes of other elements here, x and y are written on every
        // call.
        writer.writeEndElement();
    }

    /**
     * Offset X
     */
    public final float getOffsetX() {
        return this.offsetX;
    }

    /**
     * Offset X
     */
    public final void setOffsetX(float value) {
        this.offsetX = value;
    }

    /**
     * Offset Y
     */
    public final float getOffsetY() {
        return this.offsetY;
    }

    /**
     * Offset Y
     */
    public final void setOffsetY(float value) {
        this.offsetY = value;
    }


    private static final NameTable ATTRIBUTES = new NameTable(
            "x",
            "y"
    );
}

/*
 * Holds a gradient angle as a float and a tri-state scaled flag. NaN and -1 mark them as unset, so
 * only attributes present on input are written out. Both constructors call resetDefaults first.
 * The reading constructor then overwrites the fields from ang and scaled and skips the element
 * body. writeTo converts the angle back to the integer form used by ang.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class GradientDirection extends OoxmlHelper {
    public GradientDirection(XmlReader2 reader) {
        resetDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // The integer ang is divided by 60000; for example, ang="5400000" gives
                        // 90.0.
                        angle = XmlConvert.toInt64(value) / 60000.0f;
                        return true;
                    case 1:
                        // The parseOnOff result is stored as a byte. writeTo later treats 1 as on
                        // and any other value except -1 as off.
                        scaled = parseOnOff(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        skipElement(reader);
    }

    public GradientDirection() {
        resetDefaults();
    }

    /**
     * These values mark absent attributes, and writeTo tests for exactly NaN and -1.
     */
    private void resetDefaults() {
        angle = Float.NaN;
        scaled = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (!FloatHelper.isNaN(angle)) {
            // The angle is multiplied back and rounded to a whole number, so 90.0 becomes 5400000
            // and any fraction below one unit of ang is lost.
            writer.writeMappedAttribute("ang", XmlConvert.toString(ObjectCasts.toInt32(
                MathHelper.round(angle * 60000.0f), 14)));
        }
        if (scaled != -1) {
            // Only 1 is written as "1"; every other set value is written as "0".
            writer.writeMappedAttribute("scaled", scaled == 1 ? "1" : "0");
        }
        writer.writeEndElement();
    }

    public final float getAngle() {
        return angle;
    }

    public final void setAngle(float value) {
        angle = value;
    }

    public final byte getScaled() {
        return scaled;
    }

    public final void setScaled(byte value) {
        scaled = value;
    }

    private float angle;
    private byte scaled;
    private static final NameTable attributeNames = new NameTable(
        "ang", "scaled"
    );
}

/*
 * Stores four rectangle insets (left, top, right, bottom) as percentages in float fields. On
 * reading, each side may be a number ending in % or an integer in thousandths of a percent, and
 * both forms are converted to the same unit. writeTo chooses the output form from
 * writer.useTransitional, writing percent strings for transitional output and integer thousandths
 * otherwise. It leaves out any side equal to zero, which matches the reset value.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class RectangleMargins extends OoxmlHelper {

    private float left;
    private float top;
    private float right;
    private float bottom;
    /**
     * Positions 0 to 3 select left, top, right and bottom in the attribute switch.
     */
    private static final NameTable SIDE_NAMES = new NameTable("l", "t", "r", "b");

    // Read from XML
    public RectangleMargins(final XmlReader2 reader) {

        // All sides are zeroed first so that an attribute missing from the XML reads as 0.
        this.resetValues();
        this.readAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handle(String name, String value) {

                switch (SIDE_NAMES.indexOf(name)) {

                    case 0:
                        // A trailing % means the number is already a percent, so "50%" gives 50.0.
                        // Otherwise the integer is divided by 1000, so "50000" also gives 50.0. An
                        // empty value has no last character and fails in charAt. The other three
                        // sides follow the same rule.
                        left = value.charAt(value.length() - 1) == '%'
                                ? (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1))
                                : XmlConvert.parseInt(value) / 1000f;

                        return true;

                    case 1:
                        top = value.charAt(value.length() - 1) == '%'
                                ? (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1))
                                : XmlConvert.parseInt(value) / 1000f;

                        return true;

                    case 2:
                        right = value.charAt(value.length() - 1) == '%'
                                ? (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1))
                                : XmlConvert.parseInt(value) / 1000f;

                        return true;

                    case 3:
                        bottom = value.charAt(value.length() - 1) == '%'
                                ? (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1))
                                : XmlConvert.parseInt(value) / 1000f;

                        return true;
                }

                return false;
            }
        });

        // The reader is moved past the element once its attributes are read.
        this.skipElement(reader);
    }

    public RectangleMargins() {
        this.resetValues();
    }

    private void resetValues() {
        left = top = right = bottom = 0f;
    }

    @Override
    public void writeTo(String targetPrefix, TransitionalUriWriter writer, String tagName) {

        // If the DrawingML main namespace is not already bound to the prefix a, the start element
        // carries that namespace URI; otherwise it relies on the existing binding.
        if (!"a".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.writeStartElement(targetPrefix, tagName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.writeStartElement(targetPrefix, tagName, null);
        }

        // A zero side is omitted entirely and reads back as 0 through resetValues.
        if (left != 0f) {
            // Transitional output writes the percent with a % suffix, so 12.5 becomes "12.5%".
            // Otherwise the value is scaled back to thousandths and rounded, so 12.5 becomes
            // 12500, the inverse of the parse in the constructor.
            if (writer.useTransitional) {
                writer.writeMappedAttribute("l", StringHelper.concat(new String[]{XmlConvert.toXmlString(left), "%"}));
            } else {
                writer.writeMappedAttribute("l", XmlConvert.toXmlString(ObjectCasts.castTo(Double.valueOf(MathHelper.round(left * 1000f)), 14)));
            }
        }

        if (top != 0f) {
            if (writer.useTransitional) {
                writer.writeMappedAttribute("t", StringHelper.concat(new String[]{XmlConvert.toXmlString(top), "%"}));
            } else {
                writer.writeMappedAttribute("t", XmlConvert.toXmlString(ObjectCasts.castTo(Double.valueOf(MathHelper.round(top * 1000f)), 14)));
            }
        }

        if (right != 0f) {
            if (writer.useTransitional) {
                writer.writeMappedAttribute("r", StringHelper.concat(new String[]{XmlConvert.toXmlString(right), "%"}));
            } else {
                writer.writeMappedAttribute("r", XmlConvert.toXmlString(ObjectCasts.castTo(Double.valueOf(MathHelper.round(right * 1000f)), 14)));
            }
        }

        if (bottom != 0f) {
            if (writer.useTransitional) {
                writer.writeMappedAttribute("b", StringHelper.concat(new String[]{XmlConvert.toXmlString(bottom), "%"}));
            } else {
                writer.writeMappedAttribute("b", XmlConvert.toXmlString(ObjectCasts.castTo(Double.valueOf(MathHelper.round(bottom * 1000f)), 14)));
            }
        }

        writer.writeEndElement();
    }

    public final float getLeft() {
        return left;
    }

    public final void setLeft(float value) {
        left = value;
    }

    public final float getTop() {
        return top;
    }

    public final void setTop(float value) {
        top = value;
    }

    public final float getRight() {
        return right;
    }

    public final void setRight(float value) {
        right = value;
    }

    public final float getBottom() {
        return bottom;
    }

    public final void setBottom(float value) {
        bottom = value;
    }
}

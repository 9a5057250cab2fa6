/*
 * Models an outer shadow effect: it reads up to fourteen attributes into fields in working units
 * and writes them back, leaving out each value that still equals its default. Lengths are divided
 * by 12700 and angles by 60000. Percentages are kept as plain percent numbers, whether the input
 * carried a '%' suffix or gave thousandths. writeTo reverses each conversion, rounding to whole
 * integers. The form of the percentages depends on writer.useTransitional. initDefaults and the
 * comparisons in writeTo have to agree, or defaults end up written out or real values get dropped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class OuterShadowEffect extends OoxmlHelper {
    private double blurRadius;
    private float startAlpha;
    private float startPos;
    private float endAlpha;
    private float endPos;
    private double distance;
    private float direction;
    private float fadeDirection;
    private float scaleX;
    private float scaleY;
    private float skewX;
    private float skewY;
    private byte alignment;
    private boolean rotateWithShape;

    /**
     * writeTo compares against this to decide whether algn needs writing, so it must match the
     * value that initDefaults assigns.
     */
    public static final byte DEFAULT_ALIGN = CellAlignment2.parse("b");

    /**
     * The switch cases in the constructor depend on this order, so inserting a name means
     * renumbering every case after it.
     */
    private static final NameTable names = new NameTable("blurRad", "stA", "stPos", "endA", "endPos", "dist", "dir", "fadeDir", "sx", "sy", "kx", "ky", "algn", "rotWithShape");

    public OuterShadowEffect(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (names.indexOf(name)) {
                    case 0:
                        // Example: blurRad="25400" is stored as 2.0, and writeTo multiplies by
                        // 12700 to get 25400 back.
                        OuterShadowEffect.this.blurRadius = XmlConvert.parseDouble(value) / 12700;
                        return true;
                    case 1:
                        // A trailing '%' marks a literal percent, so "50%" gives 50. Without it
                        // the value is in thousandths, so "50000" also gives 50. An empty value
                        // makes charAt(-1) throw.
                        OuterShadowEffect.this.startAlpha = (value.charAt(value.length() - 1) == '%') ? (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlConvert.parseFloat(value) / 1000;
                        return true;
                    case 2:
                        OuterShadowEffect.this.startPos = (value.charAt(value.length() - 1) == '%') ? (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlConvert.parseFloat(value) / 1000;
                        return true;
                    case 3:
                        OuterShadowEffect.this.endAlpha = (value.charAt(value.length() - 1) == '%') ? (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlConvert.parseFloat(value) / 1000;
                        return true;
                    case 4:
                        OuterShadowEffect.this.endPos = (value.charAt(value.length() - 1) == '%') ? (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlConvert.parseFloat(value) / 1000;
                        return true;
                    case 5:
                        // Uses the same scale as blurRad: "12700" gives 1.0.
                        OuterShadowEffect.this.distance = XmlConvert.parseDouble(value) / 12700;
                        return true;
                    case 6:
                        // Angles are read in 60000ths of a unit, so "5400000" gives 90.
                        OuterShadowEffect.this.direction = XmlConvert.parseAngle(value) / 60000.0F;
                        return true;
                    case 7:
                        OuterShadowEffect.this.fadeDirection = XmlConvert.parseAngle(value) / 60000.0F;
                        return true;
                    case 8:
                        OuterShadowEffect.this.scaleX = (value.charAt(value.length() - 1) == '%') ? (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlConvert.parseFloat(value) / 1000;
                        return true;
                    case 9:
                        OuterShadowEffect.this.scaleY = (value.charAt(value.length() - 1) == '%') ? (float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : XmlConvert.parseFloat(value) / 1000;
                        return true;
                    case 10:
                        OuterShadowEffect.this.skewX = XmlConvert.parseAngle(value) / 60000.0F;
                        return true;
                    case 11:
                        OuterShadowEffect.this.skewY = XmlConvert.parseAngle(value) / 60000.0F;
                        return true;
                    case 12:
                        // The byte comes from CellAlignment2.parse, and writeTo formats it back
                        // with CellAlignment2.format.
                        OuterShadowEffect.this.alignment = CellAlignment2.parse(value);
                        return true;
                    case 13:
                        OuterShadowEffect.this.rotateWithShape = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Like the other attribute-only elements, any content is skipped once the attributes are
        // read.
        skipElement(reader);
    }

    public OuterShadowEffect() {
        initDefaults();
    }

    /**
     * These defaults are what writeTo treats as "absent": 100 for start alpha, end position and
     * both scales, 90 for fade direction, rotate-with-shape on, and zero for everything else.
     */
    private void initDefaults() {
        blurRadius = 0;
        startAlpha = 100;
        startPos = 0;
        endAlpha = 0;
        endPos = 100;
        distance = 0;
        direction = 0;
        fadeDirection = 90;
        scaleX = 100;
        scaleY = 100;
        skewX = 0;
        skewY = 0;
        alignment = DEFAULT_ALIGN;
        rotateWithShape = true;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(ns, name, null);
        // The length is rounded to a long after scaling, so 2.0 is written as "25400" and
        // fractions below one 12700th are lost.
        if (blurRadius != 0) writer.writeMappedAttribute("blurRad", XmlConvert.toXmlString(ObjectCasts.toInt64(MathHelper.round(blurRadius * 12700), 14)));
        if (startAlpha != 100) {
            // Transitional output writes the percent with a '%' suffix, so 50 becomes "50%".
            // Otherwise it is scaled to thousandths and rounded, so 50 becomes "50000".
            if (writer.useTransitional)
                writer.writeMappedAttribute("stA", StringHelper.concat(new String[]{XmlConvert.toXmlString(startAlpha), "%"}));
            else
                writer.writeMappedAttribute("stA", XmlConvert.toXmlString(ObjectCasts.toInt32(MathHelper.round(startAlpha * 1000), 14)));
        }
        if (startPos != 0) {
            if (writer.useTransitional)
                writer.writeMappedAttribute("stPos", StringHelper.concat(new String[]{XmlConvert.toXmlString(startPos), "%"}));
            else
                writer.writeMappedAttribute("stPos", XmlConvert.toXmlString(ObjectCasts.toInt32(MathHelper.round(startPos * 1000), 14)));
        }
        if (endAlpha != 0) {
            if (writer.useTransitional)
                writer.writeMappedAttribute("endA", StringHelper.concat(new String[]{XmlConvert.toXmlString(endAlpha), "%"}));
            else
                writer.writeMappedAttribute("endA", XmlConvert.toXmlString(ObjectCasts.toInt32(MathHelper.round(endAlpha * 1000), 14)));
        }
        if (endPos != 100) {
            if (writer.useTransitional)
                writer.writeMappedAttribute("endPos", StringHelper.concat(new String[]{XmlConvert.toXmlString(endPos), "%"}));
            else
                writer.writeMappedAttribute("endPos", XmlConvert.toXmlString(ObjectCasts.toInt32(MathHelper.round(endPos * 1000), 14)));
        }
        // Written the same way as blurRad: 1.0 becomes "12700".
        if (distance != 0) writer.writeMappedAttribute("dist", XmlConvert.toXmlString(ObjectCasts.toInt64(MathHelper.round(distance * 12700), 14)));
        // 90 is written as "5400000". The rounding to int means sub-unit angles survive only down
        // to 1/60000.
        if (direction != 0) writer.writeMappedAttribute("dir", XmlConvert.toXmlString(ObjectCasts.toInt32(MathHelper.round(direction * 60000), 14)));
        // Fade direction defaults to 90, unlike the other angles, so only values other than 90 are
        // written.
        if (fadeDirection != 90) writer.writeMappedAttribute("fadeDir", XmlConvert.toXmlString(ObjectCasts.toInt32(MathHelper.round(fadeDirection * 60000), 14)));
        if (scaleX != 100) {
            if (writer.useTransitional)
                writer.writeMappedAttribute("sx", StringHelper.concat(new String[]{XmlConvert.toXmlString(scaleX), "%"}));
            else
                writer.writeMappedAttribute("sx", XmlConvert.toXmlString(ObjectCasts.toInt32(MathHelper.round(scaleX * 1000), 14)));
        }
        if (scaleY != 100) {
            if (writer.useTransitional)
                writer.writeMappedAttribute("sy", StringHelper.concat(new String[]{XmlConvert.toXmlString(scaleY), "%"}));
            else
                writer.writeMappedAttribute("sy", XmlConvert.toXmlString(ObjectCasts.toInt32(MathHelper.round(scaleY * 1000), 14)));
        }
        if (skewX != 0) writer.writeMappedAttribute("kx", XmlConvert.toXmlString(ObjectCasts.toInt32(MathHelper.round(skewX * 60000), 14)));
        if (skewY != 0) writer.writeMappedAttribute("ky", XmlConvert.toXmlString(ObjectCasts.toInt32(MathHelper.round(skewY * 60000), 14)));
        // Alignment is written only when it differs from the parsed "b" default.
        if (alignment != DEFAULT_ALIGN) writer.writeMappedAttribute("algn", CellAlignment2.format(alignment));
        // This is reached only when the flag is false, so the attribute written is always "0".
        if (!rotateWithShape) writer.writeMappedAttribute("rotWithShape", rotateWithShape ? "1" : "0");
        writer.writeEndElement();
    }

    public final double getBlurRadius() {
        return blurRadius;
    }

    public final void setBlurRadius(double value) {
        blurRadius = value;
    }

    public final float getStartAlpha() {
        return startAlpha;
    }

    public final void setStartAlpha(float value) {
        startAlpha = value;
    }

    public final float getStartPos() {
        return startPos;
    }

    public final void setStartPos(float value) {
        startPos = value;
    }

    public final float getEndAlpha() {
        return endAlpha;
    }

    public final void setEndAlpha(float value) {
        endAlpha = value;
    }

    public final float getEndPos() {
        return endPos;
    }

    public final void setEndPos(float value) {
        endPos = value;
    }

    public final double getDistance() {
        return distance;
    }

    public final void setDistance(double value) {
        distance = value;
    }

    public final float getDirection() {
        return direction;
    }

    public final void setDirection(float value) {
        direction = value;
    }

    public final float getFadeDirection() {
        return fadeDirection;
    }

    public final void setFadeDirection(float value) {
        fadeDirection = value;
    }

    public final float getScaleX() {
        return scaleX;
    }

    public final void setScaleX(float value) {
        scaleX = value;
    }

    public final float getScaleY() {
        return scaleY;
    }

    public final void setScaleY(float value) {
        scaleY = value;
    }

    public final float getSkewX() {
        return skewX;
    }

    public final void setSkewX(float value) {
        skewX = value;
    }

    public final float getSkewY() {
        return skewY;
    }

    public final void setSkewY(float value) {
        skewY = value;
    }

    public final byte getAlignment() {
        return alignment;
    }

    public final void setAlignment(byte value) {
        alignment = value;
    }

    public final boolean isRotateWithShape() {
        return rotateWithShape;
    }

    public final void setRotateWithShape(boolean value) {
        rotateWithShape = value;
    }
}

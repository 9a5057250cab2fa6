/*
 * Holds an x/y offset whose attributes are in EMUs, converting each value to points on input and
 * back to whole EMUs in writeTo. Both coordinates start as NaN, so a value that is missing from
 * the XML or not yet set stays distinguishable from zero.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class OffsetElement extends ElementBase {
    // Stored in points; the XML attributes hold EMUs (12700 per point).
    private double positionX;
    private double positionY;

    public OffsetElement(XmlReader2 reader) {
        resetValues();
        final XmlReader2 innerReader = reader;
        readAttributes(innerReader, new AttributeHandler() {
            public boolean handle(String n, String v) {
                switch (childNames.indexOf(n)) {
                    case 0:
                        // Example: x="254000" gives 254000 / 12700 = 20.0 points.
                        positionX = XmlConvert.parseDouble(v) / 12700.0D;
                        return true;
                    case 1:
                        positionY = XmlConvert.parseDouble(v) / 12700.0D;
                        return true;
                    default:
                        return false;
                }
            }
        });

        // Skips the rest of the element so the reader ends past it; nothing inside is kept.
        skipElement(reader);
    }

    public OffsetElement() {
        resetValues();
    }

    private void resetValues() {
        positionX = Double.NaN;
        positionY = Double.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // If the drawingml namespace is not bound to the prefix "a" in scope, the start tag
        // carries the namespace URI itself; otherwise the existing binding is reused.
        if (!"a".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.writeStartElement(prefix, name, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.writeStartElement(prefix, name, null);
        }

        // Points are scaled back to EMUs and rounded to a whole number before conversion to long;
        // for example, 20.5 points becomes 260350.
        writer.writeMappedAttribute("x", XmlConvert.toInt64String(ObjectCasts.toInt64(Double.valueOf(MathHelper.round(positionX * 12700.0D)), 14)));
        writer.writeMappedAttribute("y", XmlConvert.toInt64String(ObjectCasts.toInt64(Double.valueOf(MathHelper.round(positionY * 12700.0D)), 14)));
        writer.writeEndElement();
    }

    public final double getPositionX() {
        return positionX;
    }

    public final void setPositionX(double positionX) {
        this.positionX = positionX;
    }

    public final double getPositionY() {
        return positionY;
    }

    public final void setPositionY(double positionY) {
        this.positionY = positionY;
    }

    private static final NameTable childNames = new NameTable(
            "x",
            "y"
    );
}

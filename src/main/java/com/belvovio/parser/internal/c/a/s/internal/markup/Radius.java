/*
 * Reads and writes a single rad attribute, converting between the stored point value and an
 * integer EMU count. The default is set to NaN before attributes are read, and the element's
 * content is skipped.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class Radius extends ElementBase
{
    // held in points; the attribute is written in EMUs (12700 per point)
    private double radius;
    private final static NameTable attributeKeys;
    
    public Radius(final XmlReader2 reader) {
        this.initDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String s, final String s2) {
                switch (Radius.attributeKeys.indexOf(s)) {
                    case 0: {
                        // Example: "25400" gives 25400 / 12700 = 2.0.
                        Radius.this.radius = XmlConvert.parseDouble(s2) / 12700.0;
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
    
    public Radius() {
        this.initDefaults();
    }
    
    private void initDefaults() {
        // NaN marks a radius that was never read or set.
        this.radius = Double.NaN;
    }
    
    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        // rad is always written, with fractional EMUs rounded to whole numbers. For example, 2.0
        // becomes round(25400.0) = 25400, and 1.5 becomes 19050.
        transitionalUriWriter.writeMappedAttribute("rad", XmlConvert.toXmlString(ObjectCasts.toInt64(Double.valueOf(MathHelper.round(this.radius * 12700.0)), 14)));
        transitionalUriWriter.writeEndElement();
    }
    
    public final double getRadius() {
        return this.radius;
    }
    
    public final void setRadius(final double radius) {
        this.radius = radius;
    }
    
    static {
        attributeKeys = new NameTable("rad");
    }
}

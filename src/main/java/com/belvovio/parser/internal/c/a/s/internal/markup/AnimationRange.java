/*
 * Parses and writes an animation range element: by, from and to come from attributes, a bounce end
 * from the p14 extension attribute, and one optional behavior from a cBhvr child. Offsets are
 * divided by 60000 when read and multiplied back and rounded when written. NaN marks a value as
 * absent, so resetFields runs before parsing and writeElement skips every NaN field. The behavior
 * is written last, after all attributes, inside the start and end tags.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class AnimationRange extends OoxmlHelper {
    /**
     * The by, from and to offsets are stored here as the markup value divided by 60000; NaN means
     * the attribute was absent and must not be written.
     */
    private float byOffset;
    private float fromOffset;
    private float toOffset;
    /**
     * A percent value is kept as written and a bare value is divided by 1000, so both "50%" and
     * "50000" give 50.
     */
    private float bounceEnd;
    private AnimationBehavior behavior;
    /**
     * One table serves both handlers: indexes 0 to 3 are attribute names and index 4 is the child
     * element name, so each handler only acts on its own range of indexes.
     */
    private static final NameTable attrNames = new NameTable(new String[] { "by", "from", "to", "p14:bounceEnd", "cBhvr" });

    /**
     Initializes a new instance of the AnimationRange class.
    
     @param reader The reader.
    */
    public AnimationRange(final XmlReader2 reader) {
        // Starting every field as NaN means any attribute missing from the markup is also left out
        // on write.
        this.resetFields();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // For example by="120000" is stored as 2.0.
                switch (attrNames.indexOf(name)) {
                    case 0:
                    {
                        AnimationRange.this.byOffset = XmlConvert.parseFloat(value) / 60000;
                    }
                    return true;
                    case 1:
                    {
                        AnimationRange.this.fromOffset = XmlConvert.parseFloat(value) / 60000;
                    }
                    return true;
                    case 2:
                    {
                        AnimationRange.this.toOffset = XmlConvert.parseFloat(value) / 60000;
                    }
                    return true;
                    case 3:
                    {
                        // Either 'float' or float with '%' suffix.
                        AnimationRange.this.bounceEnd = value.charAt(value.length() - 1) == '%'
                                ? ((float) XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)))
                                : (XmlConvert.parseSingle(value) / 1000);
                    }
                    return true;
                }
                // Returning false reports the attribute as not handled here.
                return false;
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                switch (attrNames.indexOf(reader.getLocalName())) {
                    case 4:
                    {
                        AnimationRange.this.behavior = new AnimationBehavior(reader);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     Initializes a new instance of the AnimationRange class.
    */
    public AnimationRange() {
        this.resetFields();
        // Unlike the reader constructor, this always supplies a behavior, which writeElement
        // writes without a null check.
        this.behavior = new AnimationBehavior();
    }

    private void resetFields() {
        this.byOffset = Float.NaN;
        this.fromOffset = Float.NaN;
        this.toOffset = Float.NaN;
        this.bounceEnd = Float.NaN;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (!FloatHelper.isNaN(this.byOffset)) {
            // Reverses the read scaling: 2.0 times 60000 is rounded to 120000 and written as an
            // integer.
            writer.writeMappedAttribute("by", XmlConvert.toXmlInt(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(this.byOffset * 60000)), 14)));
        }
        if (!FloatHelper.isNaN(this.fromOffset)) {
            writer.writeMappedAttribute("from", XmlConvert.toXmlInt(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(this.fromOffset * 60000)), 14)));
        }
        if (!FloatHelper.isNaN(this.toOffset)) {
            writer.writeMappedAttribute("to", XmlConvert.toXmlInt(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(this.toOffset * 60000)), 14)));
        }
        // Transitional output keeps the percent form, so 50 is written as "50%"; otherwise it is
        // scaled back, 50 becoming 50000.
        if (!FloatHelper.isNaN(this.bounceEnd)) {
            // Either 'float' or float with '%' suffix.
            if (writer.useTransitional) {
                writer.writeMappedAttribute("p14:bounceEnd", StringHelper.concat(new String[] { XmlConvert.toXmlFloat(this.bounceEnd), "%" }));
            }
            else {
                writer.writeMappedAttribute("p14:bounceEnd", XmlConvert.toXmlInt(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(this.bounceEnd * 1000)), 14)));
            }
        }
        // The behavior must be non-null at this point.
        this.behavior.writeElement("p", writer, "cBhvr");
        writer.writeEndElement();
    }

    /**
     Gets or sets the by.
    
     @return float by.
    */
    public final float getByOffset() {
        return this.byOffset;
    }

    /**
     * Setting NaN drops the attribute from the next write.
     */
    public final void setByOffset(float value) {
        this.byOffset = value;
    }

    /**
     Gets or sets the from.
    
     @return float from.
    */
    public final float getFromOffset() {
        return this.fromOffset;
    }

    public final void setFromOffset(float value) {
        this.fromOffset = value;
    }

    /**
     Gets or sets to.
    
     @return float to.
    */
    public final float getToOffset() {
        return this.toOffset;
    }

    public final void setToOffset(float value) {
        this.toOffset = value;
    }

    /**
     Gets the animation behavior.
    
     @return The animation behavior.
    */
    public final AnimationBehavior getBehavior() {
        return this.behavior;
    }

}

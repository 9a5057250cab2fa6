/*
 * Models an animation motion path element. It reads attributes and optional behavior and offset
 * children from an XmlReader2, exposes them through getters, setters and one-shot add methods, and
 * writes them back. Byte fields use 255 and float fields use NaN to mean absent, and writeElement
 * omits such attributes. Angle and bounce values are scaled between their stored form and their
 * attribute units on both read and write, so the two paths must stay in step.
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
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;

public class MotionPathElement extends ElementBase {
    private byte origin;
    private String path;
    private byte pathEditMode;
    private float rAng;
    private String ptsTypes;
    private float bounceEnd;
    private AnimationBehavior cBhvr;
    private Offset by;
    private Offset from;
    private Offset to;
    private Offset rCtr;

    /**
     * Indexes 0 to 5 are attributes and 6 to 10 are child elements.
     */
    private static final NameTable names = new NameTable("origin", "path", "pathEditMode", "rAng", "ptsTypes", "p14:bounceEnd", "cBhvr", "by", "from", "to", "rCtr");

    public MotionPathElement(final XmlReader2 reader) {
        initValues();

        readAttributes(reader,new AttributeHandler(){
        @Override
        public boolean handle(String name, String attributeValue) {
            switch(names.indexOf(name))
        {
            case 0:
                origin = OriginType.parse(attributeValue);
                return true;
            case 1:
                path = attributeValue;
                return true;
            case 2:
                pathEditMode = PathEditModeType.parse(attributeValue);
                return true;
            // For example, 5400000 becomes 90.0, and writeElement multiplies it back by 60000.
            case 3:
                // the attribute holds 60000ths of a degree
                rAng = XmlConvert.toInt32(attributeValue) / 60000.0f;
                return true;
            case 4:
                ptsTypes = attributeValue;
                return true;
            // A value ending in % is parsed as a double without the sign, and anything else as an
            // integer divided by 1000, so "35%" and "35000" both store 35.0.
            case 5:
                // either a percentage or a value in thousandths
                bounceEnd = (attributeValue.charAt(attributeValue.length() - 1) == '%') ? (float)  XmlConvert.toDouble(StringHelper.substring(attributeValue, 0, attributeValue.length() - 1)) : XmlConvert.toInt64(attributeValue) / 1000.0f;
                return true;
            default:
                return false;
        }
        }
        });

        readChildren(reader,new ElementHandler(){
        @Override
        public boolean handle(XmlReader2 current) {
            // A repeated child replaces the earlier one; unknown children return false.
            switch(names.indexOf(reader.getLocalName()))
        {
            case 6:
                cBhvr = new AnimationBehavior(reader);
                break;
            case 7:
                by = new Offset(reader);
                break;
            case 8:
                from = new Offset(reader);
                break;
            case 9:
                to = new Offset(reader);
                break;
            case 10:
                rCtr = new Offset(reader);
                break;
            default:
                return false;
        }

            return true;
        }
        });
    }

    public MotionPathElement() {
        initValues();
        // writeElement calls cBhvr without a null check, so this constructor supplies a default
        // one.
        this.cBhvr = new AnimationBehavior();
    }

    private void initValues() {
        // 255 and NaN are the absent markers checked by writeElement.
        origin = (byte)255;
        pathEditMode = (byte)255;
        rAng = Float.NaN;
        bounceEnd = Float.NaN;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter w, String localName) {
        w.writeStartElement(prefix, localName, null);
        if (origin != (byte)255) {
            w.writeMappedAttribute("origin", OriginType.format(origin));
        }
        if (path != null) {
            w.writeMappedAttribute("path", path);
        }
        if (pathEditMode != (byte)255) {
            w.writeMappedAttribute("pathEditMode", PathEditModeType.format(pathEditMode));
        }
            if (!FloatHelper.isNaN(rAng )) {
            // Rounds to the nearest whole 60000th of a degree, so 90.0 is written as 5400000.
            w.writeMappedAttribute("rAng", XmlConvert.toString(ObjectCasts.toInt32(MathHelper.round(rAng * 60000.0f),14)));
        }
        if (ptsTypes != null) {
            w.writeMappedAttribute("ptsTypes", ptsTypes);
        }
            if (!FloatHelper.isNaN(bounceEnd )) {
            // Transitional output writes the percentage form, so 35.0 becomes 35%, while other
            // output writes thousandths, 35000.
            if (w.useTransitional) {
                w.writeMappedAttribute("p14:bounceEnd", StringHelper.concat(new String[] { XmlConvert.toString(bounceEnd), "%" }));
            } else {
                w.writeMappedAttribute("p14:bounceEnd", XmlConvert.toString(ObjectCasts.toInt32(MathHelper.round(bounceEnd * 1000.0f),14)));
            }
        }
        // Child order on output is fixed: cBhvr, by, from, to, rCtr.
        this.cBhvr.writeElement("p", w, "cBhvr");
        if (this.by != null) {
            this.by.writeElement("p", w, "by");
        }
        if (this.from != null) {
            this.from.writeElement("p", w, "from");
        }
        if (this.to != null) {
            this.to.writeElement("p", w, "to");
        }
        if (this.rCtr != null) {
            this.rCtr.writeElement("p", w, "rCtr");
        }
        w.writeEndElement();
    }

    /**
     * Each add method creates its child only once and throws if it already exists, whether that
     * child was set by reading or by an earlier add.
     */
    public final Offset addBy() {
        if (this.by != null) {
            throw new Exception("Only one <by> element can be added.");
        }
        return this.by = new Offset();
    }

    public final Offset addFrom() {
        if (this.from != null) {
            throw new Exception("Only one <from> element can be added.");
        }
        return this.from = new Offset();
    }

    public final Offset addTo() {
        if (this.to != null) {
            throw new Exception("Only one <to> element can be added.");
        }
        return this.to = new Offset();
    }

    public final Offset addRCtr() {
        if (this.rCtr != null) {
            throw new Exception("Only one <rCtr> element can be added.");
        }
        return this.rCtr = new Offset();
    }

    public final byte getOrigin() {
        return this.origin;
    }

    /**
     * Setting 255 makes writeElement leave out the origin attribute.
     */
    public final void setOrigin(byte value) {
        this.origin = value;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setPath(String value) {
        this.path = value;
    }

    public final byte getPathEditMode() {
        return this.pathEditMode;
    }

    public final void setPathEditMode(byte value) {
        this.pathEditMode = value;
    }

    public final float getRAng() {
        return this.rAng;
    }

    /**
     * The value is in degrees; writeElement scales it to 60000ths, and NaN suppresses the
     * attribute.
     */
    public final void setRAng(float value) {
        this.rAng = value;
    }

    public final String getPtsTypes() {
        return this.ptsTypes;
    }

    public final void setPtsTypes(String value) {
        this.ptsTypes = value;
    }

    public final AnimationBehavior getCBhvr() {
        return this.cBhvr;
    }

    public final Offset getBy() {
        return this.by;
    }

    public final Offset getFrom() {
        return this.from;
    }

    public final Offset getTo() {
        return this.to;
    }

    public final Offset getRCtr() {
        return this.rCtr;
    }
}

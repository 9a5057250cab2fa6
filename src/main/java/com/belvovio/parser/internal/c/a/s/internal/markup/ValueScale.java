/*
 * Holds four scale attributes (max, min, majorUnit, minorUnit) as raw strings. The parsing
 * constructor reads them and skips the rest of the element, and writeTo writes back only those
 * that are not null. The values are never parsed or checked, so any text is written back
 * unchanged, and setting one to null removes it from output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ValueScale extends ElementBase
{
    private String max;
    private String min;
    private String majorUnit;
    private String minorUnit;

    public ValueScale(final XmlReader2 reader)
    {
        // Attribute names are matched unprefixed; unknown ones return false and are left to
        // readAttributes.
        this.readAttributes(reader, new AttributeHandler() {
        @Override
        public boolean handle(final String s, final String value) {
                switch (ValueScale.NAMES.indexOf(s)) {
                case 0: {
                    ValueScale.this.max = value;
                    return true;
                }
                case 1: {
                   ValueScale.this.min = value;
                    return true;
                }
                case 2: {
                    ValueScale.this.majorUnit = value;
                    return true;
                }
                case 3: {
                    ValueScale.this.minorUnit = value;
                    return true;
                }
                default: {
                    return false;
                }
                }
            }
        });
        // Runs after the attributes are read; this class stores nothing found under the element.
        this.skipElement(reader);
    }

    /**
     * Starts with all four values null, so writeTo emits an empty element until the setters supply
     * values.
     */
    public ValueScale() {
    }

    @Override
    public void writeTo(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        // Uses the caller's prefix and local name with no namespace URI.
        transitionalUriWriter.writeStartElement(s, s2, null);
        if (this.max != null) {
            transitionalUriWriter.writeMappedAttribute("max", this.max);
        }
        if (this.min != null) {
            transitionalUriWriter.writeMappedAttribute("min", this.min);
        }
        if (this.majorUnit != null) {
            transitionalUriWriter.writeMappedAttribute("majorUnit", this.majorUnit);
        }
        if (this.minorUnit != null) {
            transitionalUriWriter.writeMappedAttribute("minorUnit", this.minorUnit);
        }
        transitionalUriWriter.writeEndElement();
    }

    public final String getMax() {
        return this.max;
    }

    public final void setMax(final String max) {
        this.max = max;
    }

    public final String getMin() {
        return this.min;
    }

    public final void setMin(final String min) {
        this.min = min;
    }

    public final String getMajorUnit() {
        return this.majorUnit;
    }

    public final void setMajorUnit(final String majorUnit) {
        this.majorUnit = majorUnit;
    }

    public final String getMinorUnit() {
        return this.minorUnit;
    }

    public final void setMinorUnit(final String minorUnit) {
        this.minorUnit = minorUnit;
    }

    private static final NameTable NAMES = new NameTable("max", "min", "majorUnit", "minorUnit");
}

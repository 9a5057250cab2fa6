/*
 * Represents one gradient stop with svg:offset, svg:stop-color and svg:stop-opacity attributes,
 * parsed from a reader and written back by writeTo. Child content is skipped once the attributes
 * are read. initialize stores NaN in stopOpacity to mark a missing opacity, which is why writeTo
 * tests isNaN instead of comparing against a number.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class GradientStop extends ElementBase {
    // Fields
    private String offset;
    private String stopColor;
    /**
     * NaN until an svg:stop-opacity attribute is parsed; 0.0 is a real opacity value, so it cannot
     * serve as the marker.
     */
    private double stopOpacity;

    // Names
    private static final NameTable NAMES = new NameTable(
            "svg:offset",  				    // 0
            "svg:stop-color",			    // 1
            "svg:stop-opacity");			// 2

    // Constructors
    public GradientStop(XmlReader2 reader) {
        initialize();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (NAMES.indexOf(name)) {
                    case 0: offset = value; return true; // svg:offset
                    case 1: stopColor = value; return true; // svg:stop-color
                    case 2: stopOpacity = parseDouble(value); return true; // svg:stop-opacity
                    default: return false;
                }
            }
        });

        skipElement(reader);
    }

    public GradientStop() {
        initialize();
    }

    private void initialize() {
        // 0.0 / 0.0 evaluates to Double.NaN.
        this.stopOpacity = 0.0 / 0.0;
    }

    // Methods
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        writer.writeMappedAttribute("svg:offset", offset);

        if (stopColor != null)
            writer.writeMappedAttribute("svg:stop-color", stopColor);

        // Only a parsed opacity is written: a stored 0.5 goes out through XmlConvert.toString,
        // while the NaN default emits nothing.
        if (!DoubleHelper.isNaN(stopOpacity))
            writer.writeMappedAttribute("svg:stop-opacity", XmlConvert.toString(stopOpacity));

        writer.writeEndElement();
    }
}

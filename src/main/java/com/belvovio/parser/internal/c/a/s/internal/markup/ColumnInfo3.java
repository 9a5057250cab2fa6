/*
 * Holds the attributes of one column-range element: min and max bounds, width, style, an outline
 * level and five flags. The reading constructor first resets defaults, then fills fields from
 * whichever attributes are present, then moves the reader past the element. writeTo always emits
 * min and max, but writes every other attribute only when it differs from its default. As a
 * result, a value that was read as its default is dropped on output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ColumnInfo3 extends ElementBase {
    private long min;
    private long max;
    /**
     * NaN marks an unset width, and writeTo omits the attribute while it is NaN. A width of 0 is
     * therefore a real value and is written.
     */
    private double width;
    private long style;
    private boolean hidden;
    private boolean bestFit;
    private boolean customWidth;
    private boolean phonetic;
    /**
     * Signed in Java, but writeTo masks it with 0xFF. Any nonzero bit pattern, including a
     * negative byte, therefore counts as set and is written.
     */
    private byte outlineLevel;
    private boolean collapsed;

    public ColumnInfo3(XmlReader2 reader) {
        // Defaults go in first so that attributes absent from the element keep them. min and max
        // are not touched by reset and stay 0 unless they are read.
        reset();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(localName)) {
                    case 0: // "min"
                        min = parseUnsignedInt(value);
                        return true;

                    case 1: // "max"
                        max = parseUnsignedInt(value);
                        return true;

                    case 2: // "width"
                        width = parseDouble(value);
                        return true;

                    case 3: // "style"
                        style = parseUnsignedInt(value);
                        return true;

                    case 4: // "hidden"
                        hidden = XmlConvert.toBoolean(value);
                        return true;

                    case 5: // "bestFit"
                        bestFit = XmlConvert.toBoolean(value);
                        return true;

                    case 6: // "customWidth"
                        customWidth = XmlConvert.toBoolean(value);
                        return true;

                    case 7: // "phonetic"
                        phonetic = XmlConvert.toBoolean(value);
                        return true;

                    case 8: // "outlineLevel"
                        outlineLevel = XmlConvert.toByte(value);
                        return true;

                    case 9: // "collapsed"
                        collapsed = XmlConvert.toBoolean(value);
                        return true;

                    default:
                        return false;
                }
            }
        });
        // No child content is read; once the attributes are taken, skipElement is called so the
        // reader leaves this element.
        skipElement(reader);
    }

    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
            "min",
            "max",
            "width",
            "style",
            "hidden",
            "bestFit",
            "customWidth",
            "phonetic",
            "outlineLevel",
            "collapsed");

    public ColumnInfo3() {
        reset();
    }

    private void reset() {
        width = Double.NaN;
        style = 0;
        hidden = false;
        bestFit = false;
        customWidth = false;
        phonetic = false;
        outlineLevel = 0;
        collapsed = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        writer.writeMappedAttribute("min", XmlConvert.toUnsignedString(min));
        writer.writeMappedAttribute("max", XmlConvert.toUnsignedString(max));
        if (!DoubleHelper.isNaN(width))
            writer.writeMappedAttribute("width", XmlConvert.toString(width));
        // Only the low 32 bits count. For example, a style of 0x100000000L masks to 0 and is
        // omitted, while 5 masks to 5 and is written.
        if ((style & 0xFFFFFFFFL) != 0)
            writer.writeMappedAttribute("style", XmlConvert.toUnsignedString(style));
        // Each flag is written only when it is true, and then always as "1"; a false flag leaves
        // its attribute off entirely.
        if (hidden)
            writer.writeMappedAttribute("hidden", hidden ? "1" : "0");
        if (bestFit)
            writer.writeMappedAttribute("bestFit", bestFit ? "1" : "0");
        if (customWidth)
            writer.writeMappedAttribute("customWidth", customWidth ? "1" : "0");
        if (phonetic)
            writer.writeMappedAttribute("phonetic", phonetic ? "1" : "0");
        // For example, an outlineLevel of 3 masks to 3 and is written, while 0 is left off.
        if ((outlineLevel & 0xFF) != 0)
            writer.writeMappedAttribute("outlineLevel", XmlConvert.toUnsignedString(outlineLevel));
        if (collapsed)
            writer.writeMappedAttribute("collapsed", collapsed ? "1" : "0");

        writer.writeEndElement();
    }

    // Getters/Setters
    public final long getMin() {
        return min;
    }

    public final long getMax() {
        return max;
    }

    public final boolean isHidden() {
        return hidden;
    }
}

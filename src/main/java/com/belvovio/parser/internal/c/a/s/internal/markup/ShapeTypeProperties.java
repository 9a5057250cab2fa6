/*
 * Holds the attributes of a shape type properties element, read from XmlReader2 and written back
 * with writeElement. Flag-like attributes are parsed to int codes by IntAttrConverter, v:ext by
 * ByteCodec and angle by SliceAngles. Text attributes are kept as raw strings. resetDefaults fixes
 * the value each field starts from, and writeElement omits any field still equal to that value. A
 * default instance therefore writes an element with no attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ShapeTypeProperties extends OoxmlHelper
{
    private int vExt;

    private int on;

    private String type;

    private String gap;

    private int angle;

    private int dropAuto;

    private String drop;

    private String distance;

    private int lengthSpecified;

    private String length;

    private int accentBar;

    private int textBorder;

    private int minusX;

    private int minusY;

    /**
     * Computed once when the class loads by parsing "f". It serves both as the starting value in
     * resetDefaults and as the threshold in writeElement, so the two must stay in step.
     */
    public static final int defaultLengthSpecified = IntAttrConverter.parse("f");

    /**
     * These 14 names are matched by index to the handler's cases 0 to 13, so order matters. The
     * only prefixed entry is v:ext; the rest are matched as bare names.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable
    (
        "v:ext",
        "on",
        "type",
        "gap",
        "angle",
        "dropauto",
        "drop",
        "distance",
        "lengthspecified",
        "length",
        "accentbar",
        "textborder",
        "minusx",
        "minusy"
    );

    public ShapeTypeProperties(XmlReader2 reader)
    {
        resetDefaults();

        readAttributes
        (
            reader,
            new OoxmlHelper.AttributeHandler()
            {
                @Override
                public boolean handle(String name, String value)
                {
                    // An unknown name takes the default branch and returns false, leaving it
                    // unclaimed for readAttributes.
                    switch (ATTRIBUTE_NAMES.indexOf(name))
                    {
                        case 0:
                            // Each coded attribute uses the same converter here as in
                            // writeElement, so a value read and written again goes through a
                            // matching parse and format pair.
                            vExt = ByteCodec.parse(value);
                            return true;

                        case 1:
                            on = IntAttrConverter.parse(value);
                            return true;

                        case 2:
                            type = value;
                            return true;

                        case 3:
                            gap = value;
                            return true;

                        case 4:
                            angle = SliceAngles.parseAngle(value);
                            return true;

                        case 5:
                            dropAuto = IntAttrConverter.parse(value);
                            return true;

                        case 6:
                            drop = value;
                            return true;

                        case 7:
                            distance = value;
                            return true;

                        case 8:
                            lengthSpecified = IntAttrConverter.parse(value);
                            return true;

                        case 9:
                            length = value;
                            return true;

                        case 10:
                            accentBar = IntAttrConverter.parse(value);
                            return true;

                        case 11:
                            textBorder = IntAttrConverter.parse(value);
                            return true;

                        case 12:
                            minusX = IntAttrConverter.parse(value);
                            return true;

                        case 13:
                            minusY = IntAttrConverter.parse(value);
                            return true;

                        default:
                            return false;
                    }
                }
            }
        );

        skipElement(reader);
    }

    public ShapeTypeProperties()
    {
        resetDefaults();
    }

    /**
     * All int fields start at 0 except lengthSpecified. The string fields are not touched and stay
     * null. These are exactly the values writeElement compares against when it decides to omit an
     * attribute.
     */
    private void resetDefaults()
    {
        vExt = 0;
        on = 0;
        angle = 0;
        dropAuto = 0;
        lengthSpecified = defaultLengthSpecified;
        accentBar = 0;
        textBorder = 0;
        minusX = 0;
        minusY = 0;
    }

    /**
     * An attribute is written only when its field differs from its default: non-zero for the int
     * codes, non-null for the strings. If an input attribute parses to 0, it is dropped on output,
     * so an explicit default in the source does not reappear.
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);

        if (vExt != 0)
        writer.writeMappedAttribute("v:ext", ByteCodec.format(vExt));

        if (on != 0)
        writer.writeMappedAttribute("on", IntAttrConverter.format(on));

        if (type != null)
        writer.writeMappedAttribute("type", type);

        if (gap != null)
        writer.writeMappedAttribute("gap", gap);

        if (angle != 0)
        writer.writeMappedAttribute("angle", SliceAngles.formatAngle(angle));

        if (dropAuto != 0)
        writer.writeMappedAttribute("dropauto", IntAttrConverter.format(dropAuto));

        if (drop != null)
        writer.writeMappedAttribute("drop", drop);

        if (distance != null)
        writer.writeMappedAttribute("distance", distance);

        // This compares against defaultLengthSpecified rather than 0, because that constant, not
        // 0, is this field's reset value.
        if (lengthSpecified != defaultLengthSpecified)
        writer.writeMappedAttribute("lengthspecified", IntAttrConverter.format(lengthSpecified));

        if (length != null)
        writer.writeMappedAttribute("length", length);

        if (accentBar != 0)
        writer.writeMappedAttribute("accentbar", IntAttrConverter.format(accentBar));

        if (textBorder != 0)
        writer.writeMappedAttribute("textborder", IntAttrConverter.format(textBorder));

        if (minusX != 0)
        writer.writeMappedAttribute("minusx", IntAttrConverter.format(minusX));

        if (minusY != 0)
        writer.writeMappedAttribute("minusy", IntAttrConverter.format(minusY));

        writer.writeEndElement();
    }
}

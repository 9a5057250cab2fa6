/*
 * Reads a tab stop's attributes (position, type, character and the leader type, style, width,
 * colour, text and text style) and writes them back. The element has no children, so after the
 * attributes the reader is moved past it. Enumerated values are parsed into ints by TabStopTypes,
 * LeaderTypes and BorderStyles and formatted back by the same classes. The defaults double as
 * absence markers: 0 for the int and char fields, null for most strings, and a single space for
 * leaderText. writeTo omits any attribute still at its marker, except position.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class TabStop2 extends ElementBase {
    // --< Fields >-----------------------------------------------------------

    private String position;

    private int type;

    private char styleChar;

    private int leaderType;

    private int leaderStyle;

    private String leaderWidth;

    private String leaderColor;

    private String leaderText;

    private String leaderTextStyle;

    private static final NameTable attributes;

    static {
        // The order sets the switch indices 0 to 8 used in the attribute handler.
        attributes = new NameTable(
            "style:position",
            "style:type",
            "style:char",
            "style:leader-type",
            "style:leader-style",
            "style:leader-width",
            "style:leader-color",
            "style:leader-text",
            "style:leader-text-style"
        );
    }

    // --< Constructors >-----------------------------------------------------

    public TabStop2(XmlReader2 reader) {
        initDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (attributes.indexOf(localName)) {
                    case 0:
                        position = value;
                        break;

                    case 1:
                        // The parsed int is written back only when it is not 0, so a value that
                        // parses to 0 is omitted on output.
                        type = TabStopTypes.parseTabStopType(value);
                        break;

                    case 2:
                        // The attribute is taken as one character. A value of char 0 looks the
                        // same as unset and is not written back.
                        styleChar = XmlConvert.toChar(value);
                        break;

                    case 3:
                        leaderType = LeaderTypes.parseLeaderType(value);
                        break;

                    case 4:
                        leaderStyle = BorderStyles.parseBorderStyle(value);
                        break;

                    case 5:
                        leaderWidth = value;
                        break;

                    case 6:
                        leaderColor = value;
                        break;

                    case 7:
                        leaderText = value;
                        break;

                    case 8:
                        leaderTextStyle = value;
                        break;

                    default:
                        return false;
                }

                return true;
            }
        });

        // No children are read. skipElement moves the reader past the element's content so the
        // caller continues after it.
        skipElement(reader);
    }

    public TabStop2() {
        initDefaults();
    }

    // --< Methods >----------------------------------------------------------

    private void initDefaults() {
        type = 0;
        styleChar = 0;
        leaderType = 0;
        leaderStyle = 0;
        // leaderText starts as a single space, the value writeTo treats as the default. An input
        // of style:leader-text=" " is therefore dropped on output.
        leaderText = " ";
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // position has no default marker and is written every time, whatever value it holds.
        writer.writeMappedAttribute("style:position", position);

        if (type != 0) {
            writer.writeMappedAttribute("style:type", TabStopTypes.formatTabStopType(type));
        }

        if (styleChar != 0) {
            writer.writeMappedAttribute("style:char", XmlConvert.toString(styleChar));
        }

        if (leaderType != 0) {
            writer.writeMappedAttribute("style:leader-type", LeaderTypes.formatLeaderType(leaderType));
        }

        if (leaderStyle != 0) {
            writer.writeMappedAttribute("style:leader-style", BorderStyles.formatBorderStyle(leaderStyle));
        }

        if (leaderWidth != null) {
            writer.writeMappedAttribute("style:leader-width", leaderWidth);
        }

        if (leaderColor != null) {
            writer.writeMappedAttribute("style:leader-color", leaderColor);
        }

        // This compares by content with the one-space default, so any other text, including an
        // empty string, is written.
        if (!" ".equals(leaderText)) {
            writer.writeMappedAttribute("style:leader-text", leaderText);
        }

        if (leaderTextStyle != null) {
            writer.writeMappedAttribute("style:leader-text-style", leaderTextStyle);
        }

        writer.writeEndElement();
    }

    // --< Methods >----------------------------------------------------------

    public final void parseLong(String aValue) {
        // Stores the given text unchanged as the style:position value.
        position = aValue;
    }

    // ========================================================================
}

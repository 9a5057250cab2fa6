/*
 * Maps one font-face element between XML and a flat set of fields. The reading constructor looks
 * up each attribute name in the shared name table and stores the value by its index. Plain text is
 * stored as read, numeric metrics go through XmlConvert.parseInt, and style, variant, weight,
 * stretch, generic family and pitch become int codes from their converters. Two child elements
 * then become a FontFaceList and an XlinkElement. writeTo runs the same mapping backwards,
 * emitting attributes in table order and skipping any null string or zero int, so 0 also means
 * "not set".
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Parsing and writing rely on the inherited readAttributes and readChildren, and writeTo overrides
 * the ElementBase method.
 */
public class FontFace2 extends ElementBase {
    /**
     * Text attributes stay null until read, and writeTo leaves out any that is still null.
     */
    private String fontFamily;
    /**
     * These hold int codes from the style, variant, weight and stretch converters, which writeTo
     * turns back into text with their format counterparts; a code of 0 is never written.
     */
    private int fontStyle;
    private int fontVariant;
    private int fontWeight;
    private int fontStretch;
    private String fontSize;
    private String unicodeRange;
    /**
     * Numeric metrics are parsed as ints. From here to overlineThickness a value of 0 means the
     * attribute is omitted on write, so an explicit "0" in the input does not survive a round
     * trip.
     */
    private int unitsPerEm;
    private String panose1;
    private int stemV;
    private int stemH;
    private int slope;
    private int capHeight;
    private int xHeight;
    private int accentHeight;
    private int ascent;
    private int descent;
    private String widths;
    private String bbox;
    private int ideographic;
    private int alphabetic;
    private int mathematical;
    private int hanging;
    private int vIdeographic;
    private int vAlphabetic;
    private int vMathematical;
    private int vHanging;
    private int underlinePosition;
    private int underlineThickness;
    private int strikethroughPosition;
    private int strikethroughThickness;
    private int overlinePosition;
    private int overlineThickness;
    private String styleName;
    private String fontAdornments;
    /**
     * Codes from FontFamilyMapper and FontPitchConverter, omitted on write when 0.
     */
    private int fontFamilyGeneric;
    private int fontPitch;
    private String fontCharset;

    /**
     * Parsed font-face-src child; it stays null when the element has none.
     */
    private FontFaceList fontFaceSrc;
    /**
     * Parsed definition-src child, handled the same way as fontFaceSrc.
     */
    private XlinkElement definitionSrc;
    /**
     * Indexes 0-37 are attribute names and 38-39 are child element names. The case numbers in both
     * handlers and the attribute order in writeTo follow these positions, so inserting an entry
     * shifts every later case.
     */
    private static final NameTable attributeNames = new NameTable("svg:font-family", "svg:font-style", "svg:font-variant", "svg:font-weight", "svg:font-stretch", "svg:font-size", "svg:unicode-range", "svg:units-per-em", "svg:panose-1", "svg:stemv", "svg:stemh", "svg:slope", "svg:cap-height", "svg:x-height", "svg:accent-height", "svg:ascent", "svg:descent", "svg:widths", "svg:bbox", "svg:ideographic", "svg:alphabetic", "svg:mathematical", "svg:hanging", "svg:v-ideographic", "svg:v-alphabetic", "svg:v-mathematical", "svg:v-hanging", "svg:underline-position", "svg:underline-thickness", "svg:strikethrough-position", "svg:strikethrough-thickness", "svg:overline-position", "svg:overline-thickness", "style:name", "style:font-adornments", "style:font-family-generic", "style:font-pitch", "style:font-charset", "font-face-src", "definition-src");

    /**
     * Fills the fields from the element at the reader's position, attributes first and children
     * second.
     */
    public FontFace2(XmlReader2 reader) {
        // Starts from the reset state, so any attribute the element lacks keeps 0 or null.
        this();
        // The anonymous handler writes straight into this object's fields and returns true for
        // each name it consumes.
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Dispatches on the name's position in the table; svg:units-per-em sits at index
                // 7, so units-per-em="2048" sets unitsPerEm to 2048.
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        fontFamily = value;
                        return true;
                    case 1:
                        fontStyle = FontStyleConverter.parse(value);
                        return true;
                    case 2:
                        fontVariant = FontVariantConverter.parse(value);
                        return true;
                    case 3:
                        fontWeight = FontWeightConverter.parse(value);
                        return true;
                    case 4:
                        // Stretch is mapped with FontStretch.indexOf rather than a converter, and
                        // writeTo reverses it with FontStretch.nameOf.
                        fontStretch = FontStretch.indexOf(value);
                        return true;
                    case 5:
                        fontSize = value;
                        return true;
                    case 6:
                        unicodeRange = value;
                        return true;
                    case 7:
                        unitsPerEm = XmlConvert.parseInt(value);
                        return true;
                    case 8:
                        panose1 = value;
                        return true;
                    case 9:
                        stemV = XmlConvert.parseInt(value);
                        return true;
                    case 10:
                        stemH = XmlConvert.parseInt(value);
                        return true;
                    case 11:
                        slope = XmlConvert.parseInt(value);
                        return true;
                    case 12:
                        capHeight = XmlConvert.parseInt(value);
                        return true;
                    case 13:
                        xHeight = XmlConvert.parseInt(value);
                        return true;
                    case 14:
                        accentHeight = XmlConvert.parseInt(value);
                        return true;
                    case 15:
                        ascent = XmlConvert.parseInt(value);
                        return true;
                    case 16:
                        descent = XmlConvert.parseInt(value);
                        return true;
                    case 17:
                        widths = value;
                        return true;
                    case 18:
                        bbox = value;
                        return true;
                    case 19:
                        ideographic = XmlConvert.parseInt(value);
                        return true;
                    case 20:
                        alphabetic = XmlConvert.parseInt(value);
                        return true;
                    case 21:
                        mathematical = XmlConvert.parseInt(value);
                        return true;
                    case 22:
                        hanging = XmlConvert.parseInt(value);
                        return true;
                    case 23:
                        vIdeographic = XmlConvert.parseInt(value);
                        return true;
                    case 24:
                        vAlphabetic = XmlConvert.parseInt(value);
                        return true;
                    case 25:
                        vMathematical = XmlConvert.parseInt(value);
                        return true;
                    case 26:
                        vHanging = XmlConvert.parseInt(value);
                        return true;
                    case 27:
                        underlinePosition = XmlConvert.parseInt(value);
                        return true;
                    case 28:
                        underlineThickness = XmlConvert.parseInt(value);
                        return true;
                    case 29:
                        strikethroughPosition = XmlConvert.parseInt(value);
                        return true;
                    case 30:
                        strikethroughThickness = XmlConvert.parseInt(value);
                        return true;
                    case 31:
                        overlinePosition = XmlConvert.parseInt(value);
                        return true;
                    case 32:
                        overlineThickness = XmlConvert.parseInt(value);
                        return true;
                    case 33:
                        styleName = value;
                        return true;
                    case 34:
                        fontAdornments = value;
                        return true;
                    case 35:
                        // The generic family goes through FontFamilyMapper.parseFontFamily, and
                        // writeTo reverses it with formatFontFamily.
                        fontFamilyGeneric = FontFamilyMapper.parseFontFamily(value);
                        return true;
                    case 36:
                        fontPitch = FontPitchConverter.parse(value);
                        return true;
                    case 37:
                        fontCharset = value;
                        return true;
                }
                // Any name outside 0-37, including an unknown attribute or one of the two child
                // names, is reported as not handled.
                return false;
            }

        });
        // Only two child elements are recognised; any other makes the handler return false.
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // The match uses reader.getName(), the reader's current element name, and each
                // child object is built from that same reader.
                switch (attributeNames.indexOf(reader.getName())) {
                    case 38:
                        // A second font-face-src child replaces the first, because the field is
                        // simply reassigned.
                        fontFaceSrc = new FontFaceList(reader);
                        break;
                    case 39:
                        definitionSrc = new XlinkElement(reader);
                        break;
                    // Returning false marks any other child as not consumed by this class.
                    default:
                        return false;
                }
                return true;
            }

        });
    }

    /**
     * Creates an empty face with every int field at 0 and every string and child null; writeTo
     * then emits only the start tag, style:name and the end tag.
     */
    public FontFace2() {
        resetFields();
    }

    /**
     * Zeroes each int field; strings and children are not touched here.
     */
    private void resetFields() {
        fontStyle = 0;
        fontVariant = 0;
        fontWeight = 0;
        fontStretch = 0;
        unitsPerEm = 0;
        stemV = 0;
        stemH = 0;
        slope = 0;
        capHeight = 0;
        xHeight = 0;
        accentHeight = 0;
        ascent = 0;
        descent = 0;
        ideographic = 0;
        alphabetic = 0;
        mathematical = 0;
        hanging = 0;
        vIdeographic = 0;
        vAlphabetic = 0;
        vMathematical = 0;
        vHanging = 0;
        underlinePosition = 0;
        underlineThickness = 0;
        strikethroughPosition = 0;
        strikethroughThickness = 0;
        overlinePosition = 0;
        overlineThickness = 0;
        fontFamilyGeneric = 0;
        fontPitch = 0;
    }

    /**
     * Writes the start tag under the caller's prefix and local name, then attributes, then
     * children, then the end tag. Nothing here checks that any value was set.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (fontFamily != null) {
            writer.writeMappedAttribute("svg:font-family", fontFamily);
        }
        // Each coded field goes back to text through the matching converter's format, the inverse
        // of the parse used when reading.
        if (fontStyle != 0) {
            writer.writeMappedAttribute("svg:font-style", FontStyleConverter.format(fontStyle));
        }
        if (fontVariant != 0) {
            writer.writeMappedAttribute("svg:font-variant", FontVariantConverter.format(fontVariant));
        }
        if (fontWeight != 0) {
            writer.writeMappedAttribute("svg:font-weight", FontWeightConverter.format(fontWeight));
        }
        if (fontStretch != 0) {
            writer.writeMappedAttribute("svg:font-stretch", FontStretch.nameOf(fontStretch));
        }
        if (fontSize != null) {
            writer.writeMappedAttribute("svg:font-size", fontSize);
        }
        if (unicodeRange != null) {
            writer.writeMappedAttribute("svg:unicode-range", unicodeRange);
        }
        // From here to overlineThickness, int metrics are written with XmlConvert.format only when
        // nonzero; unitsPerEm 2048 becomes svg:units-per-em="2048".
        if (unitsPerEm != 0) {
            writer.writeMappedAttribute("svg:units-per-em", XmlConvert.format(unitsPerEm));
        }
        if (panose1 != null) {
            writer.writeMappedAttribute("svg:panose-1", panose1);
        }
        if (stemV != 0) {
            writer.writeMappedAttribute("svg:stemv", XmlConvert.format(stemV));
        }
        if (stemH != 0) {
            writer.writeMappedAttribute("svg:stemh", XmlConvert.format(stemH));
        }
        if (slope != 0) {
            writer.writeMappedAttribute("svg:slope", XmlConvert.format(slope));
        }
        if (capHeight != 0) {
            writer.writeMappedAttribute("svg:cap-height", XmlConvert.format(capHeight));
        }
        if (xHeight != 0) {
            writer.writeMappedAttribute("svg:x-height", XmlConvert.format(xHeight));
        }
        if (accentHeight != 0) {
            writer.writeMappedAttribute("svg:accent-height", XmlConvert.format(accentHeight));
        }
        if (ascent != 0) {
            writer.writeMappedAttribute("svg:ascent", XmlConvert.format(ascent));
        }
        if (descent != 0) {
            writer.writeMappedAttribute("svg:descent", XmlConvert.format(descent));
        }
        if (widths != null) {
            writer.writeMappedAttribute("svg:widths", widths);
        }
        if (bbox != null) {
            writer.writeMappedAttribute("svg:bbox", bbox);
        }
        if (ideographic != 0) {
            writer.writeMappedAttribute("svg:ideographic", XmlConvert.format(ideographic));
        }
        if (alphabetic != 0) {
            writer.writeMappedAttribute("svg:alphabetic", XmlConvert.format(alphabetic));
        }
        if (mathematical != 0) {
            writer.writeMappedAttribute("svg:mathematical", XmlConvert.format(mathematical));
        }
        if (hanging != 0) {
            writer.writeMappedAttribute("svg:hanging", XmlConvert.format(hanging));
        }
        if (vIdeographic != 0) {
            writer.writeMappedAttribute("svg:v-ideographic", XmlConvert.format(vIdeographic));
        }
        if (vAlphabetic != 0) {
            writer.writeMappedAttribute("svg:v-alphabetic", XmlConvert.format(vAlphabetic));
        }
        if (vMathematical != 0) {
            writer.writeMappedAttribute("svg:v-mathematical", XmlConvert.format(vMathematical));
        }
        if (vHanging != 0) {
            writer.writeMappedAttribute("svg:v-hanging", XmlConvert.format(vHanging));
        }
        if (underlinePosition != 0) {
            writer.writeMappedAttribute("svg:underline-position", XmlConvert.format(underlinePosition));
        }
        if (underlineThickness != 0) {
            writer.writeMappedAttribute("svg:underline-thickness", XmlConvert.format(underlineThickness));
        }
        if (strikethroughPosition != 0) {
            writer.writeMappedAttribute("svg:strikethrough-position", XmlConvert.format(strikethroughPosition));
        }
        if (strikethroughThickness != 0) {
            writer.writeMappedAttribute("svg:strikethrough-thickness", XmlConvert.format(strikethroughThickness));
        }
        if (overlinePosition != 0) {
            writer.writeMappedAttribute("svg:overline-position", XmlConvert.format(overlinePosition));
        }
        if (overlineThickness != 0) {
            writer.writeMappedAttribute("svg:overline-thickness", XmlConvert.format(overlineThickness));
        }
        // Unlike every other attribute, style:name is passed to the writer without a null check.
        writer.writeMappedAttribute("style:name", styleName);
        if (fontAdornments != null) {
            writer.writeMappedAttribute("style:font-adornments", fontAdornments);
        }
        if (fontFamilyGeneric != 0) {
            writer.writeMappedAttribute("style:font-family-generic", FontFamilyMapper.formatFontFamily(fontFamilyGeneric));
        }
        if (fontPitch != 0) {
            writer.writeMappedAttribute("style:font-pitch", FontPitchConverter.format(fontPitch));
        }
        if (fontCharset != null) {
            writer.writeMappedAttribute("style:font-charset", fontCharset);
        }
        // Children always use the svg prefix, whatever prefix the parent was written with, and
        // font-face-src comes before definition-src.
        if (fontFaceSrc != null) {
            fontFaceSrc.writeTo("svg", writer, "font-face-src");
        }
        if (definitionSrc != null) {
            definitionSrc.writeTo("svg", writer, "definition-src");
        }
        // Closes the element opened at the start, after the children have been written inside it.
        writer.writeEndElement();
    }
}

/*
 * Holds the text-formatting attributes of one element, reads them from an XmlReader2 and writes
 * them back through a TransitionalUriWriter. The reading constructor first calls initialize to put
 * every enumerated, flag and count field at its unset value. It then maps each attribute name to a
 * field by its position in attributeNames, running enumerated values through the matching
 * converter and keeping most measures and names as raw strings. Element children are parsed as
 * AltChunkItem objects and kept in order. write reverses this, emitting an attribute only when its
 * field differs from the unset value, then any extra attributes, then the children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Builds on OoxmlHelper, whose readAttributes, parseBoolean and parseUnsignedInt the constructor
 * uses and whose write method this class overrides.
 */
public class TextProperties extends OoxmlHelper
{

    /**
     * Enumerated int fields like this one hold converter codes, and 0 means unset: initialize
     * stores 0 and write skips 0, so a parsed value that a converter maps to 0 is not written
     * back.
     */
    private int fontVariant;

    private int textTransform;

    /**
     * String fields keep the attribute text exactly as read, without parsing; null means absent,
     * and write omits the attribute then.
     */
    private String color;

    /**
     * Tri-state flag, like the other byte fields: -1 is unset, 1 is written as "true", and any
     * other value is written as "false".
     */
    private byte useWindowFontColor;

    private byte textOutline;

    private int lineThroughType;

    private int lineThroughStyle;

    private String lineThroughWidth;

    private String lineThroughColor;

    private String lineThroughText;

    private String lineThroughTextStyle;

    private String textPosition;

    private String fontName;

    private String fontNameAsian;

    private String fontNameComplex;

    private String fontFamily;

    private String fontFamilyAsian;

    private String fontFamilyComplex;

    private int fontFamilyGeneric;

    private int fontFamilyGenericAsian;

    private int fontFamilyGenericComplex;

    private String fontStyleName;

    private String fontStyleNameAsian;

    private String fontStyleNameComplex;

    private int fontPitch;

    private int fontPitchAsian;

    private int fontPitchComplex;

    private String fontCharset;

    private String fontCharsetAsian;

    private String fontCharsetComplex;

    private String fontSize;

    private String fontSizeAsian;

    private String fontSizeComplex;

    private String fontSizeRel;

    private String fontSizeRelAsian;

    private String fontSizeRelComplex;

    private int scriptType;

    private String letterSpacing;

    private String language;

    private String languageAsian;

    private String languageComplex;

    private String country;

    private String countryAsian;

    private String countryComplex;

    private int fontStyle;

    private int fontStyleAsian;

    private int fontStyleComplex;

    private int fontRelief;

    private String textShadow;

    private int textUnderlineType;

    private int textUnderlineStyle;

    private String textUnderlineWidth;

    private String textUnderlineColor;

    private int fontWeight;

    private int fontWeightAsian;

    private int fontWeightComplex;

    private int textUnderlineMode;

    private int textLineThroughMode;

    private byte letterKerning;

    private byte textBlinking;

    private String backgroundColor;

    private int textCombine;

    /**
     * 0 marks this character as unset, so a NUL character can be stored but is never written.
     */
    private char textCombineStartChar;

    private char textCombineEndChar;

    private String textEmphasize;

    private String textScale;

    private int textRotationAngle;

    private int textRotationScale;

    private byte hyphenate;

    /**
     * Unsigned 32-bit count held in a long; 0xFFFFFFFFL marks it unset, so the largest 32-bit
     * value can never be written out.
     */
    private long hyphenationRemainCharCount;

    private long hyphenationPushCharCount;

    private int textDisplay;

    private int textCondition;

    /**
     * Name/value pairs that write emits after the known attributes; each value is cast to String
     * there, so a value of another type would throw ClassCastException.
     */
    private List<NamedObject> extraAttributes;

    /**
     * Element children in document order, each parsed as an AltChunkItem by the reading
     * constructor and written after every attribute.
     */
    private List<AltChunkItem> children;

    /**
     * A name's position in this table is its case number in the constructor's switch, e.g.
     * "fo:color" is third, index 2, so case 2 sets color; inserting or reordering names shifts
     * every later case. The child loop also looks names up here, but every result takes the same
     * branch.
     */
    private final static NameTable attributeNames =
            new NameTable("fo:font-variant", "fo:text-transform", "fo:color", "style:use-window-font-color", "style:text-outline", "style:text-line-through-type", "style:text-line-through-style", "style:text-line-through-width", "style:text-line-through-color", "style:text-line-through-text", "style:text-line-through-text-style", "style:text-position", "style:font-name", "style:font-name-asian", "style:font-name-complex", "fo:font-family", "style:font-family-asian", "style:font-family-complex", "style:font-family-generic", "style:font-family-generic-asian", "style:font-family-generic-complex", "style:font-style-name", "style:font-style-name-asian", "style:font-style-name-complex", "style:font-pitch", "style:font-pitch-asian", "style:font-pitch-complex", "style:font-charset", "style:font-charset-asian", "style:font-charset-complex", "fo:font-size", "style:font-size-asian", "style:font-size-complex", "style:font-size-rel", "style:font-size-rel-asian", "style:font-size-rel-complex", "style:script-type", "fo:letter-spacing", "fo:language", "style:language-asian", "style:language-complex", "fo:country", "style:country-asian", "style:country-complex", "fo:font-style", "style:font-style-asian", "style:font-style-complex", "style:font-relief", "fo:text-shadow", "style:text-underline-type", "style:text-underline-style", "style:text-underline-width", "style:text-underline-color", "fo:font-weight", "style:font-weight-asian", "style:font-weight-complex", "style:text-underline-mode", "style:text-line-through-mode", "style:letter-kerning", "style:text-blinking", "fo:background-color", "style:text-combine", "style:text-combine-start-char", "style:text-combine-end-char", "style:text-emphasize", "style:text-scale", "style:text-rotation-angle", "style:text-rotation-scale", "fo:hyphenate", "fo:hyphenation-remain-char-count", "fo:hyphenation-push-char-count", "text:display", "text:condition");

    /**
     * Reads the current element's attributes and then, unless the element is empty, its content,
     * stopping on this element's end node or at end of input.
     */
    public TextProperties(XmlReader2 reader)
    {
        // Defaults must be in place before parsing; calling initialize afterwards would reset
        // every parsed enumerated field, flag and count and empty the children list.
        initialize();

        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String key, String value) {
                // indexOf gives key's position in attributeNames; any index without a case below
                // falls to default.
                switch (attributeNames.indexOf(key)) {
                    case 0:
                        fontVariant = com.belvovio.parser.internal.c.a.s.internal.markup.FontVariantConverter.parse(value);
                        break;

                    case 1:
                        textTransform = TextTransformConverter.parse(value);
                        break;

                    case 2:
                        color = value;
                        break;

                    case 3:
                        // parseBoolean's byte goes straight into the tri-state field; write only
                        // compares it with -1 and 1.
                        useWindowFontColor = parseBoolean(value);
                        break;

                    case 4:
                        textOutline = parseBoolean(value);
                        break;

                    case 5:
                        // Parsed and formatted with PointF2, the same pair the underline type uses
                        // in case 49.
                        lineThroughType = PointF2.parse(value);
                        break;

                    case 6:
                        lineThroughStyle = BorderStyles2.parse(value);
                        break;

                    case 7:
                        lineThroughWidth = value;
                        break;

                    case 8:
                        lineThroughColor = value;
                        break;

                    case 9:
                        lineThroughText = value;
                        break;

                    case 10:
                        lineThroughTextStyle = value;
                        break;

                    case 11:
                        textPosition = value;
                        break;

                    case 12:
                        fontName = value;
                        break;

                    case 13:
                        fontNameAsian = value;
                        break;

                    case 14:
                        fontNameComplex = value;
                        break;

                    case 15:
                        fontFamily = value;
                        break;

                    case 16:
                        fontFamilyAsian = value;
                        break;

                    case 17:
                        fontFamilyComplex = value;
                        break;

                    case 18:
                        // The plain, Asian and complex variants of each property share one
                        // converter, so they hold codes from the same set.
                        fontFamilyGeneric = FontFamilyMapper.parse(value);
                        break;

                    case 19:
                        fontFamilyGenericAsian = FontFamilyMapper.parse(value);
                        break;

                    case 20:
                        fontFamilyGenericComplex = FontFamilyMapper.parse(value);
                        break;

                    case 21:
                        fontStyleName = value;
                        break;

                    case 22:
                        fontStyleNameAsian = value;
                        break;

                    case 23:
                        fontStyleNameComplex = value;
                        break;

                    case 24:
                        // A pitch that converts to 0 is treated by write as unset and dropped.
                        fontPitch = FontPitchConverter.parse(value);
                        break;

                    case 25:
                        fontPitchAsian = FontPitchConverter.parse(value);
                        break;

                    case 26:
                        fontPitchComplex = FontPitchConverter.parse(value);
                        break;

                    case 27:
                        fontCharset = value;
                        break;

                    case 28:
                        fontCharsetAsian = value;
                        break;

                    case 29:
                        fontCharsetComplex = value;
                        break;

                    case 30:
                        // Font size stays as raw text, so a caller reading it gets the value and
                        // unit exactly as written.
                        fontSize = value;
                        break;

                    case 31:
                        fontSizeAsian = value;
                        break;

                    case 32:
                        fontSizeComplex = value;
                        break;

                    case 33:
                        fontSizeRel = value;
                        break;

                    case 34:
                        fontSizeRelAsian = value;
                        break;

                    case 35:
                        fontSizeRelComplex = value;
                        break;

                    case 36:
                        // Script type is a converter code; 0 here means the attribute is left out
                        // on write.
                        scriptType = ScriptTypeConverter.parse(value);
                        break;

                    case 37:
                        letterSpacing = value;
                        break;

                    case 38:
                        language = value;
                        break;

                    case 39:
                        languageAsian = value;
                        break;

                    case 40:
                        languageComplex = value;
                        break;

                    case 41:
                        country = value;
                        break;

                    case 42:
                        countryAsian = value;
                        break;

                    case 43:
                        countryComplex = value;
                        break;

                    case 44:
                        fontStyle = com.belvovio.parser.internal.c.a.s.internal.markup.FontStyleConverter.parse(value);
                        break;

                    case 45:
                        fontStyleAsian = com.belvovio.parser.internal.c.a.s.internal.markup.FontStyleConverter.parse(value);
                        break;

                    case 46:
                        fontStyleComplex = com.belvovio.parser.internal.c.a.s.internal.markup.FontStyleConverter.parse(value);
                        break;

                    case 47:
                        fontRelief = FontReliefConverter.parse(value);
                        break;

                    case 48:
                        textShadow = value;
                        break;

                    case 49:
                        textUnderlineType = PointF2.parse(value);
                        break;

                    case 50:
                        textUnderlineStyle = BorderStyles2.parse(value);
                        break;

                    case 51:
                        textUnderlineWidth = value;
                        break;

                    case 52:
                        textUnderlineColor = value;
                        break;

                    case 53:
                        // Weight is stored as a FontWeightConverter code and turned back into text
                        // with FontWeightConverter.format on write.
                        fontWeight = FontWeightConverter.parse(value);
                        break;

                    case 54:
                        fontWeightAsian = FontWeightConverter.parse(value);
                        break;

                    case 55:
                        fontWeightComplex = FontWeightConverter.parse(value);
                        break;

                    case 56:
                        // Underline and line-through modes share LineModeConverter, so their codes
                        // are interchangeable.
                        textUnderlineMode = LineModeConverter.parse(value);
                        break;

                    case 57:
                        textLineThroughMode = LineModeConverter.parse(value);
                        break;

                    case 58:
                        letterKerning = parseBoolean(value);
                        break;

                    case 59:
                        textBlinking = parseBoolean(value);
                        break;

                    case 60:
                        backgroundColor = value;
                        break;

                    case 61:
                        textCombine = TextCombineConverter.parse(value);
                        break;

                    case 62:
                        // Read with XmlConvert.toChar and written back with XmlConvert.toString,
                        // so both directions use the same conversion pair.
                        textCombineStartChar = XmlConvert.toChar(value);
                        break;

                    case 63:
                        textCombineEndChar = XmlConvert.toChar(value);
                        break;

                    case 64:
                        textEmphasize = value;
                        break;

                    case 65:
                        textScale = value;
                        break;

                    case 66:
                        // Stored as a plain integer without a converter; an angle of 0 is read in
                        // but then treated by write as unset.
                        textRotationAngle = XmlConvert.toInt32(value);
                        break;

                    case 67:
                        textRotationScale = RotationScaleConverter.parse(value);
                        break;

                    case 68:
                        hyphenate = parseBoolean(value);
                        break;

                    case 69:
                        // The result is kept in a long; write masks it to 32 bits before comparing
                        // it with the unset value.
                        hyphenationRemainCharCount = parseUnsignedInt(value);
                        break;

                    case 70:
                        hyphenationPushCharCount = parseUnsignedInt(value);
                        break;

                    case 71:
                        textDisplay = TextDisplayConverter.parse(value);
                        break;

                    case 72:
                        textCondition = TextConditionConverter.parse(value);
                        break;

                    default:
                        // Names outside the handled set get false and change no field.
                        return false;
                }

                // Reached only after one field has been assigned.
                return true;
            }
        });

        // An empty element has no end node, so the loop below, which waits for an end element of
        // this name, must not run; it would consume the content that follows.
        if (reader.isEmptyElement()) 
            return;

        // Captured before reading on, because the loop moves the reader off this element and
        // compares each end node's name with it.
        String name = reader.getName();
        int flag = 0;
        // A child that was just parsed has already moved the reader on, so no extra read is made then;
        // the loop stops at the end element (node type 15) of this element.
        while ((flag != 0 && !reader.isEof() || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper.areEqual(reader.getName(), name))) {
            // Cleared on every node so that only a just-parsed child suppresses the next read;
            // text, whitespace and other node kinds are passed over by an ordinary read.
            flag = 0;
            switch (reader.getNodeType()) {
                // Only node type 1 is acted on, and every such child reaches the default branch
                // whatever its name.
                case 1:
                    switch (attributeNames.indexOf(reader.getName())) {
                        default:
                            // The child is parsed and kept; setting flag to 1 makes the loop
                            // examine the current node next instead of reading, so a sibling
                            // directly after the child is not skipped.
                            AltChunkItem altChunkItem = new AltChunkItem(reader);
                            children.addItem(altChunkItem);
                            flag = 1;
                    }
            }
        }
    }

    /**
     * Creates a set with every field unset, for filling through setters before write.
     */
    public TextProperties()
    {
        initialize();
    }

    /**
     * Puts each enumerated int and char at 0, each tri-state byte at -1 and each hyphenation count
     * at 0xFFFFFFFFL, the values write treats as unset; String fields are not touched and stay
     * null from construction.
     */
    private void initialize()
    {
        fontVariant = 0;
        textTransform = 0;
        useWindowFontColor = -1;
        textOutline = -1;
        lineThroughType = 0;
        lineThroughStyle = 0;
        fontFamilyGeneric = 0;
        fontFamilyGenericAsian = 0;
        fontFamilyGenericComplex = 0;
        fontPitch = 0;
        fontPitchAsian = 0;
        fontPitchComplex = 0;
        scriptType = 0;
        fontStyle = 0;
        fontStyleAsian = 0;
        fontStyleComplex = 0;
        fontRelief = 0;
        textUnderlineType = 0;
        textUnderlineStyle = 0;
        fontWeight = 0;
        fontWeightAsian = 0;
        fontWeightComplex = 0;
        textUnderlineMode = 0;
        textLineThroughMode = 0;
        letterKerning = -1;
        textBlinking = -1;
        textCombine = 0;
        textCombineStartChar = 0;
        textCombineEndChar = 0;
        textRotationAngle = 0;
        textRotationScale = 0;
        hyphenate = -1;
        // Only the low 32 bits matter for this marker, since write masks before comparing.
        hyphenationRemainCharCount = 0xFFFFFFFFL;
        hyphenationPushCharCount = 0xFFFFFFFFL;
        textDisplay = 0;
        textCondition = 0;

        // Both lists are created here, so the child loop and write can use them without null
        // checks.
        extraAttributes = new List<NamedObject>();
        children = new List<AltChunkItem>();
    }
    
    /**
     * Opens an element named name, passing str as the second argument of writeStartElement, writes
     * the attributes in the fixed order of the checks below, then the extra attributes and
     * children, and closes it. Each field is written only when it differs from its unset value:
     * null for strings, 0 for enumerated ints and chars, -1 for flags.
     */
    @Override
    public void write(String name, TransitionalUriWriter writer, String str)
    {
        writer.writeStartElement(name, str, null);
        if (fontVariant != 0) writer.writeMappedAttribute("fo:font-variant", FontVariantConverter.format(fontVariant));
        if (textTransform != 0) writer.writeMappedAttribute("fo:text-transform", TextTransformConverter.format(textTransform));
        if (color != null) writer.writeMappedAttribute("fo:color", color);
        // 1 becomes "true"; any other set value, such as 0, becomes "false".
        if (useWindowFontColor != -1) writer.writeMappedAttribute("style:use-window-font-color", (useWindowFontColor == 1 ? "true" : "false"));
        if (textOutline != -1) writer.writeMappedAttribute("style:text-outline", (textOutline == 1 ? "true" : "false"));
        if (lineThroughType != 0) writer.writeMappedAttribute("style:text-line-through-type", PointF2.format(lineThroughType));
        if (lineThroughStyle != 0) writer.writeMappedAttribute("style:text-line-through-style", BorderStyles2.format(lineThroughStyle));
        if (lineThroughWidth != null) writer.writeMappedAttribute("style:text-line-through-width", lineThroughWidth);
        if (lineThroughColor != null) writer.writeMappedAttribute("style:text-line-through-color", lineThroughColor);
        if (lineThroughText != null) writer.writeMappedAttribute("style:text-line-through-text", lineThroughText);
        if (lineThroughTextStyle != null) writer.writeMappedAttribute("style:text-line-through-text-style", lineThroughTextStyle);
        if (textPosition != null) writer.writeMappedAttribute("style:text-position", textPosition);
        if (fontName != null) writer.writeMappedAttribute("style:font-name", fontName);
        if (fontNameAsian != null) writer.writeMappedAttribute("style:font-name-asian", fontNameAsian);
        if (fontNameComplex != null) writer.writeMappedAttribute("style:font-name-complex", fontNameComplex);
        if (fontFamily != null) writer.writeMappedAttribute("fo:font-family", fontFamily);
        if (fontFamilyAsian != null) writer.writeMappedAttribute("style:font-family-asian", fontFamilyAsian);
        if (fontFamilyComplex != null) writer.writeMappedAttribute("style:font-family-complex", fontFamilyComplex);
        if (fontFamilyGeneric != 0) writer.writeMappedAttribute("style:font-family-generic", FontFamilyMapper.format(fontFamilyGeneric));
        if (fontFamilyGenericAsian != 0) writer.writeMappedAttribute("style:font-family-generic-asian", FontFamilyMapper.format(fontFamilyGenericAsian));
        if (fontFamilyGenericComplex != 0) writer.writeMappedAttribute("style:font-family-generic-complex", FontFamilyMapper.format(fontFamilyGenericComplex));
        if (fontStyleName != null) writer.writeMappedAttribute("style:font-style-name", fontStyleName);
        if (fontStyleNameAsian != null) writer.writeMappedAttribute("style:font-style-name-asian", fontStyleNameAsian);
        if (fontStyleNameComplex != null) writer.writeMappedAttribute("style:font-style-name-complex", fontStyleNameComplex);
        if (fontPitch != 0) writer.writeMappedAttribute("style:font-pitch", FontPitchConverter.format(fontPitch));
        if (fontPitchAsian != 0) writer.writeMappedAttribute("style:font-pitch-asian", FontPitchConverter.format(fontPitchAsian));
        if (fontPitchComplex != 0) writer.writeMappedAttribute("style:font-pitch-complex", FontPitchConverter.format(fontPitchComplex));
        if (fontCharset != null) writer.writeMappedAttribute("style:font-charset", fontCharset);
        if (fontCharsetAsian != null) writer.writeMappedAttribute("style:font-charset-asian", fontCharsetAsian);
        if (fontCharsetComplex != null) writer.writeMappedAttribute("style:font-charset-complex", fontCharsetComplex);
        if (fontSize != null) writer.writeMappedAttribute("fo:font-size", fontSize);
        if (fontSizeAsian != null) writer.writeMappedAttribute("style:font-size-asian", fontSizeAsian);
        if (fontSizeComplex != null) writer.writeMappedAttribute("style:font-size-complex", fontSizeComplex);
        if (fontSizeRel != null) writer.writeMappedAttribute("style:font-size-rel", fontSizeRel);
        if (fontSizeRelAsian != null) writer.writeMappedAttribute("style:font-size-rel-asian", fontSizeRelAsian);
        if (fontSizeRelComplex != null) writer.writeMappedAttribute("style:font-size-rel-complex", fontSizeRelComplex);
        if (scriptType != 0) writer.writeMappedAttribute("style:script-type", ScriptTypeConverter.format(scriptType));
        if (letterSpacing != null) writer.writeMappedAttribute("fo:letter-spacing", letterSpacing);
        if (language != null) writer.writeMappedAttribute("fo:language", language);
        if (languageAsian != null) writer.writeMappedAttribute("style:language-asian", languageAsian);
        if (languageComplex != null) writer.writeMappedAttribute("style:language-complex", languageComplex);
        if (country != null) writer.writeMappedAttribute("fo:country", country);
        if (countryAsian != null) writer.writeMappedAttribute("style:country-asian", countryAsian);
        if (countryComplex != null) writer.writeMappedAttribute("style:country-complex", countryComplex);
        if (fontStyle != 0) writer.writeMappedAttribute("fo:font-style", com.belvovio.parser.internal.c.a.s.internal.markup.FontStyleConverter.format(fontStyle));
        if (fontStyleAsian != 0) writer.writeMappedAttribute("style:font-style-asian", com.belvovio.parser.internal.c.a.s.internal.markup.FontStyleConverter.format(fontStyleAsian));
        if (fontStyleComplex != 0) writer.writeMappedAttribute("style:font-style-complex", com.belvovio.parser.internal.c.a.s.internal.markup.FontStyleConverter.format(fontStyleComplex));
        if (fontRelief != 0) writer.writeMappedAttribute("style:font-relief", FontReliefConverter.format(fontRelief));
        if (textShadow != null) writer.writeMappedAttribute("fo:text-shadow", textShadow);
        if (textUnderlineType != 0) writer.writeMappedAttribute("style:text-underline-type", PointF2.format(textUnderlineType));
        if (textUnderlineStyle != 0) writer.writeMappedAttribute("style:text-underline-style", BorderStyles2.format(textUnderlineStyle));
        if (textUnderlineWidth != null) writer.writeMappedAttribute("style:text-underline-width", textUnderlineWidth);
        if (textUnderlineColor != null) writer.writeMappedAttribute("style:text-underline-color", textUnderlineColor);
        if (fontWeight != 0) writer.writeMappedAttribute("fo:font-weight", FontWeightConverter.format(fontWeight));
        if (fontWeightAsian != 0) writer.writeMappedAttribute("style:font-weight-asian", FontWeightConverter.format(fontWeightAsian));
        if (fontWeightComplex != 0) writer.writeMappedAttribute("style:font-weight-complex", FontWeightConverter.format(fontWeightComplex));
        if (textUnderlineMode != 0) writer.writeMappedAttribute("style:text-underline-mode", LineModeConverter.format(textUnderlineMode));
        if (textLineThroughMode != 0) writer.writeMappedAttribute("style:text-line-through-mode", LineModeConverter.format(textLineThroughMode));
        if (letterKerning != -1) writer.writeMappedAttribute("style:letter-kerning", (letterKerning == 1 ? "true" : "false"));
        if (textBlinking != -1) writer.writeMappedAttribute("style:text-blinking", (textBlinking == 1 ? "true" : "false"));
        if (backgroundColor != null) writer.writeMappedAttribute("fo:background-color", backgroundColor);
        if (textCombine != 0) writer.writeMappedAttribute("style:text-combine", TextCombineConverter.format(textCombine));
        if (textCombineStartChar != 0) writer.writeMappedAttribute("style:text-combine-start-char", XmlConvert.toString(textCombineStartChar));
        if (textCombineEndChar != 0) writer.writeMappedAttribute("style:text-combine-end-char", XmlConvert.toString(textCombineEndChar));
        if (textEmphasize != null) writer.writeMappedAttribute("style:text-emphasize", textEmphasize);
        if (textScale != null) writer.writeMappedAttribute("style:text-scale", textScale);
        if (textRotationAngle != 0) writer.writeMappedAttribute("style:text-rotation-angle", XmlConvert.toString(textRotationAngle));
        if (textRotationScale != 0) writer.writeMappedAttribute("style:text-rotation-scale", RotationScaleConverter.format(textRotationScale));
        if (hyphenate != -1) writer.writeMappedAttribute("fo:hyphenate", (hyphenate == 1 ? "true" : "false"));
        // Only the low 32 bits are compared: a count of 3 is written as "3", while 0xFFFFFFFF, or
        // any long whose low 32 bits are all ones, is left out.
        if ((hyphenationRemainCharCount & 0xFFFFFFFFL) != 0xFFFFFFFFL) writer.writeMappedAttribute("fo:hyphenation-remain-char-count", XmlConvert.toUnsignedString(hyphenationRemainCharCount));
        if ((hyphenationPushCharCount & 0xFFFFFFFFL) != 0xFFFFFFFFL) writer.writeMappedAttribute("fo:hyphenation-push-char-count", XmlConvert.toUnsignedString(hyphenationPushCharCount));
        if (textDisplay != 0) writer.writeMappedAttribute("text:display", TextDisplayConverter.format(textDisplay));
        if (textCondition != 0) writer.writeMappedAttribute("text:condition", TextConditionConverter.format(textCondition));

        // Extra attributes follow all known ones, in list order, with no check for names already
        // written above.
        Iterator iterator = extraAttributes.iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject namedObject = (NamedObject) iterator.next();
                writer.writeMappedAttribute(namedObject.getName(), (String) namedObject.getValue());
            }
        } finally {
            // The iterator is disposed in finally, and only when it implements IDisposable, so a
            // writer exception still releases it.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        // Children come after every attribute, since attributes can only be added to an element
        // before its first child starts.
        Iterator childIterator = children.iterator();
        try {
            while (childIterator.hasNext()) {
                ((AltChunkItem) childIterator.next()).write("", writer, "");
            }
        } finally {
            if (ObjectCasts.isInstanceOf(childIterator, IDisposable.class)) {
                ((IDisposable) childIterator).dispose();
            }
        }

        // Closes the element opened at the start, after all children, so each start has its
        // matching end.
        writer.writeEndElement();
    }

    /**
     * Takes a FontVariantConverter code; 0 leaves the attribute out on write.
     */
    public final void setFontVariant(int value)
    {
        fontVariant = value;
    }

    public final void setTextTransform(int value)
    {
        textTransform = value;
    }

    public final String getColor()
    {
        return color;
    }

    public final void setColor(String value)
    {
        color = value;
    }

    /**
     * -1 clears the flag, 1 writes "true", and any other value writes "false".
     */
    public final void setTextOutline(byte value)
    {
        textOutline = value;
    }

    public final void setLineThroughType(int value)
    {
        lineThroughType = value;
    }

    /**
     * Returns a BorderStyles2 code, 0 when the attribute was absent.
     */
    public final int getLineThroughStyle()
    {
        return lineThroughStyle;
    }

    public final void setLineThroughStyle(int value)
    {
        lineThroughStyle = value;
    }

    /**
     * null removes the attribute from the output.
     */
    public final void setLineThroughWidth(String value)
    {
        lineThroughWidth = value;
    }

    public final void setLineThroughColor(String value)
    {
        lineThroughColor = value;
    }

    public final void setLineThroughTextStyle(String value)
    {
        lineThroughTextStyle = value;
    }

    public final String getTextPosition()
    {
        return textPosition;
    }

    public final void setTextPosition(String value)
    {
        textPosition = value;
    }

    /**
     * Returns the raw style:font-name text, or null when it was absent.
     */
    public final String getFontName()
    {
        return fontName;
    }

    public final String getFontFamily()
    {
        return fontFamily;
    }

    public final void setFontFamily(String value)
    {
        fontFamily = value;
    }

    public final String getFontFamilyAsian()
    {
        return fontFamilyAsian;
    }

    public final void setFontFamilyAsian(String value)
    {
        fontFamilyAsian = value;
    }

    public final String getFontFamilyComplex()
    {
        return fontFamilyComplex;
    }

    public final void setFontFamilyComplex(String value)
    {
        fontFamilyComplex = value;
    }

    public final String getFontCharset()
    {
        return fontCharset;
    }

    /**
     * Returns the size text as read, or null when absent; nothing here parses the unit.
     */
    public final String getFontSize()
    {
        return fontSize;
    }

    public final void setFontSize(String value)
    {
        fontSize = value;
    }

    public final String getLetterSpacing()
    {
        return letterSpacing;
    }

    public final void setLetterSpacing(String value)
    {
        letterSpacing = value;
    }

    public final void setLanguage(String value)
    {
        language = value;
    }

    public final void setCountry(String value)
    {
        country = value;
    }

    /**
     * Returns a FontStyleConverter code, 0 when unset or when the converter produced 0.
     */
    public final int getFontStyle()
    {
        return fontStyle;
    }

    public final void setFontStyle(int value)
    {
        fontStyle = value;
    }

    public final void setFontRelief(int value)
    {
        fontRelief = value;
    }

    public final String getTextShadow()
    {
        return textShadow;
    }

    public final void setTextShadow(String value)
    {
        textShadow = value;
    }

    /**
     * Returns a PointF2 code, 0 when the attribute was absent.
     */
    public final int getTextUnderlineType()
    {
        return textUnderlineType;
    }

    public final void setTextUnderlineType(int value)
    {
        textUnderlineType = value;
    }

    public final int getTextUnderlineStyle()
    {
        return textUnderlineStyle;
    }

    public final void setTextUnderlineStyle(int value)
    {
        textUnderlineStyle = value;
    }

    public final void setTextUnderlineWidth(String value)
    {
        textUnderlineWidth = value;
    }

    public final void setTextUnderlineColor(String value)
    {
        textUnderlineColor = value;
    }

    /**
     * Returns a FontWeightConverter code; 0 means no weight will be written.
     */
    public final int getFontWeight()
    {
        return fontWeight;
    }

    public final void setFontWeight(int value)
    {
        fontWeight = value;
    }

    /**
     * Same tri-state rule as the other flags: -1 unset, 1 "true", anything else "false".
     */
    public final void setLetterKerning(byte value)
    {
        letterKerning = value;
    }

    public final String getBackgroundColor()
    {
        return backgroundColor;
    }

    /**
     * write emits this whenever it is not null, so an empty string still produces an
     * fo:background-color attribute.
     */
    public final void setBackgroundColor(String value)
    {
        backgroundColor = value;
    }
}

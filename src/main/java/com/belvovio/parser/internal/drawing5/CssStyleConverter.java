/*
 * Converts text formatting between CSS-style property strings and presentation format objects, in
 * both directions. The apply methods fetch each property by name from a StyleResolver.StyleChain,
 * parse it with FloatTokenizer and write the result into paragraph, portion, line, fill, colour
 * and gradient formats. The build methods read those formats back into a SortedList, and
 * serializeStyle joins the pairs into one declaration string. Nested formats share a key prefix
 * that is extended with suffixes such as "-type", "-fill" and "-color", and both directions use
 * the same StringIndexTable keyword tables. NaN and -1 mark unset values throughout.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

/**
 * Has only static members and no mutable state. The keyword tables below are shared by the reading
 * and the writing methods, so changing the order of names in a table changes both how properties
 * are parsed and how they are written back.
 */
class CssStyleConverter {

    // Characters that force escaping of a quoted CSS value
    private static final char[] SPECIAL_CHARS = {};

    /**
     * Each table pairs keywords with the integer codes stored in the format objects.
     * getEnumProperty turns a keyword into a code with indexOf, and putEnumProperty turns a code
     * back into a keyword with nameAt, so a name's position is part of the stored encoding.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable DIRECTION_VALUES = new com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable(-1, true, new String[]{"inherit", "", "rtl"});
    private static final com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable TEXT_ALIGN_VALUES = new com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable(-1, true, new String[]{"inherit", "left", "center", "right", "justify"});
    private static final com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable PUNCTUATION_WRAP_VALUES = new com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable(0, true, new String[]{"simple", "hanging"});
    private static final com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable FILL_TYPE_VALUES = new com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable(1, true, new String[]{"solid", "gradient"});
    /**
     * Used for every colour's "-themecolor" key. applyColorFormat passes the code from this table
     * straight to setSchemeColor, and writeColorFormat turns it back into a name only for colour
     * type 3.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable THEME_COLOR_VALUES = new com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable(0, true, new String[]{"background1", "text1", "background2", "text2", "accent1", "accent2", "accent3", "accent4", "accent5", "accent6", "hyperlink", "followedhyperlink", "stylecolor", "dark1", "light1", "dark2", "light2"});
    private static final com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable SHADE_TYPE_VALUES = new com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable(0, true, new String[]{"linear", "path-rect", "path-circle", "path-shape"});
    private static final com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable SCALED_VALUES = new com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable(0, true, new String[]{"", "yes"});

    /**
     * The dash, join, cap, compound and line alignment tables are read and written in matching
     * pairs by applyLineFormat and writeLineFormat, under the "-outlinestyle-..." suffixes.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable DASH_STYLE_VALUES = new com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable(0, true, new String[]{"solid", "dotgel", "dashgel", "longdashgel", "dashdotgel", "longdashdotgel", "longdashdotdotgel", "dashsys", "dotsys", "dashdotsys", "dashdotdotsys"});
    private static final com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable JOIN_STYLE_VALUES = new com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable(0, true, new String[]{"round", "bevel", "miter"});
    private static final com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable CAP_STYLE_VALUES = new com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable(0, true, new String[]{"round", "square", "flat"});
    private static final com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable COMPOUND_STYLE_VALUES = new com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable(0, true, new String[]{"simple", "double", "thinthick", "thickthin", "triple"});
    private static final com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable LINE_ALIGNMENT_VALUES = new com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable(0, true, new String[]{"center", "inset"});
    private static final com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable VERTICAL_ALIGN_VALUES = new com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable(0, true, new String[]{"inherit", "baseline", "bottom", "middle", "sub", "super", "text-bottom", "text-top", "top"});
    /**
     * applyParagraphFormat assigns the codes 0 to 3 to these same four words by literal comparison
     * rather than through this table. buildParagraphCss turns stored codes back into words through
     * nameAt, so the two directions agree only while this table matches that numbering.
     */
    private static final com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable TAB_ALIGNMENT_VALUES = new com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable(0, true, new String[]{"left", "center", "right", "decimal"});

    /**
     * Sets every scalar paragraph property from the chain and then appends tab stops. A missing
     * property yields NaN or -1, or the given spacing defaults for margin-top and margin-bottom,
     * so existing values are overwritten with unset markers rather than kept. percentBase is the
     * length that a percentage tab position is measured against.
     */
    public static void applyParagraphFormat(StyleResolver.StyleChain chain, IParagraphFormat iParagraphFormat, float percentBase, float defaultSpaceBefore, float defaultSpaceAfter) {
        iParagraphFormat.setSpaceBefore(getFloatProperty(chain, "margin-top", defaultSpaceBefore));
        // line-height goes through getLengthProperty, which treats "normal" as unset and keeps a
        // percentage as a percent value instead of converting it to points.
        iParagraphFormat.setSpaceWithin(getLengthProperty(chain, "line-height", Float.NaN));
        iParagraphFormat.setSpaceAfter(getFloatProperty(chain, "margin-bottom", defaultSpaceAfter));
        iParagraphFormat.setIndent(getFloatProperty(chain, "text-indent", Float.NaN));
        iParagraphFormat.setMarginLeft(getFloatProperty(chain, "margin-left", Float.NaN));
        iParagraphFormat.setMarginRight(getFloatProperty(chain, "margin-right", Float.NaN));
        iParagraphFormat.setAlignment(getEnumProperty(chain, "text-align", TEXT_ALIGN_VALUES, -1));
        // The enum code is narrowed to a byte; the -1 default is still -1 after the cast.
        iParagraphFormat.setRightToLeft((byte) getEnumProperty(chain, "direction", DIRECTION_VALUES, -1));
        iParagraphFormat.setHangingPunctuation((byte) getEnumProperty(chain, "punctuation-wrap", PUNCTUATION_WRAP_VALUES, -1));
        // tab-stops is a sequence of positions, each optionally preceded by an alignment word. The
        // word applies to every later position until the next word, so "P1 center P2 P3" gives one
        // stop with alignment 0 (the starting value) and then two stops with alignment 1.
        String lookup = chain.lookup("tab-stops");
        if (lookup != null) {
            int alignment = 0;
            com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer floatTokenizer = new com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer(lookup);
            while (true) {

                // Each attempt rewinds to this saved position, so a failed percent parse does not
                // consume characters that the length parse or the word parse still needs.
                int currentPosition = floatTokenizer.getPosition();
                float percent = floatTokenizer.readPercent(Float.NaN);
                if (!com.belvovio.parser.internal.drawing5.ms.System.FloatHelper.isNaN(percent)) {
                    // A percentage is scaled against percentBase: with percentBase 400 and 25%,
                    // the stop is placed at 400 / 100 * 25 = 100.
                    iParagraphFormat.getTabs().add(new Tab(percentBase / 100.0 * percent, alignment));
                } else {
                    floatTokenizer.setPosition(currentPosition);
                    float length = floatTokenizer.readLength(Float.NaN);
                    if (!com.belvovio.parser.internal.drawing5.ms.System.FloatHelper.isNaN(length)) {
                        iParagraphFormat.getTabs().add(new Tab(length, alignment));
                    } else {
                        floatTokenizer.setPosition(currentPosition);
                        String word = floatTokenizer.readWord();
                        // An empty or null word means nothing readable is left. This return is the
                        // loop's only exit and ends the whole method, which works because nothing
                        // follows the loop.
                        if (word == null || "".equals(word)) {
                            return;
                        }
                        // An unrecognised word leaves the current alignment unchanged for the
                        // following positions.
                        if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(word, "left", (short) 3) == 0) {
                            alignment = 0;
                        } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(word, "center", (short) 3) == 0) {
                            alignment = 1;
                        } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(word, "right", (short) 3) == 0) {
                            alignment = 2;
                        } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(word, "decimal", (short) 3) == 0) {
                            alignment = 3;
                        }
                    }
                }
            }
        }
    }

    /**
     * Rejects null with ArgumentNullException. A single part is reduced to its first
     * comma-separated name. Several parts are joined with exactly one space between them, e.g.
     * {"Alpha", "Beta"} gives "Alpha Beta". An empty array yields an empty string, but the callers
     * only pass arrays with at least one item.
     */
    private static String joinFontNameParts(String[] strArr) {
        if (strArr == null) {
            throw new ArgumentNullException("cssFontNameParts");
        } else if (strArr.length == 1) {
            return firstFontName(strArr[0]);
        } else {
            com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2 textBuilder2 = new com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2();
            for (int i = 0; i < strArr.length; i++) {
                textBuilder2.append(strArr[i]);
                if (i < strArr.length - 1) {
                    textBuilder2.append(" ");
                }
            }
            return textBuilder2.toString();
        }
    }

    /**
     * Returns the text before the first comma, passed through StringHelper.trim, when the input
     * has a comma after its first character; e.g. "Alpha, serif" gives "Alpha". With no comma, or
     * with a comma at index 0, the input is returned unchanged.
     */
    static String firstFontName(String str) {
        String name = str;
        if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.indexOf(name, ',') > 0) {
            name = com.belvovio.parser.internal.drawing5.ms.System.StringHelper.trim(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.split(name, ',')[0], new char[]{});
            if (name.length() > 0) {
                return name;
            }
        }
        return name;
    }

    /**
     * Copies font families, size, style, weight, decoration, kerning, language, text outline, text
     * fill and vertical raise from the chain into portionFormat. Unlike applyParagraphFormat,
     * several properties are written only when present: an absent font-size, text-decoration,
     * kerning or language keeps the portion's previous value. An absent font-style or font-weight,
     * by contrast, resets the flag to -1. The font shorthand is applied last and can override
     * earlier results.
     */
    public static void applyPortionFormat(StyleResolver.StyleChain chain, PortionFormat portionFormat) {
        // Each of these lookups returns null when its property is absent. font-family wins over
        // mso-ascii-font-family for the Latin font, and only the Latin font has such a fallback.
        String[] splitCssList = makeArrayOfUniqueParts(chain, "mso-ascii-font-family");
        String[] splitCssList2 = makeArrayOfUniqueParts(chain, "mso-fareast-font-family");
        String[] splitCssList3 = makeArrayOfUniqueParts(chain, "mso-bidi-font-family");
        String[] splitCssList4 = makeArrayOfUniqueParts(chain, "font-family");
        if (splitCssList4 != null && splitCssList4.length > 0) {
            portionFormat.setLatinFont(new FontData(joinFontNameParts(splitCssList4)));
        } else if (splitCssList != null && splitCssList.length > 0) {
            portionFormat.setLatinFont(new FontData(joinFontNameParts(splitCssList)));
        }
        // East Asian and complex-script fonts are set only when their mso-* property is present;
        // otherwise the previous fonts stay.
        if (splitCssList2 != null && splitCssList2.length > 0) {
            portionFormat.setEastAsianFont(new FontData(joinFontNameParts(splitCssList2)));
        }
        if (splitCssList3 != null && splitCssList3.length > 0) {
            portionFormat.setComplexScriptFont(new FontData(joinFontNameParts(splitCssList3)));
        }
        String lookup = chain.lookup("font-size");
        if (lookup != null) {
            // parseFontSize accepts size keywords as well as lengths, so "medium" stores 14.
            portionFormat.setFontHeight(parseFontSize(lookup));
        }
        String lookup2 = chain.lookup("font-style");
        if (lookup2 != null) {
            // A font-style value other than normal, italic or oblique leaves the italic flag
            // untouched. Only an absent property clears it to -1.
            if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(lookup2, "normal", (short) 3) == 0) {
                portionFormat.setFontItalic((byte) 0);
            } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(lookup2, "italic", (short) 3) == 0) {
                portionFormat.setFontItalic((byte) 1);
            } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(lookup2, "oblique", (short) 3) == 0) {
                portionFormat.setFontItalic((byte) 1);
            }
        } else {
            portionFormat.setFontItalic((byte) -1);
        }
        String lookup3 = chain.lookup("font-weight");
        if (lookup3 != null) {
            com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer floatTokenizer = new com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer(lookup3);
            floatTokenizer.skipWhitespace();
            // The first non-space character decides the path: anything outside '0'..'9' is read as
            // a keyword, and a digit starts a numeric weight.
            if (floatTokenizer.peek() < '0' || floatTokenizer.peek() > '9') {
                String weightName = floatTokenizer.readWord();
                // bold and bolder both count as bold, normal and lighter both count as not bold,
                // and any other word gives -1.
                if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(weightName, "bold", (short) 3) == 0 || com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(weightName, "bolder", (short) 3) == 0) {
                    portionFormat.setFontBold((byte) 1);
                } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(weightName, "normal", (short) 3) == 0 || com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(weightName, "lighter", (short) 3) == 0) {
                    portionFormat.setFontBold((byte) 0);
                } else {
                    portionFormat.setFontBold((byte) -1);
                }
            } else {
                // Numeric weights split at 700: "600" gives 0 (not bold), while "700" or "900"
                // gives 1 (bold). A number readInt cannot read gives -1.
                int weight = floatTokenizer.readInt(Integer.MIN_VALUE);
                if (weight != Integer.MIN_VALUE) {
                    if (weight >= 700) {
                        portionFormat.setFontBold((byte) 1);
                    } else {
                        portionFormat.setFontBold((byte) 0);
                    }
                } else {
                    portionFormat.setFontBold((byte) -1);
                }
            }
        } else {
            portionFormat.setFontBold((byte) -1);
        }
        String lookup4 = chain.lookup("text-decoration");
        if (lookup4 != null) {
            // Only the first word of text-decoration is checked, so later keywords in the same
            // value have no effect. "line" sets strikethrough type 1, and "underline" sets
            // underline code 2.
            String decoration = new com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer(lookup4).readWord();
            if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(decoration, "line", (short) 3) == 0) {
                portionFormat.setStrikethroughType((byte) 1);
            } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(decoration, "underline", (short) 3) == 0) {
                portionFormat.setFontUnderline((byte) 2);
            }
        }
        String lookup5 = chain.lookup("mso-font-kerning");
        if (lookup5 != null) {
            // The kerning threshold is read as a length with NaN as the fallback, so an unreadable
            // value stores NaN.
            portionFormat.setKerningMinimalSize(new com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer(lookup5).readLength(Float.NaN));
        }
        String lookup6 = chain.lookup("language");
        if (lookup6 != null) {
            // The language value is stored as the raw property text, without parsing.
            portionFormat.setLanguageId(lookup6);
        }
        // The outline and fill are read from prefixed keys, e.g. "mso-style-textoutline-type" and,
        // through applyFillFormat and applyColorFormat, "mso-style-textfill-fill-color".
        applyLineFormat(chain, "mso-style-textoutline", portionFormat.getLineFormat());
        applyFillFormat(chain, "mso-style-textfill", portionFormat.getFillFormat());
        // Plain CSS color is used only when applyFillFormat found no fill type and left -1. Fill
        // type 1 is the value applyFillFormat handles as a solid colour, and the colour text is
        // parsed straight into the solid fill colour.
        if (portionFormat.getFillFormat().getFillType() == -1 && chain.hasKey("color")) {
            portionFormat.getFillFormat().setFillType((byte) 1);
            new com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer(chain.lookup("color")).readColor(portionFormat.getFillFormat().getSolidFillColor());
        }
        // mso-text-raise takes precedence because it carries the exact escapement.
        float percentProperty = getPercentProperty(chain, "mso-text-raise", Float.NaN);
        if (!com.belvovio.parser.internal.drawing5.ms.System.FloatHelper.isNaN(percentProperty)) {
            portionFormat.setEscapement(percentProperty);
        } else {
            // A vertical-align percentage is stored with its sign flipped, so "vertical-align:
            // 30%" gives escapement -30.
            float percentProperty2 = getPercentProperty(chain, "vertical-align", Float.NaN);
            if (!com.belvovio.parser.internal.drawing5.ms.System.FloatHelper.isNaN(percentProperty2)) {
                portionFormat.setEscapement(-percentProperty2);
            } else {
                // The codes are VERTICAL_ALIGN_VALUES indices. -1 (absent or unknown) and code 0
                // both leave escapement unset as NaN, code 1 gives 0, and the other codes map to
                // the fixed values 40, 20, -25 and 30 as listed.
                switch (getEnumProperty(chain, "vertical-align", VERTICAL_ALIGN_VALUES, -1)) {
                    case -1:
                    case 0:
                        portionFormat.setEscapement(Float.NaN);
                        break;
                    case 1:
                        portionFormat.setEscapement(0.0f);
                        break;
                    case 2:
                    case 6:
                    case 7:
                    case 8:
                        portionFormat.setEscapement(40.0f);
                        break;
                    case 3:
                        portionFormat.setEscapement(20.0f);
                        break;
                    case 4:
                        portionFormat.setEscapement(-25.0f);
                        break;
                    case 5:
                        portionFormat.setEscapement(30.0f);
                        break;
                }
            }
        }
        // Runs after every other property, so bold, italic, size and font names found in the font
        // shorthand replace the values set above.
        applyFontShorthand(chain, portionFormat);
    }

    /**
     * Reads the font shorthand word by word until readWord returns null or empty. Weight and style
     * keywords set bold and italic. A word taken by the size branch has its last two characters
     * dropped, and the rest is parsed as the font height. Whatever text follows the last word read
     * is trimmed and becomes the font for all three scripts.
     */
    private static void applyFontShorthand(StyleResolver.StyleChain chain, PortionFormat portionFormat) {
        String lookup = chain.lookup("font");
        if (lookup != null) {
            com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer floatTokenizer = new com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer(lookup);
            floatTokenizer.skipWhitespace();
            String str = "";
            String word;
            while (!com.belvovio.parser.internal.drawing5.ms.System.StringHelper.isNullOrEmpty(word = floatTokenizer.readWord())) {
                if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(word, "bold", (short) 3) == 0 || com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(word, "bolder", (short) 3) == 0) {
                    portionFormat.setFontBold((byte) 1);
                } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(word, "normal", (short) 3) == 0 || com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(word, "lighter", (short) 3) == 0) {
                    portionFormat.setFontBold((byte) 0);
                } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(word, "normal", (short) 3) == 0) {
                    portionFormat.setFontItalic((byte) 0);
                } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(word, "italic", (short) 3) == 0) {
                    portionFormat.setFontItalic((byte) 1);
                } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(word, "oblique", (short) 3) == 0) {
                    portionFormat.setFontItalic((byte) 1);
                } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.endsWith(word, "")) {
                    String number = com.belvovio.parser.internal.drawing5.ms.System.StringHelper.substring(word, 0, word.length() - 2);
                    float size = 0.0f;
                    // tryParse reports success through its return value and writes the number into
                    // fArr[0]. On failure the font height is left unchanged.
                    float[] fArr = {0.0f};
                    boolean parsed = com.belvovio.parser.internal.drawing5.ms.System.FloatHelper.tryParse(number, fArr);
                    float parsedSize = fArr[0];
                    if (parsed) {
                        portionFormat.setFontHeight(parsedSize);
                    }
                }
            }
            // The remainder runs from the tokenizer's stop point to the end of the string. If it
            // is empty after trimming, the fonts set earlier are kept.
            String rest = com.belvovio.parser.internal.drawing5.ms.System.StringHelper.trim(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.substring(lookup, floatTokenizer.getPosition(), lookup.length() - floatTokenizer.getPosition()), new char[]{});
            if (!com.belvovio.parser.internal.drawing5.ms.System.StringHelper.isNullOrEmpty(rest)) {
                // One FontData instance is shared by the Latin, East Asian and complex-script
                // slots.
                FontData fontData = new FontData(rest);
                portionFormat.setLatinFont(fontData);
                portionFormat.setEastAsianFont(fontData);
                portionFormat.setComplexScriptFont(fontData);
            }
        }
    }

    /**
     * Maps CSS size keywords to fixed sizes by exact match through areEqual: x-small and xx-small
     * give 7.5, small 10, medium 14, large 16, x-large 18 and xx-large 24. Any other text is read
     * as a length, with NaN as the fallback.
     */
    public static float parseFontSize(String lookup) {
        if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.areEqual(lookup, "x-small") || com.belvovio.parser.internal.drawing5.ms.System.StringHelper.areEqual(lookup, "xx-small")) {
            return 7.5f;
        }
        if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.areEqual(lookup, "small")) {
            return 10.0f;
        }
        if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.areEqual(lookup, "medium")) {
            return 14.0f;
        }
        if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.areEqual(lookup, "large")) {
            return 16.0f;
        }
        if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.areEqual(lookup, "x-large")) {
            return 18.0f;
        }
        return com.belvovio.parser.internal.drawing5.ms.System.StringHelper.areEqual(lookup, "xx-large") ? 24.0f : new com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer(lookup).readLength(Float.NaN);
    }

    /**
     * Writes each paragraph property into a sorted key list and serializes it. Spacing values are
     * written as magnitudes. A positive line spacing is emitted as a percentage, and a zero or
     * negative one as a length with its sign flipped: spaceWithin 120 becomes "120%", and -18 is
     * written through putFloatIfSet as 18.
     */
    public static String buildParagraphCss(IParagraphFormat iParagraphFormat) {
        SortedList sortedList = new SortedList(com.belvovio.parser.internal.drawing5.ms.System.ComparerProvider.getComparer());
        // Whichever branch runs, the value written is never negative: space before 6 and space
        // before -6 both produce margin-top 6.
        if (iParagraphFormat.getSpaceBefore() > 0.0f) {
            putFloatIfSet(sortedList, "margin-top", iParagraphFormat.getSpaceBefore(), Float.NaN);
        } else {
            putFloatIfSet(sortedList, "margin-top", -iParagraphFormat.getSpaceBefore(), Float.NaN);
        }
        if (iParagraphFormat.getSpaceWithin() > 0.0f) {
            putPercentIfSet(sortedList, "line-height", iParagraphFormat.getSpaceWithin(), Float.NaN);
        } else {
            putFloatIfSet(sortedList, "line-height", -iParagraphFormat.getSpaceWithin(), Float.NaN);
        }
        if (iParagraphFormat.getSpaceAfter() > 0.0f) {
            putFloatIfSet(sortedList, "margin-bottom", iParagraphFormat.getSpaceAfter(), Float.NaN);
        } else {
            putFloatIfSet(sortedList, "margin-bottom", -iParagraphFormat.getSpaceAfter(), Float.NaN);
        }
        // Indent and side margins are written with their sign as stored, unlike the spacing values
        // above.
        putFloatIfSet(sortedList, "text-indent", iParagraphFormat.getIndent(), Float.NaN);
        putFloatIfSet(sortedList, "margin-left", iParagraphFormat.getMarginLeft(), Float.NaN);
        putFloatIfSet(sortedList, "margin-right", iParagraphFormat.getMarginRight(), Float.NaN);
        // An enum-valued property equal to -1 is removed from the list rather than written.
        putEnumProperty(sortedList, "text-align", TEXT_ALIGN_VALUES, iParagraphFormat.getAlignment(), -1);
        putEnumProperty(sortedList, "direction", DIRECTION_VALUES, iParagraphFormat.getRightToLeft(), -1);
        putEnumProperty(sortedList, "punctuation-wrap", PUNCTUATION_WRAP_VALUES, iParagraphFormat.getHangingPunctuation(), -1);
        // getTabCount exists on the concrete ParagraphFormat, so the cast throws
        // ClassCastException for any other IParagraphFormat implementation.
        if (((ParagraphFormat) iParagraphFormat).getTabCount() > 0) {
            int alignment = iParagraphFormat.getTabs().get_Item(0).getAlignment();
            // The string starts with the first stop's alignment word, and a new word is added only
            // when the alignment changes. Stops (36, left), (72, left) and (108, center) become
            // "left 36 72 center 108", the form applyParagraphFormat parses back.
            com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2 textBuilder2 = new com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2(TAB_ALIGNMENT_VALUES.nameAt(iParagraphFormat.getTabs().get_Item(0).getAlignment()));
            Iterator it = iParagraphFormat.getTabs().iterator();
            try {
                while (it.hasNext()) {
                    ITab iTab = (ITab) it.next();
                    if (alignment != iTab.getAlignment()) {
                        alignment = iTab.getAlignment();
                        textBuilder2.append(' ');
                        textBuilder2.append(TAB_ALIGNMENT_VALUES.nameAt(iTab.getAlignment()));
                    }
                    textBuilder2.append(' ');
                    textBuilder2.append(com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert.toString(iTab.getPosition()));
                    textBuilder2.append("");
                }
            } finally {
                if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(it, IDisposable.class)) {
                    ((IDisposable) it).dispose();
                }
            }
            // tab-stops is set only when at least one tab exists, and is never removed otherwise.
            sortedList.set_Item("tab-stops", textBuilder2.toString());
        }
        return serializeStyle(sortedList);
    }

    /**
     * Serializes a portion format. withMsoProperties adds the mso-* font, kerning, outline, fill
     * and raise keys that applyPortionFormat reads back. The plain font-family uses the font name
     * resolved through baseSlide's effective theme, while mso-ascii-font-family uses the name
     * without a theme, so baseSlide must be non-null whenever a Latin font is set.
     */
    public static String buildPortionCss(IPortionFormat iPortionFormat, boolean withMsoProperties, BaseSlide baseSlide, RenderContext3 renderContext) {
        SortedList sortedList = new SortedList(com.belvovio.parser.internal.drawing5.ms.System.ComparerProvider.getComparer());
        if (withMsoProperties) {
            if (iPortionFormat.getLatinFont() != null) {
                putQuotedItem(sortedList, "mso-ascii-font-family", iPortionFormat.getLatinFont().getFontName());
            }
            if (iPortionFormat.getEastAsianFont() != null) {
                putQuotedItem(sortedList, "mso-fareast-font-family", iPortionFormat.getEastAsianFont().getFontName());
            }
            if (iPortionFormat.getComplexScriptFont() != null) {
                putQuotedItem(sortedList, "mso-bidi-font-family", iPortionFormat.getComplexScriptFont().getFontName());
            }
            putFloatIfSet(sortedList, "mso-font-kerning", iPortionFormat.getKerningMinimalSize(), Float.NaN);
            writeLineFormat(sortedList, "mso-style-textoutline", iPortionFormat.getLineFormat(), baseSlide, renderContext);
            writeFillFormat(sortedList, "mso-style-textfill", iPortionFormat.getFillFormat(), baseSlide, renderContext);
            // Escapement is written only when set. The default 0 given to putPercentIfSet also
            // drops a zero raise.
            if (!com.belvovio.parser.internal.drawing5.ms.System.FloatHelper.isNaN(iPortionFormat.getEscapement())) {
                putPercentIfSet(sortedList, "mso-text-raise", iPortionFormat.getEscapement(), 0.0f);
            }
        }
        if (iPortionFormat.getLatinFont() != null) {
            putQuotedItem(sortedList, "font-family", iPortionFormat.getLatinFont().getFontName(baseSlide.createThemeEffective()));
        }
        // A NaN font height equals the NaN default and writes no font-size.
        putFloatIfSet(sortedList, "font-size", iPortionFormat.getFontHeight(), Float.NaN);
        // Italic and bold are written only for the value 1. The values 0 and -1 produce no key, so
        // reading the result back gives -1 for both.
        if (iPortionFormat.getFontItalic() == 1) {
            sortedList.set_Item("font-style", "italic");
        }
        if (iPortionFormat.getFontBold() == 1) {
            sortedList.set_Item("font-weight", "bold");
        }
        // language is set even when getLanguageId returns null; the value is passed to the list
        // unchanged.
        sortedList.set_Item("language", iPortionFormat.getLanguageId());
        // Plain CSS keeps only the sign of a nonzero escapement: 30 becomes super and -25 becomes
        // sub. The exact value survives only in mso-text-raise.
        if (!com.belvovio.parser.internal.drawing5.ms.System.FloatHelper.isNaN(iPortionFormat.getEscapement()) && iPortionFormat.getEscapement() != 0.0f) {
            sortedList.set_Item("vertical-align", iPortionFormat.getEscapement() > 0.0f ? "super" : "sub");
        }
        // Letter spacing is written only when positive; zero and negative spacing are omitted.
        if (iPortionFormat.getSpacing() > 0.0f) {
            putFloatIfSet(sortedList, "letter-spacing", iPortionFormat.getSpacing(), Float.NaN);
        }
        return serializeStyle(sortedList);
    }

    /**
     * Serializes a paragraph's bullet style. The bullet's own font is used when it is marked hard,
     * otherwise the first portion's Latin font. The bullet size is the bullet height taken as a
     * percentage of the first portion's font height, e.g. height 75 with font height 20 gives 15.
     */
    public static String buildBulletCss(Paragraph paragraph, boolean withMsoProperties, BaseSlide baseSlide, RenderContext3 renderContext) {
        // Unlike the other builders, this list is created without the shared comparer.
        SortedList sortedList = new SortedList();
        if (paragraph.getParagraphFormat().getBullet().isBulletHardFont() == 1 && paragraph.getParagraphFormat().getBullet().getFont() != null) {
            putQuotedItem(sortedList, "font-family", paragraph.getParagraphFormat().getBullet().getFont().getFontName(baseSlide.createThemeEffective()));
        } else if (paragraph.getPortions().getCount() > 0 && paragraph.getPortions().get_Item(0).getPortionFormat().getLatinFont() != null) {
            putQuotedItem(sortedList, "font-family", paragraph.getPortions().get_Item(0).getPortionFormat().getLatinFont().getFontName(baseSlide.createThemeEffective()));
        }
        // With no portions there is no reference height, so font-size is left out entirely.
        if (paragraph.getPortions().getCount() > 0) {
            putFloatIfSet(sortedList, "font-size", paragraph.getParagraphFormat().getBullet().getHeight() / 100.0f * paragraph.getPortions().get_Item(0).getPortionFormat().getFontHeight(), Float.NaN);
        }
        if (paragraph.getParagraphFormat().getBullet().isBulletHardColor() == 1) {
            // The colour is resolved against the slide and render context and copied before its
            // channels are read.
            Color2 color = ((ColorFormat) paragraph.getParagraphFormat().getBullet().getColor()).getEffectiveColor(baseSlide, renderContext).copy();
            sortedList.set_Item("color", com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("", new Object[]{Byte.valueOf(color.getR()), Byte.valueOf(color.getG()), Byte.valueOf(color.getB())}));
        }
        if (withMsoProperties) {
            // Bullet type 2 writes the numbered style and the start value into one quoted value,
            // e.g. style 3 starting at 1 gives 'numbullet3\,1'. Every other type writes the plain
            // word bullet.
            if (paragraph.getParagraphFormat().getBullet().getType() == 2) {
                sortedList.set_Item("mso-special-format", com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("'numbullet{0}\\,{1}'", new Object[]{Integer.valueOf(paragraph.getParagraphFormat().getBullet().getNumberedBulletStyle()), Short.valueOf(paragraph.getParagraphFormat().getBullet().getNumberedBulletStartWith())}));
            } else {
                sortedList.set_Item("mso-special-format", "bullet");
            }
        }
        return serializeStyle(sortedList);
    }

    /**
     * Joins the pairs in the dictionary's iteration order, appending each as ";key:value". An
     * empty dictionary gives null, not an empty string. Otherwise the result starts at index 1, so
     * the leading ';' of the first pair is dropped.
     */
    private static String serializeStyle(IGenericDictionary<String, String> dictionary) {
        com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2 textBuilder2 = new com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2();
        Iterator it = dictionary.iterator();
        try {
            while (it.hasNext()) {
                KeyValuePair keyValuePair = (KeyValuePair) it.next();
                textBuilder2.appendFormat(";{0}:{1}", new Object[]{keyValuePair.getKey(), keyValuePair.getValue()});
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        return textBuilder2.getLength() == 0 ? null : textBuilder2.substring(1, textBuilder2.getLength() - 1);
    }

    /**
     * Reads a line format from keys made by appending suffixes to prefix. With prefix
     * "mso-style-textoutline", the fill type comes from "mso-style-textoutline-type" and the dash
     * style from "mso-style-textoutline-outlinestyle-dash". The fill type is set first because the
     * switch reads it back to choose a solid colour (1) or a gradient (2). Every style field is
     * overwritten, with -1 for an absent or unknown keyword.
     */
    private static void applyLineFormat(StyleResolver.StyleChain chain, String prefix, ILineFormat iLineFormat) {
        iLineFormat.getFillFormat().setFillType((byte) getEnumProperty(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-type"}), FILL_TYPE_VALUES, -1));
        switch (iLineFormat.getFillFormat().getFillType()) {
            case 1:
                // The solid colour's keys carry a further "-fill" level, e.g.
                // "<prefix>-fill-color" once applyColorFormat adds its suffix.
                applyColorFormat(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-fill"}), iLineFormat.getFillFormat().getSolidFillColor());
                break;
            case 2:
                applyGradientFormat(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-fill-gradientfill"}), iLineFormat.getFillFormat().getGradientFormat());
                break;
        }
        iLineFormat.setDashStyle((byte) getEnumProperty(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-outlinestyle-dash"}), DASH_STYLE_VALUES, -1));
        iLineFormat.setJoinStyle((byte) getEnumProperty(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-outlinestyle-join"}), JOIN_STYLE_VALUES, -1));
        iLineFormat.setCapStyle((byte) getEnumProperty(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-outlinestyle-linecap"}), CAP_STYLE_VALUES, -1));
        iLineFormat.setStyle((byte) getEnumProperty(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-outlinestyle-compound"}), COMPOUND_STYLE_VALUES, -1));
        iLineFormat.setAlignment((byte) getEnumProperty(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-outlinestyle-align"}), LINE_ALIGNMENT_VALUES, -1));
    }

    /**
     * Mirrors applyLineFormat. The fill type key is written only for types 1 and 2, so any other
     * fill type leaves no key and reads back as -1. The five style keys are written unless they
     * hold -1.
     */
    private static void writeLineFormat(IGenericDictionary<String, String> dictionary, String prefix, ILineFormat iLineFormat, BaseSlide baseSlide, RenderContext3 renderContext) {
        switch (iLineFormat.getFillFormat().getFillType()) {
            case 1:
                putEnumProperty(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-type"}), FILL_TYPE_VALUES, iLineFormat.getFillFormat().getFillType(), -1);
                writeColorFormat(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-fill"}), (ColorFormat) iLineFormat.getFillFormat().getSolidFillColor(), baseSlide, renderContext);
                break;
            case 2:
                putEnumProperty(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-type"}), FILL_TYPE_VALUES, iLineFormat.getFillFormat().getFillType(), -1);
                writeGradientFormat(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-fill-gradientfill"}), (GradientFormat) iLineFormat.getFillFormat().getGradientFormat(), baseSlide, renderContext);
                break;
        }
        putEnumProperty(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-outlinestyle-dash"}), DASH_STYLE_VALUES, iLineFormat.getDashStyle(), -1);
        putEnumProperty(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-outlinestyle-join"}), JOIN_STYLE_VALUES, iLineFormat.getJoinStyle(), -1);
        putEnumProperty(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-outlinestyle-linecap"}), CAP_STYLE_VALUES, iLineFormat.getCapStyle(), -1);
        putEnumProperty(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-outlinestyle-compound"}), COMPOUND_STYLE_VALUES, iLineFormat.getStyle(), -1);
        putEnumProperty(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-outlinestyle-align"}), LINE_ALIGNMENT_VALUES, iLineFormat.getAlignment(), -1);
    }

    /**
     * Uses the same fill-type dispatch as the fill part of applyLineFormat, applied to a
     * standalone fill format under the given prefix. Other fill types read no colour or gradient
     * keys.
     */
    private static void applyFillFormat(StyleResolver.StyleChain chain, String prefix, IFillFormat iFillFormat) {
        iFillFormat.setFillType((byte) getEnumProperty(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-type"}), FILL_TYPE_VALUES, -1));
        switch (iFillFormat.getFillType()) {
            case 1:
                applyColorFormat(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-fill"}), iFillFormat.getSolidFillColor());
                return;
            case 2:
                applyGradientFormat(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-fill-gradientfill"}), iFillFormat.getGradientFormat());
                return;
            default:
                return;
        }
    }

    /**
     * Writes the fill type and its colour or gradient keys. A solid fill also sets the top-level
     * "color" key from the effective colour, replacing any earlier entry, so plain CSS consumers
     * also see the text colour.
     */
    private static void writeFillFormat(IGenericDictionary<String, String> dictionary, String prefix, IFillFormat iFillFormat, BaseSlide baseSlide, RenderContext3 renderContext) {
        switch (iFillFormat.getFillType()) {
            case 1:
                putEnumProperty(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-type"}), FILL_TYPE_VALUES, iFillFormat.getFillType(), -1);
                writeColorFormat(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-fill"}), (ColorFormat) iFillFormat.getSolidFillColor(), baseSlide, renderContext);
                Color2 color = ((ColorFormat) iFillFormat.getSolidFillColor()).getEffectiveColor(baseSlide, renderContext).copy();
                dictionary.set_Item("color", com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("", new Object[]{Byte.valueOf(color.getR()), Byte.valueOf(color.getG()), Byte.valueOf(color.getB())}));
                return;
            case 2:
                putEnumProperty(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-type"}), FILL_TYPE_VALUES, iFillFormat.getFillType(), -1);
                writeGradientFormat(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-fill-gradientfill"}), (GradientFormat) iFillFormat.getGradientFormat(), baseSlide, renderContext);
                return;
            default:
                return;
        }
    }

    /**
     * Applies up to four prefixed keys in order: "-color" parsed by readColor, "-themecolor" which
     * sets the scheme colour when recognised, then "-alpha" and "-colortransforms", which append
     * colour transforms. Because setSchemeColor runs after readColor, a theme colour given
     * alongside an explicit colour is applied last.
     */
    private static void applyColorFormat(StyleResolver.StyleChain chain, String prefix, IColorFormat iColorFormat) {
        String lookup = chain.lookup(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-color"}));
        if (lookup != null) {
            new com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer(lookup).readColor(iColorFormat);
        }
        int enumProperty = getEnumProperty(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-themecolor"}), THEME_COLOR_VALUES, -1);
        if (enumProperty != -1) {
            iColorFormat.setSchemeColor(enumProperty);
        }
        float percentProperty = getPercentProperty(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-alpha"}), Float.NaN);
        if (!com.belvovio.parser.internal.drawing5.ms.System.FloatHelper.isNaN(percentProperty)) {
            // Alpha is stored as a fraction under transform operation 5, so an alpha of 40% adds
            // 0.4. buildColorTransforms has no case for operation 5, so alpha is written back only
            // through its own "-alpha" key.
            iColorFormat.getColorTransform().add(5, percentProperty / 100.0f);
        }
        String lookup2 = chain.lookup(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-colortransforms"}));
        if (lookup2 != null) {
            applyColorTransforms(new com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer(lookup2), iColorFormat);
        }
    }

    /**
     * The "-color" key always receives the resolved colour's channels. The theme key is written
     * only for colour type 3.
     */
    private static void writeColorFormat(IGenericDictionary<String, String> dictionary, String prefix, ColorFormat colorFormat, BaseSlide baseSlide, RenderContext3 renderContext) {
        Color2 color = colorFormat.resolveColor(baseSlide, renderContext).getColor().copy();
        dictionary.set_Item(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-color"}), com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("", new Object[]{Byte.valueOf(color.getR()), Byte.valueOf(color.getG()), Byte.valueOf(color.getB())}));
        if (colorFormat.getColorType() == 3) {
            putEnumProperty(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-themecolor"}), THEME_COLOR_VALUES, colorFormat.getSchemeColor(), -1);
        }
        // Resolved alpha is written as a percentage with 100 as the default, so a fully opaque
        // colour (1.0) omits the key and 0.4 becomes "40%".
        putPercentIfSet(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-alpha"}), colorFormat.resolveAlpha(baseSlide, renderContext).value * 100.0f, 100.0f);
        // Transforms are written only when buildColorTransforms produced text; null and empty both
        // skip the key.
        String buildColorTransforms = buildColorTransforms(colorFormat);
        if (buildColorTransforms != null && !"".equals(buildColorTransforms)) {
            dictionary.set_Item(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-colortransforms"}), buildColorTransforms);
        }
    }

    /**
     * Parses name=value pairs separated by whitespace and stops at the first character that is not
     * an ASCII letter, leaving the tokenizer there; gradient stop parsing relies on this to reach
     * the stop separators. Each integer is divided by 100000, so "tint=50000" adds a tint of 0.5,
     * and a name with no matching case adds nothing.
     */
    private static void applyColorTransforms(com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer floatTokenizer, IColorFormat iColorFormat) {
        while (floatTokenizer.remaining() > 0) {
            floatTokenizer.skipWhitespace();
            char next = floatTokenizer.peek();
            if ((next >= 'A' && next <= 'Z') || (next >= 'a' && next <= 'z')) {
                String name = floatTokenizer.readWord();
                if (!"".equals(name)) {
                    floatTokenizer.skipWhitespace();
                    // readChar consumes the character even when it is not '=', so a malformed pair
                    // is dropped and scanning continues after it.
                    if (floatTokenizer.readChar() == '=') {
                        int value = floatTokenizer.readInt(Integer.MIN_VALUE);
                        // A missing or unreadable integer yields the Integer.MIN_VALUE fallback,
                        // and the pair adds nothing.
                        if (value != Integer.MIN_VALUE) {
                            if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(name, "tint", (short) 3) == 0) {
                                iColorFormat.getColorTransform().add(0, value / 100000.0f);
                            } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(name, "shade", (short) 3) == 0) {
                                iColorFormat.getColorTransform().add(1, value / 100000.0f);
                            } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(name, "huem", (short) 3) == 0) {
                                iColorFormat.getColorTransform().add(10, value / 100000.0f);
                            } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(name, "", (short) 3) == 0) {
                                iColorFormat.getColorTransform().add(11, value / 100000.0f);
                            } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(name, "sato", (short) 3) == 0) {
                                iColorFormat.getColorTransform().add(12, value / 100000.0f);
                            } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(name, "satm", (short) 3) == 0) {
                                iColorFormat.getColorTransform().add(13, value / 100000.0f);
                            } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(name, "", (short) 3) == 0) {
                                iColorFormat.getColorTransform().add(14, value / 100000.0f);
                            } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(name, "lumo", (short) 3) == 0) {
                                iColorFormat.getColorTransform().add(15, value / 100000.0f);
                            } else if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.compare(name, "lumm", (short) 3) == 0) {
                                iColorFormat.getColorTransform().add(16, value / 100000.0f);
                            }
                        }
                    }
                }
            } else {
                return;
            }
        }
    }

    /**
     * Writes the inverse of applyColorTransforms: each known operation becomes " name=value", with
     * the parameter multiplied by 100000 and, except for tint, 0.5 added before the conversion to
     * an integer. Operations without a case, including alpha (5), are skipped. Returns null when
     * nothing was written; otherwise the text starts at index 1, without the leading space.
     */
    private static String buildColorTransforms(ColorFormat colorFormat) {
        com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2 textBuilder2 = new com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2();
        for (int i = 0; i < colorFormat.getColorTransform().size(); i++) {
            switch (colorFormat.getColorTransform().get_Item(i).getOperationType()) {
                case 0:
                    textBuilder2.appendFormat(" tint={0}", new Object[]{Integer.valueOf(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Double.valueOf(colorFormat.getColorTransform().get_Item(i).getParameter() * 100000.0d), 14))});
                    break;
                case 1:
                    textBuilder2.appendFormat(" shade={0}", new Object[]{Integer.valueOf(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Float.valueOf((colorFormat.getColorTransform().get_Item(i).getParameter() * 100000.0f) + 0.5f), 13))});
                    break;
                case 10:
                    textBuilder2.appendFormat(" huem={0}", new Object[]{Integer.valueOf(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Float.valueOf((colorFormat.getColorTransform().get_Item(i).getParameter() * 100000.0f) + 0.5f), 13))});
                    break;
                case 11:
                    textBuilder2.appendFormat("", new Object[]{Integer.valueOf(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Float.valueOf((colorFormat.getColorTransform().get_Item(i).getParameter() * 100000.0f) + 0.5f), 13))});
                    break;
                case 12:
                    textBuilder2.appendFormat(" sato={0}", new Object[]{Integer.valueOf(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Float.valueOf((colorFormat.getColorTransform().get_Item(i).getParameter() * 100000.0f) + 0.5f), 13))});
                    break;
                case 13:
                    textBuilder2.appendFormat(" satm={0}", new Object[]{Integer.valueOf(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Float.valueOf((colorFormat.getColorTransform().get_Item(i).getParameter() * 100000.0f) + 0.5f), 13))});
                    break;
                case 14:
                    textBuilder2.appendFormat("", new Object[]{Integer.valueOf(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Float.valueOf((colorFormat.getColorTransform().get_Item(i).getParameter() * 100000.0f) + 0.5f), 13))});
                    break;
                case 15:
                    textBuilder2.appendFormat(" lumo={0}", new Object[]{Integer.valueOf(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Float.valueOf((colorFormat.getColorTransform().get_Item(i).getParameter() * 100000.0f) + 0.5f), 13))});
                    break;
                case 16:
                    textBuilder2.appendFormat(" lumm={0}", new Object[]{Integer.valueOf(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Float.valueOf((colorFormat.getColorTransform().get_Item(i).getParameter() * 100000.0f) + 0.5f), 13))});
                    break;
            }
        }
        return textBuilder2.getLength() > 0 ? textBuilder2.substring(1, textBuilder2.getLength() - 1) : null;
    }

    /**
     * Reads the gradient shape, then either the linear angle and scale flag (shape 0) or the fill
     * rectangle (shapes 1 to 3), then the stop list.
     */
    private static void applyGradientFormat(StyleResolver.StyleChain chain, String prefix, IGradientFormat iGradientFormat) {
        iGradientFormat.setGradientShape((byte) getEnumProperty(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-shadetype"}), SHADE_TYPE_VALUES, -1));
        switch (iGradientFormat.getGradientShape()) {
            case 0:
                // The angle is stored in units of 1/60000, so a raw value of 5400000 becomes 90. A
                // missing angle stays NaN after the division.
                iGradientFormat.setLinearGradientAngle(getRawFloatProperty(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-shade-linearshade-angle"}), Float.NaN) / 60000.0f);
                iGradientFormat.setLinearGradientScaled((byte) getEnumProperty(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-shade-linearshade-fscaled"}), SCALED_VALUES, -1));
                break;
            case 1:
            case 2:
            case 3:
                // The right and bottom percentages are turned into width and height: left 10,
                // right 90, top 20 and bottom 60 give bounds (10, 20, 80, 40).
                float percentProperty = getPercentProperty(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-shade-rectfill-pctleft"}), Float.NaN);
                float percentProperty2 = getPercentProperty(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-shade-rectfill-pctright"}), Float.NaN);
                float percentProperty3 = getPercentProperty(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-shade-rectfill-pcttop"}), Float.NaN);
                float percentProperty4 = getPercentProperty(chain, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-shade-rectfill-pctbottom"}), Float.NaN);
                ((GradientFormat) iGradientFormat).setBounds(percentProperty, percentProperty3, percentProperty2 - percentProperty, percentProperty4 - percentProperty3);
                break;
        }
        String lookup = chain.lookup(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-stoplist"}));
        // Each stop in the list is a position, one separator character, a colour, an optional
        // scheme colour index, an optional alpha and optional transforms, followed by an optional
        // '\' and an optional ','. An opening quote is skipped first. Parsing ends when no
        // characters remain or when a position cannot be read.
        com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer floatTokenizer = new com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer(lookup);
        if (floatTokenizer.peek() == '\'' || floatTokenizer.peek() == '\"') {
            floatTokenizer.readChar();
        }
        while (floatTokenizer.remaining() > 0) {
            float position = floatTokenizer.readFloat(Float.NaN);
            if (com.belvovio.parser.internal.drawing5.ms.System.FloatHelper.isNaN(position)) {
                return;
            }
            ((GradientStopCollection) iGradientFormat.getGradientStops()).addStop(position / 100000.0f, Color2.BlackColor().copy());
            IGradientStop iGradientStop = iGradientFormat.getGradientStops().get_Item(iGradientFormat.getGradientStops().size() - 1);
            floatTokenizer.skipWhitespace();
            floatTokenizer.readChar();
            floatTokenizer.readColor(iGradientStop.getColor());
            // The scheme colour index is optional. readInt's -1 fallback means none, and any value
            // of 0 or more overrides the colour just read.
            int schemeColor = floatTokenizer.readInt(-1);
            if (schemeColor >= 0) {
                iGradientStop.getColor().setSchemeColor(schemeColor);
            }
            floatTokenizer.skipWhitespace();
            // Alpha is also scaled by 100000 and inserted at the front of the transform list under
            // operation 5. NaN divided by 100000 stays NaN, so a missing alpha adds nothing.
            float alpha = floatTokenizer.readFloat(Float.NaN) / 100000.0f;
            if (!com.belvovio.parser.internal.drawing5.ms.System.FloatHelper.isNaN(alpha)) {
                iGradientStop.getColor().getColorTransform().insert(0, 5, alpha);
            }
            // Transforms end at the first non-letter, which leaves the tokenizer at the stop's
            // trailing separators.
            applyColorTransforms(floatTokenizer, (ColorFormat) iGradientStop.getColor());
            floatTokenizer.skipWhitespace();
            if (floatTokenizer.peek() == '\\') {
                floatTokenizer.readChar();
            }
            if (floatTokenizer.peek() == ',') {
                floatTokenizer.readChar();
            }
        }
    }

    /**
     * Mirrors applyGradientFormat. The angle is multiplied by 60000. The rectangle's min holds
     * left and top while max holds width and height, so right and bottom are written as sums:
     * bounds (10, 20, 80, 40) give right 90 and bottom 60.
     */
    private static void writeGradientFormat(IGenericDictionary<String, String> dictionary, String prefix, GradientFormat gradientFormat, BaseSlide baseSlide, RenderContext3 renderContext) {
        putEnumProperty(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-shadetype"}), SHADE_TYPE_VALUES, gradientFormat.getGradientShape(), -1);
        switch (gradientFormat.getGradientShape()) {
            case 0:
                putRawFloatIfSet(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-shade-linearshade-angle"}), gradientFormat.getLinearGradientAngle() * 60000.0f, Float.NaN);
                putEnumProperty(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-shade-linearshade-fscaled"}), SCALED_VALUES, gradientFormat.getLinearGradientScaled(), -1);
                break;
            case 1:
            case 2:
            case 3:
                RectangleF2 bounds = gradientFormat.getBounds().duplicate();
                putPercentIfSet(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-shade-rectfill-pctleft"}), bounds.min.x, Float.NaN);
                putPercentIfSet(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-shade-rectfill-pctright"}), bounds.min.x + bounds.max.x, Float.NaN);
                putPercentIfSet(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-shade-rectfill-pcttop"}), bounds.min.y, Float.NaN);
                putPercentIfSet(dictionary, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-shade-rectfill-pctbottom"}), bounds.min.y + bounds.max.y, Float.NaN);
                break;
        }
        // Each stop contributes its position scaled by 100000, its RGB channels and its scheme
        // colour through the first format call, then its alpha on a 0 to 100000 scale, then its
        // transforms when any exist.
        com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2 textBuilder2 = new com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2();
        int i = 0;
        while (i < gradientFormat.getGradientStops().size()) {
            IGradientStop iGradientStop = gradientFormat.getGradientStops().get_Item(i);
            Color2 color = ((ColorFormat) gradientFormat.getGradientStops().get_Item(i).getColor()).getEffectiveColor(baseSlide, renderContext).copy();
            textBuilder2.appendFormat("", Integer.valueOf(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Float.valueOf((iGradientStop.getPosition() * 100000.0f) + 0.5f), 13)), Byte.valueOf(color.getR()), Byte.valueOf(color.getG()), Byte.valueOf(color.getB()), Integer.valueOf(iGradientStop.getColor().getSchemeColor()));
            // The alpha byte is masked to 0..255 before scaling, so a byte of 51 gives 20000 and
            // 255 gives 100000.
            textBuilder2.appendFormat(" {0}", new Object[]{Integer.valueOf(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Float.valueOf(((color.getA() & 255) * 100000.0f) / 255.0f), 13))});
            String buildColorTransforms = buildColorTransforms((ColorFormat) iGradientStop.getColor());
            if (buildColorTransforms != null) {
                textBuilder2.appendFormat(" {0}", new Object[]{buildColorTransforms});
            }
            i++;
        }
        // The stop list key is written only when more than two characters were produced, and its
        // text starts at index 2.
        if (textBuilder2.getLength() > 2) {
            dictionary.set_Item(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{prefix, "-stoplist"}), textBuilder2.substring(2, textBuilder2.getLength() - 2));
        }
    }

    /**
     * Splits a comma-separated property into items built from tokens; duplicates are not removed.
     * Tokens before a comma are concatenated, with one space added after a token that is directly
     * followed by a space, so "Alpha Beta, Gamma" gives "Alpha Beta" as the first item. Returns
     * null only when the property is absent. Otherwise the pending item is always added at the
     * end, even when it is empty.
     */
    static String[] makeArrayOfUniqueParts(StyleResolver.StyleChain chain, String name) {
        String lookup = chain.lookup(name);
        if (lookup == null) {
            return null;
        }
        com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer floatTokenizer = new com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer(lookup);
        List list = new List();
        String current = "";
        while (true) {

            String token = floatTokenizer.readToken();
            if (!"".equals(token)) {
                String joined = com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(current, token);
                // A token followed by spaces and then a comma keeps the added space, so "Alpha ,
                // Beta" yields "Alpha " as the first item.
                if (floatTokenizer.peek() == ' ' && joined.length() > 0) {
                    joined = com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(joined, " ");
                }
                floatTokenizer.skipWhitespace();
                // Only a comma closes an item; the comma is consumed so the next token starts a
                // fresh item.
                if (floatTokenizer.peek() == ',') {
                    list.addItem(joined);
                    current = "";
                    floatTokenizer.readChar();
                } else {
                    current = joined;
                }
            } else {
                // An empty token ends the input, and the accumulated text becomes the last item.
                list.addItem(current);
                return (String[]) list.toArray(new String[0]);
            }
        }
    }

    /**
     * Values pass through escapeQuotes before being stored.
     */
    private static void putQuotedItem(IGenericDictionary<String, String> dictionary, String key, String value) {
        dictionary.set_Item(key, escapeQuotes(value));
    }

    /**
     * When no character from SPECIAL_CHARS occurs, the value is wrapped in single quotes, e.g.
     * Alpha becomes 'Alpha'. Otherwise the text is copied in runs between special characters, and
     * each special character is replaced as the switch specifies: a quote becomes \' and a
     * backslash becomes \\. A special character without a case is dropped, because the index moves
     * past it.
     */
    private static String escapeQuotes(String str) {
        if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.indexOfAny(str, SPECIAL_CHARS) < 0) {
            return com.belvovio.parser.internal.drawing5.ms.System.StringHelper.format("'{0}'", new Object[]{str});
        }
        com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2 textBuilder2 = new com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2();
        int i = 0;
        while (i < str.length()) {
            int next = com.belvovio.parser.internal.drawing5.ms.System.StringHelper.indexOfAny(str, SPECIAL_CHARS, i);
            if (next < 0) {
                next = str.length();
            }
            if (i < next) {
                textBuilder2.append(str, i, next);
            }
            if (next < str.length()) {
                switch (str.charAt(next)) {
                    case '\n':
                        textBuilder2.append("");
                        break;
                    case '\'':
                        textBuilder2.append("\\'");
                        break;
                    case '\\':
                        textBuilder2.append("\\\\");
                        break;
                }
                // Stepping past the special character keeps i growing, so the loop ends after one
                // pass over the string.
                next++;
            }
            i = next;
        }
        return textBuilder2.toString();
    }

    /**
     * A present value is always read with readPoints, which takes no fallback. Only an absent
     * property yields defaultValue.
     */
    private static float getFloatProperty(StyleResolver.StyleChain chain, String name, float defaultValue) {
        String lookup = chain.lookup(name);
        return lookup == null ? defaultValue : new com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer(lookup).readPoints();
    }

    /**
     * A value equal to the default, as judged by MiscUtils.sameFloat, removes the key so that no
     * earlier entry survives. Any other value is written through XmlConvert.toString.
     */
    private static void putFloatIfSet(IGenericDictionary<String, String> dictionary, String key, float value, float defaultValue) {
        if (com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(value, defaultValue)) {
            dictionary.removeItemByKey(key);
        } else {
            dictionary.set_Item(key, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert.toString(value), ""}));
        }
    }

    /**
     * Unlike getFloatProperty, the unit-free reader is given defaultValue as its fallback, so an
     * unreadable value also yields the default.
     */
    private static float getRawFloatProperty(StyleResolver.StyleChain chain, String name, float defaultValue) {
        String lookup = chain.lookup(name);
        return lookup == null ? defaultValue : new com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer(lookup).readFloat(defaultValue);
    }

    /**
     * Writes the number without a unit suffix, matching getRawFloatProperty.
     */
    private static void putRawFloatIfSet(IGenericDictionary<String, String> dictionary, String key, float value, float defaultValue) {
        if (com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(value, defaultValue)) {
            dictionary.removeItemByKey(key);
        } else {
            dictionary.set_Item(key, com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert.toString(value));
        }
    }

    /**
     * Reads a percentage as its number, with defaultValue used when the property is absent or
     * unreadable. Callers divide by 100 themselves, e.g. alpha 40% becomes 0.4.
     */
    private static float getPercentProperty(StyleResolver.StyleChain chain, String name, float defaultValue) {
        String lookup = chain.lookup(name);
        return lookup == null ? defaultValue : new com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer(lookup).readPercent(defaultValue);
    }

    /**
     * Appends '%' to the number, so 40 is written as "40%" unless it equals the default.
     */
    private static void putPercentIfSet(IGenericDictionary<String, String> dictionary, String key, float value, float defaultValue) {
        if (com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(value, defaultValue)) {
            dictionary.removeItemByKey(key);
        } else {
            dictionary.set_Item(key, com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new Object[]{com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlConvert.toString(value), '%'}));
        }
    }

    /**
     * Treats an absent value and the exact word "normal" as unset. Any value containing '%' is
     * read with readPercentValue and anything else with readPoints, so "120%" and a plain length
     * go to different readers.
     */
    private static float getLengthProperty(StyleResolver.StyleChain chain, String name, float defaultValue) {
        String lookup = chain.lookup(name);
        if (lookup == null || com.belvovio.parser.internal.drawing5.ms.System.StringHelper.areEqual("normal", lookup)) {
            return defaultValue;
        }
        com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer floatTokenizer = new com.belvovio.parser.internal.c.a.s.internal.imageformats.FloatTokenizer(lookup);
        if (com.belvovio.parser.internal.drawing5.ms.System.StringHelper.indexOf(lookup, "%") >= 0) {
            return floatTokenizer.readPercentValue();
        }
        return floatTokenizer.readPoints();
    }

    /**
     * Returns the table index of the value, or defaultValue when the property is absent or its
     * value is not in the table. contains is checked first, so indexOf is called only for known
     * names.
     */
    private static int getEnumProperty(StyleResolver.StyleChain chain, String name, com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable stringIndexTable, int defaultValue) {
        String lookup = chain.lookup(name);
        return (lookup == null || !stringIndexTable.contains(lookup)) ? defaultValue : stringIndexTable.indexOf(lookup);
    }

    /**
     * The default code removes the key, so stale entries disappear. Any other code is written as
     * the name nameAt returns for it.
     */
    private static void putEnumProperty(IGenericDictionary<String, String> dictionary, String key, com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable stringIndexTable, int value, int defaultValue) {
        if (value == defaultValue) {
            dictionary.removeItemByKey(key);
        } else {
            dictionary.set_Item(key, stringIndexTable.nameAt(value));
        }
    }
}

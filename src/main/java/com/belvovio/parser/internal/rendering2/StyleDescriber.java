/*
 * Builds one comma-separated, human-readable summary of a style's formatting from its attribute
 * map, keyed by numeric attribute ids. describeStyle is the only entry point: it gathers the style
 * name, then character, paragraph and page-size parts, each built by its own helper. Every helper
 * joins its pieces through appendPart, so a part that yields an empty string drops out without
 * leaving stray separators. Small switch-based lookups turn enumerated codes into labels, and the
 * unit helpers turn stored twips into cm, mm, pt, pi or inches. The only shared state is two
 * read-only lookup tables built once at class load.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.CultureInfo2;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.FontMap;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.Color2;

import java.util.HashMap;

final class StyleDescriber {
    /**
     * Maps exact RGB values to friendly names for describeColor. Only an exact match gets a name;
     * any other colour falls through to the "Custom Color(RGB(...))" text. The map is filled once
     * in the static block and never changed afterwards.
     */
    private static HashMap<Color2, String> colorNames;

    /**
     * Theme colour keys in a fixed order. describeColor switches on the index returned here, so
     * position 0 must stay "accent1" and so on through position 9, "background2". Reordering or
     * inserting entries would mislabel theme colours.
     */
    private static final NameIndex themeColorNames = new NameIndex(
            "accent1", "accent2", "accent3", "accent4", "accent5", "accent6",
            "text1", "text2", "background1", "background2");

    static {
        // Filled once at class load, before any describe method can run, so lookups never see a
        // partly built table.
        colorNames = new HashMap<Color2, String>();
        NodeUtils.put(colorNames, Color2.fromRgb(192, 0, 0), "Dark Red");
        NodeUtils.put(colorNames, Color2.fromRgb(255, 255, 0), "Yellow");
        NodeUtils.put(colorNames, Color2.fromRgb(255, 0, 0), "Red");
        NodeUtils.put(colorNames, Color2.fromRgb(0, 176, 80), "Green");
        NodeUtils.put(colorNames, Color2.fromRgb(146, 208, 80), "Light Green");
        NodeUtils.put(colorNames, Color2.fromRgb(112, 48, 160), "Purple");
        NodeUtils.put(colorNames, Color2.fromRgb(0, 32, 96), "Dark Blue");
        NodeUtils.put(colorNames, Color2.fromRgb(0, 112, 192), "Blue");
        NodeUtils.put(colorNames, Color2.fromRgb(255, 192, 0), "Orange");
        NodeUtils.put(colorNames, Color2.fromRgb(0, 0, 0), "Black");
    }

    /**
     * The result is the parts joined with ", " in a fixed order: style name, font and character
     * settings, paragraph settings, page size. Each part is already comma-joined, and empty parts
     * are skipped, so a style with no recognised attributes gives an empty string.
     */
    static String describeStyle(StyleEntry styleEntry, DocumentBase pageSetup) {
        StringBuilder stringBuilder = new StringBuilder();
        WordAttrCollection attrs = styleEntry.getAttributes();
        // The value under id 1000 is used as a style id and resolved to its name through the
        // document's style collection.
        if (attrs.contains(1000)) {
            int styleIdx = (Integer)attrs.get(1000);
            appendPart(stringBuilder, pageSetup.getStyles().getStyleById(styleIdx, false).getName());
        }

        appendPart(stringBuilder, describeCharacterFormat(attrs, pageSetup));
        appendPart(stringBuilder, describeParagraphFormat(attrs, pageSetup));
        appendPart(stringBuilder, describePageSize(attrs));

        return stringBuilder.toString();
    }

    /**
     * Builds three groups. The first is "Font: ..." (name, size, bold, italic). The second is
     * "Complex Script Font: ..." from a parallel set of ids. The rest are standalone items such as
     * underline, colours, spacing, borders, highlight, text effects and language. The group
     * wrappers are added only when their temporary builder received something.
     */
    private static String describeCharacterFormat(AttributeMap attrs, DocumentBase pageSetup) {
        StringBuilder stringBuilder = new StringBuilder();
        StringBuilder temp = new StringBuilder();

        // The font name resolves against the document theme. A theme font gets a
        // "+Headings"/"+Body" prefix, and "(Default)" is added when the name matches the default
        // style's font.
        if (attrs.contains(230)) {
            FontNameSource source = (FontNameSource) attrs.get(230);
            FontNameSource source1 = source;
            Theme theme = pageSetup.getTheme();
            Theme theme1 = theme;
            String name = FontNameSource.resolve(source, theme1);
            FontNameSource source2 = source;

            if (source.isTheme()) {
                // Only the third byte of the theme value selects the label. A value whose masked
                // bits equal 0x00010000 reads "+Headings (Name)"; any other value reads "+Body
                // (Name)".
                String format = (source.getThemeValue() & 0x00FF0000) == 0x00010000 ? "+Headings ({0})" : "+Body ({0})";
                name = MessageFormatter.format(format, name);
            }

            String name2 = resolveFontName(attrs, theme);
            String defaultName = resolveFontName(pageSetup.getStyles().getDefaultAttributes(), theme);
            // "(Default)" is added in three cases: id 270 is present; the font resolved from id
            // 240 equals the one in the style collection's default attributes; or FontMap's
            // default mapping of this name equals that default font.
            if (attrs.contains(270)
                    || MessageFormatter.areEqual(name2, defaultName)
                    || MessageFormatter.areEqual(FontMap.getDefault().get(name), defaultName)) {
                name = MessageFormatter.format("(Default) {0}", name);
            }

            appendPart(temp, name);
        }

        // The stored size is in half-points, so a stored 24 is shown as "12 pt". Integer division
        // drops an odd half, so 25 also shows "12 pt".
        if (attrs.contains(190)) {
            appendPart(temp, MessageFormatter.format("{0} pt", (Integer)attrs.get(190) / 2));
        }

        appendFlag(temp, attrs, 60, "Bold");
        appendFlag(temp, attrs, 70, "Italic");

        // The size and flags share temp with the name, so "Font: Calibri, 11 pt, Bold" appears
        // only if at least one of them was set.
        if (temp.length() > 0) {
            appendPart(stringBuilder, MessageFormatter.format("Font: {0}", temp));
        }

        if (attrs.contains(140)) {
            appendPart(stringBuilder, underlineStyleName((Integer)attrs.get(140)));
        }

        if (attrs.contains(450)) {
            appendPart(stringBuilder, MessageFormatter.format("Underline color: {0}", describeColor(attrs.get(450), attrs.get(521))));
        }

        if (attrs.contains(160)) {
            Object o1 = attrs.get(160);
            Object o2 = attrs.get(500);
            appendPart(stringBuilder, MessageFormatter.format("Font color: {0}", describeColor(o1, o2)));
        }

        // temp is reused for the complex-script group; without clearing it the Latin font pieces
        // would be repeated under "Complex Script Font".
        temp.setLength(0);

        // Same resolution and theme prefixing as the main font, but without the "(Default)" check.
        if (attrs.contains(270)) {
            FontNameSource source = (FontNameSource) attrs.get(270);
            FontNameSource source1 = source;
            Theme theme = pageSetup.getTheme();
            FontNameSource source2 = source;
            String name = FontNameSource.resolve(source, theme);
            if (source1.isTheme()) {
                String format = (source1.getThemeValue() & 0x00FF0000) == 0x00010000 ? "+Headings ({0})" : "+Body ({0})";
                name = MessageFormatter.format(format, name);
            }

            appendPart(temp, name);
        }

        if (attrs.contains(350)) {
            appendPart(temp, MessageFormatter.format("{0} pt", (Integer)attrs.get(350) / 2));
        }

        appendFlag(temp, attrs, 250, "Bold");
        appendFlag(temp, attrs, 260, "Italic");

        if (temp.length() > 0) {
            appendPart(stringBuilder, MessageFormatter.format("Complex Script Font: {0}", temp));
        }

        appendFlag(stringBuilder, attrs, 80, "Strikethrough");
        appendFlag(stringBuilder, attrs, 300, "Double strikethrough");
        if (attrs.contains(210)) {
            appendPart(stringBuilder, verticalAlignmentName((Integer)attrs.get(210)));
        }

        appendFlag(stringBuilder, attrs, 110, "Small caps");

        if (attrs.contains(290)) {
            appendPart(stringBuilder, MessageFormatter.format("Character scale: {0}%", (Integer)attrs.get(290)));
        }

        if (attrs.contains(150)) {
            // The stored value is divided by 20, so 40 shows "Expanded by 2 pt". The raised and
            // kern values below are halved instead, so 6 shows "3 pt".
            appendPart(stringBuilder, MessageFormatter.format("Expanded by {0} pt", (Integer)attrs.get(150) / 20));
        }

        if (attrs.contains(200)) {
            appendPart(stringBuilder, MessageFormatter.format("Raised by {0} pt", (Integer)attrs.get(200) / 2));
        }

        if (attrs.contains(220)) {
            appendPart(stringBuilder, MessageFormatter.format("Kern at {0} pt", (Integer)attrs.get(220) / 2));
        }

        if (attrs.contains(360)) {
            appendPart(stringBuilder, MessageFormatter.format("Border: {0}", describeBorder("", (Border)attrs.get(360))));
        }

        appendIfSet(stringBuilder, attrs, 20, "Highlight");

        // The effect names are collected separately and then prefixed once, for example "Text
        // Outline, Glow" when ids 825 and 810 are both present.
        StringBuilder builderA = new StringBuilder();
        appendIfSet(builderA, attrs, 825, "Outline");
        appendIfSet(builderA, attrs, 810, "Glow");
        appendIfSet(builderA, attrs, 820, "Reflection");
        appendIfSet(builderA, attrs, 830, "Fill");
        appendIfSet(builderA, attrs, 840, "Bevel");
        if (builderA.length() > 0) {
            appendPart(stringBuilder, MessageFormatter.format("Text {0}", builderA));
        }

        CultureInfo2 cultureInfo;
        // The language id is shown by its culture display name. An id that cannot be turned into a
        // culture is left out and does not throw.
        if (attrs.contains(380)) {
            int fontCulture = (Integer)attrs.get(380);
            if ((cultureInfo = tryCreateNamed(fontCulture)) != null) {
                appendPart(stringBuilder, cultureInfo.getDisplayName());
            }
        }

        return stringBuilder.toString();
    }

    /**
     * Returns null instead of propagating any exception thrown when the culture cannot be created,
     * so callers must null-check the result.
     */
    private static CultureInfo2 tryCreateNamed(int lcid) {
        CultureInfo2 cultureInfo = null;

        try {
            cultureInfo = new CultureInfo2(lcid, false);
        } catch (Exception ignored) {
        }

        return cultureInfo;
    }

    /**
     * Returns the font name under id 240, or null when that id is absent. A theme font is resolved
     * through the theme; any other font uses its stored name as is. Both font name checks in
     * describeCharacterFormat compare results from this method.
     */
    private static String resolveFontName(AttributeMap attrs, Theme theme) {
        if (!attrs.contains(240)) {
            return null;
        }

        FontNameSource source = (FontNameSource) attrs.get(240);
        String name = source.isTheme() ? FontNameSource.resolve(source, theme) : source.getName();
        return name;
    }

    /**
     * The document's measurement unit is read once and passed to every length formatter here, so
     * indents and tab stops follow it. Spacing and line spacing are always in points.
     */
    private static String describeParagraphFormat(AttributeMap attrs, DocumentBase pageSetup) {
        int units = pageSetup.getDocument().getLayoutOptions().getRevisionOptions().getMeasurementUnit();
        StringBuilder stringBuilder = new StringBuilder();

        if (attrs.contains(1020)) {
            appendPart(stringBuilder, alignmentName((Integer)attrs.get(1020)));
        }

        String s;
        // describeIndents returns "" when no indent ids are present, and the "Indent:" prefix is
        // skipped in that case.
        if (StringHelper.isNotEmpty(s = describeIndents(attrs, units))) {
            appendPart(stringBuilder, MessageFormatter.format("Indent: {0}", s));
        }

        if (attrs.contains(1120)) {
            appendPart(stringBuilder, describeListNumbering(attrs, pageSetup));
        }

        // Tab stops are listed in collection order, for example "Tab stops: 1.27 cm, Left, Not at
        // 2.54 cm". The prefix appears only if at least one stop was described.
        StringBuilder temp = new StringBuilder();
        if (attrs.contains(1140)) {
            TabStopCollection tabStops = (TabStopCollection)attrs.get(1140);

            for (int i = 0; i < tabStops.getCount(); i++) {
                appendPart(temp, describeTabStop(tabStops.get(i), units));
            }

            if (temp.length() > 0) {
                appendPart(stringBuilder, MessageFormatter.format("Tab stops: {0}", temp));
            }
        }

        temp.setLength(0);
        // Spacing is stored in twips and divided by 20, so 240 gives "Before: 12 pt". Both values
        // share the single "Space" prefix, as in "Space Before: 12 pt, After: 6 pt".
        if (attrs.contains(1200)) {
            appendPart(temp, MessageFormatter.format("Before: {0} pt", (Integer)attrs.get(1200) / 20));
        }

        if (attrs.contains(1220)) {
            appendPart(temp, MessageFormatter.format("After: {0} pt", (Integer)attrs.get(1220) / 20));
        }

        if (temp.length() > 0) {
            appendPart(stringBuilder, MessageFormatter.format("Space {0}", temp));
        }

        if (attrs.contains(1650)) {
            LineSpacing lineSpacing = (LineSpacing)attrs.get(1650);

            appendPart(stringBuilder, MessageFormatter.format("Line spacing: {0}", describeLineSpacing(lineSpacing)));
        }

        // Each pair below prints its first text when the stored Boolean is true and its second
        // when false. Nothing is printed when the id is absent.
        appendBooleanFlag(stringBuilder,
                attrs,
                1270,
                "Automatically adjust right indent when grid is defined",
                "Don't automatically adjust right indent when grid is defined");

        appendBooleanFlag(stringBuilder,
                attrs,
                1022,
                "Don't add space between paragraphs of the same style",
                "Add space between paragraphs of the same style");

        appendBooleanFlag(stringBuilder,
                attrs,
                1470,
                "Widow/orphan control",
                "No widow/orphan control");

        appendBooleanFlag(stringBuilder,
                attrs,
                1060,
                "Page break before",
                "No page break before");

        appendBooleanFlag(stringBuilder,
                attrs,
                1050,
                "Keep with next",
                "Don't keep with next");

        appendBooleanFlag(stringBuilder,
                attrs,
                1040,
                "Keep lines together",
                "Don't keep lines together");

        appendBooleanFlag(stringBuilder,
                attrs,
                1130,
                "Suppress line numbers",
                "Don't suppress line numbers");

        appendBooleanFlag(stringBuilder,
                attrs,
                1410,
                "Don't hyphenate",
                "Hyphenate");

        appendBooleanFlag(stringBuilder,
                attrs,
                1070,
                "Use Asian rules to control first and last character",
                "Don't use Asian rules to control first and last character");

        appendBooleanFlag(stringBuilder,
                attrs,
                1080,
                "Don't allow text to wrap in the middle of a word",
                "Allow text to wrap in the middle of a word");

        appendBooleanFlag(stringBuilder,
                attrs,
                1090,
                "Allow hanging punctuation",
                "Don't allow hanging punctuation");

        appendBooleanFlag(stringBuilder,
                attrs,
                1240,
                "Adjust space between Latin and Asian text",
                "Don't adjust space between Latin and Asian text");

        appendBooleanFlag(stringBuilder,
                attrs,
                1250,
                "Adjust space between Asian text and numbers",
                "Don't adjust space between Asian text and numbers");

        appendBooleanFlag(stringBuilder,
                attrs,
                1260,
                "Snap to grid",
                "Don't snap to grid");

        appendBooleanFlag(stringBuilder,
                attrs,
                1145,
                "Don't swap indents on facing pages",
                "Not Don't swap indents on facing pages");

        appendBooleanFlag(stringBuilder,
                attrs,
                1100,
                "Compress initial punctuation",
                "Don't compress initial punctuation");

        temp.setLength(0);

        // Borders are described only when one of the six border ids is present; describeBorders
        // then sorts them into between, bar and box or per-side parts.
        if (attrs.contains(1360) ||
                attrs.contains(1380) ||
                attrs.contains(1350) ||
                attrs.contains(1400) ||
                attrs.contains(1390) ||
                attrs.contains(1370)) {
            appendPart(temp, describeBorders(attrs));
        }

        if (temp.length() > 0) {
            appendPart(stringBuilder, MessageFormatter.format("Border: {0}", temp));
        }

        if (attrs.contains(1460)) {
            Shading shading = (Shading)attrs.get(1460);
            appendPart(stringBuilder, describeShading(shading));
        }

        return stringBuilder.toString();
    }

    /**
     * All six values are converted from twips to centimetres, whatever the document's measurement
     * unit.
     */
    private static String describePageSize(AttributeMap attrs) {
        StringBuilder stringBuilder = new StringBuilder();

        if (attrs.contains(2280)) {
            appendPart(stringBuilder, MessageFormatter.format("Left: {0} cm", twipsToCm((Integer)attrs.get(2280))));
        }

        if (attrs.contains(2290)) {
            appendPart(stringBuilder, MessageFormatter.format("Right: {0} cm", twipsToCm((Integer)attrs.get(2290))));
        }

        if (attrs.contains(2300)) {
            appendPart(stringBuilder, MessageFormatter.format("Top: {0} cm", twipsToCm((Integer)attrs.get(2300))));
        }

        if (attrs.contains(2310)) {
            appendPart(stringBuilder, MessageFormatter.format("Bottom: {0} cm", twipsToCm((Integer)attrs.get(2310))));
        }

        if (attrs.contains(2260)) {
            appendPart(stringBuilder, MessageFormatter.format("Width: {0} cm", twipsToCm((Integer)attrs.get(2260))));
        }

        if (attrs.contains(2270)) {
            appendPart(stringBuilder, MessageFormatter.format("Height: {0} cm", twipsToCm((Integer)attrs.get(2270))));
        }

        return stringBuilder.toString();
    }

    /**
     * Produces a " + "-joined list description such as "Numbered + Level: 1 + Numbering Style: 1,
     * 2, 3, ... + Aligned at: ... + Indent at: ...". The level index is stored 0-based and shown
     * 1-based.
     */
    private static String describeListNumbering(AttributeMap attrs, DocumentBase pageSetup) {
        int listId = (Integer)attrs.get(1120);
        int listLevel = (Integer) attrs.getValue(1110);
        // A list id of 0 means numbering is switched off; it returns before any list lookup.
        if (listId == 0) {
            return "No bullets or numbering";
        }

        List list = pageSetup.getLists().getListByListId(listId);

        ListLevel levelInfo = list.getListLevels().get(listLevel);

        int units = pageSetup.getDocument().getLayoutOptions().getRevisionOptions().getMeasurementUnit();
        // The aligned-at position is the level's indent plus its first-line value. For example,
        // indent 720 and first line -360 give 360 twips, which is 0.64 cm in centimetre units.
        int alignedAt = (Integer)levelInfo.getParagraphProps().getValue(1160) +
                (Integer)levelInfo.getParagraphProps().getValue(1170);

        StringBuilder temp;
        // NodeUtils.put appends to the builder; the " + " separators are written into each format
        // string, not added by appendPart.
        NodeUtils.put(temp = new StringBuilder(), MessageFormatter.format("Numbered + Level: {0} + ", listLevel + 1));
        NodeUtils.put(temp, MessageFormatter.format("Numbering Style: {0} + ", numberStyleName(levelInfo.getNumberStyle())));
        NodeUtils.put(temp, MessageFormatter.format("Aligned at: {0} + ", formatLength(units, alignedAt)));

        // "Tab after" is shown only when the level defines exactly one tab stop, and it is always
        // in cm.
        if (levelInfo.getParagraphProps().getTabStops() != null && levelInfo.getParagraphProps().getTabStops().getCount() == 1) {
            NodeUtils.put(temp, MessageFormatter.format("Tab after: {0} cm + ", twipsToCm(levelInfo.getParagraphProps().getTabStops().get(0).getPosition())));
        }

        int indent = (Integer)levelInfo.getParagraphProps().getValue(1160);
        NodeUtils.put(temp, MessageFormatter.format("Indent at: {0}", formatLength(units, indent)));

        return temp.toString();
    }

    /**
     * Unlisted styles give "", which leaves an empty "Numbering Style:" value rather than being
     * dropped.
     */
    private static String numberStyleName(int numberStyle) {
        switch (numberStyle) {
            case 0: return "1, 2, 3, ...";
            case 1: return "I, II, III, ...";
            case 23: return "Bullet";
            default: return "";
        }
    }

    /**
     * For tri-state toggles. A present value is read through AttrRef, and a false value gives "Not
     * Bold" rather than being omitted.
     */
    private static void appendFlag(StringBuilder stringBuilder, AttributeMap attrs, int attribute, String enabled) {
        Object value;
        if ((value = attrs.get(attribute)) != null) {
            appendPart(stringBuilder, describeToggle((AttrRef) value, enabled));
        }
    }

    /**
     * Appends only the fixed text; the stored value itself is never read.
     */
    private static void appendIfSet(StringBuilder stringBuilder, AttributeMap attrs, int attribute, String text) {
        if (attrs.contains(attribute)) {
            appendPart(stringBuilder, text);
        }
    }

    /**
     * The stored value must be a Boolean; the cast fails on any other type.
     */
    private static void appendBooleanFlag(StringBuilder stringBuilder, AttributeMap attrs, int attribute, String enabled, String disabled) {
        Object b;
        if ((b = attrs.get(attribute)) != null) {
            appendPart(stringBuilder, chooseText(((Boolean) b).booleanValue(), enabled, disabled));
        }
    }

    /**
     * Builds up to three pieces: left, right, and first-line or hanging.
     */
    private static String describeIndents(AttributeMap attrs, int units) {
        StringBuilder stringBuilder = new StringBuilder();

        if (attrs.contains(1160)) {
            int indent = (Integer)attrs.get(1160);
            int firstLine = (Integer)attrs.getValue(1170);
            // The shown left edge is indent plus first-line offset. Indent 1440 with first line
            // -720 gives a left edge of 720 twips, which is 0.5" in inch units.
            int left = indent + firstLine;
            appendPart(stringBuilder, MessageFormatter.format("Left: {0}", formatLength(units, left)));
        }

        if (attrs.contains(1150)) {
            appendPart(stringBuilder, MessageFormatter.format("Right: {0}", formatLength(units, (Integer)attrs.get(1150))));
        }

        int amount;
        // A positive value reads "First Line" and a negative one "Hanging", using the absolute
        // value. -567 twips gives "Hanging" at about 1 cm. Zero is skipped, and this piece is
        // always in cm.
        if (attrs.contains(1170) && (amount = (Integer)attrs.get(1170)) != 0) {
            appendPart(stringBuilder, MessageFormatter.format("{0}: {1} cm", amount > 0 ? "First Line" : "Hanging", twipsToCm(Math.abs(amount))));
        }

        return stringBuilder.toString();
    }

    /**
     * Codes other than 2 and 6 read "Left".
     */
    private static String tabAlignmentName(int align) {
        switch (align) {
            case 2: return "Right";
            case 6: return "List";
            default: return "Left";
        }
    }

    /**
     * A cleared tab stop is shown as "Not at <position>" without an alignment; the others are
     * shown as "<position>, <alignment>".
     */
    private static String describeTabStop(TabStop tabStop, int units) {
        if (tabStop.isClear()) {
            return MessageFormatter.format("Not at {0}", formatLength(units, tabStop.getPosition()));
        }

        return MessageFormatter.format("{0}, {1}", formatLength(units, tabStop.getPosition()), tabAlignmentName(tabStop.getAlignment()));
    }

    /**
     * Texture 1 (solid) shows only the foreground colour and texture 0 (clear) only the background
     * colour. Any other pattern lists both, for example "Pattern: 20% (Red Foreground, Auto
     * Background)".
     */
    private static String describeShading(Shading shading) {
        StringBuilder stringBuilder = new StringBuilder();

        if (shading.getTexture() == 1) {
            appendPart(stringBuilder, MessageFormatter.format("Pattern: {0} ({1})", patternName(shading.getTexture()), describeColor(shading.getForeColor(), shading.getForeThemeName())));
        } else if (shading.getTexture() == 0) {
            appendPart(stringBuilder, MessageFormatter.format("Pattern: {0} ({1})", patternName(shading.getTexture()), describeColor(shading.getBackColor(), shading.getBackThemeName())));
        } else {
            appendPart(stringBuilder, MessageFormatter.format("Pattern: {0} ({1} Foreground, {2} Background)",
                    patternName(shading.getTexture()),
                    describeColor(shading.getForeColor(), shading.getForeThemeName()),
                    describeColor(shading.getBackColor(), shading.getBackThemeName())));
        }

        return stringBuilder.toString();
    }

    /**
     * An unknown code gives "?", which is not empty and so still appears in the output.
     */
    private static String alignmentName(int alignment) {
        switch (alignment) {
            case 0: return "Left";
            case 1: return "Centered";
            case 2: return "Right";
            default:
                return "?";
        }
    }

    /**
     * Under rule 2 the value is in 240ths of a line: 240 is "Single", 480 is "Double", and 360
     * shows as 1.5 lines. Other rules hold twips: rule 1 reads "Exactly", anything else "At
     * least", so 240 becomes 12.0 pt.
     */
    private static String describeLineSpacing(LineSpacing lineSpacing) {
        switch (lineSpacing.getRule()) {
            case 2:
                if (lineSpacing.getValue() == 240) {
                    return "Single";
                }
                if (lineSpacing.getValue() == 480) {
                    return "Double";
                }
                return MessageFormatter.format("{0} lines", lineSpacing.getValue() / 240.0);
            default:
                return MessageFormatter.format("{0} {1} pt",
                        lineSpacing.getRule() == 1 ? "Exactly" : "At least",
                        lineSpacing.getValue() / 20.0);
        }
    }

    /**
     * An unknown code gives "", which appendPart drops.
     */
    private static String verticalAlignmentName(int alignment) {
        switch (alignment) {
            case 0: return "Baseline";
            case 1: return "Superscript";
            case 2: return "Subscript";
            default:
                return "";
        }
    }

    /**
     * An unset toggle is written as "Not <text>", for example "Not Italic".
     */
    private static String describeToggle(AttrRef attrValue, String text) {
        if (attrValue.toBool()) {
            return text;
        }

        return MessageFormatter.format("Not {0}", text);
    }

    private static String chooseText(boolean enabled, String text1, String text2) {
        if (enabled) return text1; else return text2;
    }

    /**
     * Unlisted textures give "", which leaves an empty pattern name in the describeShading text.
     */
    private static String patternName(int shadingPattern) {
        switch (shadingPattern) {
            case 0: return "Clear";
            case 1: return "Solid (100%)";
            case 4: return "20%";
            case 51: return "62.5%";
            case 37: return "12.5%";
            case 24: return "Lt Grid";
            case 25: return "Lt Trellis";
            case 14: return "Dk Horizontal";
            case 18: return "Dk Grid";
            default: return "";
        }
    }

    /**
     * Unlisted line styles give "", leaving an empty style slot in the describeBorder text.
     */
    private static String borderStyleName(int lineStyle) {
        switch (lineStyle) {
            case 1: return "Single solid line";
            case 6: return "Dotted";
            case 7: return "Dashed (large gap)";
            case 22: return "Dashed (small gap)";
            case 10: return "Triple solid lines";
            case 21: return "Double wavy";
            case 23: return "Dash dot (stroked)";
            case 9: return "Dash dot dot";
            default: return "";
        }
    }

    /**
     * The between and bar borders always come first. The four sides follow either as a single
     * "Box" entry or in the order Top, Bottom, Left, Right.
     */
    private static String describeBorders(AttributeMap attrs) {
        StringBuilder stringBuilder = new StringBuilder();

        Border betweenBorders = (Border)attrs.get(1390);
        Border barBorder = (Border)attrs.get(1400);

        // Missing borders become "" in describeBorder and are skipped by appendPart.
        appendPart(stringBuilder, describeBorder("Between", betweenBorders));
        appendPart(stringBuilder, describeBorder("Bar", barBorder));

        Border bordLeft = (Border)attrs.get(1360);
        Border bordRight = (Border)attrs.get(1380);
        Border bordTop = (Border)attrs.get(1350);
        Border bordBottom = (Border)attrs.get(1370);

        // All four sides alike are described as a single box border.
        if (bordLeft != null &&
                bordersEqual(bordLeft, bordRight) &&
                bordersEqual(bordLeft, bordTop) &&
                bordersEqual(bordLeft, bordBottom)) {
            appendPart(stringBuilder, describeBorder("Box", bordLeft));
        } else {
            appendPart(stringBuilder, describeBorder("Top", bordTop));
            appendPart(stringBuilder, describeBorder("Bottom", bordBottom));
            appendPart(stringBuilder, describeBorder("Left", bordLeft));
            appendPart(stringBuilder, describeBorder("Right", bordRight));
        }

        return stringBuilder.toString();
    }

    /**
     * Produces, for example, "Top: (Shadowed Dotted, Red, 0.5 pt Line width)". A null border gives
     * "" so callers can pass missing sides straight through.
     */
    private static String describeBorder(String name, Border border) {
        if (border == null) {
            return "";
        }

        return MessageFormatter.format("{0}: ({1}{2}, {3}, {4} pt Line width)",
                name,
                border.getShadow() ? "Shadowed " : "",
                borderStyleName(border.getLineStyle()),
                describeColor(border.getColor(), border.getThemeColor()),
                border.getLineWidth());
    }

    /**
     * The colour is described by name only when no theme colour is given; a theme colour takes
     * precedence over the stored RGB value.
     */
    private static String describeColor(Object color, Object themeColor) {
        String name;
        if (themeColor == null) {
            Color2 color2 = (Color2)color;
            // An empty colour means automatic colour and is reported as "Auto" before any table
            // lookup.
            if (color2.isEmpty()) {
                return "Auto";
            }

            // An exact match in colorNames returns its friendly name; otherwise the RGB components
            // are printed, as in "Custom Color(RGB(10,20,30))".
            if (StringHelper.isNotEmpty(name = NodeUtils.get(colorNames, (Color2)color))) {
                return name;
            }

            return MessageFormatter.format("Custom Color(RGB({0},{1},{2}))", color2.getRed(), color2.getGreen(), color2.getBlue());
        }

        String colorName = (String)themeColor;
        // The index from themeColorNames picks the label, so "text2" at position 7 gives "Text 2".
        // An unknown theme name gives "".
        switch (themeColorNames.indexOf(colorName)) {
            case 0: return "Accent 1";
            case 1: return "Accent 2";
            case 2: return "Accent 3";
            case 3: return "Accent 4";
            case 4: return "Accent 5";
            case 5: return "Accent 6";
            case 6: return "Text 1";
            case 7: return "Text 2";
            case 8: return "Background 1";
            case 9: return "Background 2";
            default:
                return "";
        }
    }

    /**
     * Unlisted underline codes give "", so the underline entry is left out.
     */
    private static String underlineStyleName(int underlineType) {
        switch (underlineType) {
            case 1: return "Underline";
            case 3: return "Double underline";
            case 6: return "Thick underline";
            case 4: return "Dotted underline";
            case 11: return "Wave underline";
            case 7: return "Dashed underline";
            case 9: return "Dot-dash underline";
            case 10: return "Dot-dot-dash underline";
            case 43: return "Wave double underline";
            default:
                return "";
        }
    }

    /**
     * Every builder in the class goes through this method, so parts are always separated by ", "
     * and never start with one.
     */
    private static void appendPart(StringBuilder stringBuilder, String text) {
        // Text that StringHelper.isNotEmpty rejects is skipped, so empty labels from the name
        // lookups add nothing.
        if (!StringHelper.isNotEmpty(text)) {
            return;
        }

        if (stringBuilder.length() > 0) {
            NodeUtils.put(stringBuilder, ", ");
        }

        NodeUtils.put(stringBuilder, text);
    }

    /**
     * A null on either side is never equal, so a missing border side prevents the single "Box"
     * description.
     */
    private static boolean bordersEqual(Border border1, Border border2) {
        if (border1 == null || border2 == null) {
            return false;
        }

        // Spacing and all three theme fields are compared even though describeBorder prints none
        // of them. Borders that look the same in the text can therefore still be listed side by
        // side.
        return border1.getLineStyle() == border2.getLineStyle() &&
                FloatUtil.equals(border1.getLineWidth(), border2.getLineWidth()) &&
                border1.getColor().equals(border2.getColor()) &&
                border1.getSpace() == border2.getSpace() &&
                border1.getShadow() == border2.getShadow() &&
                MessageFormatter.areEqual(border1.getThemeColor(), border2.getThemeColor()) &&
                MessageFormatter.areEqual(border1.getColorThemeName(), border2.getColorThemeName()) &&
                MessageFormatter.areEqual(border1.getColorThemeTint(), border2.getColorThemeTint());
    }

    // Twips to centimetres, rounded to two decimals.
    private static double twipsToCm(int units) {
        // 56.69291338582678 twips make one millimetre, and dividing by 10 gives centimetres: 1440
        // twips → 25.4 mm → 2.54 cm.
        return MathUtils.round(units / 56.69291338582678 / 10.0, 2);
    }

    // Converts a twips value into the given measurement unit.
    private static double convertUnits(int units, int value) {
        // The divisor sets the unit code: 0 inches (1440 per inch), 1 cm, 2 mm, 3 points (20 per
        // point), 4 picas (240 per pica). For example, code 3 turns 240 twips into 12.0. An
        // unknown code gives NaN.
        switch (units) {
            case 0:
                return value / 1440.0;
            case 4:
                return value / 240.0;
            case 2:
                return value / 56.69291338582678;
            case 1:
                return value / 566.9291338582677;
            case 3:
                return value / 20.0;
            default:
                return Double.NaN;
        }
    }

    /**
     * The rounding and suffix follow the unit: mm to 1 place, cm to 2, pt to 0, pi to 1, and
     * inches to 2 with a trailing quote mark. For example, unit 0 with 720 twips gives 0.5". An
     * unknown unit gives "", so callers' appendPart drops it.
     */
    private static String formatLength(int units, int value) {
        double length = convertUnits(units, value);

        switch (units) {
            case 2: return MessageFormatter.format("{0} mm", MathUtils.round(length, 1));
            case 1: return MessageFormatter.format("{0} cm", MathUtils.round(length, 2));
            case 3: return MessageFormatter.format("{0} pt", MathUtils.round(length, 0));
            case 4: return MessageFormatter.format("{0} pi", MathUtils.round(length, 1));
            case 0: return MessageFormatter.format("{0}\"", MathUtils.round(length, 2));
            default:
                return "";
        }
    }
}

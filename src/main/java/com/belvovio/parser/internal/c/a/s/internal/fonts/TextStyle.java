/*
 * Holds the font and paint settings of a text run and fills them from an SVG node's attributes and
 * its matching class CSS rules. applyCss reads each property through tryGetProperty, attribute
 * first and class rules second, and hands font-family to resolveFontName. resolveFontName turns a
 * CSS family list into one usable family name by trying generic names, installed fonts, grouped
 * family rules, system font lookups, cached font bytes and then font-face sources from the
 * stylesheet. Font bytes it downloads go into the shared fontData map. isSameStyle compares two
 * instances field by field.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonts;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.CssRule;
import com.belvovio.parser.internal.c.a.s.internal.css.CssStyleRule;
import com.belvovio.parser.internal.c.a.s.internal.css.FontResource;
import com.belvovio.parser.internal.c.a.s.internal.css.FontUrl;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.StyleEntry;
import com.belvovio.parser.internal.c.a.s.internal.svg4.DebugFlags;
import com.belvovio.parser.internal.svg.dom.SvgAttributes2;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.fontface.FontFaceSource;
import com.belvovio.parser.internal.css.StyleRule;
import com.belvovio.parser.internal.c.a.s.internal.fontface.StyleRuleFactory;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.PathUtil;
import com.belvovio.parser.internal.c.a.s.internal.paint.SvgPaint;
import com.belvovio.parser.internal.c.a.s.internal.render.SvgStyleUtils;
import com.belvovio.parser.internal.svg2.ResourceLoader;
import com.belvovio.parser.internal.svg2.ResourceSource;
import com.belvovio.parser.internal.svg2.StyleRegistry;
import com.belvovio.parser.internal.svg2.SvgHelper;
import com.belvovio.parser.internal.svg2.UnitConverter;
import com.belvovio.parser.internal.c.a.s.internal.fonts4.FontWeight;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.woff.WoffWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class TextStyle {
    /**
     * Font bytes keyed by the requested family name, filled by resolveFontName when a font-face
     * source is loaded; WOFF data is stored after passing through WoffWriter, other formats as
     * loaded.
     */
    private final Dictionary<String, byte[]> fontData = new Dictionary<String, byte[]>();
    private final UnitConverter measurer;
    private final ResourceSource fontProvider;
    private final ResourceLoader fontLoader;
    private final StyleRegistry fontFamilies;
    /**
     * A name's index in this table selects the case in resolveFontName's switch: 0 serif, 1
     * sans-serif, 2 monospace.
     */
    private static final NameTable genericFamilies = new NameTable("serif", "sans-serif", "monospace");

    /**
     * Delegates to FontWeight.isBold, so boldness follows the numeric weight set by applyCss
     * rather than a separate flag.
     */
    public final boolean isBold() {
        return FontWeight.isBold(this.fontWeight);
    }

    // Bit 1 marks italic, bit 0 marks bold.
    public final int getStyleFlags() {
        // Example: an italic bold style yields 2 | 1 = 3 and a plain style yields 0;
        // resolveFontName passes this value to createFontFace.
        int styleFlags = 0;
        if (this.italic) {
            styleFlags |= 2;
        }
        if (isBold()) {
            styleFlags |= 1;
        }
        return styleFlags;
    }

    /**
     * Returns the live dictionary, not a copy, so callers see fonts added by later resolveFontName
     * calls.
     */
    public final Dictionary<String, byte[]> getFontData() {
        return this.fontData;
    }

    /**
     * Only stores the collaborators; every style field keeps its declared default until applyCss
     * runs.
     */
    public TextStyle(UnitConverter measurer, ResourceSource fontProvider, ResourceLoader fontLoader, StyleRegistry fontFamilies) {
        this.measurer = measurer;
        this.fontProvider = fontProvider;
        this.fontLoader = fontLoader;
        this.fontFamilies = fontFamilies;
    }

    /**
     * A property found in neither the attributes nor the class rules leaves its field as it was,
     * so repeated calls on the same instance layer values over each other.
     */
    public final void applyCss(SvgNode node) {
        SvgAttributes2 attributes = node.attributes;
        // One-element array used as an out parameter by every lookup below; it is reused each
        // time, so a value must be read before the next lookup.
        String[] argvalue = new String[]{null};
        List<StyleEntry> classRules = null;
        if (attributes.tryGetAttribute("style", argvalue)) {
            SvgHelper.removeWhitespace(argvalue[0]);
        } else if (attributes.tryGetAttribute("class", argvalue)) {
            // Class rules are looked up only when the node has no style attribute; with classRules
            // left null, tryGetProperty uses the attributes alone.
            classRules = SvgStyleUtils.findMatchingCssRules(this.fontProvider.getStylesheet(), argvalue[0], null);
        }
        if (tryGetProperty(attributes, classRules, "font-family", argvalue)) {
            // The family is resolved before font-style, font-weight and font-variant are read
            // below, so the variant choice inside resolveFontName uses the italic, weight and
            // small-caps values held before this node.
            this.fontFamily = resolveFontName(argvalue[0]);
        }
        if (tryGetProperty(attributes, classRules, "font-size", argvalue)) {
            // 10.0f is passed as the fallback length for a size that getLengthWithFallback cannot
            // resolve.
            this.fontSize = this.measurer.getLengthWithFallback(argvalue[0], node, 10.0f);
        }
        if (tryGetProperty(attributes, classRules, "font-style", argvalue)) {
            String s = argvalue[0];
            // Only ever sets italic; a later normal value does not clear a flag that is already
            // true.
            if (StringHelper.isEqual(s, "italic") || StringHelper.isEqual(s, "oblique")) {
                this.italic = true;
            }
        }
        if (tryGetProperty(attributes, classRules, "font-weight", argvalue)) {
            this.fontWeight = FontWeight.parse(argvalue[0]);
        }
        if (tryGetProperty(attributes, classRules, "font-variant", argvalue)) {
            // Unlike italic, this is reassigned on every match, so any other value such as normal
            // turns small caps off.
            this.smallCaps = StringHelper.isEqual("small-caps", argvalue[0]);
        }
        if (tryGetProperty(attributes, classRules, "letter-spacing", argvalue)) {
            // Spacing lengths are converted with axisNone, while textLength below passes its own
            // attribute name as the axis argument.
            this.letterSpacing = this.measurer.getLength(argvalue[0], StringHelper.axisNone, node);
        }
        if (tryGetProperty(attributes, classRules, "word-spacing", argvalue)) {
            this.wordSpacing = this.measurer.getLength(argvalue[0], StringHelper.axisNone, node);
        }
        // baseline-shift, text-decoration and textLength are read only from attributes, never from
        // class rules; sub and super each only set their own flag, so one call never clears the
        // other.
        if (attributes.tryGetAttribute("baseline-shift", argvalue)) {
            String baselineShift = argvalue[0];
            if (StringHelper.isEqual(baselineShift, "sub")) {
                this.subscript = true;
            }
            if (StringHelper.isEqual(baselineShift, "super")) {
                this.superscript = true;
            }
        }
        if (attributes.tryGetAttribute("text-decoration", argvalue)) {
            // Recording the node makes isSameStyle treat styles from different decorated nodes as
            // different, since it compares sourceElement by reference.
            this.sourceElement = node;
            String textDecoration = argvalue[0];
            // Each flag needs the whole value to equal one keyword; a value listing two keywords
            // sets all three to false.
            this.underline = "underline".equals(textDecoration);
            this.overline = "overline".equals(textDecoration);
            this.lineThrough = "line-through".equals(textDecoration);
        }
        if (attributes.tryGetAttribute("textLength", argvalue)) {
            this.textLength = this.measurer.getLength(argvalue[0], "textLength", node);
        }
        // These flags choose fillStrokeMode at the end; if both stay false no branch there runs
        // and fillStrokeMode keeps its prior value, 0 on a new instance.
        boolean hasFill = false;
        boolean hasStroke = false;
        // A stroke of "none", set directly or by a class rule, leaves the text unstroked.
        boolean hasStrokeAttributeValue = attributes.tryGetAttribute("stroke", argvalue) && !"none".equals(argvalue[0]);
        if (hasStrokeAttributeValue) {
            hasStroke = true;
            // An attribute paint is parsed even when it is a url reference; only the class-rule
            // branch below skips those.
            SvgPaint.parse(argvalue[0]).getColor().setColor(this.strokeColor);
        } else if (tryGetProperty(attributes, classRules, "stroke", argvalue) && !"none".equals(argvalue[0])) {
            hasStroke = true;
            // A url paint from a class rule still counts as a stroke for fillStrokeMode but leaves
            // strokeColor untouched here.
            if (!StringHelper.startsWith(argvalue[0], "url")) {
                SvgPaint.parse(argvalue[0]).getColor().setColor(this.strokeColor);
            }
        }
        // Fill follows the same precedence as stroke: a non-none attribute wins, a none attribute
        // blocks class rules because tryGetProperty returns the attribute first, and only without
        // an attribute are class rules consulted.
        boolean hasFillAttributeValue = attributes.tryGetAttribute("fill", argvalue) && !"none".equals(argvalue[0]);
        if (hasFillAttributeValue) {
            hasFill = true;
            SvgPaint.parse(argvalue[0]).getColor().setColor(this.fillColor);
        } else if (tryGetProperty(attributes, classRules, "fill", argvalue) && !"none".equals(argvalue[0])) {
            hasFill = true;
            if (!StringHelper.startsWith(argvalue[0], "url")) {
                SvgPaint.parse(argvalue[0]).getColor().setColor(this.fillColor);
            }
        }
        // 0 = fill and stroke, 1 = fill only, 2 = stroke only
        if (hasFill && hasStroke) {
            this.fillStrokeMode = 0;
        } else if (hasFill && !hasStroke) {
            this.fillStrokeMode = 1;
        } else if (!hasFill && hasStroke) {
            this.fillStrokeMode = 2;
        }
    }

    /**
     * Returns the first non-null, non-empty value, checking the attribute before the rules in
     * order. Example: with no font-size attribute and rules giving an empty value then 12px,
     * outValue ends as 12px and true is returned. On failure outValue is set to null so the caller
     * never reads a stale value.
     */
    private static boolean tryGetProperty(SvgAttributes2 attributes, List<StyleEntry> rules, String name, String[] outValue) {
        if (attributes.tryGetAttribute(name, outValue)) {
            return true;
        }
        if (rules == null || rules.size() == 0) {
            outValue[0] = null;
            return false;
        }
        Iterator<StyleEntry> iterator = rules.iterator();
        try {
            while (iterator.hasNext()) {
                StyleEntry entry = iterator.next();
                outValue[0] = entry.getProperty(name);
                if (!StringHelper.isNullOrEmpty(outValue[0])) {
                    return true;
                }
            }
        } finally {
            // Disposes the iterator only when it implements IDisposable, and does so even after
            // the early return above.
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        outValue[0] = null;
        return false;
    }

    /**
     * Returns on the first list part that is a generic family, an installed Font2 family, or a
     * grouped family with a variant matching the current italic, small-caps and weight values; if
     * no part matches, the later steps use the whole unsplit fontName. Example: "'Foo', serif"
     * passes over Foo when it matches nothing and returns Font2.serif()'s family name.
     */
    public final String resolveFontName(String fontName) {
        try {
            List variants;
            String[] split = StringHelper.split(StringHelper.trim(fontName), new String[]{","}, 1);
            for (String part : split) {
                // Quotes are stripped so quoted and bare family names compare the same way.
                String name = StringHelper.trimChars(StringHelper.trim(part), new char[]{'\"', '\''});
                switch (genericFamilies.indexOf(name)) {
                    case 0:
                        return Font2.serif().getFamilyName();
                    case 1:
                        return Font2.sansSerif().getFamilyName();
                    case 2:
                        return Font2.monospace().getFamilyName();
                    default:
                        for (Font2 f : Font2.getAll()) {
                            if (StringHelper.equalsWithComparison(f.getFamilyName(), name, (short) 5)) {
                                return f.getFamilyName();
                            }
                        }
                        // Variants are narrowed by italic, then small caps, then closest weight;
                        // the first remaining entry supplies the name, and an empty result breaks
                        // out to the next list part.
                        if (this.fontFamilies.getGroupedRules().containsKey(name) && (variants = TextRunCollection.selectClosest(TextRunCollection.filterBlockFlag(TextRunCollection.filterMeasured(this.fontFamilies.getGroupedRules().get_Item(name), this.italic), this.smallCaps), this.fontWeight)).size() > 0) {
                            return ((TextRunCollection) variants.get_Item(0)).getFontStyle().getFamilyName();
                        }
                        break;
                }
            }
            // From here on lookups use the full unsplit fontName together with the current style
            // flags.
            OpenTypeFont systemFont = FontSettings.getInstance().createFontFace(fontName, getStyleFlags());
            if (systemFont != null) {
                return systemFont.getName();
            }
            FontSpec systemFontSpec = new FontSpec(fontName, 10.0f);
            // Accepted only when the resulting FontSpec's name contains the requested name, so a
            // spec that resolved to some other font is passed over.
            if (StringHelper.indexOf(systemFontSpec.getName(), fontName, (short) 1) > -1) {
                return systemFontSpec.getName();
            }
            // A name loaded by an earlier call is returned without reloading; this check also
            // means addItem below is reached only for a key not yet cached.
            if (this.fontData.containsKey(fontName)) {
                return fontName;
            }
            if (this.fontProvider.getStylesheet() != null) {
                Iterator<CssRule> iterator = this.fontProvider.getStylesheet().getRules().iterator();
                try {
                    while (iterator.hasNext()) {
                        CssRule rule = iterator.next();
                        // Only rules of type 5 are examined, and of those only rules whose name
                        // equals fontName exactly.
                        if (rule.getType() != 5) continue;
                        StyleRule styleRule = StyleRuleFactory.fromNode(ObjectCasts.castTo(rule, CssStyleRule.class));
                        if (!StringHelper.isEqual(styleRule.getName(), fontName)) continue;
                        Iterator<FontFaceSource> iterator2 = styleRule.getItems().iterator();
                        try {
                            while (iterator2.hasNext()) {
                                byte[] woffData;
                                FontFaceSource fontFaceSource = iterator2.next();
                                try {
                                    // A local source is accepted only when the FontSpec built from
                                    // it names the requested font; otherwise the next source is
                                    // tried without loading anything.
                                    if (fontFaceSource.isLocal()) {
                                        FontSpec localFontSpec = new FontSpec(fontFaceSource.getSource(), 10.0f);
                                        if (StringHelper.indexOf(localFontSpec.getName(), fontName, (short) 1) <= -1) continue;
                                        return localFontSpec.getName();
                                    }
                                    FontResource fontResource = this.fontLoader.load(this, new FontUrl(fontFaceSource.getSource()));
                                    // WOFF is recognised by a woff format hint, a .woff file
                                    // extension, or a source equal to x-font-woff; any one of the
                                    // three suffices.
                                    boolean woffToTtf = !StringHelper.isNullOrEmpty(fontFaceSource.getFormat()) && StringHelper.equalsWithComparison(fontFaceSource.getFormat(), "woff", (short) 5) || !StringHelper.isNullOrEmpty(fontFaceSource.getSource()) && StringHelper.equalsWithComparison(PathUtil.getExtension(fontFaceSource.getSource()), ".woff", (short) 5) || !StringHelper.isNullOrEmpty(fontFaceSource.getSource()) && StringHelper.equalsIgnoreCase(fontFaceSource.getSource(), "x-font-woff");
                                    if (woffToTtf) {
                                        WoffWriter writer = new WoffWriter();
                                        MemoryStream2 woff = new MemoryStream2();
                                        // WoffWriter reads the loaded bytes and writes the
                                        // converted font into the woff stream, whose buffer is
                                        // what gets cached.
                                        writer.write(new MemoryStream2(fontResource.getData()), woff);
                                        woffData = woff.getBuffer();
                                    } else {
                                        woffData = fontResource.getData();
                                    }
                                    this.fontData.addItem(fontName, woffData);
                                    return fontName;
                                }
                                catch (RuntimeException ex) {
                                    // With fallbackEnabled a failing source is skipped and the
                                    // next one tried; otherwise the first failure propagates and
                                    // ends resolution.
                                    if (!DebugFlags.fallbackEnabled) {
                                        throw ex;
                                    }
                                }
                            }
                        } finally {
                            if (ObjectCasts.isInstance(iterator2, IDisposable.class)) {
                                ((IDisposable) iterator2).dispose();
                            }
                        }
                    }
                } finally {
                    if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }
            // Reached when no step matched, including when the stylesheet is null.
            return "Times-Roman";
        }
        catch (RuntimeException ex) {
            // Any runtime failure in the steps above, including a rethrown source failure, yields
            // Arial when fallbackEnabled is set and propagates otherwise.
            if (!DebugFlags.fallbackEnabled) {
                throw ex;
            }
            return "Arial";
        }
    }

    /**
     * textLength, baseFont and fillStrokeMode are not compared, so styles differing only there
     * count as the same; floats are compared with == and colors through Color2.isSameColor.
     */
    public final boolean isSameStyle(TextStyle other) {
        return StringHelper.isEqual(this.fontFamily, other.fontFamily) && this.subscript == other.subscript && this.superscript == other.superscript && this.fontSize == other.fontSize && this.italic == other.italic && this.fontWeight == other.fontWeight && this.isBold() == other.isBold() && this.smallCaps == other.smallCaps && this.letterSpacing == other.letterSpacing && Color2.isSameColor(this.strokeColor, other.strokeColor) && Color2.isSameColor(this.fillColor, other.fillColor) && this.underline == other.underline && this.overline == other.overline && this.lineThrough == other.lineThrough && this.sourceElement == other.sourceElement && this.wordSpacing == other.wordSpacing;
    }

    /**
     * Default used until applyCss finds a font-family; after that it holds resolveFontName's
     * result.
     */
    public String fontFamily = "Times New Roman";
    public boolean subscript = false;
    public boolean superscript = false;
    public float fontSize = 16.001f;
    public boolean italic;
    public int fontWeight;
    public String baseFont;
    /**
     * Stays 0 unless a textLength attribute is present.
     */
    public float textLength = 0.0f;
    public boolean smallCaps = false;
    public float letterSpacing = 0.0f;
    public Color2 strokeColor = Color2.getDefault().toColor();
    public Color2 fillColor = Color2.getDefault().toColor();
    public int fillStrokeMode;
    public boolean underline;
    public boolean overline;
    public boolean lineThrough;
    /**
     * Set only when a text-decoration attribute is present, and compared by reference in
     * isSameStyle.
     */
    public SvgNode sourceElement;
    public float wordSpacing = 0.001f;
}

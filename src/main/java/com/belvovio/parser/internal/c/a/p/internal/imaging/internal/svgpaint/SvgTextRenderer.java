/*
 * Turns SVG text elements into drawing objects on a Canvas. A style is resolved from the parent
 * and then the element, and the pen position (currentX/currentY) is shared across calls. Each call
 * then either emits one path per glyph from an SVG font definition or a built-in glyph catalog, or
 * lays the whole run out as a measured TextShape. After drawing, the pen advances so the next run
 * starts where this one ended, which means callers must set the start position
 * (updateCurrentPosition or the parent's x/y) before rendering a run. resolveFontFamily maps CSS
 * family lists to installed fonts, or loads web fonts into embeddedFontData so that layoutText can
 * build text from those bytes.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svgpaint;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.validation.ArgumentValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Frame;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.TextShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p548.PathRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svgfonts.FontCatalog;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svgfonts.FontDefinition;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.svgfonts.FontEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dom.Graphics2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.FloatFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionaryEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.logging.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.DefaultPaints;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.FontDescriptor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.FontFlags;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.FontSpec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.binaryio2.FileNameUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fontloading.EmbeddedFont;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fontloading.EmbeddedFontLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fontloading.WoffDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regex.MatchGroup;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regex.Matcher2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.regex.Pattern2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.LoadResult;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.LoadSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.SourceEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.resources.SourceInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.ColorParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.MatrixUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rules.RuleFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rules.RuleItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rules.RuleSet;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.generic.CollectionEntry;
import com.belvovio.parser.internal.c.a.p.internal.generic.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;

import java.util.Iterator;

class SvgTextRenderer {
    /**
     * Culture used to format floats written into attribute and transform strings, so decimal
     * separators are the same whatever the default locale.
     */
    private static final CultureInfo2 culture = new CultureInfo2("en-US");
    /**
     * Same value as the literal divisor that renderText and renderPositionedText apply to the font
     * size for small-caps.
     */
    private static final float smallCapsScale = 1.3f;
    /**
     * Family assigned by resolveTextStyle when neither the element nor an earlier style supplies
     * one.
     */
    private static final String defaultFontFamily = "Times-Roman";
    /**
     * Same value as the x scale that renderGlyphPaths writes into each glyph transform.
     */
    private static final float glyphScale = 0.01f;
    private static final float superscriptFactor = 0.8f;
    /**
     * Matches the CSS font shorthand with named groups style, variant, weight, size, height and
     * family; resolveTextStyle reads style, weight, size and family.
     */
    private final Pattern2 fontShorthandPattern;
    /**
     * Raw font file bytes keyed by family name, filled by resolveFontFamily after a web font
     * source loads (WOFF input is decoded first); layoutText builds an EmbeddedFont from them
     * instead of asking the factory.
     */
    private final DictionaryMap<String, byte[]> embeddedFontData;
    /**
     * SVG font definitions keyed by family, each holding glyph path data by character and by id;
     * filled by loadFontDefinitions and, lazily, by renderText from the built-in catalog.
     */
    private final DictionaryMap<String, FontDefinition> fontDefinitions;
    /**
     * Maps a use-reference id (without its leading '#') to a glyph id in glyphsById; this class
     * only reads it, and callers fill it through getGlyphIdMap.
     */
    private final DictionaryMap<String, String> glyphIdMap;
    /**
     * Family names, compared case-insensitively, whose text renderText draws with renderGlyphPaths
     * instead of a TextShape.
     */
    private final String[] customFontNames;
    private static final float defaultFontSize = 10.0f;
    private static final String defaultFontName = "Arial";
    private final DataLoader fontLoader;
    private static final String textLengthAttribute = "textLength";
    private static final String strokeAttribute = "stroke";
    /**
     * Horizontal offset added to each glyph drawn by renderUseElement; it grows by 0.7 times the
     * font size per glyph and is reset only through setGlyphOffset.
     */
    private float glyphOffset;
    /**
     * Pen position shared across calls: set by updateCurrentPosition or renderPositionedText,
     * shifted by applyTextAnchor, and advanced after each rendered run.
     */
    private float currentX;
    private float currentY;
    private final LengthResolver lengthResolver;
    private final FontProvider fontProvider;
    private final SvgRenderer2 elementRenderer;
    private final TransformParser transformParser;
    /**
     * Font factory used both to measure text widths and to create the fonts for TextShape layout.
     */
    private final FontFactory fontMetrics;

    /**
     * Passes flags straight through as the typeface style bits, so 0 asks for the regular face.
     */
    private static TextMeasurer2 createFont(final TextStyle style, final int flags, final FontFactory factory) {
        return factory.createFont(style.fontFamily, style.fontSize, flags);
    }

    /**
     * Measures the run with the regular face of the style's family and size, falling back to Arial
     * at the same size when the factory returns null. Any runtime failure yields 0, so callers
     * then shift or advance the pen by nothing.
     */
    private static float measureTextWidth(final String text, final TextStyle style, final FontFactory factory) {
        try {
            TextMeasurer2 measureFont = createFont(style, 0, factory);
            if (measureFont == null) {
                measureFont = factory.createFont("Arial", style.fontSize, 0);
            }
            return measureFont.measureSize(text).getWidth();
        } catch (RuntimeException ex) {
            return 0.0f;
        }
    }

    /**
     * Stores the collaborators; the maps start empty and the pen starts at the origin, so a caller
     * positions the pen before the first run.
     */
    SvgTextRenderer(final SvgRenderer2 elementRenderer, final LengthResolver lengthResolver, final TransformParser transformParser, final DataLoader fontLoader, final FontProvider fontProvider, final FontFactory fontMetrics) {
        this.fontShorthandPattern = new Pattern2("\\s*(?<style>normal|italic|oblique)?\\s*(?<variant>normal|small\\-caps)?\\s*(?<weight>normal|bold|100|200|300|400|500|600|700|800|900)?\\s*(?<size>\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(?<height>/+\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(?<family>.*\\s*)", 74);
        this.embeddedFontData = new DictionaryMap<String, byte[]>();
        this.fontDefinitions = new DictionaryMap<String, FontDefinition>();
        this.glyphIdMap = new DictionaryMap<String, String>();
        this.customFontNames = new String[] { "ArialCustom" };
        this.glyphOffset = 0.0f;
        this.currentX = 0.0f;
        this.currentY = 0.0f;
        this.lengthResolver = lengthResolver;
        this.transformParser = transformParser;
        this.elementRenderer = elementRenderer;
        this.fontLoader = fontLoader;
        this.fontProvider = fontProvider;
        this.fontMetrics = fontMetrics;
    }

    /**
     * Offset consumed and increased by renderUseElement.
     */
    public float getGlyphOffset() {
        return this.glyphOffset;
    }

    public void setGlyphOffset(final float value) {
        this.glyphOffset = value;
    }

    /**
     * Returns the live map rather than a copy of it, so entries a caller adds are seen by later
     * renderUseElement calls.
     */
    public DictionaryMap<String, String> getGlyphIdMap() {
        return this.glyphIdMap;
    }

    /**
     * Renders one text run at the current pen. The style comes from the parent first and then the
     * element, so element attributes win. The text anchor is applied before any drawing route is
     * chosen, so every route starts from the shifted pen. Runtime failures are logged and
     * swallowed, leaving the canvas without this run.
     */
    void renderText(final Graphics2 element, final Canvas graphicsGroup, final SizeF2 viewportSize, final PathRenderer renderHidden) {
        try {
            TextStyle style = new TextStyle();
            style = this.resolveTextStyle(element.getParent(), style, viewportSize);
            style = this.resolveTextStyle(element, style, viewportSize);
            this.applyTextAnchor(element, style);
            // A rotate attribute on a family from the built-in catalog sends the run down the
            // glyph-path route, where appendGlyphPath writes the rotate value into every glyph
            // transform.
            if (element.getAttributes().containsKey("rotate") && FontCatalog.getFamilyNames().contains(style.fontFamily)) {
                // The definition is built once per family and cached in fontDefinitions, so later
                // runs reuse it.
                if (!this.fontDefinitions.containsKey(style.fontFamily)) {
                    final FontDefinition fontDef = new FontDefinition();
                    final FontCatalog material = new FontCatalog();
                    FontDictionary fontDefinition;
                    if ("Arial".equals(style.fontFamily)) {
                        fontDefinition = material.getArial();
                    } else if ("Times".equals(style.fontFamily)) {
                        fontDefinition = material.getTimes();
                    } else {
                        // A catalog family other than Arial, Times or Courier returns here, and
                        // nothing is drawn for the run.
                        if (!"Courier".equals(style.fontFamily)) {
                            return;
                        }
                        fontDefinition = material.getCourier();
                    }
                    fontDef.setFamily(style.fontFamily);
                    // Units per em is kept as a culture-formatted string; renderTextSpan parses it
                    // back with the invariant culture to get the glyph scale.
                    fontDef.setUnitsPerEm(FloatFormatter.format(material.getUnitsPerEm(), SvgTextRenderer.culture));
                    final Iterator<FontDictionaryEntry> glyphIterator = fontDefinition.iterator();
                    try {
                        while (glyphIterator.hasNext()) {
                            final FontDictionaryEntry glyph = glyphIterator.next();
                            // The first entry for a character key wins, and later duplicates are
                            // ignored.
                            if (!fontDef.glyphsByChar.containsKey(glyph.getKey().toString())) {
                                fontDef.glyphsByChar.put(glyph.getKey().toString(), ((FontEntry) glyph.getValue()).getPathData());
                            }
                        }
                    } finally {
                        // The iterator is disposed when it supports it, even if building the
                        // definition throws.
                        if (TypeUtils.isInstance(glyphIterator, Disposable.class)) {
                            ((Disposable) glyphIterator).dispose();
                        }
                    }
                    this.fontDefinitions.addItem(style.fontFamily, fontDef);
                }
                // renderTextSpan advances currentX by the glyph advances, so the pen ends after
                // this run.
                this.renderTextSpan(element, graphicsGroup, viewportSize, style.fontFamily, style, this.currentX, this.currentY, renderHidden);
                return;
            }
            // If any loaded SVG font family appears in the element's comma-split font-family list,
            // that family's glyph paths draw the run and the TextShape route is skipped.
            final Iterator<CollectionEntry<String, FontDefinition>> familyIterator = this.fontDefinitions.iterator();
            // Stays true only when no SVG font family matched; false means the run has already
            // been drawn.
            boolean checkSpace = true;
            try {
                while (familyIterator.hasNext()) {
                    final String fontFamily = familyIterator.next().getKey();
                    if (element.getAttributes().containsKey("font-family") && new ObjectList<String>(StringUtils.split(element.getAttributes().get("font-family").toString(), new String[] { "," }, 1)).containsItem(fontFamily)) {
                        this.renderTextSpan(element, graphicsGroup, viewportSize, fontFamily, style, this.currentX, this.currentY, renderHidden);
                        checkSpace = false;
                        break;
                    }
                }
            } finally {
                if (TypeUtils.isInstance(familyIterator, Disposable.class)) {
                    ((Disposable) familyIterator).dispose();
                }
            }
            if (!checkSpace) {
                return;
            }
            // Text and pen are captured before the style tweaks below so that layout starts at the
            // anchored position.
            String text = getTextContent(element);
            final float x = this.currentX;
            final float y = this.currentY;
            final FontDictionary dict = element.getParent().getAttributes();
            // Parent fill is applied first and the element's fill second, so the element's colour
            // wins when both exist.
            if (dict.containsKey("fill")) {
                this.elementRenderer.getStyleApplier().resolveColor(dict.get("fill").toString()).assignTo(style.fillPaint);
            }
            if (element.getAttributes().containsKey("fill")) {
                this.elementRenderer.getStyleApplier().resolveColor(element.getAttributes().get("fill").toString()).assignTo(style.fillPaint);
            }
            // Small-caps is imitated by uppercasing the text and shrinking the size: for example,
            // 16 / 1.3 is about 12.31, which rounds to 12.
            if (dict.containsKey("font-variant") && StringUtils.equalsIgnoreCase(dict.get("font-variant").toString(), "small-caps")) {
                text = StringUtils.toUpperCase(text);
                style.fontSize /= 1.3f;
                style.fontSize = MathUtils.round(style.fontSize);
            }
            // textLength is honoured only when it is wider than the measured text. For example, a
            // target of 120 against a measured width of 100 sets style.textLength to 120, while a
            // target of 80 is ignored.
            if (dict.containsKey("textLength")) {
                final float elementLength = this.lengthResolver.resolve(dict.get("textLength").toString(), "textLength", element);
                final float textLength = measureTextWidth(text, style, this.fontMetrics);
                if (elementLength > textLength) {
                    // The target total width is recorded; layoutText spreads the surplus over the
                    // gaps between characters.
                    style.textLength = elementLength;
                }
            }
            // Custom font names use the built-in glyph outlines, and that route does not advance
            // currentX.
            for (final String customFontName : this.customFontNames) {
                if (StringUtils.equalsIgnoreCase(style.fontFamily, customFontName)) {
                    this.renderGlyphPaths(element, graphicsGroup, text, x, y, style, viewportSize, renderHidden);
                    return;
                }
            }
            // The matrix is reset to identity before the transform is applied, so only the
            // element's own transform ends up on the shape.
            final TextShape textShape = this.layoutText(style, text, x, y);
            textShape.setMatrix(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f));
            if (element.getAttributes().containsKey("transform")) {
                this.transformParser.applyTransform(element, textShape, viewportSize);
            }
            graphicsGroup.accept(textShape);
            // The pen advances by the regular-face width from measureTextWidth, so the next run
            // starts after this one.
            this.currentX += measureTextWidth(text, style, this.fontMetrics);
        } catch (RuntimeException e) {
            ErrorLogger.log("Error in addText : " + e.getMessage());
            ErrorLogger.logException(e);
        }
    }

    /**
     * Draws each character as a path from the named SVG font, starting at x. A space advances by
     * half the font size, and other characters advance by their rasterised width from
     * measureGlyphWidth. Both width and currentX grow by the same advances, so currentX - x equals
     * the run's width whenever callers pass currentX as x, as the callers shown here do.
     */
    void renderTextSpan(final Graphics2 element, final Canvas graphicsGroup, final SizeF2 viewportSize, final String fontFamily, final TextStyle style, final float x, final float y, final PathRenderer renderHidden) {
        final String text = getTextContent(element);
        final float startX = x;
        float width = x;
        final FontDefinition fontDef = this.fontDefinitions.get_Item(fontFamily);
        final int len = text.length();
        final CultureInfo2 invariantCulture = CultureInfo2.getInvariant();
        for (int i = 0; i < len; ++i) {
            final char c = text.charAt(i);
            float advance;
            if (c != ' ') {
                advance = measureGlyphWidth(c, style);
            } else {
                advance = style.fontSize / 2.0f;
            }
            float scale = 1.0f;
            // The scale maps font units to user units: font size 20 with units-per-em 1000 gives
            // 0.02. An empty units-per-em leaves the scale at 1.
            if (!StringUtils.isNullOrEmpty(fontDef.getUnitsPerEm())) {
                scale = style.fontSize / Base64.parseFloat(fontDef.getUnitsPerEm(), invariantCulture);
            }
            // Characters that have no glyph in the definition draw the definition's missing-glyph
            // outline instead.
            if (fontDef.glyphsByChar.containsKey(CharHelper.toString(c))) {
                this.appendGlyphPath(element, fontDef.glyphsByChar.get(CharHelper.toString(c)).toString(), scale, width, y, graphicsGroup, viewportSize, true, renderHidden);
            } else {
                this.appendGlyphPath(element, fontDef.glyphsByChar.get("missing-glyph").toString(), scale, width, y, graphicsGroup, viewportSize, true, renderHidden);
            }
            width += advance;
            this.currentX += advance;
        }
        // One rectangle stands for the decoration. When several flags are set, only the first of
        // underline, overline and line-through sets its y.
        if (style.underline || style.overline || style.lineThrough) {
            final Graphics2 rectElement = new Graphics2("rect", new FontDictionary(), null);
            rectElement.getAttributes().put("stroke", "none");
            if (element.getAttributes().containsKey("fill")) {
                rectElement.getAttributes().put("fill", element.getAttributes().get("fill").toString());
            } else {
                rectElement.getAttributes().put("fill", "none");
            }
            rectElement.getAttributes().put("x", FloatFormatter.format(startX, SvgTextRenderer.culture));
            if (style.underline) {
                // Offsets from the baseline scale with the font size. At size 14, underline sits
                // 1.4 below, overline about 11.2 above and line-through about 4.67 above, and the
                // bar is 1 unit tall.
                rectElement.getAttributes().put("y", FloatFormatter.format(y + style.fontSize / 10.0f, SvgTextRenderer.culture));
            } else if (style.overline) {
                rectElement.getAttributes().put("y", FloatFormatter.format(y - style.fontSize * 0.8f, SvgTextRenderer.culture));
            } else if (style.lineThrough) {
                rectElement.getAttributes().put("y", FloatFormatter.format(y - style.fontSize / 3.0f, SvgTextRenderer.culture));
            }
            // The bar spans the run's total advance, which relies on x having equalled currentX on
            // entry.
            rectElement.getAttributes().put("width", FloatFormatter.format(this.currentX - x, SvgTextRenderer.culture));
            rectElement.getAttributes().put("height", FloatFormatter.format(style.fontSize / 14.0f, SvgTextRenderer.culture));
            if (element.getAttributes().containsKey("transform")) {
                rectElement.getAttributes().put("transform", element.getAttributes().get("transform").toString());
            }
            // The synthetic rect carries the element's fill and transform but no stroke, and is
            // drawn through the normal element path.
            this.elementRenderer.renderWithClip(rectElement, graphicsGroup, viewportSize, true, renderHidden);
        }
    }

    /**
     * Builds a TextShape for the run. Bold, italic, underline and line-through become typeface
     * bits. When a target width or letter spacing applies, the shape gets a frame that lists one
     * advance per character.
     */
    private TextShape layoutText(final TextStyle style, final String text, final float x, final float y) {
        int typeface = 0;
        if (style.italic) {
            // Bit 0x1 marks bold, 0x2 italic, 0x4 underline and 0x8 line-through.
            typeface |= 0x2;
        }
        if (style.bold) {
            typeface |= 0x1;
        }
        if (style.lineThrough) {
            typeface |= 0x8;
        }
        if (style.underline) {
            typeface |= 0x4;
        }
        TextMeasurer2 font;
        // Embedded font bytes take priority over the factory; the font is loaded again from the
        // bytes on every call.
        if (this.embeddedFontData.containsKey(style.fontFamily)) {
            final EmbeddedFont embeddedFont = new EmbeddedFont(this.embeddedFontData.get_Item(style.fontFamily));
            final EmbeddedFontLoader fontLoader = new EmbeddedFontLoader();
            font = new TextMeasurer2(style.fontSize, typeface, fontLoader.load(embeddedFont, style.fontFamily));
        } else {
            font = createFont(style, typeface, this.fontMetrics);
        }
        final SizeF2 textSize = font.measureSize(text);
        // The fill paint is passed as the fill colour and the stroke paint as the stroke colour.
        final TextShape shape = new TextShape(font, ColorParser.parse(style.fillPaint), ColorParser.parse(style.strokePaint), style.strokeWidth, new PointF3(x, y), text, textSize, 0.0f, toStyleCode(style.paintMode));
        // The textLength branch needs at least two characters, since the spacing is divided by the
        // number of gaps. For example, natural width 100, target 130 and 4 characters give
        // letterSpacing (100 - 130) / 3 = -10, so each advance grows by 10 and the visible width
        // becomes 130.
        if (!FloatFormatter.floatEquals(style.textLength, 0.0f) && text.length() > 1) {
            final float fontSize = font.measureSize(text).getWidth();
            if (!FloatFormatter.floatEquals(style.textLength, fontSize)) {
                final float letterSpacing = (fontSize - style.textLength) / (text.length() - 1);
                final Frame.Builder builder = new Frame.Builder();
                for (int i = 0; i < text.length(); ++i) {
                    final char c = text.charAt(i);
                    builder.add(null, font.getFont().getCharAdvance(c, font.getSize()) - letterSpacing, 0.0f, 0.0f);
                }
                shape.setFrame(builder.build());
            }
        } else if (!FloatFormatter.floatEquals(style.letterSpacing, 0.0f) && text.length() > 1) {
            final Frame.Builder builder2 = new Frame.Builder();
            for (int j = 0; j < text.length(); ++j) {
                final char c2 = text.charAt(j);
                builder2.add(null, font.getFont().getCharAdvance(c2, font.getSize()) + style.letterSpacing, 0.0f, 0.0f);
            }
            shape.setFrame(builder2.build());
        }
        return shape;
    }

    /**
     * Draws text with the catalog's built-in glyph outlines, one path element per character
     * parented to the element. Characters absent from the catalog get a path with no d but still
     * advance. Positions come from x plus the accumulated measureGlyphWidth values, and currentX
     * is left unchanged.
     */
    void renderGlyphPaths(final Graphics2 element, final Canvas graphicsGroup, final String text, final float x, final float y, final TextStyle style, final SizeF2 viewportSize, final PathRenderer renderHidden) {
        final FontCatalog material = new FontCatalog();
        material.getArial();
        final int len = text.length();
        float xpos = 0.0f;
        final FontDictionary catalog = material.getGlyphs();
        for (int i = 0; i < len; ++i) {
            final char c = text.charAt(i);
            final Graphics2 glyph = new Graphics2("path", new FontDictionary(), element);
            if (catalog.containsKey(CharHelper.toString(c))) {
                glyph.getAttributes().put("d", ((FontEntry) catalog.get(CharHelper.toString(c))).getPathData());
            }
            // The scale and rotate prefix does not depend on the character; only the translate
            // part changes as xpos grows.
            final String scale = StringUtils.join(new Object[] { "scale(", FloatFormatter.format(0.01f, SvgTextRenderer.culture), ", -1)" });
            final String rotate = StringUtils.concat(scale, " rotate(180)");
            final String translate = StringUtils.join(new String[] { " translate(", FloatFormatter.format(x + xpos, SvgTextRenderer.culture), ",", FloatFormatter.format(y, SvgTextRenderer.culture), ")" });
            final String str = StringUtils.concat(rotate, translate);
            glyph.getAttributes().put("transform", str);
            this.elementRenderer.renderElement(glyph, graphicsGroup, viewportSize, renderHidden);
            xpos += measureGlyphWidth(c, style);
        }
    }

    /**
     * Draws the glyph that a use element references from the SVG font named by its font-family; an
     * absent family becomes an empty name, which matches no definition. The href loses a leading
     * '#', and glyphIdMap then maps it to a glyph id in glyphsById. x, y and font-size come from
     * the parent, with size defaulting to 10. Any runtime failure, such as an absent href, is
     * swallowed silently.
     */
    void renderUseElement(final Graphics2 element, final Canvas graphicsGroup, final SizeF2 viewportSize, final PathRenderer renderHidden) {
        try {
            String currentFontFamily = "";
            if (element.getAttributes().containsKey("font-family")) {
                currentFontFamily = element.getAttributes().get("font-family").toString();
            }
            if (this.fontDefinitions.containsKey(currentFontFamily)) {
                final FontDefinition fontDef = this.fontDefinitions.get_Item(currentFontFamily);
                String useDataKey = element.getAttributes().get("xlink:href").toString();
                if (StringUtils.startsWith(useDataKey, "#")) {
                    useDataKey = useDataKey.substring(1);
                }
                if (this.glyphIdMap.containsKey(useDataKey)) {
                    float fontSize = 10.0f;
                    float xAttr = 0.0f;
                    float yAttr = 0.0f;
                    if (element.getParent().getAttributes().containsKey("x")) {
                        xAttr = this.lengthResolver.resolve(element.getParent().getAttributes().get("x").toString(), "x", element);
                    }
                    if (element.getParent().getAttributes().containsKey("y")) {
                        yAttr = this.lengthResolver.resolve(element.getParent().getAttributes().get("y").toString(), "y", element);
                    }
                    if (element.getParent().getAttributes().containsKey("font-size")) {
                        fontSize = this.lengthResolver.resolve(element.getParent().getAttributes().get("font-size").toString(), "font-size", element);
                    }
                    // Scale converts font units to user units: size 10 with units-per-em 1000
                    // gives 0.01.
                    final float scale = fontSize / Base64.parseFloat(fontDef.getUnitsPerEm(), CultureInfo2.getInvariant());
                    this.appendGlyphPath(element, fontDef.glyphsById.get(this.glyphIdMap.get_Item(useDataKey)).toString(), scale, xAttr + this.glyphOffset, yAttr, graphicsGroup, viewportSize, true, renderHidden);
                    // Successive use glyphs step right by 0.7 em; at size 20 each one moves 14
                    // units.
                    this.glyphOffset += fontSize * 0.7f;
                }
            }
        } catch (RuntimeException e) {
        }
    }

    /**
     * Shifts currentX by the run's regular-face width according to the parent's text-anchor:
     * middle moves it left by half the width (a width of 80 moves it by 40), end by the full
     * width. Other values change nothing. The text measured here includes text-transform but not
     * the small-caps resize applied later.
     */
    private void applyTextAnchor(final Graphics2 element, final TextStyle style) {
        if (element.getParent().getAttributes().containsKey("text-anchor")) {
            final String anchor = element.getParent().getAttributes().get("text-anchor").toString();
            if ("middle".equals(anchor)) {
                final String fText = getTextContent(element);
                final float fWidth = measureTextWidth(fText, style, this.fontMetrics);
                this.currentX -= fWidth / 2.0f;
            } else if ("end".equals(anchor)) {
                final String fText = getTextContent(element);
                final float fWidth = measureTextWidth(fText, style, this.fontMetrics);
                this.currentX -= fWidth;
            }
        }
    }

    /**
     * Returns the element's trimmed text. The parent's text-transform is lowercased before
     * comparison, so "UpperCase" also uppercases; values other than uppercase and lowercase leave
     * the text unchanged.
     */
    private static String getTextContent(final Graphics2 element) {
        String fText = element.textContent;
        fText = StringUtils.trim(fText);
        if (element.getParent().getAttributes().containsKey("text-transform")) {
            String style = element.getParent().getAttributes().get("text-transform").toString();
            style = style.toLowerCase();
            if ("uppercase".equals(style)) {
                fText = StringUtils.toUpperCase(fText);
            } else if ("lowercase".equals(style)) {
                fText = StringUtils.toLowerCase(fText);
            }
        }
        return fText;
    }

    /**
     * Sets the pen from the element's own x and y, resetting to 0 when one is absent, and then
     * adds dx and dy. For example, x=10 with dx=5 gives currentX 15, and a missing y with dy=3
     * gives currentY 3.
     */
    void updateCurrentPosition(final Graphics2 element, final SizeF2 viewportSize) {
        if (element.getAttributes().containsKey("x")) {
            this.currentX = this.lengthResolver.resolve(element.getAttributes().get("x").toString(), "x", element, viewportSize);
        } else {
            this.currentX = 0.0f;
        }
        if (element.getAttributes().containsKey("dx")) {
            this.currentX += this.lengthResolver.resolve(element.getAttributes().get("dx").toString(), "dx", element, viewportSize);
        }
        if (element.getAttributes().containsKey("y")) {
            this.currentY = this.lengthResolver.resolve(element.getAttributes().get("y").toString(), "y", element, viewportSize);
        } else {
            this.currentY = 0.0f;
        }
        if (element.getAttributes().containsKey("dy")) {
            this.currentY += this.lengthResolver.resolve(element.getAttributes().get("dy").toString(), "dy", element, viewportSize);
        }
    }

    /**
     * Estimates a character's advance by drawing it at 0.8 times the font size in the top-left of
     * a square bitmap twice the font size wide. A space returns the full font size directly. Any
     * runtime failure returns 0.
     */
    private static float measureGlyphWidth(final char c, final TextStyle style) {
        try {
            if (c == ' ') {
                return style.fontSize;
            }
            final float size = style.fontSize * 2.0f;
            final RectangleF2 rect = new RectangleF2(0.0f, 0.0f, size, size);
            final Bitmap2 bmp = new Bitmap2(TypeUtils.toInt(MathUtils.ceil(size)), TypeUtils.toInt(MathUtils.ceil(size)), 137224);
            try {
                final GraphicsContext graph = GraphicsContext.createForBitmap(bmp);
                try {
                    graph.fillRect(DefaultPaints.defaultPaint(), rect);
                    graph.drawString(CharHelper.toString(c), new FontSpec(style.fontFamily, style.fontSize * 0.8f), DefaultPaints.defaultBrush(), new PointF3(0.0f, 0.0f));
                } finally {
                    graph.dispose();
                }
                // The width is measured from column 0, so it includes any blank space left of the
                // ink. If no ink is found, it stays at the full bitmap size. Example: font size 10
                // gives a 20-pixel square, and ink ending in column 6 gives width 7.
                float width = size;
                // The rightmost column holding a non-white pixel gives the glyph width.
            scan:
                for (int x = TypeUtils.toInt(MathUtils.ceil(size - 1.0f)); x >= 0; --x) {
                    for (int y = TypeUtils.toInt(MathUtils.ceil(size - 1.0f)); y >= 0; --y) {
                        final ArgbColor pixel = bmp.getPixel(x, y);
                        if ((pixel.getRed() & 0xFF) < 255 || (pixel.getGreen() & 0xFF) < 255 || (pixel.getBlue() & 0xFF) < 255) {
                            width = x + 1;
                            break scan;
                        }
                    }
                }
                return width;
            } finally {
                bmp.dispose();
            }
        } catch (RuntimeException ex) {
            return 0.0f;
        }
    }

    /**
     * Emits one glyph as a path element. Its transform is the element's transform, then
     * translate(x,y), then the element's rotate, then scale(s,s) or, with flipY, scale(s,-s), then
     * the parent's glyph-orientation-horizontal as a negated rotate. The element's other
     * attributes are copied trimmed, except rotate, and d and transform are never overwritten.
     */
    private void appendGlyphPath(final Graphics2 element, final String glyphData, final float scale, final float x, final float y, final Canvas graphicsGroup, final SizeF2 viewportSize, final boolean flipY, final PathRenderer renderHidden) {
        final DictionaryMap<String, String> pathAttrs = new DictionaryMap<String, String>();
        pathAttrs.addItem("d", glyphData);
        String transform = StringUtils.EMPTY;
        if (element.getAttributes().containsKey("transform")) {
            transform = StringUtils.concat(transform, element.getAttributes().get("transform"));
        }
        final String translateStr = StringUtils.join(new String[] { " translate(", Base64.format(x, CultureInfo2.getInvariant()), ",", Base64.format(y, CultureInfo2.getInvariant()), ")" });
        transform = StringUtils.concat(transform, translateStr);
        if (element.getAttributes().containsKey("rotate")) {
            final String angle = element.getAttributes().get("rotate").toString();
            final String rotateStr = StringUtils.join(new String[] { " rotate(", angle, ")" });
            transform = StringUtils.concat(transform, rotateStr);
        }
        final String scaleStr = StringUtils.join(new String[] { " scale(", Base64.format(scale, CultureInfo2.getInvariant()), "," });
        transform = StringUtils.concat(transform, scaleStr);
        // SVG font glyph outlines have y pointing up, so the negative y scale turns them upright
        // in the downward y user space; every caller shown passes true.
        if (flipY) {
            transform = StringUtils.concat(transform, "-");
        }
        // Example result for scale 0.02 at (5,30) with flipY: " translate(5,30)
        // scale(0.02,-0.02)".
        final String scaleEndStr = StringUtils.join(new String[] { Base64.format(scale, CultureInfo2.getInvariant()), ")" });
        transform = StringUtils.concat(transform, scaleEndStr);
        final Graphics2 parent = element.getParent();
        if (parent.getAttributes().containsKey("glyph-orientation-horizontal")) {
            final float angle2 = this.lengthResolver.resolve(parent.getAttributes().get("glyph-orientation-horizontal").toString(), StringUtils.EMPTY, element);
            final String rotateStr2 = StringUtils.join(new String[] { " rotate(", FloatFormatter.format(angle2 * -1.0f, SvgTextRenderer.culture), ")" });
            transform = StringUtils.concat(transform, rotateStr2);
        }
        pathAttrs.addItem("transform", transform);
        // Copying the element's paint and style attributes lets the glyph inherit fill and stroke,
        // because the new path has no parent to inherit from.
        final Iterator<FontDictionaryEntry> attributeIterator = element.getAttributes().iterator();
        try {
            while (attributeIterator.hasNext()) {
                final FontDictionaryEntry attr = attributeIterator.next();
                if (!pathAttrs.containsKey(attr.getKey().toString())) {
                    if ("rotate".equals(attr.getKey().toString())) {
                        continue;
                    }
                    pathAttrs.addItem(StringUtils.trim(attr.getKey().toString()), StringUtils.trim(attr.getValue().toString()));
                }
            }
        } finally {
            if (TypeUtils.isInstance(attributeIterator, Disposable.class)) {
                ((Disposable) attributeIterator).dispose();
            }
        }
        final FontDictionary dict = new FontDictionary();
        for (final CollectionEntry<String, String> entry : pathAttrs) {
            dict.put(entry.getKey(), entry.getValue());
        }
        // The glyph path is rendered with a null parent and with only the attributes gathered
        // above.
        final Graphics2 glyphElement = new Graphics2("path", dict, null);
        this.elementRenderer.renderElement(glyphElement, graphicsGroup, viewportSize, renderHidden);
    }

    /**
     * Renders a child run positioned by its parent text element. The parent's x and y replace the
     * pen only when present, otherwise the current pen is kept, and dx and dy are added to it. The
     * anchor is applied after positioning. Unlike renderText, this path has no rotate route and no
     * custom-font route, and it applies no extra fill. Runtime failures are swallowed silently.
     */
    void renderPositionedText(final Graphics2 element, final Canvas graphicsGroup, final SizeF2 viewportSize, final PathRenderer renderHidden) {
        try {
            final Graphics2 textElement = element.getParent();
            TextStyle style = new TextStyle();
            style = this.resolveTextStyle(textElement, style, viewportSize);
            style = this.resolveTextStyle(element, style, viewportSize);
            String text = getTextContent(element);
            if (textElement.getAttributes().containsKey("x")) {
                this.currentX = this.lengthResolver.resolve(textElement.getAttributes().get("x").toString(), "x", element);
            }
            if (textElement.getAttributes().containsKey("dx")) {
                this.currentX += this.lengthResolver.resolve(textElement.getAttributes().get("dx").toString(), "dx", element);
            }
            if (textElement.getAttributes().containsKey("y")) {
                this.currentY = this.lengthResolver.resolve(textElement.getAttributes().get("y").toString(), "y", element);
            }
            if (textElement.getAttributes().containsKey("dy")) {
                this.currentY += this.lengthResolver.resolve(textElement.getAttributes().get("dy").toString(), "dy", element);
            }
            this.applyTextAnchor(element, style);
            final float x = this.currentX;
            final float y = this.currentY;
            final Iterator<CollectionEntry<String, FontDefinition>> familyIterator = this.fontDefinitions.iterator();
            boolean checkSpace = true;
            try {
                while (familyIterator.hasNext()) {
                    final String fontFamily = familyIterator.next().getKey();
                    if (element.getAttributes().containsKey("font-family") && new ObjectList<String>(StringUtils.split(element.getAttributes().get("font-family").toString(), new String[] { "," }, 1)).containsItem(fontFamily)) {
                        this.renderTextSpan(element, graphicsGroup, viewportSize, fontFamily, style, this.currentX, this.currentY, renderHidden);
                        checkSpace = false;
                        break;
                    }
                }
            } finally {
                if (TypeUtils.isInstance(familyIterator, Disposable.class)) {
                    ((Disposable) familyIterator).dispose();
                }
            }
            if (!checkSpace) {
                return;
            }
            final FontDictionary dict = element.getParent().getAttributes();
            // Same small-caps handling as renderText: uppercase, then font size divided by 1.3 and
            // rounded.
            if (dict.containsKey("font-variant") && StringUtils.equalsIgnoreCase(dict.get("font-variant").toString(), "small-caps")) {
                text = StringUtils.toUpperCase(text);
                style.fontSize /= 1.3f;
                style.fontSize = MathUtils.round(style.fontSize);
            }
            // Here textLength is applied whatever its size, so it can also compress the run;
            // layoutText makes no change only when it equals the natural width.
            if (dict.containsKey("textLength")) {
                style.textLength = this.lengthResolver.resolve(dict.get("textLength").toString(), "textLength", element);
            }
            final TextShape shape = this.layoutText(style, text, x, y);
            // A transformed run is wrapped in its own Canvas carrying the parsed matrix, so the
            // matrix does not touch the shared group.
            if (element.getAttributes().containsKey("transform")) {
                final Canvas group = new Canvas();
                group.accept(shape);
                final Matrix2 matrix = MatrixUtils.fromMatrixData(this.transformParser.parse(element.getAttributes().get("transform").toString(), viewportSize));
                group.setMatrix(matrix);
                graphicsGroup.accept(group);
            } else {
                graphicsGroup.accept(shape);
            }
            // The pen advances by the regular-face width of the final text, after small-caps has
            // been applied.
            this.currentX += measureTextWidth(text, style, this.fontMetrics);
        } catch (RuntimeException e) {
        }
    }

    /**
     * Removes spaces, carriage returns, line feeds and tabs only, so "a b\n\tc" becomes "abc".
     */
    static String stripWhitespace(final String input) {
        return StringUtils.replace(StringUtils.replace(StringUtils.replace(StringUtils.replace(input, " ", StringUtils.EMPTY), "\r", StringUtils.EMPTY), "\n", StringUtils.EMPTY), "\t", StringUtils.EMPTY);
    }

    /**
     * Overlays one element's attributes onto style, or onto a new style when style is null, and
     * returns the same instance. Boolean flags are only ever set to true, so a parent's bold or
     * italic carries through to children. Any runtime failure returns a fresh default style, which
     * drops everything inherited from the parent.
     */
    TextStyle resolveTextStyle(final Graphics2 element, TextStyle style, final SizeF2 viewportSize) {
        try {
            if (style == null) {
                style = new TextStyle();
            }
            int familyOverride = 0;
            final FontDictionary attributes = element.getAttributes();
            if (attributes.containsKey("baseline-shift")) {
                if (StringUtils.equalsIgnoreCase(attributes.get("baseline-shift").toString(), "sub")) {
                    style.subscript = true;
                }
                if (StringUtils.equalsIgnoreCase(attributes.get("baseline-shift").toString(), "super")) {
                    style.superscript = true;
                }
            }
            // An explicit font-family passes through resolveFontFamily; a null family, or "Times
            // New Roman", becomes Times-Roman.
            if (attributes.containsKey("font-family") && familyOverride == 0) {
                style.fontFamily = this.resolveFontFamily(attributes.get("font-family").toString());
            } else if (familyOverride == 0 && (style.fontFamily == null || "Times New Roman".equals(style.fontFamily))) {
                // When font-family is absent and no family has been set yet, the family is set to
                // Times-Roman. A family already set by a parent is kept.
                style.fontFamily = "Times-Roman";
            }
            if (attributes.containsKey("font-size")) {
                style.fontSize = this.lengthResolver.resolve(attributes.get("font-size").toString(), "font-size", element);
            }
            if (attributes.containsKey("font-style") && StringUtils.equalsIgnoreCase(attributes.get("font-style").toString(), "italic")) {
                style.italic = true;
            }
            // bold, bolder and the numeric weights 500 to 900 all turn bold on; other values leave
            // the inherited setting unchanged.
            if (attributes.containsKey("font-weight") && (StringUtils.equalsIgnoreCase(attributes.get("font-weight").toString(), "bold")
                    || StringUtils.equalsIgnoreCase(attributes.get("font-weight").toString(), "bolder")
                    || StringUtils.equalsIgnoreCase(attributes.get("font-weight").toString(), "500")
                    || StringUtils.equalsIgnoreCase(attributes.get("font-weight").toString(), "600")
                    || StringUtils.equalsIgnoreCase(attributes.get("font-weight").toString(), "700")
                    || StringUtils.equalsIgnoreCase(attributes.get("font-weight").toString(), "800")
                    || StringUtils.equalsIgnoreCase(attributes.get("font-weight").toString(), "900"))) {
                style.bold = true;
            }
            if (attributes.containsKey("letter-spacing")) {
                style.letterSpacing = this.lengthResolver.resolve(attributes.get("letter-spacing").toString(), StringUtils.EMPTY, element);
            }
            // Only paints other than "none" count, and resolved colours are copied into the
            // style's existing paint objects.
            boolean hasFill = false;
            boolean hasStroke = false;
            if (attributes.containsKey("stroke") && !"none".equals(attributes.get("stroke").toString())) {
                hasStroke = true;
                this.elementRenderer.getStyleApplier().resolveColor(attributes.get("stroke").toString()).assignTo(style.strokePaint);
            }
            if (attributes.containsKey("fill") && !"none".equals(attributes.get("fill").toString())) {
                hasFill = true;
                this.elementRenderer.getStyleApplier().resolveColor(attributes.get("fill").toString()).assignTo(style.fillPaint);
            }
            if (attributes.containsKey("stroke-width")) {
                style.strokeWidth = this.lengthResolver.resolve(StringUtils.trim(attributes.get("stroke-width").toString()), "xy", element);
            }
            // paintMode 0 means fill and stroke, 1 fill only and 2 stroke only; with neither
            // present, the inherited mode is kept. toStyleCode turns this into the TextShape style
            // code.
            if (hasFill && hasStroke) {
                style.paintMode = 0;
            } else if (hasFill && !hasStroke) {
                style.paintMode = 1;
            } else if (!hasFill && hasStroke) {
                style.paintMode = 2;
            }
            // text-decoration must match exactly and hold a single keyword, so "underline
            // overline" or "Underline" sets no flag.
            if (attributes.containsKey("text-decoration")) {
                if ("underline".equals(attributes.get("text-decoration").toString())) {
                    style.underline = true;
                }
                if ("overline".equals(attributes.get("text-decoration").toString())) {
                    style.overline = true;
                }
                if ("line-through".equals(attributes.get("text-decoration").toString())) {
                    style.lineThrough = true;
                }
            }
            if (attributes.containsKey("word-spacing")) {
                style.wordSpacing = this.lengthResolver.resolve(attributes.get("word-spacing").toString(), StringUtils.EMPTY, element);
            }
            // The shorthand is read after the single properties, so its italic, bold, size and
            // family win.
            if (attributes.containsKey("font")) {
                // Parses the CSS "font" shorthand into its parts.
                final Matcher2 match = this.fontShorthandPattern.match((String) attributes.get("font"));
                if (match.isSuccess()) {
                    final MatchGroup styleGroup = match.getGroups().get("style");
                    if (styleGroup.isSuccess() && "italic".equals(styleGroup.getValue())) {
                        style.italic = true;
                    }
                    final MatchGroup weightGroup = match.getGroups().get("weight");
                    if (weightGroup.isSuccess() && !weightGroup.getValue().isEmpty()) {
                        final String weight = weightGroup.getValue();
                        if (StringUtils.equalsIgnoreCase(weight, "bold") || StringUtils.equalsIgnoreCase(weight, "500") || StringUtils.equalsIgnoreCase(weight, "600") || StringUtils.equalsIgnoreCase(weight, "700")
                                || StringUtils.equalsIgnoreCase(weight, "800") || StringUtils.equalsIgnoreCase(weight, "900")) {
                            style.bold = true;
                        }
                    }
                    final MatchGroup sizeGroup = match.getGroups().get("size");
                    // Example: "bold 12px Arial, sans-serif" sets bold, resolves "12px" as the
                    // size and takes "Arial" as the family.
                    if (sizeGroup.isSuccess() && !sizeGroup.getValue().isEmpty()) {
                        style.fontSize = this.lengthResolver.resolve(sizeGroup.getValue(), StringUtils.EMPTY, element);
                    }
                    final MatchGroup familyGroup = match.getGroups().get("family");
                    if (familyGroup.isSuccess() && !familyGroup.getValue().isEmpty()) {
                        // Commas become semicolons and the list is split on either. The first
                        // non-empty entry is used as it stands, without resolveFontFamily or
                        // trimming, and the method returns straight away.
                        for (final String family : StringUtils.replaceChar(familyGroup.getValue(), ',', ';').split("[,;]")) {
                            if (!family.isEmpty()) {
                                style.fontFamily = family;
                                return style;
                            }
                        }
                        return style;
                    }
                }
            }
            return style;
        } catch (RuntimeException e) {
            return new TextStyle();
        }
    }

    /**
     * Maps a CSS family list to a usable family name. First it looks for installed descriptors
     * matching each unquoted name, then for a system font whose family contains the list, then for
     * embedded bytes, then for the provider's font set. If all of these fail, it returns the first
     * unquoted name, or Arial when no name exists or a failure occurs.
     */
    String resolveFontFamily(final String fontFamily) {
        String fallback = "Arial";
        String result = StringUtils.EMPTY;
        String std = StringUtils.EMPTY;
        try {
            final String[] names = StringUtils.split(fontFamily, ',');
            unquoteNames(names);
            for (final String subName : names) {
                for (final FontDescriptor av : FontDescriptor.getAll()) {
                    final String stdFontName = av.getName();
                    if (ArgumentValidator.matchesName(stdFontName, subName, true)) {
                        // Only the first matching descriptor is recorded. Descriptors with none of
                        // the FontFlags values go to std, and those with a flag go to result,
                        // which is preferred later.
                        if (StringUtils.equalsIgnoreCase(result, StringUtils.EMPTY)) {
                            final boolean excluded = isNotExcluded(av);
                            if (excluded) {
                                std = stdFontName;
                            } else {
                                result = stdFontName;
                            }
                        }
                        // An exact, trimmed, case-insensitive name match on a flagged descriptor
                        // ends the search at once.
                        if (StringUtils.equalsIgnoreCase(StringUtils.toLowerCase(StringUtils.trim(stdFontName)), StringUtils.toLowerCase(subName))) {
                            final boolean excluded = isNotExcluded(av);
                            if (!excluded) {
                                result = stdFontName;
                                return result;
                            }
                        }
                    }
                }
            }
            if (!StringUtils.equalsIgnoreCase(result, StringUtils.EMPTY)) {
                return result;
            }
            if (!StringUtils.equalsIgnoreCase(std, StringUtils.EMPTY)) {
                return std;
            }
            if (names.length > 0) {
                fallback = names[0];
            }
            final FontSpec windowsFont = new FontSpec(fontFamily, 10.0f);
            if (StringUtils.indexOf(windowsFont.getFamily(), fontFamily, (short) 1) > -1) {
                return windowsFont.getFamily();
            }
            if (this.embeddedFontData.containsKey(fontFamily)) {
                return fontFamily;
            }
            if (this.fontProvider.getFontSet() == null) {
                return fallback;
            }
            // Only sources of kind 5 whose rule set name equals the requested family exactly are
            // tried, item by item. Per-item failures are swallowed, so the next item is tried.
            for (final SourceEntry source : this.fontProvider.getFontSet().getSources()) {
                if (source.getKind() == 5) {
                    final RuleSet res = RuleFactory.create(TypeUtils.cast(source, SourceInfo.class));
                    if (res.getName().equals(fontFamily)) {
                        for (final RuleItem item : res.getItems()) {
                            try {
                                if (!item.isFamilyName()) {
                                    final LoadResult loaded = this.fontLoader.load(this, new LoadSource(item.getSource()));
                                    byte[] woffData;
                                    // WOFF is recognised by a format ending in woff, a source
                                    // extension of .woff, or "x-font-woff" in the source string;
                                    // such data is decoded before storing.
                                    if ((!StringUtils.isNullOrEmpty(item.getFormat()) && StringUtils.endsWith(item.getFormat(), "woff", (short) 5)) || (!StringUtils.isNullOrEmpty(item.getSource()) && StringUtils.endsWith(FileNameUtils.getExtension(item.getSource()), ".woff", (short) 5)) || (!StringUtils.isNullOrEmpty(item.getSource()) && item.getSource().contains("x-font-woff"))) {
                                        final MemoryStream2 buffer = new MemoryStream2();
                                        WoffDecoder.decode(new MemoryStream2(loaded.getData()), buffer);
                                        woffData = buffer.getBuffer();
                                    } else {
                                        woffData = loaded.getData();
                                    }
                                    // Storing the bytes under the family makes layoutText use this
                                    // font for every later run in that family.
                                    this.embeddedFontData.addItem(fontFamily, woffData);
                                    return fontFamily;
                                }
                                // Items that name a family are resolved through FontSpec, and
                                // accepted only when the system family contains the requested
                                // name.
                                final FontSpec currentFont = new FontSpec(item.getSource(), 10.0f);
                                if (StringUtils.indexOf(currentFont.getFamily(), fontFamily, (short) 1) > -1) {
                                    return currentFont.getFamily();
                                }
                            } catch (RuntimeException ex) {
                            }
                        }
                    }
                }
            }
            return fallback;
        } catch (RuntimeException ex) {
            return fallback;
        }
    }

    /**
     * Returns true only when the descriptor carries none of the values listed in FontFlags; each
     * value is narrowed to int before the check.
     */
    private static boolean isNotExcluded(final FontDescriptor av) {
        boolean isNotExcluded = true;
        final Long[] array;
        final int length = (array = FontFlags.getValues(FontFlags.class)).length;
        int i = 0;
        while (i < length) {
            final long flag = array[i];
            if (av.hasFlag((int) flag)) {
                isNotExcluded = false;
                break;
            }
            ++i;
        }
        return isNotExcluded;
    }

    /**
     * Trims each name in place and removes the first and last characters when it starts with a
     * single or double quote, so "'Open Sans'" becomes Open Sans. The closing character is removed
     * without checking that it is a quote. A lone quote character throws, which resolveFontFamily
     * catches and answers with Arial.
     */
    private static void unquoteNames(final String[] names) {
        for (int i = 0; i < names.length; ++i) {
            String name = names[i].trim();
            if (name.startsWith("\"")) {
                name = name.substring(1, name.length() - 1);
            } else if (name.startsWith("'")) {
                name = name.substring(1, name.length() - 1);
            }
            names[i] = name;
        }
    }

    /**
     * Builds one SVG font definition from the direct children of root. font-face children set the
     * family and units-per-em, and later ones overwrite earlier ones. glyph and missing-glyph
     * children are stored by non-empty id and by unicode, with the first entry winning, and
     * missing-glyph is stored under the key "missing-glyph". A glyph without d stores empty path
     * data. The definition is registered only if some font-face named a family.
     */
    void loadFontDefinitions(final Graphics2 root) {
        final FontDefinition fontDef = new FontDefinition();
        final Iterator<FontDictionaryEntry> childIterator = root.children.iterator();
        try {
            while (childIterator.hasNext()) {
                final Graphics2 child = (Graphics2) childIterator.next().getValue();
                if ("font-face".equals(child.name)) {
                    if (child.getAttributes().containsKey("font-family")) {
                        fontDef.setFamily(child.getAttributes().get("font-family").toString());
                    }
                    if (child.getAttributes().containsKey("units-per-em")) {
                        fontDef.setUnitsPerEm(child.getAttributes().get("units-per-em").toString());
                    }
                }
                if ("glyph".equals(child.name) || "missing-glyph".equals(child.name)) {
                    String unicode = StringUtils.EMPTY;
                    String pathData = StringUtils.EMPTY;
                    if (child.getAttributes().containsKey("unicode")) {
                        unicode = child.getAttributes().get("unicode").toString();
                    }
                    if (child.getAttributes().containsKey("d")) {
                        pathData = child.getAttributes().get("d").toString();
                    }
                    if (child.getAttributes().containsKey("id")) {
                        final String glyphId = child.getAttributes().get("id").toString();
                        if (!StringUtils.isNullOrEmpty(glyphId)) {
                            if (!fontDef.glyphsById.containsKey(glyphId)) {
                                fontDef.glyphsById.put(glyphId, pathData);
                            }
                        }
                    }
                    if ("missing-glyph".equals(child.name)) {
                        unicode = "missing-glyph";
                    }
                    if (!StringUtils.isNullOrEmpty(unicode) && !fontDef.glyphsByChar.containsKey(unicode)) {
                        fontDef.glyphsByChar.put(unicode, pathData);
                    }
                }
            }
        } finally {
            if (TypeUtils.isInstance(childIterator, Disposable.class)) {
                ((Disposable) childIterator).dispose();
            }
        }
        if (!StringUtils.isNullOrEmpty(fontDef.getFamily())) {
            this.fontDefinitions.addItem(fontDef.getFamily(), fontDef);
        }
    }

    /**
     * Maps paintMode to a TextShape style code: 0 (fill and stroke) gives 3, 2 (stroke only) gives
     * 2, and any other value, including 1 (fill only), gives 1.
     */
    static byte toStyleCode(final int svgPaintComponentStyle) {
        byte styleCode = 1;
        switch (svgPaintComponentStyle) {
            case 0: {
                styleCode = 3;
                break;
            }
            case 2: {
                styleCode = 2;
                break;
            }
        }
        return styleCode;
    }
}

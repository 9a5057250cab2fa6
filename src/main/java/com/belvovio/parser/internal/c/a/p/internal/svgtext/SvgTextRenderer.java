/*
 * Turns SVG text content into render nodes. It handles text elements, text spans, `use` references
 * to SVG-font glyphs and SVG `font` definitions. The pen position (`cursorX`, `cursorY`) is shared
 * across calls: `readPosition` and the x/dx/y/dy handling in `drawTextSpan` set it,
 * `applyTextAnchor` shifts it, and each drawn run advances it. Text whose font-family names a face
 * in `fontFaces` is drawn glyph by glyph as path elements through `elementSink`. Other text gets a
 * style from `parseTextStyle` and a family from `resolveFontFamily`, which may fetch `@font-face`
 * bytes into `fontBytes`, and is emitted by `buildTextElement` as one `Glyphs` node.
 */
package com.belvovio.parser.internal.c.a.p.internal.svgtext;

import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontDataStream;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontLoader;
import com.belvovio.parser.internal.c.a.p.internal.font2.FontStreamCopier;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Font;
import com.belvovio.parser.internal.c.a.p.internal.graphics.FontNameParser;
import com.belvovio.parser.internal.c.a.p.internal.graphics.LazyCache;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.imaging4.ColorUtil;
import com.belvovio.parser.internal.c.a.p.internal.imaging4.TransformConverter;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.regex.RegexCapture;
import com.belvovio.parser.internal.c.a.p.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.p.internal.svgfonts.BuiltInFonts;
import com.belvovio.parser.internal.c.a.p.internal.svgfonts.CustomFont;
import com.belvovio.parser.internal.c.a.p.internal.svgfonts.FontDefinition;
import com.belvovio.parser.internal.c.a.p.internal.svgfonts.FontSet;
import com.belvovio.parser.internal.c.a.p.internal.svgfonts.GlyphEntry;
import com.belvovio.parser.internal.c.a.p.internal.css.StyleDeclaration;
import com.belvovio.parser.internal.c.a.p.internal.css.StyleRule;
import com.belvovio.parser.internal.c.a.p.internal.css.StyleTerm;
import com.belvovio.parser.internal.c.a.p.internal.svgdom.SvgElement;
import com.belvovio.parser.internal.c.a.p.internal.resources.FontResource;
import com.belvovio.parser.internal.c.a.p.internal.resourceloading.ResourceLoader;
import com.belvovio.parser.internal.c.a.p.internal.resourceloading.ResourceRequest;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.PathData;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Uri;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * One instance keeps the pen position, the registered font faces and any downloaded font bytes
 * between calls, so each text run continues from wherever the previous run left the pen.
 */
class SvgTextRenderer
{
    /**
     * Converts length strings such as "12px" into floats; used for font sizes, positions, spacing
     * and textLength.
     */
    private LengthParser lengthParser;
    /**
     * Parses SVG transform strings; the result is turned into a `Matrix2` for text nodes.
     */
    private StyleFactory styleFactory;
    /**
     * Receives the path and rect elements built here for glyph-by-glyph text and decorations, and
     * supplies the colour parser through `getStyleApplier`.
     */
    private SvgNodeConverter elementSink;
    private LazyStyleSheet fontSource;
    // font size scale used when a glyph is rasterised to measure its width
    private static float BASELINE_RATIO = 0.8f;
    private static final float STRETCH_FACTOR = 1.55f;
    // fallback font size and family
    private float defaultFontSize = 10f;
    /**
     * Family returned by `resolveFontFamily` when nothing matches, and also when any runtime
     * exception occurs during resolution.
     */
    private String defaultFontFamily = "Arial";
    // default scaling factor for small caps font
    private static final float SMALL_CAPS_SCALE = 1.3f;
    // default font when no font-family attribute is set
    private static final String DEFAULT_FONT_NAME = "Times-Roman";
    // scale applied to the paths of built-in glyphs
    private static final float PATH_SCALE = 0.01f;
    /**
     * Family names, compared ignoring case, that `drawText` sends to `drawGlyphs` instead of
     * building a `Glyphs` node.
     */
    private String[] fallbackFonts = new String[] { "ArialCustom", };
    /**
     * Groups used by `parseTextStyle`: 1 is the style keyword, 3 the weight, 4 the size with its
     * optional unit, and 8 the family list; groups 5 and 7 are the inner unit groups and 6 is the
     * slash-prefixed line-height part.
     */
    private Regex fontShorthandPattern = new Regex(
            "\\s*(normal|italic|oblique)?\\s*(normal|small\\-caps)?\\s*(normal|bold|100|200|300|400|500|600|700|800|900)?\\s*(\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(/+\\d+(px|%|pt|em|mm|in|cm)?)?\\s*([^,]*\\s*,*)*;?",
            74);
    /**
     * Raw font bytes keyed by the family name exactly as requested from `resolveFontFamily`. When
     * a family is present here, `buildTextElement` loads metrics from these bytes instead of
     * asking `FontFactory`.
     */
    private final Map<String, byte[]> fontBytes = new HashMap<String, byte[]>();
    private ResourceLoader resourceLoader;
    private Uri baseUri;
    /**
     * Horizontal offset added by `drawUseText` to each glyph's x. It only grows (by 0.7 of the
     * font size per glyph), so the caller resets it through `setTextAdvance` to start a new run.
     */
    private float textAdvance = 0f;

    public float getTextAdvance()
    {
        return this.textAdvance;
    }

    public void setTextAdvance(float value)
    {
        this.textAdvance = value;
    }

    /**
     * Pen position shared by all drawing methods; runs read it as their origin and advance
     * `cursorX` by their width afterwards.
     */
    private float cursorX = 0f;
    private float cursorY = 0f;
    /**
     * Glyph tables keyed by family name. `loadFontFace` replaces an existing entry with the same
     * family, whereas `drawText` and `drawTextWithCustomFont` only add a table when none exists
     * yet.
     */
    private final Map<String, FontDefinition> fontFaces = new HashMap<String, FontDefinition>();
    /**
     * Maps a `use` reference id (without its leading '#') to a glyph id in a face's `glyphsById`.
     * It is only read here; the returned map is the live one, so callers fill it through the
     * getter.
     */
    private final Map<String, String> fontAliases = new HashMap<String, String>();

    public Map<String, String> getFontAliases()
    {
        return this.fontAliases;
    }

    /**
     * Only stores its collaborators; no fonts are loaded and the pen starts at 0,0.
     */
    SvgTextRenderer(SvgNodeConverter sink, LengthParser lengthParser, StyleFactory styleFactory,
            ResourceLoader resourceLoader, LazyStyleSheet fontStyles, Uri baseUri)
    {
        this.lengthParser = lengthParser;
        this.styleFactory = styleFactory;
        this.elementSink = sink;
        this.resourceLoader = resourceLoader;
        this.baseUri = baseUri;
        this.fontSource = fontStyles;
    }

    /**
     * Draws one text element at the current pen position. Built-in fonts with a rotate attribute,
     * and families registered in `fontFaces`, are drawn glyph by glyph through `drawTextRun`.
     * Fallback families go through `drawGlyphs`. Everything else becomes a single `Glyphs` node
     * with an optional transform, after which `cursorX` advances by the measured width. Any
     * runtime exception drops the element silently, but any pen shift already made by
     * `applyTextAnchor` stays in place.
     */
    void drawText(SvgElement svgElement, RenderNodeList parent, SizeF2 viewport)
    {
        try
        {
            // The inner call reads the element's style object into a fresh `TextStyle`, and the
            // outer call applies the element's own attributes on top. Because the outer call
            // always sets the family, the element's font-family, or "Times-Roman" when it has
            // none, replaces whatever the style supplied.
            TextStyle textStyle = parseTextStyle(svgElement, parseTextStyle(svgElement.style, null,
                    viewport.copy()), viewport.copy());
            // The anchor is applied before any branch, so glyph-by-glyph runs are also shifted
            // left by half or all of the measured width.
            applyTextAnchor(svgElement, textStyle);
            // rotated text in a built-in font is drawn glyph by glyph; register
            // that font's glyphs if they are not defined yet
            if (svgElement.attributes.containsKey("rotate")
                    && BuiltInFonts.supportedFamilies.contains(textStyle.fontFamily))
            {
                // A built-in glyph table is registered once per family; later rotated text in the
                // same family reuses it.
                if (!fontFaces.containsKey(textStyle.fontFamily))
                {
                    FontDefinition fontDefinition = new FontDefinition();
                    Map glyphs = new HashMap();
                    BuiltInFonts builtinFonts = new BuiltInFonts();
                    // Only these three families have tables. Any other supported family returns
                    // here, so nothing is drawn and the pen does not move.
                    if ("Arial".equals(textStyle.fontFamily))
                    {
                        glyphs = builtinFonts.getArialGlyphs();
                    }
                    else if ("Times".equals(textStyle.fontFamily))
                    {
                        glyphs = builtinFonts.getTimesGlyphs();
                    }
                    else if ("Courier".equals(textStyle.fontFamily))
                    {
                        glyphs = builtinFonts.getCourierGlyphs();
                    }
                    else
                    {
                        return;
                    }
                    fontDefinition.familyName = textStyle.fontFamily;
                    // The units-per-em value is kept as text, the same form `loadFontFace` reads
                    // from the units-per-em attribute; `drawTextRun` converts it back to a number
                    // for its scale factor.
                    fontDefinition.unitsPerEm = FloatParser.formatFloat(builtinFonts.unitsPerEm);
                    for (Map.Entry glyph : (Set<Map.Entry>) glyphs.entrySet())
                    {
                        // If two entries share a key, the first one wins, matching how
                        // `loadFontFace` treats duplicate glyphs.
                        if (!fontDefinition.glyphs.containsKey(((String) glyph.getKey()).toString()))
                        {
                            ((Map) fontDefinition.glyphs).put(glyph.getKey(), ((GlyphEntry) glyph
                                    .getValue()).pathData);
                        }
                    }

                    fontFaces.put(textStyle.fontFamily, fontDefinition);
                }

                // The run starts at the current pen position, and `drawTextRun` moves `cursorX`
                // forward itself, so nothing is added afterwards.
                drawTextRun(svgElement, parent, viewport.copy(), textStyle.fontFamily, textStyle, cursorX, cursorY);
                return;
            }

            // Each comma-separated entry of the element's font-family attribute is compared whole
            // with each registered face name. The first face found in the map's iteration order is
            // used, and `HashMap` gives no fixed order when several match.
            for (Map.Entry<String, FontDefinition> fontFace : fontFaces.entrySet())
            {
                String faceName = fontFace.getKey().toString();
                if (svgElement.attributes.containsKey("font-family"))
                {
                    LinkedList<String> stringConstraint = new LinkedList<String>(Arrays.asList(StringHelper.split(
                            svgElement.attributes.get("font-family"), new String[] { "," }, 1)));
                    if (stringConstraint.contains(faceName))
                    {
                        drawTextRun(svgElement, parent, viewport.copy(), faceName, textStyle, cursorX, cursorY);
                        return;
                    }
                }
            }
            // The pen is copied before drawing so the node is placed at the current position; the
            // advance at the end then moves `cursorX`.
            String text = StringHelper.trim(svgElement.text);
            float x = cursorX;
            float y = cursorY;
            // The style's fill is applied first and the element's fill attribute second, so the
            // attribute wins when both are present.
            if ((svgElement.style.attributes.containsKey("fill")))
            {
                elementSink.getStyleApplier().parseColor(svgElement.style.attributes.get("fill"))
                        .copyTo(textStyle.fillColor);
            }
            if (svgElement.attributes.containsKey("fill"))
            {
                elementSink.getStyleApplier().parseColor(svgElement.attributes.get("fill"))
                        .copyTo(textStyle.fillColor);
            }
            // Small caps are imitated by uppercasing the text and shrinking the size by
            // `SMALL_CAPS_SCALE`; for example, 13 becomes 10. Only the style object's font-variant
            // is checked here.
            if (svgElement.style.attributes.containsKey("font-variant"))
            {
                if (StringHelper.equalsIgnoreCase(svgElement.style.attributes.get("font-variant"), "small-caps"))
                {
                    text = StringHelper.toUpperCase(text);
                    textStyle.fontSize = MathHelper.normalizeFloat(textStyle.fontSize / SMALL_CAPS_SCALE);
                }
            }
            // A textLength is kept only when it is wider than the measured text. For example, with
            // a measured width of 80, a value of 100 is stored and a value of 70 is ignored,
            // leaving the text at its natural width.
            if (svgElement.style.attributes.containsKey("textLength"))
            {
                float textLength = lengthParser.parseLength(svgElement.style.attributes.get("textLength"), "textLength",
                        svgElement);
                float size = measureText(text, textStyle);
                if (textLength > size)
                {
                    // The target total width is stored; buildTextElement spreads the surplus
                    // evenly over the gaps between characters.
                    textStyle.textLength = textLength;
                }
            }

            // Fallback families are drawn as built-in paths and return without advancing
            // `cursorX`, so text that follows starts at the same x.
            for (String fallbackFont : fallbackFonts)
            {
                if (StringHelper.equalsIgnoreCase(textStyle.fontFamily, fallbackFont))
                {
                    drawGlyphs(svgElement, parent, text, x, y, textStyle, viewport.copy());
                    return;
                }
            }
            // The node's size and any per-character advances are worked out from the final style,
            // after the small-caps and textLength changes above.
            Glyphs textElement = buildTextElement(textStyle, text, x, y);

            // An identity matrix is set first, so the element's transform below is appended to a
            // known base rather than to whatever the node held.
            textElement.setTransform(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, 0.0f,
                    0.0f));

            if (svgElement.attributes.containsKey("transform"))
            {
                String transform = svgElement.attributes.get("transform");
                // The transform string is parsed against the viewport and converted to a matrix
                // that is composed onto the node.
                Matrix2 matrix = TransformConverter.toMatrix(styleFactory.parseTransform(transform, viewport.copy()));
                textElement.getTransform().appendTransform(matrix, 1);
            }

            parent.add(textElement);

            // The advance uses regular-weight metrics from `FontFactory` through `measureText`,
            // ignoring bold, italic and any downloaded font bytes.
            this.cursorX += (measureText(text, textStyle));
        }
        catch (RuntimeException ex)
        {

        }

    }

    /**
     * Draws text one character at a time as path elements taken from a registered face. Each glyph
     * path is scaled by fontSize/unitsPerEm and flipped vertically by `drawGlyph`. `this.cursorX`
     * grows by each glyph's width, so callers pass the current pen as the origin. An underline,
     * overline or line-through becomes one filled rect spanning the run.
     */
    void drawTextRun(SvgElement svgElement, RenderNodeList parent, SizeF2 viewport, String fontFamily, TextStyle style,
            float originX, float originY)
    {
        String text = StringHelper.trim(svgElement.text);
        float x = originX;
        float y = originY;
        // A local pen places each glyph, while `this.cursorX` advances in step. Because callers
        // pass `cursorX` as `originX`, `cursorX - originX` later equals the run's width.
        float cursorXCopy = x;
        float factor = 1;
        FontDefinition definition = fontFaces.get(fontFamily);
        float glyphWidth = 0.0f;
        // The width of a non-space character is its rasterised width from `measureGlyph`; a space
        // is half the font size. For example, with font size 20 a space advances 10.
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            glyphWidth = style.fontSize;

            if (c != ' ')
            {
                glyphWidth = measureGlyph(c, style);
            }
            else
            {
                glyphWidth = style.fontSize / 2;
            }

            // The factor is fontSize/unitsPerEm: for example, 20/1000 gives 0.02. When the face
            // has no units-per-em, the factor stays 1 and glyph paths are drawn in their own
            // units.
            if (!StringHelper.isNullOrEmpty(definition.unitsPerEm))
            {
                factor = style.fontSize
                        / TypeHelper.convertToNumber(Convert2.toDecimal(definition.unitsPerEm), 15);
            }

            // Glyphs are looked up by the character as a one-character string. Characters the face
            // lacks are drawn with the entry stored under the key "missing-glyph".
            if (definition.glyphs.containsKey(CharHelper.charToString(c)))
            {
                drawGlyph(svgElement, definition.glyphs.get(CharHelper.charToString(c)).toString(), factor, cursorXCopy,
                        y, parent, viewport.copy(), true);
            }
            else
            {
                drawGlyph(svgElement, definition.glyphs.get("missing-glyph").toString(), factor, cursorXCopy, y, parent,
                        viewport.copy(), true);
            }
            cursorXCopy += glyphWidth;
            this.cursorX += (glyphWidth);
        }

        // Only one decoration line is drawn. When several flags are set, underline takes
        // precedence over overline, and overline over line-through.
        if (style.underline || style.overline || style.lineThrough)
        {
            // The decoration is built as an SVG rect with no stroke. It uses the element's fill
            // when one is set and "none" otherwise.
            SvgElement line = new SvgElement("rect", new HashMap<String, String>(), null);
            line.attributes.put("stroke", "none");
            if (svgElement.attributes.containsKey("fill"))
            {
                line.attributes.put("fill", svgElement.attributes.get("fill"));
            }
            else
            {
                line.attributes.put("fill", "none");
            }
            line.attributes.put("x", FloatParser.formatFloat(x));
            // The y offsets are relative to the baseline: underline at +size/10, overline at
            // -0.8·size, and line-through at -size/3. For example, at size 30 these are +3, -24
            // and -10.
            if (style.underline)
            {
                line.attributes.put("y", FloatParser.formatFloat(y + style.fontSize / 10));
            }
            else if (style.overline)
            {
                line.attributes.put("y", FloatParser.formatFloat(y - style.fontSize * 0.8f));
            }
            else if (style.lineThrough)
            {
                line.attributes.put("y", FloatParser.formatFloat(y - style.fontSize / 3));
            }

            // The width is how far this run moved `cursorX`; the height is size/14, which is 1 at
            // size 14.
            line.attributes.put("width", FloatParser.formatFloat(this.cursorX - originX));
            line.attributes.put("height", FloatParser.formatFloat(style.fontSize / 14f));
            if (svgElement.attributes.containsKey("transform"))
            {
                line.attributes.put("transform", svgElement.attributes.get("transform"));
            }
            // The rect carries the text element's transform, so the decoration moves with the
            // glyphs.
            elementSink.renderPolyline(line, parent, viewport.copy(), true);
        }
    }

    /**
     * Creates a `Glyphs` node for a whole string. Metrics come from the downloaded bytes in
     * `fontBytes` when the family has them, and from `FontFactory` otherwise. When textLength or
     * letter-spacing applies, a list of per-character advances is attached to the node through
     * `setClip`. textLength takes precedence over letter-spacing, and text of one character or
     * less never gets per-character advances.
     */
    private Glyphs buildTextElement(TextStyle textStyle, String text, float x, float y)
    {
        FontMetrics2 metrics;
        // Style flags: bit 2 is italic and bit 1 is bold, so bold italic is 3.
        int fontStyle = 0;

        // 2 = italic, 1 = bold
        if (textStyle.italic)
        {
            fontStyle |= 2;
        }
        if (textStyle.bold)
        {
            fontStyle |= 1;
        }

        // The bytes are parsed into a new font on every call; only the raw bytes are cached.
        if (fontBytes.containsKey(textStyle.fontFamily))
        {
            FontDataStream fontStream = new FontDataStream(TypeHelper.castTo(
                    fontBytes.get(textStyle.fontFamily), byte[].class));
            FontLoader loader = new FontLoader();
            metrics = new FontMetrics2(textStyle.fontSize, fontStyle, loader.loadFont(fontStream, textStyle.fontFamily));
        }
        else
        {
            metrics = createFontMetrics(textStyle, fontStyle);
        }
        // The node's size is the measured bounds of the whole string with these metrics.
        SizeF2 size = metrics.measureBounds(text).toSize();
        Glyphs element = new Glyphs(metrics, ColorUtil.toRenderColor(textStyle.fillColor.toColor()),
                ColorUtil.toRenderColor(textStyle.strokeColor.toColor()),
                new PointF2(x, y), text, size.copy(), 0);

        // An unset textLength (0), or one equal to the natural width, leaves the natural advances
        // in place.
        if (!FloatParser.equalsFloat(textStyle.textLength, 0.0f) && text.length() > 1)
        {
            float textWidth = metrics.measureBounds(text).getWidth();
            if (!FloatParser.equalsFloat(textStyle.textLength, textWidth))
            {
                // The adjustment is (natural width - target) / (n - 1) and is subtracted from each
                // character's advance. For example, a width of 100, a target of 120 and 5
                // characters give -5, so every advance grows by 5.
                float factor = (textWidth - textStyle.textLength) / (text.length() - 1);
                PathData.PathDataBuilder builder = new PathData.PathDataBuilder();
                for (int i = 0; i < text.length(); i++)
                {
                    char c = text.charAt(i);
                    builder.addFirst(null, metrics.getFont().getCharAdvance(c, metrics.getSize()) - factor, 0, 0);
                }
                element.setClip(builder.build());
            }
        }
        else if (!FloatParser.equalsFloat(textStyle.letterSpacing, 0.0f) && text.length() > 1)
        {
            // With letter-spacing, each character's advance is its natural advance plus the
            // spacing. For example, an advance of 6 with a spacing of 2 becomes 8.
            PathData.PathDataBuilder builder = new PathData.PathDataBuilder();
            for (int i = 0; i < text.length(); i++)
            {
                char c = text.charAt(i);
                builder.addFirst(null, metrics.getFont().getCharAdvance(c, metrics.getSize())
                        + textStyle.letterSpacing, 0, 0);
            }
            element.setClip(builder.build());
        }
        return element;
    }

    /**
     * Delegates to the shared `FontFactory`; `measureText` treats a null result as a reason to
     * fall back to Arial.
     */
    private static FontMetrics2 createFontMetrics(TextStyle textStyle, int fontStyle)
    {
        return FontFactory.getInstance().createMetrics(textStyle.fontFamily, textStyle.fontSize, fontStyle);
    }

    /**
     * Reads an SVG font element's direct children. A font-face child supplies the family and
     * units-per-em. Each glyph or missing-glyph child stores its path under its unicode key and
     * also under its id. The face is registered only when it has a family, and it replaces any
     * earlier face with that name.
     */
    void loadFontFace(SvgElement svgElement)
    {
        FontDefinition fontDefinition = new FontDefinition();
        for (SvgElement child : svgElement.getChildren())
        {
            // If several font-face children exist, the last one's attributes win, because each
            // simply overwrites the fields.
            if ("font-face".equals(child.tagName))
            {
                if (child.attributes.containsKey("font-family"))
                {
                    fontDefinition.familyName = child.attributes.get("font-family");
                }
                if (child.attributes.containsKey("units-per-em"))
                {
                    fontDefinition.unitsPerEm = child.attributes.get("units-per-em");
                }
            }
            // A glyph without a d attribute is stored with an empty path. A glyph with neither
            // unicode nor id is not stored at all.
            if ("glyph".equals(child.tagName) || "missing-glyph".equals(child.tagName))
            {
                String unicode = StringHelper.EMPTY;
                String attribute = StringHelper.EMPTY;
                String pathData = StringHelper.EMPTY;
                if (child.attributes.containsKey("unicode"))
                {
                    unicode = child.attributes.get("unicode");
                }
                if (child.attributes.containsKey("d"))
                {
                    pathData = child.attributes.get("d");
                }
                if (child.attributes.containsKey("id"))
                {
                    attribute = child.attributes.get("id");
                    // Duplicate ids keep their first path, and an empty id is ignored.
                    if (!StringHelper.isNullOrEmpty(attribute) && !fontDefinition.glyphsById.containsKey(attribute))
                    {
                        fontDefinition.glyphsById.put(attribute, pathData);
                    }
                }
                // A missing-glyph is always stored under the literal key "missing-glyph", even if
                // it has a unicode attribute; `drawTextRun` relies on this key.
                if ("missing-glyph".equals(child.tagName))
                {
                    unicode = "missing-glyph";
                }
                // For duplicate unicode values, the first glyph defined wins.
                if (!StringHelper.isNullOrEmpty(unicode) && !fontDefinition.glyphs.containsKey(unicode))
                {
                    fontDefinition.glyphs.put(unicode, pathData);
                }
            }
        }
        if (!StringHelper.isNullOrEmpty(fontDefinition.familyName))
        {
            fontFaces.put(fontDefinition.familyName, fontDefinition);
        }
    }

    /**
     * Moves the pen left so the text ends at, or is centred on, the original x. For example, width
     * 60 at x=100 gives 70 for "middle" and 40 for "end". Any other value, or none, leaves the pen
     * unchanged. Only the style object's text-anchor is read.
     */
    private void applyTextAnchor(SvgElement svgElement, TextStyle textStyle)
    {
        if ((svgElement.style.attributes.containsKey("text-anchor")))
        {
            if ("middle".equals(svgElement.style.attributes.get("text-anchor")))
            {
                // The width comes from `measureText`, so bold, italic and downloaded fonts are not
                // taken into account when centring.
                float textWidth = measureText(StringHelper.trim(svgElement.text), textStyle);
                this.cursorX -= textWidth / 2;
            }
            if ("end".equals(svgElement.style.attributes.get("text-anchor")))
            {
                float textWidth = measureText(StringHelper.trim(svgElement.text), textStyle);
                this.cursorX -= textWidth;
            }
        }
    }

    /**
     * Returns the width of the string's measured bounds at regular weight. A null metrics object
     * from the factory falls back to Arial at the same size. Any runtime exception gives 0, so a
     * failed measurement leaves the pen where it was.
     */
    private static float measureText(String text, TextStyle textStyle)
    {
        try
        {
            float result = 0;
            FontMetrics2 metrics = createFontMetrics(textStyle, 0);
            if (metrics == null)
            {
                metrics = FontFactory.getInstance().createMetrics("Arial", textStyle.fontSize, 0);
            }
            result = metrics.measureBounds(text).getWidth();
            return result;
        }
        catch (RuntimeException ex)
        {

        }
        return 0;
    }

    /**
     * Estimates one character's width by painting it and finding the rightmost painted column. The
     * character is drawn at `BASELINE_RATIO` of the font size on a square bitmap whose side is
     * twice the font size. Columns are scanned from right to left and the index of the first
     * column with a painted pixel is returned. A space returns the full font size, a character
     * that paints nothing returns twice the font size, and a runtime exception returns 0.
     */
    private float measureGlyph(char character, TextStyle textStyle)
    {
        try
        {
            float result = 0;
            
            // This branch is not reached from `drawTextRun`, which handles spaces itself, but it
            // applies to spaces passed in from `drawGlyphs`.
            if (character == ' ')
            {
                return textStyle.fontSize;
            }

            // For example, font size 10 gives a 20×20 bitmap with the glyph drawn at size 8.
            float sizeValue = textStyle.fontSize * 2;
            float sizeHeight = sizeValue;

            // draw the glyph on a blank bitmap and find its rightmost painted column
            RectangleF2 bounds = new RectangleF2(0, 0, sizeValue, sizeHeight);
            // The bitmap's width and height are the rounded float sizes converted to ints.
            Bitmap3 bitmap = new Bitmap3(TypeHelper.convertToInt(Double.valueOf(MathHelper.round(sizeValue)), 14),
                    TypeHelper.convertToInt(Double.valueOf(MathHelper.round(sizeHeight)), 14), 137224);
            Canvas canvas = Canvas.createCanvas(bitmap);
            canvas.fillRectangle(LazyCache.getBackgroundBrush(), bounds.toRect());
            Font font = new Font(textStyle.fontFamily, textStyle.fontSize * BASELINE_RATIO);
            canvas.drawString(CharHelper.charToString(character), font, LazyCache.getTextBrush(), new PointF2(0, 0));
            canvas.drawBitmap(bitmap, 0, 0);
            // Scanning starts at the last column and moves left, so the first painted pixel found
            // marks the right edge. The returned value is a column index, so it includes any space
            // to the left of the glyph.
            for (int x = TypeHelper.convertToInt(MathHelper.round(sizeValue - 1), 14); x >= 0; x--)
            {
                for (int y = TypeHelper.convertToInt(MathHelper.round(sizeHeight - 1), 14); y >= 0; y--)
                {
                    Color2 color = bitmap.getPixel(x, y).toColor();
                    // A pixel counts as painted when any of its red, green or blue channels is
                    // below 255; only pure white counts as background.
                    if (TypeHelper.convertToInt(color.getRed(), 6) < 255
                            || TypeHelper.convertToInt(color.getGreen(), 6) < 255
                            || TypeHelper.convertToInt(color.getBlue(), 6) < 255)
                    {
                        result = TypeHelper.convertToNumber(x, 9);
                        return result;
                    }

                }
            }
            // Reached only when no pixel is painted, as for a blank glyph.
            return sizeValue;

        }
        catch (RuntimeException ex)
        {

        }
        return 0;
    }

    /**
     * Emits one glyph as an SVG path element. Its transform list is: the text element's own
     * transform, then translate to the origin, then the optional rotate attribute, then scale(f,f)
     * or scale(f,-f) when mirrored, then a rotation for glyph-orientation-horizontal. In SVG, the
     * rightmost entry of a transform list is applied to the path first, so the glyph is scaled
     * before it is rotated and moved to the origin.
     */
    private void drawGlyph(SvgElement svgElement, String glyphData, float factor, float originX, float originY,
            RenderNodeList parent, SizeF2 viewport, boolean mirror)
    {
        Map<String, String> attr = new HashMap<String, String>();
        attr.put("d", glyphData);
        String transform = StringHelper.EMPTY;
        // The element's transform comes first in the list, so it is applied last and moves the
        // whole placed glyph.
        if (svgElement.attributes.containsKey("transform"))
        {
            transform = (StringHelper.concat(transform, svgElement.attributes.get("transform")));
        }
        // For example, origin 10,20 with factor 0.02 and mirroring produces " translate(10,20)
        // scale(0.02,-0.02)" after any element transform.
        transform = StringHelper.concat(
                transform,
                StringHelper.concat(new String[] {" translate(",
                        Convert2.convertToString(originX, Culture.getInvariant()), ",",
                        Convert2.convertToString(originY, Culture.getInvariant()), ")" }));
        // The rotate attribute is used as a single angle for every glyph and is placed inside the
        // translate, so each glyph turns about its own origin.
        if (svgElement.attributes.containsKey("rotate"))
        {
            transform = StringHelper.concat(transform,
                    StringHelper.concat(new String[] { " rotate(", svgElement.attributes.get("rotate"), ")" }));
        }

        transform = StringHelper.concat(
                transform,
                StringHelper.concat(new String[] { " scale(", Convert2.convertToString(factor, Culture.getInvariant()),
                        "," }));

        // Mirroring negates only the y scale, which flips glyph outlines vertically while keeping
        // their x direction.
        if (mirror)
        {
            transform = StringHelper.concat(transform, "-");
        }

        transform = StringHelper.concat(
                transform,
                StringHelper.concat(new String[] { Convert2.convertToString(factor, Culture.getInvariant()), ")" }));

        // The orientation angle is negated before it becomes a rotate entry.
        if (svgElement.style.attributes.containsKey("glyph-orientation-horizontal"))
        {
            float rotation = lengthParser.parseLength(svgElement.style.attributes.get("glyph-orientation-horizontal"),
                    StringHelper.EMPTY, svgElement);

            transform = StringHelper.concat(transform,
                    StringHelper.concat(new String[] { " rotate(", FloatParser.formatFloat(rotation * -1), ")" }));
        }
        attr.put("transform", transform);
        // All other attributes of the text element, such as fill and stroke, are copied to the
        // glyph path with trimmed keys and values. Keys already set here, namely d and transform,
        // are not overwritten, and rotate is not copied because it is already part of the
        // transform.
        for (Map.Entry<String, String> attribute : svgElement.attributes.entrySet())
        {
            if (!attr.containsKey(attribute.getKey().toString()) && !"rotate".equals(attribute.getKey().toString()))
            {
                attr.put(StringHelper.trim(attribute.getKey().toString()), StringHelper.trim(attribute.getValue()
                        .toString()));
            }
        }
        SvgElement glyph = new SvgElement("path", attr, null);
        elementSink.renderElement(glyph, parent, viewport.copy());
    }

    /**
     * Draws one glyph referenced by a `use` element inside text. The element's font-family must
     * exactly match a registered face, and the reference must be listed in `fontAliases`. The
     * position and font size come from the parent element. Each drawn glyph moves `textAdvance`
     * forward by a fixed 0.7 of the font size, whatever the glyph's real width. Runtime exceptions
     * skip the glyph silently.
     */
    void drawUseText(SvgElement svgElement, RenderNodeList parent, SizeF2 viewport)
    {
        try
        {
            String fontName = StringHelper.EMPTY;
            if (svgElement.attributes.containsKey("font-family"))
            {
                fontName = svgElement.attributes.get("font-family");
            }

            if (fontFaces.containsKey(fontName))
            {
                FontDefinition fontFace = fontFaces.get(fontName);
                String href = svgElement.attributes.get("xlink:href");
                // A reference like "#g1" is looked up as "g1", and a reference without '#' is
                // looked up as it is.
                if (StringHelper.startsWith(href, "#"))
                {
                    href = href.substring(1);
                }
                if (fontAliases.containsKey(href))
                {
                    // The font size defaults to `defaultFontSize` (10) when the parent has no
                    // font-size, and x and y default to 0.
                    float fontSize = this.defaultFontSize, x = 0, y = 0;

                    if (svgElement.getParent().attributes.containsKey("x"))
                    {
                        x = lengthParser.parseLength(svgElement.getParent().attributes.get("x"), "x", svgElement);
                    }

                    if (svgElement.getParent().attributes.containsKey("y"))
                    {
                        y = lengthParser.parseLength(svgElement.getParent().attributes.get("y"), "y", svgElement);
                    }

                    if (svgElement.getParent().attributes.containsKey("font-size"))
                    {
                        fontSize = lengthParser.parseLength(svgElement.getParent().attributes.get("font-size"),
                                "font-size", svgElement);
                    }

                    // The glyph's path units are scaled by fontSize/unitsPerEm; for example,
                    // 10/1000 gives 0.01.
                    float factor = fontSize
                            / TypeHelper.convertToNumber(Convert2.toDecimal(fontFace.unitsPerEm), 15);

                    drawGlyph(svgElement, fontFace.glyphsById.get(fontAliases.get(href)), factor, x + textAdvance, y,
                            parent, viewport.copy(), true);
                    // For example, at size 10 each glyph advances the next one by 7.
                    textAdvance += (fontSize * 0.7f);
                }
            }
        }
        catch (RuntimeException ex)
        {

        }

    }

    /**
     * Draws text with the built-in Arial path table, one path element per character, placed at x
     * plus a running offset. Characters missing from the table get a path with no d attribute. The
     * offset grows by `measureGlyph` of the style's family, but `cursorX` is not changed.
     */
    void drawGlyphs(SvgElement svgElement, RenderNodeList parent, String text, float x, float y, TextStyle textStyle,
            SizeF2 viewport)
    {
        // The table is read through the `glyphs` field of the `FontSet` type.
        FontSet fontSet = new BuiltInFonts();
        ((BuiltInFonts) fontSet).getArialGlyphs();
        float cursorPositionX = 0;
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            SvgElement glyph = new SvgElement("path", new HashMap<String, String>(), svgElement);
            if (fontSet.glyphs.containsKey(CharHelper.charToString(c)))
            {
                glyph.attributes.put("d", fontSet.glyphs.get(CharHelper.charToString(c)).pathData);
            }
            // Each path gets the transform "scale(0.01, -1) rotate(180) translate(x+offset,y)",
            // with 0.01 coming from `PATH_SCALE`.
            String transform = StringHelper.concat(
                    StringHelper.concat(
                            StringHelper.concat(new String[] { "scale(", FloatParser.formatFloat(PATH_SCALE), ", -1)" }),
                            " rotate(180)"),
                    StringHelper.concat(new String[] { " translate(", FloatParser.formatFloat(x + cursorPositionX), ",",
                            FloatParser.formatFloat(y), ")" }));
            glyph.attributes.put("transform", transform);

            elementSink.renderElement(glyph, parent, viewport.copy());
            // The advance is measured in the style's family at the style's size, not in the Arial
            // paths' own units.
            cursorPositionX += measureGlyph(c, textStyle);
        }

    }

    /**
     * Draws a text span. Its position comes from x, y, dx and dy on the span's style object: x and
     * y set the pen, and dx and dy add to it. After the anchor is applied, a registered face is
     * drawn glyph by glyph. Otherwise a single `Glyphs` node is added, wrapped with its matrix in
     * a group when the span has a transform. Unlike `drawText`, there is no second fill pass and
     * no fallback-family path. Runtime exceptions drop the span silently.
     */
    void drawTextSpan(SvgElement svgElement, RenderNodeList parent, SizeF2 viewport)
    {
        try
        {
            TextStyle textStyle = parseTextStyle(svgElement,
                    parseTextStyle(svgElement.style, null, viewport.copy()), viewport.copy());
            String text = StringHelper.trim(svgElement.text);
            // x, y, dx and dy are read from the style object's attributes, not from the span's own
            // attributes. For example, x=10 with dx=5 puts the pen at 15, while dx alone moves it
            // 5 from wherever the previous text ended.
            if (svgElement.style.attributes.containsKey("x"))
            {
                this.cursorX = lengthParser.parseLength(svgElement.style.attributes.get("x"), "x", svgElement);
            }
            if (svgElement.style.attributes.containsKey("dx"))
            {
                this.cursorX += lengthParser.parseLength(svgElement.style.attributes.get("dx"), "dx", svgElement);
            }
            if (svgElement.style.attributes.containsKey("y"))
            {
                this.cursorY = lengthParser.parseLength(svgElement.style.attributes.get("y"), "y", svgElement);
            }
            if (svgElement.style.attributes.containsKey("dy"))
            {
                this.cursorY += lengthParser.parseLength(svgElement.style.attributes.get("dy"), "dy", svgElement);
            }

            // The anchor is applied after the position is set, so centring is relative to the
            // span's own x.
            applyTextAnchor(svgElement, textStyle);

            float x = this.cursorX;
            float y = this.cursorY;

            // Face matching works as in `drawText`: whole comma-separated entries are compared
            // with face names.
            for (Map.Entry<String, FontDefinition> fontFace : fontFaces.entrySet())
            {
                String faceName = fontFace.getKey().toString();
                if (svgElement.attributes.containsKey("font-family"))
                {
                    LinkedList<String> stringConstraint = new LinkedList<String>(Arrays.asList(StringHelper.split(
                            svgElement.attributes.get("font-family"), new String[] { "," }, 1)));
                    if (stringConstraint.contains(faceName))
                    {
                        drawTextRun(svgElement, parent, viewport.copy(), faceName, textStyle, cursorX, cursorY);
                        return;
                    }
                }
            }

            // Small caps uppercase the text and divide the size by 1.3.
            if ((svgElement.style.attributes.containsKey("font-variant")))
            {
                if (StringHelper.equalsIgnoreCase(svgElement.style.attributes.get("font-variant"), "small-caps"))
                {
                    text = StringHelper.toUpperCase(text);
                    textStyle.fontSize = MathHelper.normalizeFloat(textStyle.fontSize / SMALL_CAPS_SCALE);
                }
            }
            // As in drawText, the raw textLength is stored here, and buildTextElement treats it
            // as the target width. Unlike drawText, it is stored even when it is not wider than
            // the measured text.
            if (svgElement.style.attributes.containsKey("textLength"))
            {
                textStyle.textLength = lengthParser.parseLength(svgElement.style.attributes.get("textLength"),
                        "textLength", svgElement);
            }
            // The node is built at the pen position captured before the face lookup; small caps
            // and textLength only change its style.
            Glyphs textElement = buildTextElement(textStyle, text, x, y);
            // With a transform, the node and its matrix are added together to a new group instead
            // of setting the matrix on the node as `drawText` does.
            if (svgElement.attributes.containsKey("transform"))
            {
                RenderNodeList group = new RenderNodeList();
                group.add(textElement);
                group.add(TransformConverter.toMatrix(styleFactory.parseTransform(svgElement.attributes.get("transform"),
                        viewport.copy())));
                parent.add((ApsNode) group);
            }
            else
            {
                parent.add(textElement);
            }

            // The advance uses regular-weight `FactoryFont` metrics through `measureText`, as in
            // `drawText`.
            this.cursorX += (measureText(text, textStyle));

        }
        catch (RuntimeException ex)
        {

        }
    }

    /**
     * Sets the pen from a text element's own attributes, resolving lengths against the viewport.
     */
    void readPosition(SvgElement svgElement, SizeF2 viewport)
    {
        // A missing x or y resets that axis to 0, so each text element starts from its own origin
        // rather than continuing from earlier text.
        if (svgElement.attributes.containsKey("x"))
        {
            this.cursorX = lengthParser.parseLength(svgElement.attributes.get("x"), "x", svgElement,
                    viewport.copy());
        }
        else
        {
            this.cursorX = 0;
        }
        // dx and dy are added after x and y are set; for example, y=20 with dy=4 gives 24.
        if (svgElement.attributes.containsKey("dx"))
        {
            this.cursorX += lengthParser.parseLength(svgElement.attributes.get("dx"), "dx", svgElement,
                    viewport.copy());
        }
        if (svgElement.attributes.containsKey("y"))
        {
            this.cursorY = lengthParser.parseLength(svgElement.attributes.get("y"), "y", svgElement,
                    viewport.copy());
        }
        else
        {
            this.cursorY = 0;
        }
        if (svgElement.attributes.containsKey("dy"))
        {
            this.cursorY += lengthParser.parseLength(svgElement.attributes.get("dy"), "dy", svgElement,
                    viewport.copy());
        }
    }

    /**
     * Registers the built-in `CustomFont` table under "CustomArial" the first time it is used, and
     * then draws the run glyph by glyph. The passed style's family is changed to "CustomArial" as
     * a side effect, so callers keep the changed family.
     */
    private void drawTextWithCustomFont(SvgElement svgElement, RenderNodeList parent, SizeF2 viewport,
            TextStyle style, float originX, float originY)
    {
        String faceName = "CustomArial";
        style.fontFamily = faceName;
        if (!fontFaces.containsKey(faceName))
        {
            FontDefinition fontDefinition = new FontDefinition();
            CustomFont font = new CustomFont();

            fontDefinition.familyName = faceName;
            fontDefinition.unitsPerEm = FloatParser.formatFloat(font.unitsPerEm);
            // Glyphs are keyed by each entry's unicode field rather than by the table's map key.
            // Null entries are skipped, and duplicate unicode values keep the first path.
            for (Map.Entry glyph : font.glyphs.entrySet())
            {
                if (glyph.getValue() != null)
                {
                    GlyphEntry entry = (GlyphEntry) glyph.getValue();
                    if (!fontDefinition.glyphs.containsKey(entry.unicode))
                    {
                        fontDefinition.glyphs.put(entry.unicode, entry.pathData);
                    }
                }
            }

            fontFaces.put(fontDefinition.familyName, fontDefinition);
        }
        // The run starts at the origin given by the caller rather than at the current pen.
        drawTextRun(svgElement, parent, viewport.copy(), faceName, style, originX, originY);
    }

    String resolveFontFamily(String fontFamily)
    {
        try
        {
            // The first listed name that matches a known font wins, and the known font's own name
            // is returned rather than the requested spelling.
            for (String name : StringHelper.split(fontFamily, new char[] { ',' }))
            {
                for (FontNameParser font : FontNameParser.getAll())
                {
                    if (EmptyArrays.namesMatch(font.getName(), name, true))
                    {
                        return font.getName();
                    }
                }
            }
            // The system font is created with the whole value as its family, not with the
            // individual names from the list.
            Font systemFont = new Font(fontFamily, defaultFontSize);
            if (StringHelper.indexOf(systemFont.getFamily(), fontFamily, (short) 1) > -1)
            {
                return systemFont.getFamily();
            }
            // A family downloaded by an earlier call is returned without scanning the style sheet
            // again.
            if (fontBytes.containsKey(fontFamily))
            {
                return fontFamily;
            }

            if (fontSource.getParsed() != null)
            {

            }
            // Only rules of type 4 are considered; every other rule type is skipped.
            for (StyleRule rule : fontSource.getParsed().getRules())
            {
                // 4 marks a @font-face rule
                if (rule.getType() != 4)
                {
                    continue;
                }
                // The rule's family is taken from the first font-family declaration that has
                // exactly one term; a rule without one keeps an empty family and never matches.
                String foundFamily = StringHelper.EMPTY;
                for (StyleDeclaration declaration : rule.getDeclarations())
                {
                    if (declaration.getName().equals("font-family") && declaration.getValue() != null
                            && declaration.getValue().getTerms().size() == 1)
                    {
                        foundFamily = declaration.getValue().getTerms().get(0).getText();
                        break;
                    }
                }

                // Rule families are compared with the requested value exactly and
                // case-sensitively.
                if (foundFamily.equals(fontFamily))
                {
                    for (StyleDeclaration declaration : rule.getDeclarations())
                    {
                        if (declaration.getName().equals("src") && declaration.getValue() != null)
                        {
                            // The format is taken from the last format() function in the src, so
                            // it applies to every term of that declaration.
                            String format = null;
                            for (StyleTerm term : declaration.getValue().getTerms())
                            {
                                if (term.getFunction() != null && term.getFunction().getName().equals("format"))
                                {
                                    format = term.getFunction().getArguments().getTerms().get(0).getText();
                                }
                            }

                            // The first term that is not local() with exactly one argument is
                            // fetched relative to `baseUri` and returned immediately, so later
                            // alternatives in the same src are never tried.
                            for (StyleTerm term : declaration.getValue().getTerms())
                            {
                                if (term.getFunction() == null || !term.getFunction().getName().equals("local")
                                        || term.getFunction().getArguments() == null
                                        || term.getFunction().getArguments().getTerms().size() != 1)
                                {
                                    FontResource resource = resourceLoader.getResource(baseUri, term.getText(),
                                            new ResourceRequest());

                                    byte[] bytes;

                                    // Because && binds tighter than ||, the bytes are treated as
                                    // WOFF if the format ends with "woff", if the term's file
                                    // extension is ".woff", or if the term text contains
                                    // "x-font-woff". WOFF bytes are passed through
                                    // `FontStreamCopier` before caching; any other bytes are
                                    // cached as fetched.
                                    if (!StringHelper.isNullOrEmpty(format)
                                            && StringHelper.endsWith(format, "woff", (short) 5)
                                            || !StringHelper.isNullOrEmpty(term.getText())
                                            && StringHelper.endsWith(PathHelper.getExtension(term.getText()),
                                                    ".woff", (short) 5)
                                            || !StringHelper.isNullOrEmpty(term.getText())
                                            && term.getText().contains("x-font-woff"))
                                    {
                                        FontStreamCopier copier = new FontStreamCopier();
                                        MemoryStream2 target = new MemoryStream2();
                                        copier.copy(new MemoryStream2(resource.getBytes()), target);

                                        bytes = target.toArray();
                                    }
                                    else
                                    {
                                        bytes = resource.getBytes();
                                    }

                                    // The bytes are cached under the requested name, which lets
                                    // `buildTextElement` and later calls find them.
                                    fontBytes.put(fontFamily, bytes);
                                    return fontFamily;
                                }

                                // A local() term is accepted when the system font it names reports
                                // a family containing the requested name.
                                Font localFont = new Font(term.getFunction().getArguments()
                                        .getTerms().get(0).getText(), defaultFontSize);

                                if (localFont.getFamily().indexOf(fontFamily, 1) > -1)
                                {
                                    return localFont.getFamily();
                                }
                            }
                        }
                    }
                }
            }

            // Reached when no rule matched or no usable src term was found.
            return defaultFontFamily;
        }
        catch (RuntimeException ex)
        {
        }

        return defaultFontFamily;
    }

    /**
     * Reads text style attributes from an element into a `TextStyle`. A new style is created when
     * null is passed; otherwise the passed object is changed in place and returned. The font
     * family is always set, either resolved from font-family or set to "Times-Roman", while other
     * fields change only when their attribute is present. Any runtime exception returns a fresh
     * default `TextStyle`, so the caller loses the returned accumulated values, although the
     * passed object may already be partly changed.
     */
    TextStyle parseTextStyle(SvgElement svgElement, TextStyle textStyle, SizeF2 viewport)
    {
        try
        {
            if (textStyle == null)
            {
                textStyle = new TextStyle();
            }
            boolean isFontFamilyParsed = false;

            if (svgElement.attributes.containsKey("style"))
            {
                // Parse text style attributes
                String styleAttributeValue = cleanText(svgElement.attributes.get("style"));
                String[] rules = StringHelper.split(styleAttributeValue, new String[] { ";" }, 1);
            }

            // apply baseline-shift style to text
            if (svgElement.attributes.containsKey("baseline-shift"))
            {
                // Only the keywords "sub" and "super" are recognised, ignoring case; lengths and
                // percentages set neither flag.
                if (StringHelper.equalsIgnoreCase(svgElement.attributes.get("baseline-shift"), "sub"))
                {
                    textStyle.subscript = true;
                }
                if (StringHelper.equalsIgnoreCase(svgElement.attributes.get("baseline-shift"), "super"))
                {
                    textStyle.superscript = true;
                }
            }

            // Single quotes are trimmed from both ends before resolving, so 'Open Sans' is looked
            // up as Open Sans.
            if (svgElement.attributes.containsKey("font-family") && !isFontFamilyParsed)
            {
                textStyle.fontFamily = resolveFontFamily(StringHelper.trim(svgElement.attributes.get("font-family")
                        .toString(), new char[] { '\'' }));
            }
            else if (!isFontFamilyParsed)
            {
                textStyle.fontFamily = DEFAULT_FONT_NAME;
            }

            // font-size attribute processing:
            if (svgElement.attributes.containsKey("font-size"))
            {
                // The size is parsed without the viewport.
                textStyle.fontSize = lengthParser.parseLength(svgElement.attributes.get("font-size"),
                        StringHelper.EMPTY, svgElement);
            }

            // font style italic
            if (svgElement.attributes.containsKey("font-style")
                    && StringHelper.equalsIgnoreCase(svgElement.attributes.get("font-style"), "italic"))
            {
                // Only "italic" sets the flag; "oblique" leaves it unchanged.
                textStyle.italic = true;
            }

            // font bold
            if (svgElement.attributes.containsKey("font-weight")
                    && (StringHelper.equalsIgnoreCase(svgElement.attributes.get("font-weight"), "bold")
                            || StringHelper.equalsIgnoreCase(svgElement.attributes.get("font-weight"), "bolder")
                            || StringHelper.equalsIgnoreCase(svgElement.attributes.get("font-weight"), "500")
                            || StringHelper.equalsIgnoreCase(svgElement.attributes.get("font-weight"), "600")
                            || StringHelper.equalsIgnoreCase(svgElement.attributes.get("font-weight"), "700")
                            || StringHelper.equalsIgnoreCase(svgElement.attributes.get("font-weight"), "800") || StringHelper
                                .equalsIgnoreCase(svgElement.attributes.get("font-weight"), "900")))
            {
                // "bold", "bolder" and weights 500 to 900 all count as bold; "normal", "lighter"
                // and 100 to 400 leave the flag unchanged.
                textStyle.bold = true;
            }

            // letter spacing
            if (svgElement.attributes.containsKey("letter-spacing"))
            {
                // The spacing is stored here and applied per character by `buildTextElement`.
                textStyle.letterSpacing = lengthParser.parseLength(svgElement.attributes.get("letter-spacing"),
                        StringHelper.EMPTY, svgElement);
            }

            // fill and stroke color
            boolean hasStroke = false;
            // The value "none" neither sets a colour nor counts as paint, so a fill of "none"
            // keeps the previous fill colour.
            boolean hasFill = false;

            if (svgElement.attributes.containsKey("stroke") && !"none".equals(svgElement.attributes.get("stroke")))
            {
                hasStroke = true;
                elementSink.getStyleApplier().parseColor(svgElement.attributes.get("stroke"))
                        .copyTo(textStyle.strokeColor);
            }
            if (svgElement.attributes.containsKey("fill") && !"none".equals(svgElement.attributes.get("fill")))
            {
                hasFill = true;
                elementSink.getStyleApplier().parseColor(svgElement.attributes.get("fill")).copyTo(textStyle.fillColor);
            }
            // paintMode is 0 for fill and stroke, 1 for fill only and 2 for stroke only; with
            // neither, it keeps its previous value.
            if (hasFill && hasStroke)
            {
                textStyle.paintMode = 0;
            }
            else if (hasFill)
            {
                textStyle.paintMode = 1;
            }
            else if (hasStroke)
            {
                textStyle.paintMode = 2;
            }

            // text decoration
            if (svgElement.attributes.containsKey("text-decoration"))
            {
                // Only a single exact keyword is recognised, so a value such as "underline
                // overline" sets no flag.
                if ("underline".equals(svgElement.attributes.get("text-decoration")))
                {
                    textStyle.underline = true;
                }
                if ("overline".equals(svgElement.attributes.get("text-decoration")))
                {
                    textStyle.overline = true;
                }
                if ("line-through".equals(svgElement.attributes.get("text-decoration")))
                {
                    textStyle.lineThrough = true;
                }
            }

            // word spacing
            if (svgElement.attributes.containsKey("word-spacing"))
            {
                // The word spacing is stored on the style; it is not read anywhere else in these
                // drawing methods.
                textStyle.wordSpacing = lengthParser.parseLength(svgElement.attributes.get("word-spacing"),
                        StringHelper.EMPTY, svgElement);
            }

            // shorthand font attribute
            if (svgElement.attributes.containsKey("font"))
            {
                String fontShorthand = svgElement.attributes.get("font");
                // The shorthand is applied after the individual attributes, so its parts override
                // them.
                RegexMatch match = fontShorthandPattern.match(fontShorthand);
                if (match.isSuccess())
                {
                    // Only "italic" in group 1 sets italic.
                    RegexCapture capture = match.getGroups().getCapture(1);
                    if (capture.isSuccess() && "italic".equals(capture.getValue()))
                    {
                        textStyle.italic = true;
                    }
                    capture = match.getGroups().getCapture(2);
                    capture = match.getGroups().getCapture(3);
                    // Group 3 marks bold for "bold" and 500 to 900; unlike the font-weight
                    // attribute, "bolder" is not accepted here.
                    if (capture.isSuccess()
                            && (StringHelper.equalsIgnoreCase(capture.getValue(), "bold")
                                    || StringHelper.equalsIgnoreCase(capture.getValue(), "500")
                                    || StringHelper.equalsIgnoreCase(capture.getValue(), "600")
                                    || StringHelper.equalsIgnoreCase(capture.getValue(), "700")
                                    || StringHelper.equalsIgnoreCase(capture.getValue(), "800") || StringHelper
                                        .equalsIgnoreCase(capture.getValue(), "900")))
                    {
                        textStyle.bold = true;
                    }
                    // For example, "bold 12px Arial" sets bold and parses "12px" from group 4 as
                    // the size.
                    capture = match.getGroups().getCapture(4);
                    if (capture.isSuccess())
                    {
                        textStyle.fontSize = lengthParser.parseLength(capture.getValue(), "", svgElement);
                    }
                    capture = match.getGroups().getCapture(5);
                    // The family text from group 8 is stored with commas replaced by semicolons
                    // and without going through `resolveFontFamily`.
                    capture = match.getGroups().getCapture(8);
                    if (capture.isSuccess())
                    {
                        String fontFamily = StringHelper.replaceChars(capture.getValue(), ',', ';');
                        textStyle.fontFamily = fontFamily;
                    }
                }
            }

            return textStyle;
        }
        catch (RuntimeException ex)
        {
            return new TextStyle();
        }
    }

    /**
     * Removes spaces as well as carriage returns, line feeds and tabs.
     */
    static String cleanText(String input)
    {
        return cleanText(input, true);
    }

    /**
     * Whitespace removal is literal replacement. For example, "a: b;\n" becomes "a:b;" when deep
     * is true and "a: b;" when it is false.
     */
    static String cleanText(String input, boolean deep)
    {
        String result = input;
        if (deep)
        {
            result = StringHelper.replace(result, " ", StringHelper.EMPTY);
        }
        return StringHelper.replace(StringHelper.replace(StringHelper.replace(result, "\r", StringHelper.EMPTY), "\n",
                StringHelper.EMPTY), "\t", StringHelper.EMPTY);
    }

}

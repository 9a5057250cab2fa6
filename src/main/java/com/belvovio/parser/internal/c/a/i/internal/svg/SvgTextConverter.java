/*
 * Turns SVG text nodes into drawable output. The output is either TextElements carrying a resolved
 * font and optional per-character widths, or one path per character drawn through the
 * SvgElementConverter. A pen position in currentX/currentY is shared by all calls: readPosition
 * sets it, and addText and addPositionedText advance it by the measured text width, so each run
 * starts where the last one ended. Style is built by running parseTextStyle on the parent node and
 * then on the node, so the node's attributes win. SVG font faces from loadFontFace, or built from
 * built-in glyph tables, are kept by family in fontFaces; font bytes fetched for @font-face rules
 * are kept in fontData for createTextElement.
 */
package com.belvovio.parser.internal.c.a.i.internal.svg;

import com.belvovio.parser.internal.core.engine.imaging.internal.collections.AttributeEntry;
import com.belvovio.parser.internal.core.engine.imaging.internal.collections.AttributeMap;
import com.belvovio.parser.internal.core.engine.imaging.internal.converters.ColorConverter;
import com.belvovio.parser.internal.imaging.raster3.TransformMatrix;
import com.belvovio.parser.internal.core.engine.imaging.internal.diagnostics.DiagnosticLog;
import com.belvovio.parser.internal.core.engine.imaging.internal.dom.ShapeNode;
import com.belvovio.parser.internal.drawing3.Bitmap2;
import com.belvovio.parser.internal.core.engine.imaging.internal.drawing.Brushes;
import com.belvovio.parser.internal.drawing3.Color2;
import com.belvovio.parser.internal.core.engine.imaging.internal.drawing.FontFamily;
import com.belvovio.parser.internal.drawing3.FontResource;
import com.belvovio.parser.internal.core.engine.imaging.internal.drawing.FontStyle;
import com.belvovio.parser.internal.drawing3.Graphics2;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.core.engine.imaging.internal.elements.ElementContainer;
import com.belvovio.parser.internal.core.engine.imaging.internal.elements.TextElement;
import com.belvovio.parser.internal.core.engine.imaging.internal.elements.text.CharacterWidthsBuilder;
import com.belvovio.parser.internal.core.engine.imaging.internal.fontface.FontFaceDescriptor;
import com.belvovio.parser.internal.core.engine.imaging.internal.fontface.FontFaceParser;
import com.belvovio.parser.internal.core.engine.imaging.internal.fontface.FontSource;
import com.belvovio.parser.internal.core.engine.imaging.internal.fonts.EmbeddedFontData;
import com.belvovio.parser.internal.core.engine.imaging.internal.fonts.EmbeddedFontFactory;
import com.belvovio.parser.internal.core.engine.imaging.internal.fonts.FontProvider;
import com.belvovio.parser.internal.core.engine.imaging.internal.fonts.flushPendingText;
import com.belvovio.parser.internal.core.engine.imaging.internal.globalization.Culture;
import com.belvovio.parser.internal.core.engine.imaging.internal.graphics.Font;
import com.belvovio.parser.internal.core.engine.imaging.internal.graphics.Matrix2;
import com.belvovio.parser.internal.core.engine.imaging.internal.io.TempPathProvider;
import com.belvovio.parser.internal.core.engine.imaging.internal.regex.Group;
import com.belvovio.parser.internal.core.engine.imaging.internal.regex.Match;
import com.belvovio.parser.internal.core.engine.imaging.internal.regex.Regex;
import com.belvovio.parser.internal.core.engine.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.core.engine.imaging.internal.svgfonts.BuiltInFonts;
import com.belvovio.parser.internal.core.engine.imaging.internal.svgfonts.Glyph;
import com.belvovio.parser.internal.core.engine.imaging.internal.svgfonts.SvgFontFace;
import com.belvovio.parser.internal.core.engine.imaging.internal.svgrender.SvgRenderer;
import com.belvovio.parser.internal.binary.io.AttributeFilter;
import com.belvovio.parser.internal.core.engine.imaging.internal.util.Base64;
import com.belvovio.parser.internal.core.engine.imaging.internal.util.CharUtils;
import com.belvovio.parser.internal.core.engine.imaging.internal.util.FloatFormatter;
import com.belvovio.parser.internal.core.engine.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.core.engine.imaging.internal.util.StringUtils;
import com.belvovio.parser.internal.core.engine.imaging.internal.web.CssFontFaceRule;
import com.belvovio.parser.internal.core.engine.imaging.internal.web.CssRule;
import com.belvovio.parser.internal.core.engine.imaging.internal.web.Resource;
import com.belvovio.parser.internal.core.engine.imaging.internal.web.ResourceLocator;
import com.belvovio.parser.internal.core.engine.imaging.system.IDisposable;
import com.belvovio.parser.internal.core.engine.imaging.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.engine.imaging.system.collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.engine.imaging.system.collections.Generic.List;
import com.belvovio.parser.internal.core.engine.imaging.system.io.MemoryStream;

import java.util.Iterator;

/**
 * Parses SVG text elements (text, tspan) and renders them as document
 * elements. Delegates glyph rendering to SvgElementConverter.
 */
class SvgTextConverter
{
	/**
	 * Culture used when numbers are formatted back into attribute strings, such as unitsPerEm,
	 * decoration rectangle geometry and glyph transforms.
	 */
	private static final Culture defaultCulture = new Culture("en-US");
	/**
	 * For small-caps the text is uppercased and the font size is divided by this and rounded, e.g.
	 * 13 / 1.3 = 10.
	 */
	private static final float smallCapsScale = 1.3f;
	/**
	 * Family assigned by parseTextStyle when a node has no font-family and no family was set by
	 * its parent.
	 */
	private static final String defaultFontName = "Times-Roman";
	/**
	 * X scale for glyphs from the custom glyph table in addSvgFontGlyphs; the Y factor there is
	 * -1.
	 */
	private static final float glyphScale = 0.01f;
	/**
	 * Overline rectangle sits at y - fontSize * 0.8, e.g. size 10 at y 50 gives y 42.
	 */
	private static final float overlineRatio = 0.8f;

	/**
	 * Matches the CSS font shorthand into named groups; parseTextStyle reads style, weight, size
	 * and family, and the family group takes everything left after the size and line height.
	 */
	private final Regex fontShorthandPattern = new Regex(
			"\\s*(?<style>normal|italic|oblique)?\\s*(?<variant>normal|small\\-caps)?\\s*(?<weight>normal|bold|100|200|300|400|500|600|700|800|900)?\\s*(?<size>\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(?<height>/+\\d+(px|%|pt|em|mm|in|cm)?)?\\s*(?<family>.*\\s*)",
			74);
	private final Dictionary<String, byte[]> fontData = new Dictionary<String, byte[]>();
	/**
	 * SVG font faces by family name, filled by loadFontFace and by addText for rotated built-in
	 * fonts, and read by addText, addPositionedText, addTextRun and addUseElement.
	 */
	private final Dictionary<String, SvgFontFace> fontFaces = new Dictionary<String, SvgFontFace>();
	/**
	 * Maps a use element's target id to a glyph id in a face's glyphsById; filled by callers
	 * through getSymbolIds and read by addUseElement.
	 */
	private final Dictionary<String, String> symbolIds = new Dictionary<String, String>();
	/**
	 * Families listed here are drawn from the custom glyph table by addSvgFontGlyphs instead of
	 * becoming a TextElement.
	 */
	private final String[] fallbackFonts = new String[] { "ArialCustom" };
	/**
	 * Size used by addUseElement when the parent gives no font-size, and for the FontResource
	 * probes in resolveFontFamily.
	 */
	private static final float defaultFontSize = 10f;
	/**
	 * Used as the measuring fallback family, as resolveFontFamily's result when nothing else
	 * applies, and to select the Arial glyph table.
	 */
	private static final String defaultFamily = "Arial";

	private final ResourceLoader fontLoader;
	/**
	 * Horizontal advance carried across addUseElement calls; each drawn glyph adds 0.7 * fontSize,
	 * e.g. 7 at the default size 10. setUseOffset resets it.
	 */
	private float useOffset = 0f;

	/**
	 * Pen position shared by the text methods; it persists between calls, so a run without its own
	 * x starts where the previous one ended.
	 */
	private float currentX = 0f;
	private float currentY = 0f;

	private final LengthContext lengthParser;
	private final TransformResolver transformConverter;
	private final SvgElementConverter elementRenderer;
	private final StyleSheetHolder resources;
	private final FontProvider fontProvider;

	/**
	 * Only stores the collaborators; all parsing happens in the add and load methods.
	 */
	SvgTextConverter(SvgElementConverter elementRenderer, LengthContext lengthParser,
			TransformResolver transformConverter,
			ResourceLoader fontLoader, StyleSheetHolder resources,
			FontProvider fontProvider)
	{
		this.lengthParser = lengthParser;
		this.transformConverter = transformConverter;
		this.elementRenderer = elementRenderer;
		this.fontLoader = fontLoader;
		this.resources = resources;
		this.fontProvider = fontProvider;
	}

	/**
	 * fontStyle is the bit mask built in createTextElement, or 0 for measuring.
	 */
	private static Font findFont(TextStyle style, int fontStyle,
			FontProvider provider)
	{
		return provider.getFont(style.fontFamily, style.fontSize, fontStyle);
	}

	/**
	 * Width in the style's font, retried with Arial when the provider returns null. Any
	 * RuntimeException yields 0, so anchoring and pen advance then shift nothing.
	 */
	private static float measureText(String text, TextStyle style,
			FontProvider provider)
	{
		try
		{
			Font font = findFont(style, 0, provider);
			if (font == null)
			{
				font = provider.getFont(defaultFamily, style.fontSize, 0);
			}
			return font.measureString(text).getWidth();
		}
		catch (RuntimeException ex)
		{
			return 0f;
		}
	}

	/**
	 * Removes spaces, CR, LF and tabs entirely rather than collapsing them, e.g. "a b\n c" becomes
	 * "abc".
	 */
	static String stripWhitespace(String text)
	{
		text = StringUtils.replace(text, " ", StringUtils.EMPTY);
		text = StringUtils.replace(text, "\r", StringUtils.EMPTY);
		text = StringUtils.replace(text, "\n", StringUtils.EMPTY);
		text = StringUtils.replace(text, "\t", StringUtils.EMPTY);
		return text;
	}

	public float getUseOffset()
	{
		return useOffset;
	}

	public void setUseOffset(float value)
	{
		useOffset = value;
	}

	/**
	 * Returns the field itself, so entries a caller adds are seen by later addUseElement calls.
	 */
	public Dictionary<String, String> getSymbolIds()
	{
		return symbolIds;
	}

	/**
	 * Resolves style, applies text-anchor, then draws the node one of four ways: rotated text in a
	 * built-in font, a named SVG font, a fallback glyph family, or a TextElement positioned at the
	 * current pen. Any RuntimeException is logged and nothing more is drawn.
	 */
	void addText(ShapeNode node, ElementContainer container, SizeF2 size, SvgRenderer renderer)
	{
		try
		{
			// The inner call starts from a fresh style and applies the parent's attributes; the
			// outer call layers the node's own attributes on that result.
			TextStyle style = parseTextStyle(node, parseTextStyle(node.getParent(), null, size), size);

			// Runs before the pen is copied into x, so a middle or end anchor moves where the text
			// starts.
			applyTextAnchor(node, style);

			// Rotated text in a built-in font is drawn glyph by glyph
			if (node.getAttributes().containsKey("rotate")
					&& BuiltInFonts.getSupportedFamilies().contains(style.fontFamily))
			{
				// Each built-in face is built once per family and cached in fontFaces, so later
				// rotated runs reuse it.
				if (!fontFaces.containsKey(style.fontFamily))
				{
					SvgFontFace fontFace = new SvgFontFace();
					BuiltInFonts defaultFaces = new BuiltInFonts();

					AttributeMap faceMap;
					// defaultFamily is Arial here; a supported family other than Arial, Times or
					// Courier returns without drawing anything.
					if (defaultFamily.equals(style.fontFamily))
					{
						faceMap = defaultFaces.getArialGlyphs();
					}
					else if ("Times".equals(style.fontFamily))
					{
						faceMap = defaultFaces.getTimesGlyphs();
					}
					else if ("Courier".equals(style.fontFamily))
					{
						faceMap = defaultFaces.getCourierGlyphs();
					}
					else
					{
						return;
					}

					fontFace.setFontFamily(style.fontFamily);
					// Stored as a formatted string because addTextRun parses it back to compute
					// the glyph scale.
					fontFace.setUnitsPerEm(FloatFormatter.format(defaultFaces.getUnitsPerEm(), defaultCulture));

					Iterator entryIter = faceMap.iterator();
					try
					{
						while (entryIter.hasNext())
						{
							AttributeEntry entry = (AttributeEntry) entryIter.next();
							// The first glyph seen for a key is kept and later duplicates are
							// ignored.
							if (!fontFace.glyphsByUnicode.containsKey(entry.getKey().toString()))
							{
								fontFace.glyphsByUnicode.setItem(entry.getKey().toString(), ((Glyph) entry.getValue()).getPathData());
							}
						}
					}
					finally
					{
						if (TypeUtils.isInstance(entryIter, IDisposable.class))
						{
							((IDisposable) entryIter).dispose();
						}
					}
					fontFaces.addItem(style.fontFamily, fontFace);
				}

				// Passes the shared pen, and addTextRun advances currentX per character.
				addTextRun(node, container, size, style.fontFamily, style, currentX, currentY, renderer);
				return;
			}

			// Use an SVG font if the font-family names one
			Iterator<KeyValuePair<String, SvgFontFace>> faceIter = fontFaces.iterator();
			// A face is chosen when the node's own font-family, split on commas, has an entry
			// equal to the face name; the parent's font-family is not checked here.
			try
			{
				while (faceIter.hasNext())
				{
					String faceName = faceIter.next().getKey();
					if (node.getAttributes().containsKey("font-family")
							&& new List<String>(StringUtils.split(node.getAttributes().getItem("font-family").toString(), new String[] { "," }, 1))
									.containsItem(faceName))
					{
						addTextRun(node, container, size, faceName, style, currentX, currentY, renderer);
						return;
					}
				}
			}
			finally
			{
				if (TypeUtils.isInstance(faceIter, IDisposable.class))
				{
					((IDisposable) faceIter).dispose();
				}
			}

			// Trimmed text, case-changed by the parent's text-transform.
			String textContent = transformText(node);
			float x = currentX;
			float y = currentY;

			AttributeMap styleAttrs = node.getParent().getAttributes();

			// The parent's fill is applied first and the node's fill second, so the node's colour
			// wins.
			if (styleAttrs.containsKey("fill"))
			{
				elementRenderer.getStyleApplier().parseColor(styleAttrs.getItem("fill").toString()).copyTo(style.fillColor);
			}
			if (node.getAttributes().containsKey("fill"))
			{
				elementRenderer.getStyleApplier().parseColor(node.getAttributes().getItem("fill").toString()).copyTo(style.fillColor);
			}
			// small-caps is read from the parent only; e.g. size 13 becomes 10 and "Ab" becomes
			// "AB".
			if (styleAttrs.containsKey("font-variant")
					&& StringUtils.areEqual(styleAttrs.getItem("font-variant").toString(), "small-caps"))
			{
				textContent = StringUtils.toUpper(textContent);
				style.fontSize = MathHelper.round(style.fontSize / smallCapsScale);
			}

			// textLength is kept only when it is wider than the measured text, e.g. width 80 with
			// textLength 100 stores 100 while textLength 60 is dropped.
			if (styleAttrs.containsKey("textLength"))
			{
				float length = lengthParser.parseLength(styleAttrs.getItem("textLength").toString(), "textLength", node);
				float width = measureText(textContent, style, fontProvider);
				if (length > width)
				{
					// The target total width is stored; createTextElement spreads the extra length
					// across the gaps between characters.
					style.textLength = length;
				}
			}

			// Exact name match only; a matching family draws via the custom glyph table and
			// returns without advancing currentX.
			for (String familyName : fallbackFonts)
			{
				if (StringUtils.areEqual(style.fontFamily, familyName))
				{
					addSvgFontGlyphs(node, container, textContent, x, y, style, size, renderer);
					return;
				}
			}

			// The identity matrix is set first so applyTransform, when present, works on a known
			// starting matrix.
			TextElement element = createTextElement(style, textContent, x, y);
			element.setTransform(new Matrix2(1, 0, 0, 1, 0, 0));

			if (node.getAttributes().containsKey("transform"))
			{
				transformConverter.applyTransform(node, element, size);
			}

			container.add(element);
			// Advances the pen by the measured width, so a following sibling without x starts
			// right after this text.
			currentX += measureText(textContent, style, fontProvider);
		}
		catch (RuntimeException error)
		{
			DiagnosticLog.error("Error in addText : " + error.getMessage());
			DiagnosticLog.logException(error);
		}
	}

	/**
	 * Draws each character as a path from the face named by fontFamily, which must be present in
	 * fontFaces. Both the local x and the shared currentX advance by each character's width, then
	 * decorations are added as one rectangle.
	 */
	void addTextRun(ShapeNode node, ElementContainer container, SizeF2 size, String fontFamily,
			TextStyle style, float x, float y, SvgRenderer renderer)
	{
		String textContent = transformText(node);
		float originalX = x;

		SvgFontFace fontFace = fontFaces.get_Item(fontFamily);
		float charWidth;
		float scale;

		Culture culture = Culture.getInvariantCulture();

		for (int i = 0, length = textContent.length(); i < length; i++)
		{
			char ch = textContent.charAt(i);
			// Non-space widths come from rendering the character in measureCharWidth; a space
			// advances half the font size, e.g. 8 at size 16.
			charWidth = ch != ' '
					? measureCharWidth(ch, style)
					: style.fontSize / 2f;

			scale = 1.0f;
			// Glyph units are scaled to the font size, e.g. 16 / 1000 = 0.016; without unitsPerEm
			// the scale stays 1.
			if (!StringUtils.isNullOrEmpty(fontFace.getUnitsPerEm()))
			{
				scale = style.fontSize / Base64.toSingle(fontFace.getUnitsPerEm(), culture);
			}

			// Glyphs are keyed by single-character strings; characters without one use the entry
			// stored under "missing-glyph".
			if (fontFace.glyphsByUnicode.containsKey(CharUtils.charToString(ch)))
			{
				addGlyphPath(node, fontFace.glyphsByUnicode.getItem(CharUtils.charToString(ch)).toString(),
						scale, x, y, container, size, true, renderer);
			}
			else
			{
				addGlyphPath(node, fontFace.glyphsByUnicode.getItem("missing-glyph").toString(),
						scale, x, y, container, size, true, renderer);
			}

			x += charWidth;
			currentX += charWidth;
		}

		// Draw text decoration (underline, overline, line-through)
		if (style.underline || style.overline || style.lineThrough)
		{
			// Only one line is drawn even when several decorations are set, chosen in the order
			// underline, overline, line-through.
			ShapeNode run = new ShapeNode("rect", new AttributeMap(), null);
			run.getAttributes().setItem("stroke", "none");
			if (node.getAttributes().containsKey("fill"))
			{
				run.getAttributes().setItem("fill", node.getAttributes().getItem("fill").toString());
			}
			else
			{
				run.getAttributes().setItem("fill", "none");
			}

			// The rectangle spans from the run's start to the advanced pen, e.g. three characters
			// of width 6 starting at 10 give x 10 and width 18.
			run.getAttributes().setItem("x", FloatFormatter.format(originalX, defaultCulture));
			if (style.underline)
			{
				// Underline sits below the baseline at y + size/10, e.g. size 20 at y 100 gives
				// 102, and is size/14 thick, about 1.43.
				run.getAttributes().setItem("y", FloatFormatter.format(y + style.fontSize / 10, defaultCulture));
			}
			else if (style.overline)
			{
				run.getAttributes().setItem("y", FloatFormatter.format(y - style.fontSize * overlineRatio, defaultCulture));
			}
			else if (style.lineThrough)
			{
				run.getAttributes().setItem("y", FloatFormatter.format(y - style.fontSize / 3, defaultCulture));
			}

			run.getAttributes().setItem("width", FloatFormatter.format(currentX - originalX, defaultCulture));
			run.getAttributes().setItem("height", FloatFormatter.format(style.fontSize / 14, defaultCulture));

			// Copying the node's transform keeps the decoration aligned with the transformed
			// glyphs.
			if (node.getAttributes().containsKey("transform"))
			{
				run.getAttributes().setItem("transform", node.getAttributes().getItem("transform").toString());
			}
			elementRenderer.renderPrimitive(run, container, size, true, renderer);
		}
	}

	/**
	 * Builds the font from cached bytes or the provider, creates the element at (x, y), and when
	 * textLength or letter-spacing is set and there are at least two characters, sets explicit
	 * per-character widths.
	 */
	private TextElement createTextElement(TextStyle style, String text, float x, float y)
	{
		// Style bits: 1 bold, 2 italic, 4 underline, 8 line-through.
		int fontStyle = 0;
		if (style.italic)
		{
			fontStyle |= 2;
		}
		if (style.bold)
		{
			fontStyle |= 1;
		}
		if (style.lineThrough)
		{
			fontStyle |= 8;
		}
		if (style.underline)
		{
			fontStyle |= 4;
		}

		Font font;
		// Cached @font-face bytes take precedence over the provider, and a new embedded font is
		// built on every call.
		if (fontData.containsKey(style.fontFamily))
		{
			EmbeddedFontData corePsFontData =
					new EmbeddedFontData(fontData.get_Item(style.fontFamily));
			EmbeddedFontFactory factory =
					new EmbeddedFontFactory();
			font = new Font(style.fontSize, fontStyle,
					factory.create(corePsFontData, style.fontFamily));
		}
		else
		{
			font = findFont(style, fontStyle, fontProvider);
		}

		SizeF2 textSize = font.measureString(text);
		TextElement element = new TextElement(font,
				ColorConverter.convert(style.fillColor),
				ColorConverter.convert(style.strokeColor),
				style.strokeWidth,
				new PointF2(x, y),
				text,
				textSize,
				0, toFontFlags(style.renderMode));

		// textLength takes precedence over letter-spacing. The spacing is subtracted from each
		// width, so a target wider than the text gives negative spacing and wider characters; e.g.
		// natural 80, target 100 and 5 characters give spacing -5, and each character gains 5.
		if (!FloatFormatter.areEqual(style.textLength, 0f) && text.length() > 1)
		{
			float naturalWidth = font.measureString(text).getWidth();
			if (!FloatFormatter.areEqual(style.textLength, naturalWidth))
			{
				float spacing = (naturalWidth - style.textLength) / (text.length() - 1);
				CharacterWidthsBuilder builder = new CharacterWidthsBuilder();

				for (int i = 0; i < text.length(); i++)
				{
					char ch = text.charAt(i);
					builder.add(null, font.getMetrics().getCharWidth(ch, font.getSize()) - spacing, 0, 0);
				}
				element.setCharacterWidths(builder.build());
			}
		}
		else if (!FloatFormatter.areEqual(style.letterSpacing, 0f) && text.length() > 1)
		{
			// Reached only when textLength is zero; every character, the last included, gains
			// letterSpacing, e.g. 2 adds 2 to each width.
			CharacterWidthsBuilder builder = new CharacterWidthsBuilder();

			for (int i = 0; i < text.length(); i++)
			{
				char ch = text.charAt(i);
				builder.add(null, font.getMetrics().getCharWidth(ch, font.getSize()) + style.letterSpacing, 0, 0);
			}
			element.setCharacterWidths(builder.build());
		}

		return element;
	}

	/**
	 * Draws a child text run positioned by its parent's x, dx, y and dy. Absolute x and y replace
	 * the pen and dx and dy add to it. Unlike addText, fill overrides and fallback glyph families
	 * are not applied, and any RuntimeException is dropped silently.
	 */
	void addPositionedText(ShapeNode node, ElementContainer container, SizeF2 size, SvgRenderer renderer)
	{
		try
		{
			ShapeNode parentNode = node.getParent();
			TextStyle style = parseTextStyle(node, parseTextStyle(parentNode, null, size), size);

			String textContent = transformText(node);

			// E.g. pen at 30 with parent x=10 and dx=5 gives 15; with only dx=5 it gives 35.
			if (parentNode.getAttributes().containsKey("x"))
			{
				currentX = lengthParser.parseLength(parentNode.getAttributes().getItem("x").toString(), "x", node);
			}
			if (parentNode.getAttributes().containsKey("dx"))
			{
				currentX += lengthParser.parseLength(parentNode.getAttributes().getItem("dx").toString(), "dx", node);
			}
			if (parentNode.getAttributes().containsKey("y"))
			{
				currentY = lengthParser.parseLength(parentNode.getAttributes().getItem("y").toString(), "y", node);
			}
			if (parentNode.getAttributes().containsKey("dy"))
			{
				currentY += lengthParser.parseLength(parentNode.getAttributes().getItem("dy").toString(), "dy", node);
			}

			// Runs after positioning, so the anchor shift is relative to the resolved position.
			applyTextAnchor(node, style);

			float x = currentX;
			float y = currentY;

			// Use an SVG font if the font-family names one
			Iterator<KeyValuePair<String, SvgFontFace>> faceIter = fontFaces.iterator();
			// Same face selection as in addText: the node's comma-split font-family must list the
			// face name.
			try
			{
				while (faceIter.hasNext())
				{
					String faceName = faceIter.next().getKey();
					if (node.getAttributes().containsKey("font-family")
							&& new List<String>(StringUtils.split(node.getAttributes().getItem("font-family").toString(), new String[] { "," }, 1))
									.containsItem(faceName))
					{
						addTextRun(node, container, size, faceName, style, currentX, currentY, renderer);
						return;
					}
				}
			}
			finally
			{
				if (TypeUtils.isInstance(faceIter, IDisposable.class))
				{
					((IDisposable) faceIter).dispose();
				}
			}

			AttributeMap parentStyle = node.getParent().getAttributes();

			if (parentStyle.containsKey("font-variant")
					&& StringUtils.areEqual(parentStyle.getItem("font-variant").toString(), "small-caps"))
			{
				textContent = StringUtils.toUpper(textContent);
				style.fontSize = MathHelper.round(style.fontSize / smallCapsScale);
			}

			// The parent's textLength is stored as is, and createTextElement compares it with the
			// font's own measured width.
			if (parentStyle.containsKey("textLength"))
			{
				// As in addText, textLength is stored as the target total width. Unlike addText,
				// it is stored even when it is not wider than the measured text.
				style.textLength = lengthParser.parseLength(parentStyle.getItem("textLength").toString(), "textLength", node);
			}

			TextElement element = createTextElement(style, textContent, x, y);

			// With a transform, the element is wrapped in its own container carrying the parsed
			// matrix instead of having its transform set directly.
			if (node.getAttributes().containsKey("transform"))
			{
				ElementContainer wrapper = new ElementContainer();
				wrapper.add(element);
				wrapper.setTransform(TransformMatrix.fromMatrix(
						transformConverter.parseTransform(node.getAttributes().getItem("transform").toString(), size)));
				container.add(wrapper);
			}
			else
			{
				container.add(element);
			}

			// Pen advance uses measureText, which can differ from the font measured in
			// createTextElement when cached font bytes are used.
			currentX += measureText(textContent, style, fontProvider);
		}
		catch (RuntimeException ignore)
		{
			// ignore
		}
	}

	/**
	 * Reads the parent's text-anchor: middle shifts the pen left by half the width and end by the
	 * full width, e.g. width 40 at x 100 gives 80 or 60. Any other value leaves the pen unchanged.
	 * The style's font must already be resolved for the measurement.
	 */
	private void applyTextAnchor(ShapeNode node, TextStyle style)
	{
		if (node.getParent().getAttributes().containsKey("text-anchor"))
		{
			String anchor = node.getParent().getAttributes().getItem("text-anchor").toString();
			if ("middle".equals(anchor))
			{
				float width = measureText(transformText(node), style, fontProvider);
				currentX -= width / 2;
			}
			else if ("end".equals(anchor))
			{
				float width = measureText(transformText(node), style, fontProvider);
				currentX -= width;
			}
		}
	}

	/**
	 * Trims the node's text and applies the parent's text-transform, compared in lower case;
	 * values other than uppercase and lowercase leave the text unchanged.
	 */
	private static String transformText(ShapeNode node)
	{
		String content = StringUtils.trim(node.text);
		if (!node.getParent().getAttributes().containsKey("text-transform"))
		{
			return content;
		}

		String transform = node.getParent().getAttributes().getItem("text-transform").toString().toLowerCase();
		if ("uppercase".equals(transform))
		{
			content = StringUtils.toUpper(content);
		}
		else if ("lowercase".equals(transform))
		{
			content = StringUtils.toLower(content);
		}
		return content;
	}

	/**
	 * Sets the pen from the node's own x and y, resetting a missing one to 0 before dx and dy are
	 * added, e.g. no x and dx=4 gives 4. Text methods called afterwards start from this position.
	 */
	void readPosition(ShapeNode node, SizeF2 size)
	{
		if (node.getAttributes().containsKey("x"))
		{
			currentX = lengthParser.parseLength(node.getAttributes().getItem("x").toString(), "x", node, size);
		}
		else
		{
			currentX = 0f;
		}

		if (node.getAttributes().containsKey("dx"))
		{
			currentX += lengthParser.parseLength(node.getAttributes().getItem("dx").toString(), "dx", node, size);
		}

		if (node.getAttributes().containsKey("y"))
		{
			currentY = lengthParser.parseLength(node.getAttributes().getItem("y").toString(), "y", node, size);
		}
		else
		{
			currentY = 0f;
		}

		if (node.getAttributes().containsKey("dy"))
		{
			currentY += lengthParser.parseLength(node.getAttributes().getItem("dy").toString(), "dy", node, size);
		}
	}

	/**
	 * Renders the character in black at 0.8 x fontSize onto a white square of side 2 x fontSize,
	 * then reports the rightmost column with a non-white pixel plus one. E.g. size 10 gives a
	 * 20x20 bitmap, and ink reaching column 6 gives width 7. A blank render returns the full side,
	 * a space returns fontSize and a failure returns 0.
	 */
	private static float measureCharWidth(char ch, TextStyle style)
	{
		try
		{
			if (ch == ' ')
			{
				return style.fontSize;
			}

			float doubleSize = style.fontSize * 2;
			RectangleF2 sourceRect = new RectangleF2(0f, 0f, doubleSize, doubleSize);
			int target = TypeUtils.toInt(MathHelper.roundToDouble(doubleSize));

			Bitmap2 bitmap = new Bitmap2(target,
					target,
					137224);

			try
			{
				Graphics2 graphics = Graphics2.fromImage(bitmap);
				try
				{
					graphics.fillRectangle(Brushes.getWhite(), sourceRect);
					graphics.drawString(CharUtils.charToString(ch),
							new FontResource(style.fontFamily, 0.8f * style.fontSize),
							Brushes.getBlack(),
							new PointF2(0, 0));
				}
				finally
				{
					graphics.dispose();
				}

				// Scan pixels from right to left to find character width
				int scanSize = TypeUtils.toInt(MathHelper.roundToDouble(doubleSize - 1));
				for (int col = scanSize; col >= 0; col--)
				{
					for (int row = scanSize; row >= 0; row--)
					{
						Color2 color = bitmap.getPixel(col, row);
						if ((color.getR() & 0xFF) < 255
								|| (color.getG() & 0xFF) < 255
								|| (color.getB() & 0xFF) < 255)
						{
							return col + 1;
						}
					}
				}
				// No ink in any pixel, so the full bitmap side is reported.
				return doubleSize;
			}
			finally
			{
				bitmap.dispose();
			}
		}
		catch (RuntimeException ignore)
		{
			return 0f;
		}
	}

	/**
	 * Emits a detached path node with the glyph data and a transform built from the node's own
	 * transform, a translate to the pen, the node's rotate, a scale, and a negated
	 * glyph-orientation rotation. SVG applies the rightmost entry first, so the glyph is scaled
	 * and flipped before it is rotated and moved.
	 */
	private void addGlyphPath(ShapeNode glyphNode, String pathData, float scale,
			float offsetX, float offsetY, ElementContainer container, SizeF2 targetSize,
			boolean flipVertical, SvgRenderer renderer)
	{
		Dictionary<String, String> attrs = new Dictionary<String, String>();
		attrs.addItem("d", pathData);

		String transform = StringUtils.EMPTY;
		if (glyphNode.getAttributes().containsKey("transform"))
		{
			transform = StringUtils.concat(transform, glyphNode.getAttributes().getItem("transform"));
		}

		// E.g. offsets 30 and 50 add " translate(30,50)", formatted with the invariant culture.
		transform = StringUtils.concat(transform, StringUtils.concat(
				new String[] { " translate(",
						Base64.toString(Float.valueOf(offsetX), Culture.getInvariantCulture()),
						",",
						Base64.toString(Float.valueOf(offsetY), Culture.getInvariantCulture()), ")" }));

		if (glyphNode.getAttributes().containsKey("rotate"))
		{
			transform = StringUtils.concat(transform,
					StringUtils.concat(new String[] {
							" rotate(",
							glyphNode.getAttributes().getItem("rotate").toString(),
							")" }));
		}

		// With flipVertical the Y factor gets a minus sign, e.g. " scale(0.016,-0.016)", turning
		// the glyph's upward Y axis into SVG's downward one.
		transform = StringUtils.concat(transform, StringUtils.concat(new String[] {
				" scale(", Base64.toString(Float.valueOf(scale), Culture.getInvariantCulture()), "," }));

		if (flipVertical)
		{
			transform = StringUtils.concat(transform, "-");
		}

		transform = StringUtils.concat(transform,
				StringUtils.concat(new String[] { Base64.toString(Float.valueOf(scale), Culture.getInvariantCulture()), ")" }));

		ShapeNode parentNode = glyphNode.getParent();
		// glyph-orientation-horizontal is parsed as a length and applied as a negated rotation,
		// e.g. 90 gives " rotate(-90)".
		if (parentNode.getAttributes().containsKey("glyph-orientation-horizontal"))
		{
			float degrees = lengthParser.parseLength(
					parentNode.getAttributes().getItem("glyph-orientation-horizontal").toString(),
					StringUtils.EMPTY, glyphNode);
			transform = StringUtils.concat(transform,
					StringUtils.concat(new String[] {
							" rotate(", FloatFormatter.format(degrees * -1f, defaultCulture), ")" }));
		}

		attrs.addItem("transform", transform);

		// Copy remaining attributes from glyph node
		Iterator entryIter = glyphNode.getAttributes().iterator();
		try
		{
			while (entryIter.hasNext())
			{
				AttributeEntry entry = (AttributeEntry) entryIter.next();
				// d and transform are already set, so the node's own versions are not copied
				// again, and rotate is skipped because it is already folded into the transform.
				if (!attrs.containsKey(entry.getKey().toString())
						&& !"rotate".equals(entry.getKey().toString()))
				{
					attrs.addItem(StringUtils.trim(entry.getKey().toString()),
							StringUtils.trim(entry.getValue().toString()));
				}
			}
		}
		finally
		{
			if (TypeUtils.isInstance(entryIter, IDisposable.class))
			{
				((IDisposable) entryIter).dispose();
			}
		}

		AttributeMap pathAttrs = new AttributeMap();
		Iterator<KeyValuePair<String, String>> attrIter = attrs.iterator();
		while (attrIter.hasNext())
		{
			KeyValuePair<String, String> entry = attrIter.next();
			pathAttrs.setItem(entry.getKey(), entry.getValue());
		}

		// Created without a parent, so the path only has the attributes copied above.
		ShapeNode pathShape = new ShapeNode("path", pathAttrs, null);
		elementRenderer.renderShape(pathShape, container, targetSize, renderer);
	}

	/**
	 * Draws one glyph for a use element whose own font-family exactly names a loaded face, looked
	 * up through symbolIds by the xlink:href target with a leading '#' removed. Position comes
	 * from the parent's x and y plus useOffset. Errors such as a missing xlink:href are dropped
	 * silently.
	 */
	void addUseElement(ShapeNode node, ElementContainer container, SizeF2 size, SvgRenderer renderer)
	{
		try
		{
			String familyName = StringUtils.EMPTY;
			if (node.getAttributes().containsKey("font-family"))
			{
				familyName = node.getAttributes().getItem("font-family").toString();
			}

			if (fontFaces.containsKey(familyName))
			{
				SvgFontFace fontFace = fontFaces.get_Item(familyName);
				String symbolKey = node.getAttributes().getItem("xlink:href").toString();
				if (StringUtils.startsWith(symbolKey, "#"))
				{
					symbolKey = StringUtils.remove(symbolKey, 0, 1);
				}

				if (symbolIds.containsKey(symbolKey))
				{
					float fontSize = defaultFontSize;
					float x = 0;
					float y = 0;

					if (node.getParent().getAttributes().containsKey("x"))
					{
						x = lengthParser.parseLength(node.getParent().getAttributes().getItem("x").toString(), "x", node);
					}
					if (node.getParent().getAttributes().containsKey("y"))
					{
						y = lengthParser.parseLength(node.getParent().getAttributes().getItem("y").toString(), "y", node);
					}
					if (node.getParent().getAttributes().containsKey("font-size"))
					{
						fontSize = lengthParser.parseLength(node.getParent().getAttributes().getItem("font-size").toString(),
								"font-size", node);
					}

					// E.g. size 10 with unitsPerEm 1000 gives a scale of 0.01.
					float scale = fontSize / Base64.toSingle(fontFace.getUnitsPerEm(), Culture.getInvariantCulture());
					addGlyphPath(node, fontFace.glyphsById.getItem(symbolIds.get_Item(symbolKey)).toString(),
							scale, x + useOffset, y, container, size, true, renderer);

					// A fixed advance of 0.7 em, since the glyph's own width is not measured here.
					useOffset += fontSize * 0.7f;
				}
			}
		}
		catch (RuntimeException ignore)
		{
			// ignore
		}
	}

	/**
	 * Draws each character from the custom glyph table, advancing a local offset by
	 * measureCharWidth. A character without an entry still gets a path node, but without d.
	 * currentX is not advanced here.
	 */
	void addSvgFontGlyphs(ShapeNode node, ElementContainer container, String text,
			float x, float y, TextStyle style, SizeF2 size, SvgRenderer renderer)
	{
		BuiltInFonts defaultFaces = new BuiltInFonts();
		defaultFaces.getArialGlyphs();
		float offsetX = 0f;

		int length = text.length();
		AttributeMap glyphs = defaultFaces.getCustomGlyphs();
		for (int i = 0; i < length; i++)
		{
			char ch = text.charAt(i);
			// The text node is the parent of each glyph node.
			ShapeNode glyphNode = new ShapeNode("path", new AttributeMap(), node);
			// Set glyph path data
			if (glyphs.containsKey(CharUtils.charToString(ch)))
			{
				glyphNode.getAttributes().setItem("d", ((Glyph) glyphs.getItem(CharUtils.charToString(ch))).getPathData());
			}
			// Builds "scale(0.01, -1) rotate(180) translate(x+offset,y)".
			String transform = StringUtils.concat(
					StringUtils.concat(
							StringUtils.concat(
									new Object[] {
											"scale(",
											FloatFormatter.format(glyphScale, defaultCulture),
											", -1)" }),
									" rotate(180)"),
							StringUtils.concat(new String[] {
									" translate(",
									FloatFormatter.format(x + offsetX, defaultCulture),
									",",
									FloatFormatter.format(y, defaultCulture),
									")" }));
			glyphNode.getAttributes().setItem("transform", transform);
			elementRenderer.renderShape(glyphNode, container, size, renderer);
			offsetX += measureCharWidth(ch, style);
		}
	}

	/**
	 * Mutates and returns baseStyle, or a new style when it is null. Flags such as italic, bold
	 * and the decorations are only ever set to true, so values inherited from the parent cannot be
	 * turned off. On a RuntimeException a fresh default style is returned and inherited values are
	 * lost.
	 */
	TextStyle parseTextStyle(ShapeNode node, TextStyle baseStyle, SizeF2 size)
	{
		try
		{
			if (baseStyle == null)
			{
				baseStyle = new TextStyle();
			}
			boolean fontLoaded = false;

			// Only the exact values "sub" and "super" set a flag; numeric shifts are ignored.
			if (node.getAttributes().containsKey("baseline-shift"))
			{
				if (StringUtils.areEqual(node.getAttributes().getItem("baseline-shift").toString(), "sub"))
				{
					baseStyle.subscript = true;
				}
				if (StringUtils.areEqual(node.getAttributes().getItem("baseline-shift").toString(), "super"))
				{
					baseStyle.superscript = true;
				}
			}

			// resolveFontFamily may match installed fonts or fetch and cache @font-face data.
			if (node.getAttributes().containsKey("font-family") && !fontLoaded)
			{
				baseStyle.fontFamily = resolveFontFamily(node.getAttributes().getItem("font-family").toString());
			}
			else if (!fontLoaded && (baseStyle.fontFamily == null || baseStyle.fontFamily.equals(new TextStyle().fontFamily)))
			{
				// Without a font-family attribute and with no family set yet, the family is set to
				// the default name; a family already set by a parent is kept.
				baseStyle.fontFamily = defaultFontName;
			}

			if (node.getAttributes().containsKey("font-size"))
			{
				baseStyle.fontSize = lengthParser.parseLength(node.getAttributes().getItem("font-size").toString(), "font-size", node);
			}
			// Only "italic" sets italic; "oblique" does not.
			if (node.getAttributes().containsKey("font-style")
					&& StringUtils.areEqual(node.getAttributes().getItem("font-style").toString(), "italic"))
			{
				baseStyle.italic = true;
			}
			// "bolder" and 500 to 900 set bold; "normal", "400" and "lighter" change nothing.
			if (node.getAttributes().containsKey("font-weight")
					&& (StringUtils.areEqual(node.getAttributes().getItem("font-weight").toString(), "bold")
							|| StringUtils.areEqual(node.getAttributes().getItem("font-weight").toString(), "bolder")
							|| StringUtils.areEqual(node.getAttributes().getItem("font-weight").toString(), "500")
							|| StringUtils.areEqual(node.getAttributes().getItem("font-weight").toString(), "600")
							|| StringUtils.areEqual(node.getAttributes().getItem("font-weight").toString(), "700")
							|| StringUtils.areEqual(node.getAttributes().getItem("font-weight").toString(), "800")
							|| StringUtils.areEqual(node.getAttributes().getItem("font-weight").toString(), "900")))
			{
				baseStyle.bold = true;
			}
			if (node.getAttributes().containsKey("letter-spacing"))
			{
				baseStyle.letterSpacing = lengthParser.parseLength(node.getAttributes().getItem("letter-spacing").toString(), StringUtils.EMPTY, node);
			}

			// Fill and stroke give mode 0, fill only gives 1, stroke only gives 2, and neither
			// keeps the inherited mode; toFontFlags maps these to 3, 1 and 2.
			boolean hasStroke = false;
			boolean hasFill = false;
			if (node.getAttributes().containsKey("stroke")
					&& !"none".equals(node.getAttributes().getItem("stroke").toString()))
			{
				hasStroke = true;
				elementRenderer.getStyleApplier().parseColor(node.getAttributes().getItem("stroke").toString())
						.copyTo(baseStyle.strokeColor);
			}
			if (node.getAttributes().containsKey("fill")
					&& !"none".equals(node.getAttributes().getItem("fill").toString()))
			{
				hasFill = true;
				elementRenderer.getStyleApplier().parseColor(node.getAttributes().getItem("fill").toString())
						.copyTo(baseStyle.fillColor);
			}
			if (node.getAttributes().containsKey("stroke-width"))
			{
				// Trimmed first and parsed with the "xy" axis tag.
				baseStyle.strokeWidth = lengthParser.parseLength(
						StringUtils.trim(node.getAttributes().getItem("stroke-width").toString()), "xy", node);
			}
			if (hasFill && hasStroke)
			{
				baseStyle.renderMode = 0;
			}
			else if (hasFill && !hasStroke)
			{
				baseStyle.renderMode = 1;
			}
			else if (!hasFill && hasStroke)
			{
				baseStyle.renderMode = 2;
			}
			// The value must be exactly one keyword, so "underline overline" sets neither flag.
			if (node.getAttributes().containsKey("text-decoration"))
			{
				if ("underline".equals(node.getAttributes().getItem("text-decoration").toString()))
				{
					baseStyle.underline = true;
				}
				if ("overline".equals(node.getAttributes().getItem("text-decoration").toString()))
				{
					baseStyle.overline = true;
				}
				if ("line-through".equals(node.getAttributes().getItem("text-decoration").toString()))
				{
					baseStyle.lineThrough = true;
				}
			}
			if (node.getAttributes().containsKey("word-spacing"))
			{
				baseStyle.wordSpacing = lengthParser.parseLength(node.getAttributes().getItem("word-spacing").toString(), StringUtils.EMPTY, node);
			}
			// Applied after the longhand attributes, so its values override them. E.g. "italic
			// bold 12px Arial, sans" sets italic, bold, size 12px and family "Arial", and this
			// family is not passed through resolveFontFamily.
			if (node.getAttributes().containsKey("font"))
			{
				Match parsed = fontShorthandPattern.match((String) node.getAttributes().getItem("font"));
				if (parsed.isSuccess())
				{
					Group fontStyleVal = parsed.getGroups().get("style");
					if (fontStyleVal.isSuccess() && "italic".equals(fontStyleVal.getValue()))
					{
						baseStyle.italic = true;
					}

					Group weightVal = parsed.getGroups().get("weight");
					if (weightVal.isSuccess() && !weightVal.getValue().isEmpty())
					{
						String weight = weightVal.getValue();
						if (StringUtils.areEqual(weight, "bold")
								|| StringUtils.areEqual(weight, "500")
								|| StringUtils.areEqual(weight, "600")
								|| StringUtils.areEqual(weight, "700")
								|| StringUtils.areEqual(weight, "800")
								|| StringUtils.areEqual(weight, "900"))
						{
							baseStyle.bold = true;
						}
					}

					Group sizeVal = parsed.getGroups().get("size");
					if (sizeVal.isSuccess() && !sizeVal.getValue().isEmpty())
					{
						baseStyle.fontSize = lengthParser.parseLength(sizeVal.getValue(), StringUtils.EMPTY, node);
					}

					Group familyVal = parsed.getGroups().get("family");
					if (familyVal.isSuccess() && !familyVal.getValue().isEmpty())
					{
						// Outer commas and semicolons are trimmed, the rest is split on either,
						// and the first non-empty piece is used.
						String[] families = StringUtils.trimChars(familyVal.getValue(), ',', ';').split("[,;]");
						for (String fam : families)
						{
							if (!fam.isEmpty())
							{
								baseStyle.fontFamily = fam;
								break;
							}
						}
					}
				}
			}
			return baseStyle;
		}
		catch (RuntimeException error)
		{
			// A failure discards baseStyle and falls back to defaults.
			return new TextStyle();
		}
	}

	String resolveFontFamily(String fontName)
	{
		String fallback = defaultFamily;
		String bestMatch = StringUtils.EMPTY;
		String partialMatch = StringUtils.EMPTY;

		try
		{
			String[] candidates = StringUtils.split(fontName, ',');
			trimFamilyNames(candidates);

			for (String candidate : candidates)
			{
				FontFamily[] installedFonts = FontFamily.getFamilies();
				for (FontFamily installed : installedFonts)
				{
					String installedName = installed.getName();
					if (AttributeFilter.matches(installedName, candidate, true))
					{
						// Until a bestMatch is found, the first match for which isRegularFont is
						// false becomes bestMatch; other matches overwrite partialMatch, so it
						// holds the last one seen.
						if (StringUtils.areEqual(bestMatch, StringUtils.EMPTY))
						{
							if (isRegularFont(installed))
							{
								partialMatch = installedName;
							}
							else
							{
								bestMatch = installedName;
							}
						}

						// A case-insensitive exact name match for which isRegularFont is false
						// returns at once, ahead of any earlier match.
						if (StringUtils.areEqual(
								StringUtils.toLower(StringUtils.trim(installedName)),
								StringUtils.toLower(candidate))
								&& !isRegularFont(installed))
						{
							return installedName;
						}
					}
				}
			}

			if (!StringUtils.areEqual(bestMatch, StringUtils.EMPTY))
			{
				return bestMatch;
			}
			if (!StringUtils.areEqual(partialMatch, StringUtils.EMPTY))
			{
				return partialMatch;
			}

			// E.g. "'My Font', serif" falls back to "My Font", since candidates are already
			// trimmed and unquoted.
			if (candidates.length > 0)
			{
				fallback = candidates[0];
			}

			FontResource resource = new FontResource(fontName, defaultFontSize);
			if (StringUtils.indexOf(resource.getName(), fontName, (short) 1) > -1)
			{
				return resource.getName();
			}

			// Check if font is embedded
			if (fontData.containsKey(fontName))
			{
				return fontName;
			}

			if (resources.getStyleSheet() == null)
			{
				return fallback;
			}

			// Only rules of type 5 whose parsed family equals the whole fontName string are
			// considered.
			for (Object resourceObj : resources.getStyleSheet().getRules())
			{
				CssRule resource2 = (CssRule) resourceObj;
				if (resource2.getType() != 5)
				{
					continue;
				}

				FontFaceDescriptor entry = FontFaceParser.parse(TypeUtils.castAs(resource2, CssFontFaceRule.class));
				if (!entry.getFamily().equals(fontName))
				{
					continue;
				}

				for (Object fddObj : entry.getSources())
				{
					FontSource fdd = (FontSource) fddObj;
					try
					{
						// The first remote source that loads is cached under fontName and
						// returned. WOFF data, detected by format, file extension or a
						// "x-font-woff" URL, goes through flushPendingText.convert first. A source
						// that throws is skipped and the next one is tried.
						if (!fdd.isLocal())
						{
							ResourceLocator locator = new ResourceLocator(fdd.getUrl());
							Resource loadedResource = fontLoader.load(this, locator);
							byte[] faceData;

							if ((!StringUtils.isNullOrEmpty(fdd.getFormat())
									&& StringUtils.endsWith(fdd.getFormat(), "woff", (short) 5))
									|| (!StringUtils.isNullOrEmpty(fdd.getUrl())
											&& StringUtils.endsWith(TempPathProvider.getExtension(fdd.getUrl()), ".woff",
													(short) 5))
									|| (!StringUtils.isNullOrEmpty(fdd.getUrl())
											&& fdd.getUrl().contains("x-font-woff")))
							{
								MemoryStream converted = new MemoryStream();
								flushPendingText.convert(new MemoryStream(loadedResource.getData()),
										converted);
								faceData = converted.getBuffer();
							}
							else
							{
								faceData = loadedResource.getData();
							}

							fontData.addItem(fontName, faceData);
							return fontName;
						}

						// Local sources are matched by building a FontResource from the URL and
						// checking its name.
						FontResource fontRes = new FontResource(fdd.getUrl(), defaultFontSize);
						if (StringUtils.indexOf(fontRes.getName(), fontName, (short) 1) > -1)
						{
							return fontRes.getName();
						}
					}
					catch (RuntimeException ignore)
					{
						// ignore
					}
				}
			}

			return fallback;
		}
		catch (RuntimeException ignore)
		{
			return fallback;
		}
	}

	/**
	 * Returns false as soon as the family reports any value of FontStyle as available, and true
	 * only when none is.
	 */
	private static boolean isRegularFont(FontFamily font)
	{
		Long[] nonRegularStyles = FontStyle.getValues(FontStyle.class);
		for (Long style : nonRegularStyles)
		{
			if (font.isStyleAvailable(style.intValue()))
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Trims each name in place and, when it starts with a quote, drops its first and last
	 * characters whatever the last one is, e.g. "\"Times New Roman\"" becomes Times New Roman.
	 */
	private static void trimFamilyNames(String[] names)
	{
		for (int i = 0; i < names.length; i++)
		{
			String name = names[i].trim();
			if (name.startsWith("\""))
			{
				// A name that is a single quote character makes substring throw, which
				// resolveFontFamily catches before returning Arial.
				name = name.substring(1, name.length() - 1);
			}
			else if (name.startsWith("'"))
			{
				name = name.substring(1, name.length() - 1);
			}
			names[i] = name;
		}
	}

	/**
	 * Scans the font node's children, whose entries hold ShapeNodes as values. A font-face child
	 * sets the family and unitsPerEm, while glyph and missing-glyph children are indexed by id and
	 * by unicode. The face is registered only if it received a family.
	 */
	void loadFontFace(ShapeNode node)
	{
		SvgFontFace fontFace = new SvgFontFace();

		Iterator childIter = node.children.iterator();
		try
		{
			while (childIter.hasNext())
			{
				ShapeNode child = (ShapeNode) ((AttributeEntry) childIter.next()).getValue();
				if ("font-face".equals(child.tagName))
				{
					if (child.getAttributes().containsKey("font-family"))
					{
						fontFace.setFontFamily(child.getAttributes().getItem("font-family").toString());
					}
					if (child.getAttributes().containsKey("units-per-em"))
					{
						fontFace.setUnitsPerEm(child.getAttributes().getItem("units-per-em").toString());
					}
				}

				// Extract glyph definitions from font
				if ("glyph".equals(child.tagName) || "missing-glyph".equals(child.tagName))
				{
					String unicode = StringUtils.EMPTY;
					String pathData = StringUtils.EMPTY;

					if (child.getAttributes().containsKey("unicode"))
					{
						unicode = child.getAttributes().getItem("unicode").toString();
					}
					if (child.getAttributes().containsKey("d"))
					{
						pathData = child.getAttributes().getItem("d").toString();
					}

					if (child.getAttributes().containsKey("id"))
					{
						String id = child.getAttributes().getItem("id").toString();
						if (!StringUtils.isNullOrEmpty(id) && !fontFace.glyphsById.containsKey(id))
						{
							fontFace.glyphsById.setItem(id, pathData);
						}
					}

					// missing-glyph is stored under this fixed key whatever unicode it declares,
					// and addTextRun reads it for unknown characters.
					if ("missing-glyph".equals(child.tagName))
					{
						unicode = "missing-glyph";
					}

					// The first glyph for a unicode key wins; glyphs with no unicode can still be
					// reached by id through glyphsById.
					if (!StringUtils.isNullOrEmpty(unicode) && !fontFace.glyphsByUnicode.containsKey(unicode))
					{
						fontFace.glyphsByUnicode.setItem(unicode, pathData);
					}
				}
			}
		}
		finally
		{
			if (TypeUtils.isInstance(childIter, IDisposable.class))
			{
				((IDisposable) childIter).dispose();
			}
		}

		if (!StringUtils.isNullOrEmpty(fontFace.getFontFamily()))
		{
			fontFaces.addItem(fontFace.getFontFamily(), fontFace);
		}
	}

	/**
	 * Maps the renderMode from parseTextStyle to a flag byte: 0 gives 3, 1 gives 1, 2 gives 2, and
	 * any other value gives 1.
	 */
	static byte toFontFlags(int style)
	{
		int value;
		switch (style)
		{
			case 1:
				value = 1;
				break;
			case 0:
				value = 3;
				break;
			case 2:
				value = 2;
				break;
			default:
				value = 1;
				break;
		}
		return (byte) value;
	}
}

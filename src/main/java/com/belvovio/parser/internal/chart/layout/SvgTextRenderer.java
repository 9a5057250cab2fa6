/*
 * Turns SVG text elements into drawable output in one of three ways: plain text elements whose
 * fonts come from a metrics factory, runs of per-character glyph paths taken from SVG font
 * definitions or built-in outline tables, or single glyphs placed through use references. The pen
 * position in currentX and currentY is shared state: readPosition or readOptionalPosition sets it
 * before a render call, and each render call moves currentX right by what it drew so the next span
 * continues there. Font faces are stored by family, either by loadFontFaces or lazily for rotated
 * built-in families, and renderText, renderTextSimple and renderUseGlyph look them up there. Text
 * styles cascade: the parent's attributes are read first, then the element's own attributes
 * override them.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.svg.engine.graphics.ElementCollector;
import com.belvovio.parser.internal.chart.layout.svg.engine.graphics.EmbeddedFontData;
import com.belvovio.parser.internal.chart.layout.svg.engine.graphics.FontMetricsFactory;
import com.belvovio.parser.internal.chart.layout.svg.engine.graphics.FontObject;
import com.belvovio.parser.internal.emfplus.NumericHelper;
import com.belvovio.parser.internal.chart.layout.svg.engine.graphics.TextElement;
import com.belvovio.parser.internal.chart.layout.svg.port.system.AngleConverter;
import com.belvovio.parser.internal.chart.layout.svg.port.system.Graphics2;
import com.belvovio.parser.internal.chart.layout.svg.port.system.NumberFormatter;
import com.belvovio.parser.internal.chart.layout.svg.port.system.StringHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bitmap2;
import com.belvovio.parser.internal.chart.layout.svg.port.system.drawing.Brushes;
import com.belvovio.parser.internal.shape.geometry.model.Canvas;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.chart.layout.svg.port.system.drawing.FontEntry;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.chart.layout.svg.port.system.drawing.drawing2d.RenderState;
import com.belvovio.parser.internal.chart.layout.svg.port.system.globalization.InvariantNumberFormat;
import java.util.HashMap;

class SvgTextRenderer {
   /**
    * Factor applied to the font size when a character is drawn into the scratch bitmap in
    * measureGlyphWidth, so the drawn glyph fits inside the square, which is twice the font size on
    * each side.
    */
   private static float glyphRatio = 0.8f;
   /**
    * Families that renderText draws with the built-in Arial outlines through renderStringGlyphs
    * instead of creating a text element.
    */
   private String[] customFonts = new String[]{"ArialCustom"};
   /**
    * Size used when a font is built to probe a system family name, and the default glyph size in
    * renderUseGlyph when the referenced element has no font-size.
    */
   private float defaultFontSize = 10.0F;
   /**
    * Returned by resolveFontFamily only when splitting the family list yields no names at all.
    */
   private String defaultFontFamily = "Arial";
   /**
    * Family name mapped to raw font bytes; createTextElement and resolveFontFamily check it before
    * falling back to the metrics factory or a default name.
    */
   private final HashMap embeddedFonts;
   private FontLoader fontLoader;
   /**
    * Horizontal offset added to each glyph placed by renderUseGlyph, grown by 0.7 times the font
    * size per glyph so consecutive use references line up left to right.
    */
   private float advance = 0.0F;
   /**
    * Pen position in user units, shared by all render calls; set by the position readers and
    * advanced by the width of each drawn span.
    */
   private float currentX = 0.0F;
   private float currentY = 0.0F;
   /**
    * Family name mapped to FontFace; a later registration under the same family replaces the
    * earlier one.
    */
   private final HashMap fontFaces;
   /**
    * Maps a use reference id (without the leading '#') to a glyph id in a FontFace's pathsById
    * map; callers fill it through getSymbolRefs.
    */
   private final HashMap symbolRefs;
   private LengthConverter lengthConverter;
   private TransformParser transformParser;
   private SvgElementRenderer renderer;
   private MetricsProvider metricsProvider;
   private FontMetricsFactory fontMetricsFactory;

   SvgTextRenderer(SvgElementRenderer renderer, LengthConverter lengthConverter, TransformParser transformParser, FontLoader fontLoader, MetricsProvider metricsProvider, FontMetricsFactory fontMetricsFactory) {
      this.embeddedFonts = new HashMap();
      this.fontFaces = new HashMap();
      this.symbolRefs = new HashMap();
      this.lengthConverter = lengthConverter;
      this.transformParser = transformParser;
      this.renderer = renderer;
      this.fontLoader = fontLoader;
      this.metricsProvider = metricsProvider;
      this.fontMetricsFactory = fontMetricsFactory;
   }

   public void setAdvance(float advance) {
      this.advance = advance;
   }

   /**
    * Returns the live map, not a copy, so entries a caller adds are what renderUseGlyph resolves.
    */
   public HashMap getSymbolRefs() {
      return this.symbolRefs;
   }

   /**
    * Draws one text span at the current pen position, choosing the first matching path: rotated
    * text in a supported built-in family goes to a glyph run, a font-family list naming a loaded
    * font face goes to a glyph run, a family in customFonts goes to renderStringGlyphs, and
    * everything else becomes a single TextElement.
    */
   void renderText(SvgElement element, ElementCollector collector, SizeF2 viewport, RectangleF2[] bounds, RenderOptions options) throws Exception {
      // The parent's style is read into a fresh TextStyle, then the element's own attributes
      // override it, so a child attribute always wins over the parent's.
      TextStyle style = this.readTextStyle(element, this.readTextStyle(element.getParent(), (TextStyle)null, viewport), viewport);
      // Anchoring runs before the small-caps and textLength adjustments, so the anchor shift is
      // measured with the original text and font size.
      this.applyTextAnchor(element, style);
      // Rotated characters need per-glyph paths, so for Arial, Times or Courier the built-in
      // outline table is turned into a cached FontFace the first time that family is seen.
      if (element.getAttributes().containsKey("rotate") && DefaultFonts.supportedFamilies().contains(style.fontFamily)) {
         if (!this.fontFaces.containsKey(style.fontFamily)) {
            FontFace fontFace = new FontFace();
            DefaultFonts defaultFonts = new DefaultFonts();
            HashMap glyphs;
            if ("Arial".equals(style.fontFamily)) {
               glyphs = defaultFonts.arialGlyphs();
            } else if ("Times".equals(style.fontFamily)) {
               glyphs = defaultFonts.timesGlyphs();
            } else {
               // A supported family other than these three gets no face and nothing is drawn for
               // this span.
               if (!"Courier".equals(style.fontFamily)) {
                  return;
               }

               glyphs = defaultFonts.courierGlyphs();
            }

            fontFace.setFamilyName(style.fontFamily);
            // Units per em is stored as a string so it matches faces loaded from SVG font markup;
            // renderGlyphRun parses it back to derive the glyph scale.
            fontFace.setUnitsPerEm(NumberFormatter.formatNumber(defaultFonts.getUnitsPerEm()));
            java.util.Iterator keys = glyphs.keySet().iterator();

            while(keys.hasNext()) {
               Object key = keys.next();
               GlyphPath glyph = (GlyphPath)glyphs.get(key);
               // When two table keys map to the same string, the first one seen keeps its outline.
               if (!fontFace.getGlyphs().containsKey(Graphics2.asString(key))) {
                  fontFace.getGlyphs().put(Graphics2.asString(key), glyph.getPathData());
               }
            }

            this.fontFaces.put(style.fontFamily, fontFace);
         }

         this.renderGlyphRun(element, collector, viewport, bounds, style.fontFamily, style, this.currentX, this.currentY, options);
      } else {
         // Only the element's own font-family attribute is checked here, and the first loaded
         // family found in its comma list takes over the rendering.
         java.util.Iterator families = this.fontFaces.keySet().iterator();

         while(families.hasNext()) {
            String family = Graphics2.asString(families.next());
            if (element.getAttributes().containsKey("font-family") && this.listContains(Graphics2.asString(element.getAttributes().get("font-family")), family)) {
               this.renderGlyphRun(element, collector, viewport, bounds, family, style, this.currentX, this.currentY, options);
               return;
            }
         }

         String text = element.getText().trim();
         float x = this.currentX;
         float y = this.currentY;
         // The element's fill is applied after the parent's, so it wins when both are present.
         if (element.getParent().getAttributes().containsKey("fill")) {
            style.fillPaint = this.renderer.getStyleApplier().parseColor(Graphics2.asString(element.getParent().getAttributes().get("fill")));
         }

         if (element.getAttributes().containsKey("fill")) {
            style.fillPaint = this.renderer.getStyleApplier().parseColor(Graphics2.asString(element.getAttributes().get("fill")));
         }

         // Small caps are drawn as uppercase at 1/1.3 of the size; a 13-unit font becomes 10.
         if (element.getParent().getAttributes().containsKey("font-variant") && Graphics2.asString(element.getParent().getAttributes().get("font-variant")).equals("small-caps")) {
            text = text.toUpperCase();
            style.fontSize = Math.abs(style.fontSize / 1.3F);
         }

         // textLength only stretches text: a target shorter than the measured width leaves
         // extraSpacing unchanged.
         if (element.getParent().getAttributes().containsKey("textLength")) {
            float targetLength = this.lengthConverter.parseLength(Graphics2.asString(element.getParent().getAttributes().get("textLength")), "textLength", element);
            float naturalLength = measureTextWidth(text, style, this.fontMetricsFactory);
            // For example, a target of 100, a natural width of 80 and the five-character text
            // "Hello" give (100 - 80) / 4 = 5 extra units per gap.
            if (targetLength > naturalLength) {
               // spread the missing length evenly between the characters
               style.extraSpacing = (targetLength - naturalLength) / (text.length() - 1);
            }
         }

         // An exact family match against customFonts diverts the span to the built-in Arial
         // outlines and returns without moving currentX.
         String[] fonts = this.customFonts;
         int fontCount = fonts.length;

         for(int index = 0; index < fontCount; ++index) {
            String customFont = fonts[index];
            if (StringHelper.isEqual(style.fontFamily, customFont)) {
               this.renderStringGlyphs(element, collector, text, x, y, style, viewport, bounds, options);
               return;
            }
         }

         // A span without a transform attribute gets a new RenderState; a parsed transform
         // replaces it.
         TextElement textElement = this.createTextElement(style, text, x, y);
         textElement.setState(new RenderState());
         if (element.getAttributes().containsKey("transform")) {
            textElement.setState(this.transformParser.parse(Graphics2.asString(element.getAttributes().get("transform")), viewport));
         }

         collector.add(textElement);
         // Advancing by the element's bounds width places a following sibling span directly after
         // this one.
         this.currentX += textElement.getBounds().getWidth();
         ElementUtils.collectBounds(textElement.getFont(), textElement.getBounds(), bounds);
      }

   }

   /**
    * Draws text as one transformed glyph path per character, starting at startX and startY, and
    * moves both the local glyph position and the shared currentX by each character's advance. The
    * caller passes currentX as startX, so currentX minus startX at the end is the run's total
    * advance, which sets the decoration bar's width.
    */
   void renderGlyphRun(SvgElement element, ElementCollector collector, SizeF2 viewport, RectangleF2[] bounds, String family, TextStyle style, float startX, float startY, RenderOptions options) throws Exception {
      String text = element.getText().trim();
      float lineStart = startX;
      float glyphX = startX;
      float glyphY = startY;
      FontFace fontFace = (FontFace)this.fontFaces.get(family);

      for(int index = 0; index < text.length(); ++index) {
         char ch = text.charAt(index);
         float glyphAdvance;
         // A space advances half the font size without measurement; other characters advance by
         // their inked width from measureGlyphWidth.
         if (ch != ' ') {
            glyphAdvance = this.measureGlyphWidth(ch, style);
         } else {
            glyphAdvance = style.fontSize / 2.0F;
         }

         float scale = 1.0F;
         // The scale maps font units to user units: a 10-unit font with 1000 units per em draws
         // outlines at 0.01. With no units-per-em value, outlines are used at scale 1.
         if (!StringHelper.isNullOrEmpty(fontFace.getUnitsPerEm())) {
            scale = style.fontSize / AngleConverter.toFloat((Object)fontFace.getUnitsPerEm());
         }

         // Characters that have no entry in the face are drawn with the outline stored under the
         // "missing-glyph" key.
         if (fontFace.getGlyphs().containsKey(Character.toString(ch))) {
            this.emitGlyph(element, Graphics2.asString(fontFace.getGlyphs().get(Character.toString(ch))), scale, glyphX, glyphY, collector, viewport, bounds, true, options);
         } else {
            this.emitGlyph(element, Graphics2.asString(fontFace.getGlyphs().get("missing-glyph")), scale, glyphX, glyphY, collector, viewport, bounds, true, options);
         }

         glyphX += glyphAdvance;
         this.currentX += glyphAdvance;
      }

      // Only one decoration bar is drawn. When several flags are set, underline wins, then
      // overline, then strike-through, and the bar's fill follows the element's fill, or its
      // parent's when the element has none.
      if (style.underline || style.overline || style.strikeThrough) {
         // The bar is built as a synthetic rect element with no parent, so only the attributes
         // copied below affect it.
         SvgElement line = new SvgElement("rect", new HashMap(), (SvgElement)null);
         line.getAttributes().put("stroke", "none");
         if (element.getAttributes().containsKey("fill")) {
            line.getAttributes().put("fill", Graphics2.asString(element.getAttributes().get("fill")));
         } else if (element.getParent().getAttributes().containsKey("fill")) {
            line.getAttributes().put("fill", Graphics2.asString(element.getParent().getAttributes().get("fill")));
         } else {
            // With no fill on either the element or its parent, the bar gets fill "none".
            line.getAttributes().put("fill", "none");
         }

         line.getAttributes().put("x", NumberFormatter.formatNumber(lineStart));
         if (style.underline) {
            // Bar offsets from the baseline: underline sits at a tenth of the font size below it,
            // overline at 0.8 of the size above it, and strike-through at a third above it; for a
            // 15-unit font these are +1.5, -12 and -5.
            line.getAttributes().put("y", NumberFormatter.formatNumber((double)startY + style.fontSize / 10.0F));
         } else if (style.overline) {
            line.getAttributes().put("y", NumberFormatter.formatNumber((double)startY - style.fontSize * 0.8F));
         } else if (style.strikeThrough) {
            line.getAttributes().put("y", NumberFormatter.formatNumber((double)startY - style.fontSize / 3.0F));
         }

         line.getAttributes().put("width", NumberFormatter.formatNumber((double)this.currentX - startX));
         // The bar is a fourteenth of the font size tall; a 14-unit font gives a 1-unit bar.
         line.getAttributes().put("height", NumberFormatter.formatNumber(style.fontSize / 14.0D));
         if (element.getAttributes().containsKey("transform")) {
            line.getAttributes().put("transform", Graphics2.asString(element.getAttributes().get("transform")));
         }

         this.renderer.renderPathData(line, collector, viewport, bounds, true, options);
      }

   }

   /**
    * Builds a positioned TextElement from the style's family, size, weight, slant and fill.
    */
   private TextElement createTextElement(TextStyle style, String text, float x, float y) throws Exception {
      // font style flags: 2 = italic, 1 = bold
      int fontStyle = 0;
      if (style.italic) {
         fontStyle |= 2;
      }

      if (style.bold) {
         fontStyle |= 1;
      }

      FontObject font;
      // An embedded family gets a FontObject built directly from its name, size and style flags;
      // any other family goes through the metrics factory.
      if (this.embeddedFonts.containsKey(style.fontFamily)) {
         new EmbeddedFontData((byte[])this.embeddedFonts.get(style.fontFamily));
         font = new FontObject(style.fontFamily, style.fontSize, fontStyle);
      } else {
         font = createFont(style, fontStyle, this.fontMetricsFactory);
      }

      // The second paint is always the empty color, so text elements made here carry no stroke
      // paint even when the style has one.
      return new TextElement(font, style.fillPaint, Color.getEmpty(), new PointF2(x, y), text);
   }

   /**
    * Delegates font creation to the factory; the result may be null, which measureTextWidth
    * handles.
    */
   private static FontObject createFont(TextStyle style, int fontStyle, FontMetricsFactory factory) throws Exception {
      FontObject font = factory.createFont(style.fontFamily, style.fontSize, fontStyle);
      return font;
   }

   /**
    * A simpler variant of the plain-text path in renderText: it has no rotated built-in glyphs, no
    * extra fill overrides and no customFonts check.
    */
   void renderTextSimple(SvgElement element, ElementCollector collector, SizeF2 viewport, RectangleF2[] bounds, RenderOptions options) throws Exception {
      TextStyle style = this.readTextStyle(element, this.readTextStyle(element.getParent(), (TextStyle)null, viewport), viewport);
      String text = element.getText().trim();
      this.applyTextAnchor(element, style);
      float x = this.currentX;
      float y = this.currentY;
      java.util.Iterator families = this.fontFaces.keySet().iterator();

      while(families.hasNext()) {
         String family = Graphics2.asString(families.next());
         if (element.getAttributes().containsKey("font-family") && this.listContains(Graphics2.asString(element.getAttributes().get("font-family")), family)) {
            this.renderGlyphRun(element, collector, viewport, bounds, family, style, this.currentX, this.currentY, options);
            return;
         }
      }

      if (element.getParent().getAttributes().containsKey("font-variant") && Graphics2.asString(element.getParent().getAttributes().get("font-variant")).equals("small-caps")) {
         text = text.toUpperCase();
         style.fontSize = Math.abs(style.fontSize / 1.3F);
      }

      // Here the textLength value itself becomes extraSpacing, unlike renderText, which derives
      // the per-gap spacing from the measured width.
      if (element.getParent().getAttributes().containsKey("textLength")) {
         style.extraSpacing = this.lengthConverter.parseLength(Graphics2.asString(element.getParent().getAttributes().get("textLength")), "textLength", element);
      }

      TextElement textElement = this.createTextElement(style, text, x, y);
      textElement.setState(new RenderState());
      if (element.getAttributes().containsKey("transform")) {
         textElement.setState(this.transformParser.parse(Graphics2.asString(element.getAttributes().get("transform")), viewport));
      }

      collector.add(textElement);
      this.currentX += textElement.getBounds().getWidth();
      ElementUtils.collectBounds(textElement.getFont(), textElement.getBounds(), bounds);
   }

   /**
    * Text alignment comes from the parent's text-anchor: "middle" moves the pen left by half the
    * measured width, "end" moves it left by the full width, and any other value leaves it
    * unchanged. For example, a width of 60 with middle anchoring moves currentX from 100 to 70.
    */
   private void applyTextAnchor(SvgElement element, TextStyle style) throws Exception {
      if (element.getParent().getAttributes().containsKey("text-anchor")) {
         float width;
         if ("middle".equals(Graphics2.asString(element.getParent().getAttributes().get("text-anchor")))) {
            width = measureTextWidth(element.getText().trim(), style, this.fontMetricsFactory);
            this.currentX -= width / 2.0F;
         }

         if ("end".equals(Graphics2.asString(element.getParent().getAttributes().get("text-anchor")))) {
            width = measureTextWidth(element.getText().trim(), style, this.fontMetricsFactory);
            this.currentX -= width;
         }
      }

   }

   /**
    * Measures with a regular-style font, so bold and italic do not affect the width. When the
    * factory yields no font, Arial at the same size is used.
    */
   private static float measureTextWidth(String text, TextStyle style, FontMetricsFactory factory) throws Exception {
      FontObject font = createFont(style, 0, factory);
      if (font == null) {
         font = new FontObject("Arial", style.fontSize, 0);
      }

      return FontObject.measure(text, font).getWidth();
   }

   /**
    * Sets an absolute start position: a missing x or y resets that coordinate to 0, then dx and dy
    * are added. For example, x="10" dx="5" gives 15, and dx="5" alone gives 5. Lengths are
    * resolved against the viewport.
    */
   void readPosition(SvgElement element, SizeF2 viewport) {
      if (element.getAttributes().containsKey("x")) {
         this.currentX = this.lengthConverter.parseLength(Graphics2.asString(element.getAttributes().get("x")), "x", element, viewport);
      } else {
         this.currentX = 0.0F;
      }

      if (element.getAttributes().containsKey("dx")) {
         this.currentX += this.lengthConverter.parseLength(Graphics2.asString(element.getAttributes().get("dx")), "dx", element, viewport);
      }

      if (element.getAttributes().containsKey("y")) {
         this.currentY = this.lengthConverter.parseLength(Graphics2.asString(element.getAttributes().get("y")), "y", element, viewport);
      } else {
         this.currentY = 0.0F;
      }

      if (element.getAttributes().containsKey("dy")) {
         this.currentY += this.lengthConverter.parseLength(Graphics2.asString(element.getAttributes().get("dy")), "dy", element, viewport);
      }

   }

   /**
    * Unlike readPosition, a missing x or y keeps the current pen coordinate, so a span without a
    * position continues where the previous text ended. dx and dy are still added, and lengths are
    * parsed without the viewport.
    */
   void readOptionalPosition(SvgElement element, SizeF2 viewport) {
      if (element.getAttributes().containsKey("x")) {
         this.currentX = this.lengthConverter.parseLength(Graphics2.asString(element.getAttributes().get("x")), "x", element);
      }

      if (element.getAttributes().containsKey("dx")) {
         this.currentX += this.lengthConverter.parseLength(Graphics2.asString(element.getAttributes().get("dx")), "dx", element);
      }

      if (element.getAttributes().containsKey("y")) {
         this.currentY = this.lengthConverter.parseLength(Graphics2.asString(element.getAttributes().get("y")), "y", element);
      }

      if (element.getAttributes().containsKey("dy")) {
         this.currentY += this.lengthConverter.parseLength(Graphics2.asString(element.getAttributes().get("dy")), "dy", element);
      }

   }

   /**
    * Finds a character's inked width by drawing it black on a white square bitmap and locating the
    * rightmost column that has any non-white pixel. A space instead returns the full font size.
    */
   private float measureGlyphWidth(char ch, TextStyle style) {
      if (ch == ' ') {
         return style.fontSize;
      } else {
         // The square is twice the font size on each side, so a 10-unit font uses a 20 by 20
         // bitmap with the glyph drawn at size 8.
         float width = style.fontSize * 2.0F;
         float height = width;
         RectangleF2 area = new RectangleF2(0.0F, 0.0F, width, height);
         Bitmap2 bitmap = new Bitmap2((int)Math.floor(width), (int)Math.floor(height), 137224);
         Canvas canvas = Canvas.fromImage(bitmap);
         canvas.fillRect(Brushes.white(), area);
         canvas.drawString(Character.toString(ch), new Font2(style.fontFamily, style.fontSize * glyphRatio), Brushes.black(), new PointF2(0.0F, 0.0F));
         canvas.drawImageOffset(bitmap, 0, 0);

         // scan from the right edge for the first column holding a non-white pixel
         for(int column = (int)Math.floor(width - 1.0F); column >= 0; --column) {
            for(int row = (int)Math.floor(height - 1.0F); row >= 0; --row) {
               Color pixel = bitmap.getPixel(column, row);
               // Any channel below 255 counts as ink, so anti-aliased edge pixels widen the
               // result. The returned value is the column index, so ink ending in column 7 returns
               // 7.
               if ((pixel.getR() & 255) < 255 || (pixel.getG() & 255) < 255 || (pixel.getB() & 255) < 255) {
                  return column;
               }
            }
         }

         // A character that leaves no ink, such as an unprintable one, is given the full square
         // width.
         return width;
      }
   }

   /**
    * Wraps one glyph outline in a synthetic path element whose transform places, rotates, scales
    * and optionally flips it. The element's other attributes, such as fill and stroke, are copied
    * across before the path is rendered. Every caller in this class passes flipY as true.
    */
   private void emitGlyph(SvgElement element, String pathData, float scale, float x, float y, ElementCollector collector, SizeF2 viewport, RectangleF2[] bounds, boolean flipY, RenderOptions options) throws Exception {
      HashMap attributes = new HashMap();
      attributes.put("d", pathData);
      StringBuilder transform = new StringBuilder(256);
      String part;
      float orientation;
      // The element's own transform comes first in the list, so in SVG transform-list order it
      // acts last, after the glyph has been positioned.
      if (element.getAttributes().containsKey("transform")) {
         part = Graphics2.asString(element.getAttributes().get("transform"));
         transform.append(part);
      }

      part = " translate(";
      transform.append(part);
      part = AngleConverter.formatNumber(Float.valueOf(x), InvariantNumberFormat.get());
      transform.append(part);
      transform.append(",");
      part = AngleConverter.formatNumber(Float.valueOf(y), InvariantNumberFormat.get());
      transform.append(part);
      transform.append(")");
      // The rotate attribute is inserted as a whole-list rotation around the glyph's origin,
      // between the translation and the scale.
      if (element.getAttributes().containsKey("rotate")) {
         part = " rotate(";
         transform.append(part);
         part = Graphics2.asString(element.getAttributes().get("rotate"));
         transform.append(part);
         transform.append(")");
      }

      part = " scale(";
      transform.append(part);
      part = AngleConverter.formatNumber(Float.valueOf(scale), InvariantNumberFormat.get());
      transform.append(part);
      transform.append(",");
      // A negative y scale mirrors outlines whose y axis points up, as SVG font glyphs do, into
      // SVG's downward y axis.
      if (flipY) {
         transform.append("-");
      }

      part = AngleConverter.formatNumber(Float.valueOf(scale), InvariantNumberFormat.get()) + ")";
      transform.append(part);
      // The parent's glyph-orientation-horizontal angle is applied as a negative rotation, last in
      // the list, so it turns the outline before scaling.
      if (element.getParent().getAttributes().containsKey("glyph-orientation-horizontal")) {
         orientation = this.lengthConverter.parseLength(Graphics2.asString(element.getParent().getAttributes().get("glyph-orientation-horizontal")), "", element);
         transform.append(" rotate(");
         transform.append(AngleConverter.formatNumber(Float.valueOf(-orientation), InvariantNumberFormat.get()));
         transform.append(")");
      }

      part = Graphics2.asString(transform);
      attributes.put("transform", part);
      java.util.Iterator keys = element.getAttributes().keySet().iterator();

      while(keys.hasNext()) {
         Object key = keys.next();
         String value = (String)element.getAttributes().get(key);
         // The d and transform keys built above are never overwritten, and rotate is not copied
         // because it is already folded into the transform.
         if (!attributes.containsKey(Graphics2.asString(key)) && !"rotate".equals(Graphics2.asString(key))) {
            attributes.put(Graphics2.asString(key).trim(), value.trim());
         }
      }

      // The path is created without a parent and gets a copy of the attribute map.
      SvgElement path = new SvgElement("path", new HashMap(attributes), (SvgElement)null);
      this.renderer.renderShapeElement(path, collector, viewport, bounds, options);
   }

   /**
    * Draws one glyph referenced by xlink:href from a loaded font face, placed at the referenced
    * element's x and y plus the running advance.
    */
   void renderUseGlyph(SvgElement element, ElementCollector collector, SizeF2 viewport, RectangleF2[] bounds, RenderOptions options) throws Exception {
      String family = "";
      if (element.getAttributes().containsKey("font-family")) {
         family = Graphics2.asString(element.getAttributes().get("font-family"));
      }

      // Without a font-family attribute the family is the empty string, which only matches a face
      // stored under an empty name.
      if (this.fontFaces.containsKey(family)) {
         FontFace fontFace = (FontFace)this.fontFaces.get(family);
         String reference = Graphics2.asString(element.getAttributes().get("xlink:href"));
         // Only a single leading '#' is stripped; the rest is used as the key into symbolRefs.
         if (reference.startsWith("#")) {
            reference = reference.substring(1);
         }

         // A reference not registered in symbolRefs draws nothing and does not move the advance.
         if (this.symbolRefs.containsKey(reference)) {
            float fontSize = this.defaultFontSize;
            float x = 0.0F;
            float y = 0.0F;
            if (element.getReference().getAttributes().containsKey("x")) {
               x = this.lengthConverter.parseLength(Graphics2.asString(element.getReference().getAttributes().get("x")), "x", element);
            }

            if (element.getReference().getAttributes().containsKey("y")) {
               y = this.lengthConverter.parseLength(Graphics2.asString(element.getReference().getAttributes().get("y")), "y", element);
            }

            if (element.getReference().getAttributes().containsKey("font-size")) {
               fontSize = this.lengthConverter.parseLength(Graphics2.asString(element.getReference().getAttributes().get("font-size")), "font-size", element);
            }

            // The scale is derived as in renderGlyphRun: a size of 10 over 1000 units per em gives
            // 0.01.
            float scale = fontSize / AngleConverter.toFloat((Object)fontFace.getUnitsPerEm());
            this.emitGlyph(element, Graphics2.asString(fontFace.getPathsById().get(Graphics2.asString(this.symbolRefs.get(reference)))), scale, x + this.advance, y, collector, viewport, bounds, true, options);
            // For example, a 10-unit size moves the next referenced glyph 7 units to the right.
            this.advance += fontSize * 0.7F;
         }
      }

   }

   /**
    * Draws text with the built-in Arial outlines. The transform shrinks the outline 100-fold,
    * mirrors it and rotates it 180 degrees, which flips it vertically, then offsets each glyph by
    * the summed measured widths of the characters before it.
    */
   void renderStringGlyphs(SvgElement element, ElementCollector collector, String text, float x, float y, TextStyle style, SizeF2 viewport, RectangleF2[] bounds, RenderOptions options) throws Exception {
      // Each character's outline is looked up in the built-in table by its single-character
      // string.
      GlyphSource glyphSource = new DefaultFonts();
      ((DefaultFonts)glyphSource).arialGlyphs();
      float offset = 0.0F;

      for(int index = 0; index < text.length(); ++index) {
         char ch = text.charAt(index);
         // Unlike emitGlyph, these paths are created with the text element as their parent.
         SvgElement path = new SvgElement("path", new HashMap(), element);
         // A character missing from the table still produces a path, one with no d attribute.
         if (glyphSource.getGlyphs().containsKey(Character.toString(ch))) {
            path.getAttributes().put("d", ((GlyphPath)glyphSource.getGlyphs().get(Character.toString(ch))).getPathData());
         }

         String transform = "translate(" + NumberFormatter.formatNumber((double)x + offset) + "," + NumberFormatter.formatNumber(y) + ")";
         transform = transform + " scale(-0.01, 0.01)";
         transform = transform + " rotate(180)";
         path.getAttributes().put("transform", transform);
         this.renderer.renderShapeElement(path, collector, viewport, bounds, options);
         // The offset grows by the inked width of each character, and currentX is left unchanged
         // by this method.
         offset += this.measureGlyphWidth(ch, style);
      }

   }

   /**
    * Fills the given style, or a new one when it is null, from one element's attributes.
    * Attributes the element lacks leave the incoming values in place, with one exception: the font
    * family is set to Times-Roman when the element has no font-family.
    */
   TextStyle readTextStyle(SvgElement element, TextStyle style, SizeF2 viewport) {
      if (style == null) {
         style = new TextStyle();
      }

      boolean keepFamily = false;
      // The inline style string has its whitespace removed before it is split on semicolons.
      if (element.getAttributes().containsKey("style")) {
         String inlineStyle = removeWhitespace(Graphics2.asString(element.getAttributes().get("style")));
         ElementUtils.applyStyles(inlineStyle, new String[]{";"});
      }

      // Only the exact keywords sub and super set a flag; numeric and percentage shifts are
      // ignored.
      if (element.getAttributes().containsKey("baseline-shift")) {
         if (Graphics2.asString(element.getAttributes().get("baseline-shift")).equals("sub")) {
            style.subscript = true;
         }

         if (Graphics2.asString(element.getAttributes().get("baseline-shift")).equals("super")) {
            style.superscript = true;
         }
      }

      if (element.getAttributes().containsKey("font-family") && !keepFamily) {
         style.fontFamily = this.resolveFontFamily(Graphics2.asString(element.getAttributes().get("font-family")));
      } else if (!keepFamily) {
         style.fontFamily = "Times-Roman";
      }

      // A font-size attribute is parsed as a length, replacing any inherited size.
      if (element.getAttributes().containsKey("font-size")) {
         style.fontSize = this.lengthConverter.parseLength(Graphics2.asString(element.getAttributes().get("font-size")), "", element);
      }

      // Only the exact value italic is recognised, so oblique leaves the flag unset.
      if (element.getAttributes().containsKey("font-style") && Graphics2.asString(element.getAttributes().get("font-style")).equals("italic")) {
         style.italic = true;
      }

      // Bold is set for bold, bolder and the numeric weights 500 to 900. The values normal,
      // lighter and 100 to 400 leave the inherited flag as it is.
      if (element.getAttributes().containsKey("font-weight") && (Graphics2.asString(element.getAttributes().get("font-weight")).equals("bold") || Graphics2.asString(element.getAttributes().get("font-weight")).equals("bolder") || Graphics2.asString(element.getAttributes().get("font-weight")).equals("500") || Graphics2.asString(element.getAttributes().get("font-weight")).equals("600") || Graphics2.asString(element.getAttributes().get("font-weight")).equals("700") || Graphics2.asString(element.getAttributes().get("font-weight")).equals("800") || Graphics2.asString(element.getAttributes().get("font-weight")).equals("900"))) {
         style.bold = true;
      }

      if (element.getAttributes().containsKey("letter-spacing")) {
         style.letterSpacing = this.lengthConverter.parseLength(Graphics2.asString(element.getAttributes().get("letter-spacing")), "letter-spacing", element);
      }

      boolean hasFill = false;
      boolean hasStroke = false;
      // The value "none" counts as no stroke and no fill, so the paint inherited from the parent
      // is kept.
      if (element.getAttributes().containsKey("stroke") && !"none".equals(Graphics2.asString(element.getAttributes().get("stroke")))) {
         hasStroke = true;
         style.strokePaint = this.renderer.getStyleApplier().parseColor(Graphics2.asString(element.getAttributes().get("stroke")));
      }

      if (element.getAttributes().containsKey("fill") && !"none".equals(Graphics2.asString(element.getAttributes().get("fill")))) {
         hasFill = true;
         style.fillPaint = this.renderer.getStyleApplier().parseColor(Graphics2.asString(element.getAttributes().get("fill")));
      }

      if (element.getAttributes().containsKey("stroke-width")) {
         style.strokeWidth = this.lengthConverter.parseLength(Graphics2.asString(element.getAttributes().get("stroke-width")).trim(), "xy", element);
      }

      // The paint order codes are: fill and stroke gives 0, fill only gives 1, stroke only gives
      // 2. With neither, the inherited order stays.
      if (hasFill && hasStroke) {
         style.paintOrder = 0;
      } else if (hasFill && !hasStroke) {
         style.paintOrder = 1;
      } else if (!hasFill && hasStroke) {
         style.paintOrder = 2;
      }

      // Each decoration keyword must be the whole attribute value, so a combined value like
      // "underline overline" sets no flag.
      if (element.getAttributes().containsKey("text-decoration")) {
         if ("underline".equals(Graphics2.asString(element.getAttributes().get("text-decoration")))) {
            style.underline = true;
         }

         if ("overline".equals(Graphics2.asString(element.getAttributes().get("text-decoration")))) {
            style.overline = true;
         }

         if ("line-through".equals(Graphics2.asString(element.getAttributes().get("text-decoration")))) {
            style.strikeThrough = true;
         }
      }

      if (element.getAttributes().containsKey("word-spacing")) {
         style.wordSpacing = this.lengthConverter.parseLength(Graphics2.asString(element.getAttributes().get("word-spacing")), "", element);
      }

      return style;
   }

   /**
    * Strips spaces, carriage returns, line feeds and tabs, for example turning "fill: red;
    * font-size: 12px" into "fill:red;font-size:12px". This also joins multi-word values such as
    * family names.
    */
   static String removeWhitespace(String value) {
      value = StringHelper.replace(value, " ", "");
      value = StringHelper.replace(value, "\r", "");
      value = StringHelper.replace(value, "\n", "");
      value = StringHelper.replace(value, "\t", "");
      return value;
   }

   /**
    * Maps a comma-separated family list to a usable family name. An exact match against an
    * installed family returns at once; otherwise the first installed family that contains any
    * listed name is kept as a partial match. After that come the first listed name if a system
    * font's name contains the whole list, then an embedded family, then the first listed name
    * itself.
    */
   String resolveFontFamily(String families) {
      String fallback = this.defaultFontFamily;
      String partialMatch = "";
      // Names are not trimmed, so in "Arial, Times" the second name keeps its leading space and
      // can only match partially.
      String[] names = StringHelper.split(families, new char[]{','});

      for(String name : names) {
         for(FontEntry font : FontEntry.allFonts()) {
            if (NumericHelper.containsText(font.getFamily(), name, true)) {
               // Only the first partial match across all names is kept. For example, with
               // "Aria,Courier" and both Arial and Courier installed, Aria partially matches
               // Arial, but Courier's exact match is still returned.
               if (StringHelper.isEqual(partialMatch, "")) {
                  partialMatch = font.getFamily();
               }

               if (StringHelper.isEqual(font.getFamily().trim().toLowerCase(), name.toLowerCase())) {
                  return font.getFamily();
               }
            }
         }
      }

      if (!StringHelper.isEqual(partialMatch, "")) {
         return partialMatch;
      }

      // When the list yields at least one name, the fallback becomes that first name, so
      // defaultFontFamily is only used for a list with no names.
      if (names.length > 0) {
         fallback = names[0];
      }

      // A font is built from the whole list string, and its resolved name is accepted only if it
      // contains that string.
      Font2 systemFont = new Font2(families, this.defaultFontSize);
      if (systemFont.getName().indexOf(families) > -1) {
         return systemFont.getName();
      }

      if (this.embeddedFonts.containsKey(families)) {
         return families;
      }

      return fallback;
   }

   /**
    * Builds one FontFace from a font element's children. The font-face child supplies the family
    * name and units per em, while glyph and missing-glyph children supply outlines keyed by
    * unicode and by id.
    */
   void loadFontFaces(SvgElement fontElement) {
      FontFace fontFace = new FontFace();
      java.util.Iterator keys = fontElement.getChildren().keySet().iterator();

      while(true) {
         SvgElement child;
         // This inner loop handles font-face children and skips every child that is not a glyph or
         // missing-glyph, leaving the loop below to process only glyph entries.
         do {
            if (!keys.hasNext()) {
               // The face is stored only if a family name was found, and it replaces any earlier
               // face with the same name.
               if (!StringHelper.isNullOrEmpty(fontFace.getFamilyName())) {
                  this.fontFaces.put(fontFace.getFamilyName(), fontFace);
               }

               return;
            }

            Object key = keys.next();
            child = (SvgElement)fontElement.getChildren().get(key);
            if ("font-face".equals(child.getTagName())) {
               if (child.getAttributes().containsKey("font-family")) {
                  fontFace.setFamilyName(Graphics2.asString(child.getAttributes().get("font-family")));
               }

               if (child.getAttributes().containsKey("units-per-em")) {
                  fontFace.setUnitsPerEm(Graphics2.asString(child.getAttributes().get("units-per-em")));
               }
            }
         } while(!"glyph".equals(child.getTagName()) && !"missing-glyph".equals(child.getTagName()));

         String unicode = "";
         String unused = "";
         String pathData = "";
         if (child.getAttributes().containsKey("unicode")) {
            unicode = Graphics2.asString(child.getAttributes().get("unicode"));
         }

         if (child.getAttributes().containsKey("d")) {
            pathData = Graphics2.asString(child.getAttributes().get("d"));
         }

         // Ids are recorded for every glyph, even one without unicode, so use references can reach
         // it; the first path for a given id wins.
         if (child.getAttributes().containsKey("id")) {
            String id = Graphics2.asString(child.getAttributes().get("id"));
            if (!StringHelper.isNullOrEmpty(id) && !fontFace.getPathsById().containsKey(id)) {
               fontFace.getPathsById().put(id, pathData);
            }
         }

         // The fallback outline is stored under the fixed key "missing-glyph", which
         // renderGlyphRun looks up for characters the face lacks.
         if ("missing-glyph".equals(child.getTagName())) {
            unicode = "missing-glyph";
         }

         // Glyphs with an empty unicode are not added to the character map, and a repeated unicode
         // keeps its first outline.
         if (!StringHelper.isNullOrEmpty(unicode) && !fontFace.getGlyphs().containsKey(unicode)) {
            fontFace.getGlyphs().put(unicode, pathData);
         }
      }
   }

   /**
    * Checks whether a comma-separated list holds an item equal to the name, using the helper's
    * equality test without trimming; an empty list or no match returns false.
    */
   private boolean listContains(String list, String name) {
      String[] items = ElementUtils.split(list, ",");

      for(int index = 0; index < items.length; ++index) {
         if (StringHelper.isEqual(items[index], name)) {
            return true;
         }
      }

      return false;
   }
}

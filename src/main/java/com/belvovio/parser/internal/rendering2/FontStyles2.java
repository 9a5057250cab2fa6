/*
 * Turns a Font into CSS declarations and merges them into a target style. applyFont first builds a
 * style from the font's own settings. It then fills every property the font left unset from the
 * shared defaultStyle, and lets the flag bits force some properties back to neutral values. Only
 * after that is the result copied into the target. Defaults go in before the flags, so a flag
 * always overrides both the font and the defaults.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.MathUtils;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

final class FontStyles2 {
   /**
    * Baseline declarations shared by every call; filled once in the static block and afterwards
    * only read by applyDefaults.
    */
   private static CssStyle defaultStyle;

   static {
      defaultStyle = new CssStyle();
      defaultStyle.addObject("color", Color2.DEFAULT);
      defaultStyle.addStringProperty("display", "inline");
      defaultStyle.setFontFamily("Times New Roman");
      defaultStyle.addNumberWithUnit("font-size", 10.0D, 4);
      defaultStyle.addStringProperty("font-style", "normal");
      defaultStyle.addStringProperty("font-variant", "normal");
      defaultStyle.addStringProperty("font-weight", "normal");
      defaultStyle.addStringProperty("letter-spacing", "normal");
      defaultStyle.addStringProperty("text-transform", "none");
      defaultStyle.addStringProperty("vertical-align", "baseline");
      defaultStyle.setTextDecoration(new PaperArgs(new CssKeyword[]{CssKeyword.none}));
      defaultStyle.setBorder(CssKeyword.none, CssKeyword.medium, CssKeyword.transparent);
      defaultStyle.addStringProperty("background-color", "transparent");
   }

   /**
    * Exceptions from the resolver, the converter or border styling propagate before addAll runs,
    * so target is left untouched on failure.
    */
   static void applyFont(CssStyle target, Font font, int script, int flags, FontFamilyResolver fontResolver, ColorConverter colorConverter, boolean borderOption) throws Exception {
      CssStyle fontStyle = buildFontStyle(font, script, fontResolver, colorConverter, borderOption);
      applyDefaults(fontStyle);
      applyStyleFlags(fontStyle, flags);
      target.addAll(fontStyle);
   }

   private static CssStyle buildFontStyle(Font font, int script, FontFamilyResolver fontResolver, ColorConverter colorConverter, boolean borderOption) throws Exception {
      CssStyle style;
      style = new CssStyle();
      style.setFontFamily(fontResolver.getFontNames(font, script));
      // Bidi or complex-script text takes its size, bold and italic from the Bi variants instead
      // of the plain ones.
      boolean complex = font.getBidi() || font.getComplexScript();
      double fontSize = complex ? font.getSizeBi() : font.getSize();
      // Any non-zero vertical alignment shrinks the text to two thirds, e.g. a size of 12 becomes
      // 8.
      if (font.getVerticalAlignment() != 0) {
         fontSize *= 0.6666666666666666D;
      }

      style.addNumberWithUnit("font-size", fontSize, 4);
      boolean bold;
      // Outline, emboss and engrave are also rendered as bold; the bold variable is not read again
      // after this test.
      if ((bold = complex ? font.getBoldBi() : font.getBold()) || font.getOutline() || font.getEmboss() || font.getEngrave()) {
         style.addStringProperty("font-weight", "bold");
      }

      if (complex ? font.getItalicBi() : font.getItalic()) {
         style.addStringProperty("font-style", "italic");
      }

      if (font.getSmallCaps()) {
         style.addStringProperty("font-variant", "small-caps");
      }

      if (font.getAllCaps()) {
         style.addStringProperty("text-transform", "uppercase");
      }

      // The decoration list always ends up with at least one keyword: double strike maps to the
      // same line-through as single strike, any non-zero underline value gives underline, and none
      // fills an otherwise empty list.
      PaperArgs decorations = new PaperArgs();
      if (font.getStrikeThrough() || font.getDoubleStrikeThrough()) {
         decorations.add(CssKeyword.lineThrough);
      }

      if (font.getUnderline() != 0) {
         decorations.add(CssKeyword.underline);
      }

      if (decorations.getCount() == 0) {
         decorations.add(CssKeyword.none);
      }

      style.setTextDecoration(decorations);
      if (font.getSpacing() != 0.0D) {
         style.addNumberWithUnit("letter-spacing", font.getSpacing(), 4);
      }

      // An explicit position wins over the subscript and superscript flags, and subscript wins
      // over superscript when both are set.
      if (font.getPosition() != 0.0D) {
         style.addNumberWithUnit("vertical-align", font.getPosition(), 4);
      } else if (font.getSubscript()) {
         style.addStringProperty("vertical-align", "sub");
      } else if (font.getSuperscript()) {
         style.addStringProperty("vertical-align", "super");
      }

      // Without a converter no color is set here, so applyDefaults later supplies the default
      // color.
      if (colorConverter != null) {
         style.addObject("color", colorConverter.convert(font.zzYYr()));
      }

      if (font.getHidden()) {
         style.addStringProperty("display", "none");
      }

      // A non-empty value from zzW71 is used directly as the background color; otherwise the
      // shading decides it.
      if (!font.zzW71().isEmpty()) {
         style.addObject("background-color", font.zzW71());
      } else {
         GeometryUtils.applyShading(font.getShading(), style);
      }

      BorderStyler.apply(font.getBorder(), style, borderOption);
      Inline inline;
      // The paragraph format is only found when the font's owner casts to an Inline that sits in a
      // paragraph; otherwise format stays null and both paragraph-based steps below are skipped.
      ParagraphFormat format = (inline = NodeUtils.cast(font.zzYzk(), Inline.class)) != null && inline.getParentParagraph() != null ? inline.getParentParagraph().getParagraphFormat() : null;
      if (format != null && format.zzXrg() != 4 && format.zzXrg() != 2) {
         style.add(new StyleDeclaration("vertical-align", CssLengthConverter.toFormatOption(format.zzXrg())));
      }

      // With rule 2 and a spacing of 18 this gives 18 / 12 * 100 = 150; a result of exactly 100
      // adds nothing.
      if (format != null && format.getLineSpacingRule() == 2) {
         ParagraphFormat paragraphFormat = format;
         double lineSpacing = format.getLineSpacing();
         // line spacing in points, expressed as a percentage of a 12pt line
         double lineHeight = MathUtils.round(lineSpacing / 12.0D * 100.0D);
         if (lineHeight != 100.0D) {
            style.addNumber("line-height", lineHeight);
         }
      }

      return style;
   }

   /**
    * Adds each default property whose name has no value in style, so values set by buildFontStyle
    * are never replaced.
    */
   private static void applyDefaults(CssStyle style) {
      for (StyleProperty property : defaultStyle) {
         if (style.getValue(property.getName()) == null) {
            style.add(property);
         }
      }

   }

   /**
    * Each bit acts independently: 4 resets text decoration to none, 1 resets the border, and 2
    * removes any existing background-color before adding transparent.
    */
   private static void applyStyleFlags(CssStyle style, int flags) {
      if ((flags & 4) != 0) {
         style.setTextDecoration(new PaperArgs(new CssKeyword[]{CssKeyword.none}));
      }

      if ((flags & 1) != 0) {
         style.setBorder(CssKeyword.none, CssKeyword.medium, CssKeyword.transparent);
      }

      if ((flags & 2) != 0) {
         style.remove("background-color");
         style.addStringProperty("background-color", "transparent");
      }

   }
}

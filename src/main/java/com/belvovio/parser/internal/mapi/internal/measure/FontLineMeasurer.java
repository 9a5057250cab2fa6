/*
 * Measures text advances from font glyph metrics. The constructor builds a running-total table, so
 * the width between two indices takes one subtraction and a line-break search is a single forward
 * scan. Each character's advance comes from the fallback font's glyph if it has one, then from the
 * primary's, then from a default glyph advance. Tabs and ignorable characters count as zero.
 * FontSource2 holds one font's size, units scale and glyph table.
 */
package com.belvovio.parser.internal.mapi.internal.measure;

import com.belvovio.parser.internal.bitmap.FontFace;
import com.belvovio.parser.internal.fontfallback.FontHelper2;
import com.belvovio.parser.internal.c.a.e.internal.opentype.GlyphInfo;
import com.belvovio.parser.internal.mapi.internal.opentype.GlyphMetrics;
import com.belvovio.parser.internal.mapi.internal.opentype.GlyphTable;

public class FontLineMeasurer implements LineMeasurer {
   private final String text;
   private final FontLineMeasurer.FontSource2 primary;
   private final FontLineMeasurer.FontSource2 fallback;
   // offsets[i] holds the total advance of the first i characters
   private final float[] offsets;

   public FontLineMeasurer(String text, FontFace primaryFont, FontFace fallbackFont) {
      this.text = text;
      this.primary = new FontLineMeasurer.FontSource2(primaryFont);
      this.fallback = fallbackFont != null ? new FontLineMeasurer.FontSource2(fallbackFont) : null;
      // One extra slot so that offsets[0] stays 0 and offsets[length] is the full advance.
      this.offsets = new float[text.length() + 1];
      float offset = 0.0F;

      for (int i = 0; i < text.length(); ++i) {
         // For advances 5, 7 and 3 the table becomes {0, 5, 12, 15}.
         offset += this.charAdvance(text.charAt(i));
         this.offsets[i + 1] = offset;
      }

   }

   @Override
   public float advanceBetween(int currentIndex, int index) {
      // With that table, advanceBetween(1, 3) = 15 - 5 = 10. Reversed indices give a negative
      // value.
      return this.offsets[index] - this.offsets[currentIndex];
   }

   @Override
   public int lineBreakIndex(int index, float maxWidth) {
      int length = this.text.length();

      for (int i = index; i < length; ++i) {
         // Returns the first index whose character would overflow: from 0 with maxWidth 11 on {0,
         // 5, 12, 15}, 12 > 11 gives 1. The text length is returned if everything fits.
         if (this.offsets[i + 1] - this.offsets[index] > maxWidth) {
            return i;
         }
      }

      return length;
   }

   private float charAdvance(char ch) {
      if (ch != '\t' && !Character.isIdentifierIgnorable(ch)) {
         FontLineMeasurer.FontSource2 source = null;
         // The fallback font is checked first, so its glyphs take precedence over the primary's.
         if (this.fallback != null && this.fallback.glyphs != null) {
            GlyphMetrics glyph = this.fallback.glyphs.getGlyph(ch);
            if (glyph != null) {
               return this.scaledAdvance(this.fallback.size, this.fallback.scale, glyph);
            }
         }

         if (this.primary.glyphs != null) {
            GlyphMetrics glyph = this.primary.glyphs.getGlyph(ch);
            if (glyph != null) {
               return this.scaledAdvance(this.primary.size, this.primary.scale, glyph);
            }
         }

         // With no glyph in either font, the default advance of the fallback is used if one
         // exists, otherwise the primary's.
         return this.fallback != null ? this.fallback.defaultAdvance : this.primary.defaultAdvance;
      } else {
         return 0.0F;
      }
   }

   private float scaledAdvance(float fontSize, float scale, GlyphMetrics metrics) {
      return FontHelper2.scaleValue(fontSize, scale, metrics.getAdvanceWidth());
   }

   private class FontSource2 {
      private final float size;
      private final float scale;
      private final GlyphTable glyphs;
      private final float defaultAdvance;

      public FontSource2(FontFace font) {
         this.size = font.getFont().getSize2D();
         GlyphInfo glyphInfo = font.getFontData().getGlyphInfo(font.getGlyphId());
         this.scale = glyphInfo.getUnitsScale();
         this.glyphs = glyphInfo.getGlyphTable();
         // A font without a glyph table has a default advance of 0.
         this.defaultAdvance = this.glyphs != null
            ? FontLineMeasurer.this.scaledAdvance(this.size, this.scale, this.glyphs.getDefaultGlyph())
            : 0.0F;
      }
   }
}

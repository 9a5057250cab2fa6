/*
 * Shared logic for breakers that fill a LineState with the ranges of its next line. The
 * constructor fixes maxWidth once from the LineLayout. Subclasses call findBreakIndex, which takes
 * a raw width-based index from their findInitialBreak and then adjusts it around word characters.
 * breakAtTab and layoutTabs walk the same tab stops through getTabStopOffset: breakAtTab finds
 * where the width runs out, and layoutTabs adds one range per tab-separated piece at its start
 * position.
 */
package com.belvovio.parser.internal.mapi.internal.linebreak;

import com.belvovio.parser.internal.c.a.e.internal.util.AlphabetHelper;
import com.belvovio.parser.internal.lib.imaging.core.internal.textlayout.LineBreaker;
import com.belvovio.parser.internal.lib.imaging.core.internal.textlayout.LineLayout;
import com.belvovio.parser.internal.lib.imaging.core.internal.textlayout.LineState;

public abstract class LineBreakerBase implements LineBreaker {
   private LineLayout context;
   protected LineState segment;
   /**
    * Replaced in the constructor; -1 is only the value before computeMaxWidth runs.
    */
   protected float maxWidth = -1.0F;

   protected LineBreakerBase(LineLayout context, LineState segment) {
      this.context = context;
      this.segment = segment;
      // segment must be assigned first, because computeMaxWidth calls isUnlimitedWidth, which
      // reads this.segment.
      this.maxWidth = this.computeMaxWidth(segment);
   }

   protected int findBreakIndex(LineState segment) {
      int breakIndex = this.findInitialBreak(segment);
      int effectiveBreak = breakIndex;
      // A break at or past the end of the text is returned unchanged. So is any break when the
      // layout does not report fitsWithinBox(true).
      if (effectiveBreak < segment.text.length()) {
         if (this.context.fitsWithinBox(true)) {
            // step back to the start of the current word
            if (!this.isKeepTogether() && !AlphabetHelper.isWordChar(segment.text.charAt(effectiveBreak))) {
               // Steps back over the run of non-word characters just before the break. For "ab
               // cd", a break at 3 (a space) moves back to 2 and stops at the 'b'.
               while (effectiveBreak > segment.startIndex && this.isBreakableAt(segment.text, effectiveBreak - 1)) {
                  --effectiveBreak;
               }
            }

            // If the walk reached the line start, the raw break is restored so that the line is
            // not empty.
            if (effectiveBreak <= segment.startIndex) {
               effectiveBreak = breakIndex;
            }

            // A break that lands on a word character moves one character further, so a break at
            // 'c' in index 4 becomes 5.
            if (AlphabetHelper.isWordChar(segment.text.charAt(effectiveBreak))) {
               ++effectiveBreak;
            }

            return effectiveBreak;
         }
      }

      return effectiveBreak;
   }

   protected abstract int findInitialBreak(LineState segment);

   protected int breakAtWidth(LineState segment) {
      float limit = this.maxWidth;
      return this.context.getCharIndexAt(segment.startIndex, limit);
   }

   protected int breakAtTab(LineState segment) {
      int lineSeparator = segment.text.indexOf(segment.lineBreak, segment.startIndex);
      // Without a line-break string, the scan runs to the end of the text.
      if (lineSeparator == -1) {
         lineSeparator = segment.text.length();
      }

      float limit = this.maxWidth;
      float currentWidth = 0.0F;
      int tabCounter = 0;

      int index = segment.startIndex;
      for (; index < lineSeparator; ++index) {
         int tabPos = segment.text.indexOf("\t", index);
         if (tabPos == -1 || tabPos >= lineSeparator) {
            return this.breakAtPosition(index, currentWidth, limit);
         }

         if (tabPos == index) {
            // A tab at the current index jumps the width to at least the next tab stop.
            currentWidth = Math.max(currentWidth, this.getTabStopOffset(segment, tabCounter++));
         } else {
            float textWidth = this.context.measureRange(index, tabPos);
            // The text before this tab does not fit, so the break is searched inside it using the
            // remaining width.
            if (currentWidth + textWidth > limit) {
               return this.breakAtPosition(index, currentWidth, limit);
            }

            currentWidth = Math.max(currentWidth + textWidth, this.getTabStopOffset(segment, tabCounter++));
         }

         // The tab stop itself passes the limit, so the line ends just after the tab.
         if (currentWidth > limit) {
            return tabPos + 1;
         }

         // The loop's increment then moves past the tab.
         index = tabPos;
      }

      return this.breakAtPosition(index, currentWidth, limit);
   }

   private int breakAtPosition(int index, float currentWidth, float limit) {
      // Searches from index using only the width left after currentWidth.
      return this.context.getCharIndexAt(index, limit - currentWidth);
   }

   /**
    * Stops beyond the defined ones repeat the last interval: with tabOffset 10, stops {20, 30} and
    * index 2, the result is 10 + 20 + 30 + 30 = 90.
    */
   protected float getTabStopOffset(LineState segment, int index) {
      float tabStopWidth = segment.tabOffset;

      // tab stops past the defined ones repeat the last interval
      for (int i = 0; i <= index; ++i) {
         if (i >= segment.tabStops.length) {
            tabStopWidth += segment.tabStops[segment.tabStops.length - 1];
         } else {
            tabStopWidth += segment.tabStops[i];
         }
      }

      return tabStopWidth;
   }

   protected void layoutTabs(int index) {
      int startIndex = this.segment.startIndex;
      int tabCounter = 0;
      float currentWidth = 0.0F;

      int tabPos;
      // tabCounter counts the tabs passed, so each tab takes the next stop.
      for (tabPos = this.segment.text.indexOf("\t", this.segment.startIndex); tabPos != -1 && tabPos < index; ++tabCounter) {
         if (startIndex < tabPos) {
            // Each piece before a tab is added at the width reached so far, and the width then
            // moves to the later of the piece's end and the tab stop.
            this.segment.addRange(startIndex, tabPos, currentWidth);
            float segmentWidth = this.context.measureRange(startIndex, tabPos);
            currentWidth = Math.max(this.getTabStopOffset(this.segment, tabCounter), currentWidth + segmentWidth);
         } else {
            currentWidth = Math.max(this.getTabStopOffset(this.segment, tabCounter), currentWidth);
         }

         startIndex = tabPos + 1;
         tabPos = this.segment.text.indexOf("\t", startIndex);
      }

      // Adds the trailing piece after the last tab, up to index.
      if (startIndex < index) {
         this.segment.addRange(startIndex, index, currentWidth);
      }

   }

   private float computeMaxWidth(LineState segment) {
      if (this.isUnlimitedWidth()) {
         // The same constant that isUnlimitedWidth accepts as meaning unlimited.
         return 2.14748365E9F;
      } else {
         float maxWidth = this.context.getAvailableWidth(segment.startOffset);
         // Never narrower than the widest single character, so at least one character can fit: an
         // available width of 5 with a widest character of 8 gives 8.
         return Math.max(maxWidth, this.computeMaxCharWidth(segment));
      }
   }

   private float computeMaxCharWidth(LineState segment) {
      float maxWidth = 0.0F;

      for (int i = 0; i < segment.text.length(); ++i) {
         // Measures every character of the whole text, not only those from startIndex.
         maxWidth = Math.max(maxWidth, this.context.measureRange(i, i + 1));
      }

      return maxWidth;
   }

   protected boolean isUnlimitedWidth() {
      // Width counts as unlimited when startOffset is 0, NaN, infinite or the sentinel constant.
      return this.segment.startOffset == 0.0F || Float.isNaN(this.segment.startOffset) || Float.isInfinite(this.segment.startOffset) || this.segment.startOffset == 2.14748365E9F;
   }

   private boolean isBreakableAt(String text, int index) {
      return !AlphabetHelper.isWordChar(text.charAt(index));
   }

   protected boolean isNoWrap() {
      return this.segment.formatting != null && this.segment.formatting.isNoWrap();
   }

   protected boolean isKeepTogether() {
      return this.segment.formatting != null && this.segment.formatting.isKeepTogether();
   }
}

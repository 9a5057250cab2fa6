/*
 * Ends a line either at the width limit from breakAtWidth or just after the next line-break
 * string, whichever comes first, and records the line as one range with no indent. In
 * unlimited-width mode only the line-break string ends the line.
 */
package com.belvovio.parser.internal.mapi.internal.linebreak;

import com.belvovio.parser.internal.lib.imaging.core.internal.textlayout.LineLayout;
import com.belvovio.parser.internal.lib.imaging.core.internal.textlayout.LineState;

public class CharLineBreaker extends LineBreakerBase {
   public CharLineBreaker(LineLayout context, LineState segment) {
      super(context, segment);
   }

   @Override
   public void advance() {
      int lineBreak = this.segment.text.indexOf(this.segment.lineBreak, this.segment.startIndex);
      if (this.isUnlimitedWidth()) {
         // The line-break string's first character is kept in the line; with no line break the
         // line runs to the end of the text.
         this.segment.endIndex = lineBreak == -1 ? this.segment.text.length() : lineBreak + 1;
         this.segment.addRange(this.segment.startIndex, this.segment.endIndex, 0.0F);
      } else {
         int newEndIndex = this.findBreakIndex(this.segment);
         if (lineBreak == -1) {
            this.segment.endIndex = newEndIndex;
         } else {
            // For example, a width break at 12 and a line break at 8 give an end of 9; a width
            // break at 5 gives 5.
            this.segment.endIndex = newEndIndex < lineBreak ? newEndIndex : lineBreak + 1;
         }

         this.segment.addRange(this.segment.startIndex, this.segment.endIndex, 0.0F);
      }

   }

   @Override
   protected int findInitialBreak(LineState segment) {
      return this.breakAtWidth(segment);
   }
}

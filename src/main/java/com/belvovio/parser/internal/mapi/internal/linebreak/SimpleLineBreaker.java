/*
 * Ends a line just after the next line-break string. When wrapping is allowed and the width is
 * limited, it can end the line earlier at a break that findBreakIndex has adjusted around word
 * characters. The line is recorded as one range with no indent.
 */
package com.belvovio.parser.internal.mapi.internal.linebreak;

import com.belvovio.parser.internal.lib.imaging.core.internal.textlayout.LineLayout;
import com.belvovio.parser.internal.lib.imaging.core.internal.textlayout.LineState;

public class SimpleLineBreaker extends LineBreakerBase {
   public SimpleLineBreaker(LineLayout context, LineState segment) {
      super(context, segment);
   }

   @Override
   public void advance() {
      int lineBreak = this.segment.text.indexOf(this.segment.lineBreak, this.segment.startIndex);
      this.segment.endIndex = lineBreak == -1 ? this.segment.text.length() : lineBreak + 1;
      if (!this.isNoWrap() && !this.isUnlimitedWidth()) {
         int newEndIndex = this.findBreakIndex(this.segment);
         // The word-adjusted break may not pass the line end. segment.endIndex keeps the
         // line-break position even when the range stops earlier.
         newEndIndex = Math.min(newEndIndex, this.segment.endIndex);
         this.segment.addRange(this.segment.startIndex, newEndIndex, 0.0F);
      } else {
         this.segment.addRange(this.segment.startIndex, this.segment.endIndex, 0.0F);
      }

   }

   @Override
   protected int findInitialBreak(LineState segment) {
      return this.breakAtWidth(segment);
   }
}

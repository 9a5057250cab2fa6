/*
 * Tab-aware variant of SimpleLineBreaker. When the first tab lies past the line end it uses the
 * parent's behaviour. Otherwise, including when there is no tab at all, it bounds the line with
 * breakAtTab and splits it into tab-positioned ranges with layoutTabs.
 */
package com.belvovio.parser.internal.mapi.internal.linebreak;

import com.belvovio.parser.internal.lib.imaging.core.internal.textlayout.LineLayout;
import com.belvovio.parser.internal.lib.imaging.core.internal.textlayout.LineState;

public class TabLineBreaker extends SimpleLineBreaker {
   public TabLineBreaker(LineLayout context, LineState segment) {
      super(context, segment);
   }

   @Override
   public void advance() {
      int lineBreak = this.segment.text.indexOf(this.segment.lineBreak, this.segment.startIndex);
      if (lineBreak == -1) {
         lineBreak = this.segment.text.length();
      }

      // indexOf returns -1 when there is no tab, and -1 is never greater than lineBreak, so
      // tab-free text takes the layoutTabs path and becomes a single range.
      if (this.segment.text.indexOf("\t", this.segment.startIndex) > lineBreak) {
         super.advance();
      } else {
         // lineBreak may equal the text length, so the end is clamped.
         this.segment.endIndex = Math.min(lineBreak + 1, this.segment.text.length());
         if (!this.isNoWrap() && !this.isUnlimitedWidth()) {
            int newEndIndex = this.findBreakIndex(this.segment);
            newEndIndex = Math.min(newEndIndex, this.segment.endIndex);
            this.layoutTabs(newEndIndex);
         } else {
            this.layoutTabs(this.segment.endIndex);
         }

      }
   }

   @Override
   protected int findInitialBreak(LineState segment) {
      return this.breakAtTab(segment);
   }
}

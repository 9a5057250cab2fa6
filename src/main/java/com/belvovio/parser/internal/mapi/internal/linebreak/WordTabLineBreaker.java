package com.belvovio.parser.internal.mapi.internal.linebreak;

import com.belvovio.parser.internal.lib.imaging.core.internal.textlayout.LineLayout;
import com.belvovio.parser.internal.lib.imaging.core.internal.textlayout.LineState;

public class WordTabLineBreaker extends CharLineBreaker {
   public WordTabLineBreaker(LineLayout context, LineState segment) {
      super(context, segment);
   }

   @Override
   public void advance() {
      // Tab-aware variant of CharLineBreaker. When the first tab lies past the line end it uses
      // the parent's behaviour; otherwise it splits the line with layoutTabs, bounded by
      // breakAtTab when the width is limited. No isNoWrap check is made.
      int lineBreak = this.segment.text.indexOf(this.segment.lineBreak, this.segment.startIndex);
      if (lineBreak == -1) {
         lineBreak = this.segment.text.length();
      }

      // A missing tab gives -1, which is not greater than lineBreak, so tab-free text also takes
      // the layoutTabs paths.
      if (this.segment.text.indexOf("\t", this.segment.startIndex) > lineBreak) {
         super.advance();
      } else if (this.isUnlimitedWidth()) {
         this.segment.endIndex = Math.min(lineBreak + 1, this.segment.text.length());
         this.layoutTabs(this.segment.endIndex);
      } else {
         int newEndIndex = this.findBreakIndex(this.segment);
         // Unlike TabLineBreaker, endIndex itself is moved to the width break when that comes
         // first.
         this.segment.endIndex = Math.min(newEndIndex, lineBreak + 1);
         this.segment.endIndex = Math.min(this.segment.endIndex, this.segment.text.length());
         this.layoutTabs(this.segment.endIndex);
      }
   }

   @Override
   protected int findInitialBreak(LineState segment) {
      return this.breakAtTab(segment);
   }
}

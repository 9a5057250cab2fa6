/*
 * Segment for the character range [start, end). It draws through a TextLayout that is built from
 * the TextMeasurer on first use and then cached. getAdvance uses that layout's visible advance
 * when a TextMeasurer is present and otherwise asks the LineMeasurer, but draw3 always needs the
 * TextMeasurer.
 */
package com.belvovio.parser.internal.mapi.internal.segment;

import com.belvovio.parser.internal.bitmap.Graphics2;
import com.belvovio.parser.internal.mapi.internal.measure.LineMeasurer;

import java.awt.font.TextLayout;
import java.awt.font.TextMeasurer;

public class LayoutSegment implements Segment {
   private final LineMeasurer measurer;
   private final TextMeasurer textMeasurer;
   private TextLayout layout;
   private final int start;
   private final int end;

   public LayoutSegment(LineMeasurer measurer, TextMeasurer measurer2, int start, int end) {
      this.measurer = measurer;
      this.textMeasurer = measurer2;
      this.start = start;
      this.end = end;
   }

   @Override
   public void draw3(Graphics2 f, float xpos, float ypos) {
      this.getLayout().draw(f.getNativeGraphics(), xpos, ypos);
   }

   @Override
   public float getAdvance() {
      // TextLayout.getVisibleAdvance leaves out trailing whitespace, while the LineMeasurer path
      // covers the whole range.
      return this.textMeasurer != null ? this.getLayout().getVisibleAdvance() : this.measurer.advanceBetween(this.start, this.end);
   }

   private TextLayout getLayout() {
      // Built once, so repeated draws and advance queries reuse the same layout.
      if (this.layout == null) {
         this.layout = this.textMeasurer.getLayout(this.start, this.end);
      }

      return this.layout;
   }
}

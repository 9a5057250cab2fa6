/*
 * Collects BezierSegment values into a ValueList that is added to the context state's levels once,
 * at construction. Phase 0 appends only segments near either end of the sequence, and phase 1
 * inserts into the middle.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.BezierSegment;
import com.belvovio.parser.internal.rendering2.internal.CollectionUtil;
import com.belvovio.parser.internal.rendering2.internal.ValueList;

final class LevelBufferHandler extends ListenerBase {
   private ValueList buffer;
   private int position;

   LevelBufferHandler() {
      this.initBuffer();
   }

   @Override
   final void onBezierSegment(int phase, BezierSegment segment, int totalSegments) {
      switch(phase) {
      case 0:
         // Only the first two and the last segments are appended.
         if (this.position < 2 || this.position >= totalSegments - 1 - 2) {
            CollectionUtil.append(this.buffer.getItems(), segment.getValue());
         }
         break;
      case 1:
         // The insert index is count / 2, so a buffer of 5 items gets the new value at index 2.
         this.buffer.getItems().add(this.buffer.getCount() / 2, segment.getValue());
      }

      // The position advances on every call in either phase, so phase-1 calls also shift the
      // phase-0 window.
      ++this.position;
   }

   private void initBuffer() {
      this.buffer = new ValueList();
      CollectionUtil.append(this.getContext().getState().getLevels(), this.buffer);
   }
}

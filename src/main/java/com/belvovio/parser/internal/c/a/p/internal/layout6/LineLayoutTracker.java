/*
 * Keeps an ordered list of typed layout entries for one container, plus the left and right floats
 * placed against it. Callers push block, inline, break, indent and spacer events, and each one
 * appends an entry whose position values build on the previous last entry. layoutFloat uses the
 * last entry's position values, together with the floats already placed, to decide where a new
 * float goes, and then files it under its side. The query methods (tryPlaceWithBounds,
 * getIndentFor, getFloatClearance and the float bottom and span getters) read the same entries and
 * float lists to report the room left beside floats. The noWrap, skipFloats and nestingDepth
 * fields stop entries from being recorded at all.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout6;

import com.belvovio.parser.internal.c.a.p.internal.html.rendering.RenderingBox;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BlockContainerBox;
import com.belvovio.parser.internal.c.a.p.internal.layout4.ContainerBox;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutBox;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutNode;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LineBoxLayouter;
import com.belvovio.parser.internal.c.a.p.internal.layout4.Spacer;
import com.belvovio.parser.internal.c.a.p.internal.layout5.InlineRun;
import com.belvovio.parser.internal.c.a.p.internal.layout5.LineLayouter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l2l;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l13p;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l5f;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.style.ElementNode;
import com.belvovio.parser.internal.c.a.p.internal.style.LayoutStyle;

import java.util.Iterator;

public class LineLayoutTracker {
   /**
    * Shared by all instances, so each tracker gets an id one higher than the one built before it,
    * starting at 1.
    */
   private static int instanceCounter = 0;
   public l2l<Integer> positions = new l2l();
   public boolean noWrap = false;
   public boolean keepTogether = false;
   /**
    * layoutFloat appends to these lists, and every float query reads them; placed floats are never
    * removed.
    */
   private l0t<FloatEntry> leftFloats = new l0t();
   private l0t<FloatEntry> rightFloats = new l0t();
   /**
    * Entries only ever go onto the end, through addEntry, except that removeTrailingBreak and
    * addLineBreak first remove a trailing type 10 entry.
    */
   private EntryList lineBoxes = new EntryList();
   private ContainerBox parentBox;
   private int baseLevel = 0;
   /**
    * Starts at -1 so that the first advanceCurrentIndex scan begins at entry 0.
    */
   private int currentIndex = -1;
   private FloatEntry currentFloat = null;
   private int id;
   private LineLayouter floatPlacer = null;
   private int floatOffset = 0;
   /**
    * Armed by setFloatPlacer and setFloatOffset, and cleared by layoutFloat once a float does not
    * fit the placer's available width, so later floats skip that attempt.
    */
   private boolean needsFloatLayout = false;
   /**
    * Set to 1 by pushBlockEnd and to 2 by pushInlineEnd; addLineBreak turns a value of 3 back into
    * 1.
    */
   private int layoutState = 1;
   private int availableWidth;
   private l2l<Integer> lineStarts = new l2l();
   /**
    * Set and cleared in pairs by pushInlineStart and pushInlineEnd. skipFloats also makes
    * createLayoutEntry return null, which suppresses every entry while it is set.
    */
   private boolean skipLayout = false;
   private boolean skipFloats = false;
   /**
    * Any value above zero suppresses new entries and makes tryPlaceWithBounds ignore floats.
    */
   private int nestingDepth = 0;
   private int reserved = 0;

   /**
    * The parent must be non-null, because its level is read here to seed baseLevel.
    */
   public LineLayoutTracker(ContainerBox parent) {
      this.parentBox = parent;
      this.id = ++instanceCounter;
      this.baseLevel = this.parentBox.getLevel();
   }

   // Returns the next entry of type 0 after the given index, the entry count when none follows,
   // or -1 when the index is already past the end.
   private static int findNextLineStart(int index, EntryList entries) {
      // Example with entry types [0,10,3,0]: from -1 the result is 0; from 0 it passes 1 and 2 and
      // returns 3; from 3 it returns the size 4; from 4 the loop never runs, so the result is -1.
      while(index < entries.size()) {
         ++index;
         if (index >= entries.size() || entries.get_Item(index).getType() == 0) {
            return index;
         }
      }

      return -1;
   }

   /**
    * The tree is climbed from layoutBox up to, but not including, extraOffset. The first
    * BlockContainerBox whose extra offset is not 95 and that has no pending break is written to
    * out[0], its two spacing starts are summed into gapWidth[0], and its extra offset is returned.
    * The result is 95 when the climb reaches null or extraOffset without a match.
    */
   public static int resolveFloatSide(LayoutNode layoutBox, LayoutNode extraOffset, BlockContainerBox[] out, int[] gapWidth) {
      LayoutNode parent = layoutBox;
      gapWidth[0] = 0;

      while(parent != null && parent != extraOffset) {
         BlockContainerBox containerBox = TypeHelper.asType(parent, BlockContainerBox.class);
         if (containerBox != null && containerBox.getExtraOffset() != 95 && !containerBox.hasPendingBreak) {
            out[0] = containerBox;
            gapWidth[0] = containerBox.getBoxSpacing().getStartFor(false, containerBox) + containerBox.getBoxSpacing().getStart(false);
            return containerBox.getExtraOffset();
         }

         // The loop body always returns on its first pass, so the climb actually proceeds by this
         // recursion. A LineBoxLayouter replaces a 95 result from higher up with its own computed
         // width, unless that width is also 95.
         int result = resolveFloatSide(parent.getParent(), extraOffset, out, gapWidth);
         if (result == 95) {
            LineBoxLayouter lineBoxLayouter = TypeHelper.asType(parent, LineBoxLayouter.class);
            if (lineBoxLayouter != null && lineBoxLayouter.getComputedWidth() != 95) {
               result = lineBoxLayouter.getComputedWidth();
            }
         }

         return result;
      }

      return 95;
   }

   public ContainerBox getParentBox() {
      return this.parentBox;
   }

   public l2l<Integer> getPositions() {
      return this.positions;
   }

   public int getId() {
      return this.id;
   }

   public FloatEntry getCurrentFloat() {
      return this.currentFloat;
   }

   public int getBaseLevel() {
      return this.baseLevel;
   }

   public int advanceCurrentIndex() {
      this.currentIndex = findNextLineStart(this.currentIndex, this.lineBoxes);
      return this.currentIndex;
   }

   public int peekNextIndex() {
      return findNextLineStart(this.currentIndex, this.lineBoxes);
   }

   public int getAvailableWidth() {
      return this.availableWidth;
   }

   public void setAvailableWidth(int value) {
      this.availableWidth = value;
   }

   /**
    * Returns true when some node from node up to, but not including, stopPos is a
    * BlockContainerBox whose margin box unit is not 9.
    */
   private boolean hasBlockingAncestor(LayoutNode node, LayoutNode stopPos) {
      if (node != null && node != stopPos) {
         BlockContainerBox boxLayoutBox = TypeHelper.asType(node, BlockContainerBox.class);
         if (boxLayoutBox != null && boxLayoutBox.getMarginBox().getUnit() != 9) {
            return true;
         } else {
            return this.hasBlockingAncestor(node.getParent(), stopPos);
         }
      } else {
         return false;
      }
   }

   /**
    * Keeps, in their original order, only the floats whose run's parent chain reaches stopPos or
    * the root without passing such a box.
    */
   private l0t<FloatEntry> filterFloatsOutside(l0t<FloatEntry> list, LayoutNode stopPos) {
      l0t<FloatEntry> result = new l0t();
      Iterator iterator = list.iterator();

      try {
         while(iterator.hasNext()) {
            FloatEntry f = (FloatEntry)iterator.next();
            if (!this.hasBlockingAncestor(f.getRun().getParent(), stopPos)) {
               result.addItem(f);
            }
         }
      } finally {
         // Each loop over a collection in this class disposes the iterator in a finally block when
         // it is an l5f, so disposal still happens if the body throws.
         if (TypeHelper.isType(iterator, l5f.class)) {
            ((l5f)iterator).dispose();
         }

      }

      return result;
   }

   /**
    * The right side takes precedence: any positive value folded from the right floats is returned
    * even when the left floats would give more. The left side is consulted only when the right
    * side gives 0 or less.
    */
   public int getClearanceFor(LayoutNode stopPos) {
      int right = this.maxFloatWidth(this.filterFloatsOutside(this.rightFloats, stopPos));
      if (right > 0) {
         return right;
      } else {
         int left = this.maxFloatWidth(this.filterFloatsOutside(this.leftFloats, stopPos));
         return left;
      }
   }

   public int getFloatBottom() {
      return l13p.lf(this.maxFloatBottom(this.leftFloats), this.maxFloatBottom(this.rightFloats));
   }

   /**
    * The two ints are a top and bottom band; layoutFloat passes yPos + 1 and the float's bottom.
    * Only floats whose own top-bottom span touches that band contribute.
    */
   public int getFloatBottomInRange(int left, int right) {
      return l13p.lf(this.maxFloatBottomInRange(this.leftFloats, left, right), this.maxFloatBottomInRange(this.rightFloats, left, right));
   }

   public int getFloatSpanFor(LayoutNode stopPos) {
      int compoundLeft = this.computeSideSpan(this.leftFloats, stopPos);
      int compoundRight = this.computeSideSpan(this.rightFloats, stopPos);
      return l13p.lf(compoundLeft, compoundRight);
   }

   /**
    * A float counts only when climbing from its run finds stopPos before any other LayoutBox.
    * Climbing passes nodes that are not LayoutBoxes, and LineBoxLayouters whose parent is stopPos.
    * The result is maxPos minus minPos, and it is 0 when no float qualifies, since both start at
    * 0.
    */
   private int computeSideSpan(l0t<FloatEntry> floats, LayoutNode stopPos) {
      int minPos = 0;
      int maxPos = 0;
      boolean isFirst = true;
      Iterator iterator = floats.iterator();

      try {
         while(iterator.hasNext()) {
            FloatEntry f = (FloatEntry)iterator.next();
            LayoutNode p = f.getRun().getParent();
            boolean inside = false;

            // Climbs the ancestors, passing nodes that are no boxes and line boxes directly under the stop node
            while(true) {
               // p is advanced before it is tested, so the run's direct parent is never compared
               // with stopPos; the first node tested is the run's grandparent.
               p = p.getParent();
               if (p == stopPos) {
                  inside = true;
               } else if (!TypeHelper.isType(p, LayoutBox.class) || TypeHelper.isType(p, LineBoxLayouter.class) && stopPos == p.getParent()) {
                  continue;
               }

               if (inside) {
                  if (isFirst) {
                     isFirst = false;
                     minPos = f.getTop();
                     maxPos = f.getBottom();
                  } else {
                     minPos = l13p.lt(minPos, f.getTop());
                     maxPos = l13p.lf(maxPos, f.getBottom());
                  }
               }

               // Reached either after stopPos is found or at the first LayoutBox that is not
               // skipped; in the second case the float is left out of the span.
               break;
            }
         }
      } finally {
         if (TypeHelper.isType(iterator, l5f.class)) {
            ((l5f)iterator).dispose();
         }

      }

      return maxPos - minPos;
   }

   private int maxFloatBottom(l0t<FloatEntry> floats) {
      int max = 0;
      Iterator iterator = floats.iterator();

      try {
         while(iterator.hasNext()) {
            FloatEntry x = (FloatEntry)iterator.next();
            max = l13p.lf(max, x.getBottom());
         }
      } finally {
         if (TypeHelper.isType(iterator, l5f.class)) {
            ((l5f)iterator).dispose();
         }

      }

      return max;
   }

   /**
    * Starts from 0, so empty lists, or lists with no overlapping float, give 0.
    */
   private int maxFloatBottomInRange(l0t<FloatEntry> floats, int left, int right) {
      int max = 0;
      Iterator iterator = floats.iterator();

      try {
         while(iterator.hasNext()) {
            FloatEntry f = (FloatEntry)iterator.next();
            if (this.rangesOverlap(left, right, f.getTop(), f.getBottom())) {
               max = l13p.lf(max, f.getBottom());
            }
         }
      } finally {
         if (TypeHelper.isType(iterator, l5f.class)) {
            ((l5f)iterator).dispose();
         }

      }

      return max;
   }

   private int maxFloatWidth(l0t<FloatEntry> floats) {
      int max = 0;
      Iterator iterator = floats.iterator();

      try {
         while(iterator.hasNext()) {
            FloatEntry f = (FloatEntry)iterator.next();
            max = l13p.lf(max, f.getRightEdge());
         }
      } finally {
         if (TypeHelper.isType(iterator, l5f.class)) {
            ((l5f)iterator).dispose();
         }

      }

      return max;
   }

   /**
    * Returns the neighbour on the same side as f: leftFloat for a LeftFloat, rightFloat for a
    * RightFloat, and null for any other kind.
    */
   private FloatEntry pickFloatFor(LeftFloat leftFloat, RightFloat rightFloat, FloatEntry f) {
      if (TypeHelper.isType(f, LeftFloat.class)) {
         return leftFloat;
      } else {
         return TypeHelper.isType(f, RightFloat.class) ? rightFloat : null;
      }
   }

   private l0t<FloatEntry> getFloatList(FloatEntry f) {
      if (TypeHelper.isType(f, LeftFloat.class)) {
         return this.leftFloats;
      } else {
         return TypeHelper.isType(f, RightFloat.class) ? this.rightFloats : null;
      }
   }

   /**
    * Scans back from the newest entry. The first entry of type 0, 2, 4 or 6 ends the scan with 0,
    * while a type 8 entry yields its amount. For example, types [8 with amount 12, 10, 9] skip 9
    * and 10 and return 12.
    */
   private int getTrailingSpacing() {
      for(int i = this.lineBoxes.size() - 1; i >= 0; --i) {
         LayoutEntry entry = this.lineBoxes.get_Item(i);
         switch(entry.getType()) {
         case 0:
            return 0;
         case 2:
            return 0;
         case 4:
            return 0;
         case 6:
            return 0;
         case 8:
            return entry.getAmount();
         default:
            break;
         }
      }

      return 0;
   }

   /**
    * A float value of 39 makes a RightFloat and 135 a LeftFloat; any other value places nothing.
    * The float starts at the last entry's max position and spans its own height. It is placed
    * beside the nearest floats that overlap that band when it fits between them and no clear
    * conflict exists. Otherwise the code records a type 9 gap entry and places the float lower,
    * with no neighbour.
    */
   public void layoutFloat(InlineRun float_) {
      FloatEntry r = null;
      switch(((ElementNode)float_.getElement()).getFloatValue()) {
      case 39:
         r = new RightFloat(float_);
         break;
      case 135:
         r = new LeftFloat(float_);
      }

      if (r != null) {
         this.currentFloat = r;
         // With no entries yet, both yPos and xOffset start at 0.
         int yPos = this.lineBoxes.size() > 0 ? this.lineBoxes.getLast().getMaxPosition() : 0;
         int xOffset = this.lineBoxes.size() > 0 ? this.lineBoxes.getLast().getPosition() : 0;
         int bottom = yPos + r.getHeight();
         // When an armed placer has room at floatOffset and the last entry is a line start of type
         // 0, the float takes width from the current line. That line's amount is subtracted so
         // that the float begins at the line's top rather than below it.
         if (this.needsFloatLayout && this.lineBoxes.size() > 0 && this.lineBoxes.getLast().getType() == 0) {
            if (this.floatPlacer.getAvailableWidth(this.floatOffset) >= r.getWidth()) {
               this.floatPlacer.reserveWidth(r.getWidth(), this.floatOffset);
               yPos -= this.lineBoxes.getLast().getAmount();
               bottom -= this.lineBoxes.getLast().getAmount();
            } else {
               this.needsFloatLayout = false;
            }
         }

         // The horizontal start is the last entry's position plus any indent amount found by
         // getTrailingSpacing.
         int spacing = xOffset + this.getTrailingSpacing();
         // The nearest right float is the overlapping one with the smallest left edge, and the
         // nearest left float is the one with the largest right edge; both are searched over the
         // band yPos + 1 to bottom.
         RightFloat rightClose = this.findRightFloatAt(yPos + 1, bottom);
         int rightInside = rightClose == null ? r.getContainerWidth() : rightClose.getLeftEdge();
         LeftFloat leftClose = this.findLeftFloatAt(yPos + 1, bottom);
         int bump = leftClose == null ? 0 : leftClose.getRightEdge();
         // Example: the right float's left edge is 400, the left float's right edge is 150 and the
         // width is 300, so 400 - (150 + 300) = -50 and the fit fails.
         int adjacentWidth = rightInside - (bump + r.getWidth());
         boolean failed = adjacentWidth < 0;
         BlockContainerBox blocker = null;
         int blockerGap = 0;
         BlockContainerBox[] blockerOut = new BlockContainerBox[]{null};
         int[] gapOut = new int[]{0};
         // canPlaceFloat runs only when at least one neighbour exists. Without one, blockerOut and
         // gapOut keep their null and 0 initial values.
         boolean checkBlock = (leftClose != null || rightClose != null) && this.canPlaceFloat(r, leftClose, rightClose, blockerOut, gapOut);
         blocker = blockerOut[0];
         blockerGap = gapOut[0];
         if (!failed && !checkBlock) {
            r.place(this.pickFloatFor(leftClose, rightClose, r), yPos, spacing);
         } else if (checkBlock) {
            int minimumBottom = this.getFloatBottomInRange(yPos + 1, bottom) + blockerGap;
            if (blocker != null) {
               blocker.hasPendingBreak = true;
            }

            this.addEntry(minimumBottom - yPos, 9, 4);
            r.place(null, minimumBottom, spacing);
         } else {
            // When both neighbours exist, the one that ends first stops constraining the float. If
            // the left one ends lower, the float tries the full container width beside it,
            // starting below the right float. If the right one ends lower, the float tries the
            // right float's left edge, starting below the left float. Equal bottoms leave failed
            // set.
            if (leftClose != null && rightClose != null) {
               if (leftClose.getBottom() > rightClose.getBottom()) {
                  adjacentWidth = r.getContainerWidth() - (bump + r.getWidth());
                  failed = adjacentWidth < 0;
                  if (!failed) {
                     r.place(leftClose, rightClose.getBottom(), spacing);
                  }
               } else if (leftClose.getBottom() < rightClose.getBottom()) {
                  adjacentWidth = rightClose.getLeftEdge() - r.getWidth();
                  failed = adjacentWidth < 0;
                  if (!failed) {
                     r.place(rightClose, leftClose.getBottom(), spacing);
                  }
               }
            }

            if (failed) {
               // Each side contributes one past its neighbour's bottom, or yPos when that side has
               // no neighbour, and the two are combined through l13p.lf. The type 9 entry records
               // the drop from yPos.
               int leftMaxBottom = leftClose == null ? yPos : leftClose.getBottom() + 1;
               int rightMaxBottom = rightClose == null ? yPos : rightClose.getBottom() + 1;
               int minimumBottom = l13p.lf(leftMaxBottom, rightMaxBottom);
               this.addEntry(minimumBottom - yPos, 9, 4);
               r.place(null, minimumBottom, spacing);
            }
         }

         // Placement is recorded before the float joins its list, so the float never sees itself
         // as a neighbour.
         l0t<FloatEntry> list = this.getFloatList(r);
         if (list != null) {
            list.addItem(r);
         }

      }
   }

   private boolean isDescendantOf(BlockContainerBox blockContainerBox, LayoutNode node) {
      if (node == null) {
         return false;
      } else if (node == blockContainerBox) {
         return true;
      } else {
         return this.isDescendantOf(blockContainerBox, node.getParent());
      }
   }

   /**
    * Returns true when the float's clear value conflicts with a neighbour. 19 checks both
    * neighbours, 39 only the right one and 135 only the left one, and any other value gives false.
    * A clear value of 95 inside a BlockContainerBox parent is first resolved via resolveFloatSide,
    * and after that, neighbours lying inside the resolved blocker no longer conflict.
    */
   private boolean canPlaceFloat(FloatEntry entry, LeftFloat nearLeft, RightFloat nearRight, BlockContainerBox[] blockerOut, int[] gapOut) {
      int side = entry.getClearValue();
      boolean resolved = false;
      // If resolution finds no blocker, blockerOut[0] stays null, isDescendantOf then returns
      // false for every neighbour, and any neighbour on the checked sides conflicts.
      if (side == 95 && TypeHelper.isType(this.parentBox, BlockContainerBox.class)) {
         side = resolveFloatSide(entry.getFloatBox(), this.parentBox, blockerOut, gapOut);
         resolved = true;
      }

      boolean conflictsWithLeft;
      switch(side) {
      case 19:
         conflictsWithLeft = nearLeft != null && (!resolved || !this.isDescendantOf(blockerOut[0], nearLeft.getFloatBox()));
         boolean conflictsWithRight = nearRight != null && (!resolved || !this.isDescendantOf(blockerOut[0], nearRight.getFloatBox()));
         if (conflictsWithLeft || conflictsWithRight) {
            return true;
         }
         break;
      case 39:
         conflictsWithLeft = nearRight != null && (!resolved || !this.isDescendantOf(blockerOut[0], nearRight.getFloatBox()));
         if (conflictsWithLeft) {
            return true;
         }
         break;
      case 135:
         conflictsWithLeft = nearLeft != null && (!resolved || !this.isDescendantOf(blockerOut[0], nearLeft.getFloatBox()));
         if (conflictsWithLeft) {
            return true;
         }
      }

      return false;
   }

   /**
    * Only a box that is not inline-displayed gets start entries: a type 1 entry carrying
    * lineBoxType, then type 3 and type 5 inset entries. A box with a break before it, or whose
    * parent is an InlineRun, sets skipLayout instead, and an inline-displayed box sets skipFloats,
    * which holds until pushInlineEnd clears it.
    */
   public void pushInlineStart(int lineBoxType, BlockContainerBox start) {
      if (!start.isHasBreakBefore() && !TypeHelper.isType(start.getParent(), InlineRun.class)) {
         if (TypeHelper.isType(start, InlineRun.class) || !start.isInlineDisplay()) {
            if (TypeHelper.isType(start, InlineRun.class)) {
               return;
            }

            // The recorded index is that of the last entry before this box's start entries, or -1
            // when the list is empty.
            if (start.getLeftBorder() != 159 || start.getRightBorder() != 159) {
               start.setEntryIndex(this.lineBoxes.size() - 1);
            }

            LayoutStyle style = start.getLayoutEnvironment();
            this.addEntry(lineBoxType, 1, 2);
            // pushInlineEnd reads lineStarts.lb() minus one as the index of this box's start
            // entry.
            this.lineStarts.lf(this.lineBoxes.size());
            this.addEntry(style.getInsets().getStart(false), 3, 2);
            this.addEntry(style.getInsets().getStartFor(false, start), 5, 2);
            return;
         }

         this.skipFloats = true;
      } else {
         this.skipLayout = true;
      }

   }

   public int getRightFloatWidth() {
      int width = 0;
      Iterator iterator = this.rightFloats.iterator();

      try {
         while(iterator.hasNext()) {
            FloatEntry f = (FloatEntry)iterator.next();
            width = l13p.lf(width, f.getRightEdge());
         }
      } finally {
         if (TypeHelper.isType(iterator, l5f.class)) {
            ((l5f)iterator).dispose();
         }

      }

      return width;
   }

   /**
    * Mirrors pushInlineStart for the same box, and clears skipFloats or skipLayout under the same
    * conditions that set them. First the content width since the start entry is adjusted to the
    * larger of the left and right margins. Then end inset entries of types 4 and 6 and a type 2
    * end entry are appended, and spacer padding is added when the box has borders.
    */
   public void pushInlineEnd(int lineBoxType, BlockContainerBox blockContainerBox, l0t<RenderingBox> start) {
      if (!blockContainerBox.isHasBreakBefore() && !TypeHelper.isType(blockContainerBox.getParent(), InlineRun.class)) {
         if (TypeHelper.isType(blockContainerBox, InlineRun.class) || !blockContainerBox.isInlineDisplay()) {
            if (TypeHelper.isType(blockContainerBox, InlineRun.class)) {
               return;
            }

            LayoutStyle style = blockContainerBox.getLayoutEnvironment();
            if (this.lineBoxes.size() > 0) {
               int startIndex = this.lineStarts.lb() - 1;
               int startPosition = this.lineBoxes.get_Item(startIndex).getPosition();
               // The adjustment runs only when at least one margin has a unit other than 9; both
               // margins are converted to pixels and combined through l13p.lf.
               if (style.getMargins().getRight(blockContainerBox).getUnit() != 9 || style.getMargins().getLeft(blockContainerBox).getUnit() != 9) {
                  int margin = l13p.lf(style.getMargins().getRight(blockContainerBox).getLength().toPixels(blockContainerBox), style.getMargins().getLeft(blockContainerBox).getLength().toPixels(blockContainerBox));
                  // When the content runs past the start plus the margin, the code looks back for
                  // an earlier type 11 entry, or a type 11 and type 12 pair, and adds a matching
                  // negative entry that pulls the position back. The search stops at the first
                  // entry with a nonzero amount.
                  if (this.lineBoxes.getLast().getPosition() > startPosition + margin) {
                     for(int index = this.lineBoxes.size() - 1; index > startIndex; --index) {
                        if (this.lineBoxes.get_Item(index).getType() == 11) {
                           this.addEntry(-this.lineBoxes.getLast().getPosition() + startPosition + margin, 11, 2);
                           break;
                        }

                        if (this.lineBoxes.get_Item(index).getType() == 12 && this.lineBoxes.get_Item(index - 1).getType() == 11) {
                           int amount = -this.lineBoxes.getLast().getPosition() + startPosition + margin;
                           this.addEntry(amount, 11, 2);
                           this.addEntry(amount, 12, 2);
                           break;
                        }

                        if (this.lineBoxes.get_Item(index).getAmount() != 0) {
                           break;
                        }
                     }
                  } else if (this.lineBoxes.getLast().getPosition() - startPosition < margin) {
                     this.addEntry(margin - this.lineBoxes.getLast().getPosition() + startPosition, 11, 2);
                     if (this.lineBoxes.getLast().getPosition() > this.lineBoxes.getLast().getMaxPosition()) {
                        this.addEntry(this.lineBoxes.getLast().getPosition() - this.lineBoxes.getLast().getMaxPosition(), 12, 2);
                     }
                  }
               }
            }

            this.addEntry(style.getInsets().getEnd(false), 4, 2);
            this.addEntry(style.getInsets().getEndFor(false, blockContainerBox), 6, 2);
            this.addEntry(lineBoxType, 2, 2);
            this.layoutState = 2;
            // The check for InlineRun always passes here, because InlineRun boxes returned
            // earlier.
            if (blockContainerBox.getExtraOffset() == 19 && !TypeHelper.isType(blockContainerBox, InlineRun.class)) {
               this.addEntry(this.lineBoxes.getLast().getPosition() - this.lineBoxes.getLast().getMaxPosition(), 9, 4);
            }

            // The box's entry index is reset to the current last entry. Spacers in start are then
            // totalled, and a type 10 entry adds whatever part of that total exceeds the width
            // measured from the entry index.
            if (blockContainerBox.getLeftBorder() != 159 || blockContainerBox.getRightBorder() != 159) {
               blockContainerBox.setEntryIndex(this.lineBoxes.size() - 1);
               int spacerSize = 0;
               Iterator iterator = start.iterator();

               try {
                  while(iterator.hasNext()) {
                     Spacer marginSpacer = TypeHelper.asType((RenderingBox)iterator.next(), Spacer.class);
                     if (marginSpacer != null) {
                        spacerSize += marginSpacer.getSize();
                     }
                  }
               } finally {
                  if (TypeHelper.isType(iterator, l5f.class)) {
                     ((l5f)iterator).dispose();
                  }

               }

               int used = 0;
               if (this.lineBoxes.size() > 0) {
                  used = this.lineBoxes.getLast().getPosition() - (blockContainerBox.getEntryIndex() == -1 ? 0 : this.lineBoxes.get_Item(blockContainerBox.getEntryIndex()).getPosition());
               }

               if (spacerSize > used) {
                  this.addEntry(spacerSize - used, 10, 2);
               }
            }

            return;
         }

         this.skipFloats = false;
      } else {
         this.skipLayout = false;
      }

   }

   /**
    * When the last entry's kind is 2, the amount three entries back is taken off lineBoxType. For
    * example, 20 with an amount of 8 becomes 12, while 5 with an amount of 8, or 0, becomes 0.
    */
   public void pushBlockStart(int lineBoxType, LineBoxLayouter spear) {
      if (!this.skipLayout && !this.skipFloats) {
         if (this.lineBoxes.size() > 0 && this.lineBoxes.getLast().getKind() == 2) {
            int firstLineBox = this.lineBoxes.get_Item(this.lineBoxes.size() - 3).getAmount();
            if (lineBoxType != 0 && lineBoxType > firstLineBox) {
               lineBoxType -= firstLineBox;
            } else {
               lineBoxType = 0;
            }
         }

         this.addEntry(lineBoxType, 1, 1);
      }
   }

   /**
    * Like pushBlockStart, this is ignored while either skip flag is set, so block events inside a
    * skipped inline box leave no entries.
    */
   public void pushBlockEnd(int lineBoxType, LineBoxLayouter box) {
      if (!this.skipLayout && !this.skipFloats) {
         this.addEntry(lineBoxType, 2, 1);
         this.layoutState = 1;
      }
   }

   /**
    * Converts a trailing type 10 break into a type 0 line-start entry with the same amount. If
    * addEntry refuses, the break is still removed.
    */
   public void removeTrailingBreak() {
      if (this.lineBoxes.size() > 0 && this.lineBoxes.getLast().getType() == 10) {
         int amount = this.lineBoxes.getLast().getAmount();
         this.lineBoxes.removeAt(this.lineBoxes.size() - 1);
         this.addEntry(amount, 0, 0);
      }

   }

   public boolean addLineBreak(int lineBoxType) {
      if (this.layoutState == 3) {
         this.layoutState = 1;
      }

      int total = lineBoxType;
      // A pending break entry is merged into the new one
      if (this.lineBoxes.size() > 0 && this.lineBoxes.getLast().getType() == 10) {
         // Example: a pending type 10 amount of 14 and a new 6 leave one type 10 entry of 20. When
         // addEntry refuses, false is returned and the old break stays removed.
         total += this.lineBoxes.getLast().getAmount();
         this.lineBoxes.removeAt(this.lineBoxes.size() - 1);
      }

      return this.addEntry(total, 10, 0);
   }

   public void enterNesting() {
      ++this.nestingDepth;
   }

   public void exitNesting() {
      --this.nestingDepth;
   }

   public void onLayoutComplete() {
   }

   /**
    * Appends a zero-gap type 0 entry with a marginHeight of 5; the lineBoxType argument is not
    * used.
    */
   public void pushEndMarker(int lineBoxType) {
      this.addEntry(0, 0, 5);
   }

   /**
    * Returns null, so nothing is recorded, while noWrap or skipFloats is set or nestingDepth is
    * positive. Otherwise the new entry's position values are derived from the last entry, or from
    * zero when the list is empty.
    */
   private LayoutEntry createLayoutEntry(int gap, int type, int marginHeight) {
      if (!this.noWrap && !this.skipFloats) {
         if (this.nestingDepth > 0) {
            return null;
         } else {
            boolean isMust = type == 8;
            int min;
            int max;
            switch(type) {
            // A type 8 entry copies the last position values unchanged and is the only type
            // flagged isMust.
            case 8:
               min = this.lineBoxes.size() == 0 ? 0 : this.lineBoxes.getLast().getPosition();
               max = this.lineBoxes.size() == 0 ? 0 : this.lineBoxes.getLast().getMaxPosition();
               break;
            // Types 9 and 12 keep the position and push only the max. Example: last position 20,
            // max 25 and gap 10 give min 20 and max 35; on an empty list they give 0 and gap.
            case 9:
            case 12:
               min = this.lineBoxes.size() == 0 ? 0 : this.lineBoxes.getLast().getPosition();
               max = this.lineBoxes.size() == 0 ? gap : this.lineBoxes.getLast().getMaxPosition() + gap;
               break;
            // The default case advances the position and raises max to at least the new position.
            // Example: last position 20, max 25 and gap 10 give 30 and 30; on an empty list they
            // give gap and gap.
            default:
               min = this.lineBoxes.size() == 0 ? gap : this.lineBoxes.getLast().getPosition() + gap;
               max = this.lineBoxes.size() == 0 ? 0 : this.lineBoxes.getLast().getMaxPosition();
               if (min > max) {
                  max = min;
               }
               break;
            // Type 11 advances the position like the default case but never raises max, so last
            // position 20, max 25 and gap 10 give 30 and 25.
            case 11:
               min = this.lineBoxes.size() == 0 ? gap : this.lineBoxes.getLast().getPosition() + gap;
               max = this.lineBoxes.size() == 0 ? 0 : this.lineBoxes.getLast().getMaxPosition();
            }

            LayoutEntry entry = new LayoutEntry(gap, min, max, type, marginHeight, isMust);
            return entry;
         }
      } else {
         return null;
      }
   }

   /**
    * Returns whether an entry was actually appended; callers such as addLineBreak pass this result
    * on.
    */
   private boolean addEntry(int gap, int type, int marginHeight) {
      LayoutEntry entry = this.createLayoutEntry(gap, type, marginHeight);
      if (entry == null) {
         return false;
      } else {
         this.lineBoxes.addItem(entry);
         return true;
      }
   }

   /**
    * Type 8 entries are what getTrailingSpacing reports, which layoutFloat adds to a float's
    * horizontal start.
    */
   public void pushIndent(int lineBoxType) {
      this.addEntry(lineBoxType, 8, 0);
   }

   /**
    * Both this setter and setFloatOffset re-arm needsFloatLayout, so the next float may again try
    * to share the current line.
    */
   public void setFloatPlacer(LineLayouter placer) {
      this.floatPlacer = placer;
      this.needsFloatLayout = true;
   }

   public void setFloatOffset(int offset) {
      this.floatOffset = offset;
      this.needsFloatLayout = true;
   }

   /**
    * Appends count type 0 entries with lineBoxType as their gap; a count of zero or below adds
    * none.
    */
   public void addSpacers(int count, int lineBoxType) {
      while(count-- > 0) {
         this.addEntry(lineBoxType, 0, 0);
      }

   }

   /**
    * Treats both ranges as inclusive and ignores e2 when s1 < s2 and e1 when s1 > s2. Example:
    * 5..10 against 8..20 overlaps because 8 <= 10, while 12..15 against 3..10 does not because 12
    * > 10. Equal starts always overlap.
    */
   private boolean rangesOverlap(int s1, int e1, int s2, int e2) {
      if (s1 < s2) {
         return s2 <= e1;
      } else if (s1 > s2) {
         return s1 <= e2;
      } else {
         return true;
      }
   }

   private LeftFloat findLeftFloatAt(int top, int bottom) {
      LeftFloat found = null;
      Iterator iterator = this.leftFloats.iterator();

      try {
         while(true) {
            LeftFloat x;
            do {
               do {
                  if (!iterator.hasNext()) {
                     return found;
                  }

                  x = (LeftFloat)iterator.next();
               } while(!this.rangesOverlap(top, bottom, x.getTop(), x.getBottom()));
            } while(found != null && found.getRightEdge() >= x.getRightEdge());

            // A float replaces the current pick only when its right edge is strictly greater, so
            // ties keep the earlier float.
            found = x;
         }
      } finally {
         if (TypeHelper.isType(iterator, l5f.class)) {
            ((l5f)iterator).dispose();
         }

      }
   }

   private RightFloat findRightFloatAt(int top, int bottom) {
      RightFloat found = null;
      Iterator iterator = this.rightFloats.iterator();

      try {
         while(true) {
            RightFloat x;
            do {
               do {
                  if (!iterator.hasNext()) {
                     return found;
                  }

                  x = (RightFloat)iterator.next();
               } while(!this.rangesOverlap(top, bottom, x.getTop(), x.getBottom()));
            } while(found != null && found.getLeftEdge() <= x.getLeftEdge());

            // A float replaces the current pick only when its left edge is strictly smaller, so
            // ties keep the earlier float and null means no right float overlaps.
            found = x;
         }
      } finally {
         if (TypeHelper.isType(iterator, l5f.class)) {
            ((l5f)iterator).dispose();
         }

      }
   }

   /**
    * suggestedWidth acts as a side selector: 19 folds both sides, 39 the right floats and 135 the
    * left floats. 95 returns 0 at once, and any other value keeps 0 and continues.
    */
   public int getIndentFor(int suggestedWidth, int KeepConditions) {
      int size = 0;
      switch(suggestedWidth) {
      case 19:
         size = this.getFloatBottom();
         break;
      case 39:
         size = this.maxFloatBottom(this.rightFloats);
         break;
      case 95:
         return size;
      case 135:
         size = this.maxFloatBottom(this.leftFloats);
      }

      // The float bottom is measured from the last entry's position and then shifted by
      // KeepConditions. Example: 120 - 80 + 5 = 45.
      size -= this.lineBoxes.size() > 0 ? this.lineBoxes.getLast().getPosition() : 0;
      // A negative total is clamped to 0.
      return size + KeepConditions < 0 ? 0 : size + KeepConditions;
   }

   /**
    * Delegates to tryPlaceWithBounds and returns only the PlacementResult, so the left offset and
    * opposite float it reports are not passed on.
    */
   public PlacementResult tryPlace(int length, int start, int suggestedWidth, LayoutContext paintNode, int end) {
      int[] offset = new int[]{0};
      RightFloat[] builderAndClasses = new RightFloat[]{null};
      PlacementResult tmp = this.tryPlaceWithBounds(length, start, suggestedWidth, paintNode, end, offset, builderAndClasses);
      int offset1 = offset[0];
      RightFloat right = builderAndClasses[0];
      return tmp;
   }

   /**
    * The line being fitted occupies the band base + 1 to base + scale, and the width beside the
    * floats in that band is computed. outOffset receives the left offset and oppositeFloat the
    * right float found, and both are reset first so that early returns leave 0 and null.
    */
   public PlacementResult tryPlaceWithBounds(int length, int scale, int suggestedWidth, LayoutContext wrap, int resumeOffset, int[] outOffset, RightFloat[] oppositeFloat) {
      outOffset[0] = 0;
      oppositeFloat[0] = null;
      // With no floats, or while nested, the suggested width is returned together with the noWrap
      // flag.
      if ((this.leftFloats.size() != 0 || this.rightFloats.size() != 0) && this.nestingDepth <= 0) {
         if (this.noWrap) {
            return new PlacementResult(suggestedWidth, true);
         } else {
            // Example: last position 200, resumeOffset 50, length 2 and scale 18 give base 186,
            // which makes the band 187 to 204.
            int base = (this.lineBoxes.size() > 0 ? this.lineBoxes.getLast().getPosition() - resumeOffset : 0) + length * scale;
            int top = base + 1;
            int bottom = top + scale - 1;
            RightFloat rightFloat = this.findRightFloatAt(top, bottom);
            oppositeFloat[0] = rightFloat;
            int rightEdge = rightFloat == null ? suggestedWidth : rightFloat.getLeftEdge();
            LeftFloat leftFloat = this.findLeftFloatAt(top, bottom);
            // The left float's box offsetWidth is added to its right edge to form the left offset.
            int leftOffset = leftFloat == null ? 0 : leftFloat.getRightEdge() + leftFloat.getFloatBox().offsetWidth;
            // With a wrap context, the left offset is counted from its left inset; a left float
            // that does not reach past that inset is dropped.
            if (wrap != null && leftOffset > wrap.getLeftInset()) {
               leftOffset -= wrap.getLeftInset();
            } else if (wrap != null) {
               leftOffset = 0;
               leftFloat = null;
            }

            outOffset[0] = leftOffset;
            int indent = 0;
            if (this.positions.size() > 0) {
               indent = this.positions.lt();
            }

            // Example: right edge 500, left offset 120 and indent 0 give a candidate of 380, which
            // is combined with suggestedWidth through l13p.lt. The wrap's right inset is taken off
            // only when a right float was found.
            int width = l13p.lt(suggestedWidth, rightEdge - leftOffset - indent);
            if (rightFloat != null && wrap != null) {
               width -= wrap.rightInset;
            }

            return new PlacementResult(width, leftFloat, rightFloat, top);
         }
      } else {
         return new PlacementResult(suggestedWidth, this.noWrap);
      }
   }

   /**
    * The band starts one past the last position plus left * right and spans right units. The
    * result is the right edge of the widest left float overlapping it, or 0.
    */
   public int getFloatClearance(int left, int right) {
      if (this.leftFloats.size() == 0) {
         return 0;
      } else {
         int top = (this.lineBoxes.size() > 0 ? this.lineBoxes.getLast().getPosition() : 0) + left * right + 1;
         LeftFloat leftFloat = this.findLeftFloatAt(top, top + right - 1);
         return leftFloat == null ? 0 : leftFloat.getRightEdge();
      }
   }

   /**
    * floatRightOffset is an entry index; an index out of range, or an entry with a zero amount,
    * gives 0 and a null float.
    */
   public int getLeftFloatSpan(int floatRightOffset, LeftFloat[] floatBox) {
      floatBox[0] = null;
      int amount = floatRightOffset >= 0 && floatRightOffset < this.lineBoxes.size() ? this.lineBoxes.get_Item(floatRightOffset).getAmount() : 0;
      if (amount == 0) {
         return 0;
      } else {
         int position = this.lineBoxes.get_Item(floatRightOffset).getPosition();
         // The band excludes both ends. Example: position 100 and amount 20 search 81 to 99, and a
         // hit adds its box's offsetWidth to its right edge.
         floatBox[0] = this.findLeftFloatAt(position - amount + 1, position - 1);
         return floatBox[0] == null ? 0 : floatBox[0].getRightEdge() + floatBox[0].getFloatBox().offsetWidth;
      }
   }
}

/*
 * Splits each table row's text fragments into cells, working left to right across the row.
 * recognizeCellsInRows drives this: it uses ruling lines from table.lineSet, the break flags and
 * borders on fragments, and the spacing tests in isRowSingleCell, allFragmentsMatch, isMinusSignAt
 * and isDotSeparatorAt to decide whether each fragment starts a new cell. Long runs of dashes or
 * dots are removed from the row along the way. processTable, processRow and processCell then add
 * icons, underlines, borders and a style flag to each cell and record the largest text-line count
 * per row. normalizeTextLines later reorders right-to-left paragraphs in the finished cells.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.collections.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.grid.Cell;
import com.belvovio.parser.internal.c.a.p.internal.grid.Row;
import com.belvovio.parser.internal.c.a.p.internal.lines.LineSelector;
import com.belvovio.parser.internal.c.a.p.internal.model.BoundedElement;
import com.belvovio.parser.internal.c.a.p.internal.model.BoundingBox;
import com.belvovio.parser.internal.c.a.p.internal.model.Page;
import com.belvovio.parser.internal.c.a.p.internal.model.Paragraph;
import com.belvovio.parser.internal.c.a.p.internal.model.Table;
import com.belvovio.parser.internal.c.a.p.internal.model.TextFragment;
import com.belvovio.parser.internal.c.a.p.internal.model.TextLine;
import com.belvovio.parser.internal.c.a.p.internal.style.Border;
import com.belvovio.parser.internal.c.a.p.internal.system.Context;
import com.belvovio.parser.internal.c.a.p.internal.system.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.system.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.text.StyledElement;
import com.belvovio.parser.internal.c.a.p.internal.util.Log;
import com.belvovio.parser.internal.c.a.p.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.util.TextUtils;

public class BrowsingContext extends ObjectBase {
   public BrowsingContext(Context context) {
   }

   public BrowsingContext() {
      init(this);
   }

   protected static void init(BrowsingContext context) {
   }

   /**
    * Returns true only when isInSameCell returns true against every fragment already in the cell;
    * an empty cell gives true. The caller uses this value directly as its "start a new cell"
    * decision.
    */
   public static boolean allFragmentsMatch(TextFragment fragment, Cell cell) {
      int index = 0;
      GenericList fragments = cell.componentPixels;
      while (index < fragments.count) {
         TextFragment other = (TextFragment) fragments.get(index);
         index++;
         if (!isInSameCell(fragment, other)) {
            return false;
         }
      }
      return true;
   }

   /**
    * Despite the name, true means none of the joining tests fired and the caller may split; false
    * keeps fragment with other. A text of ")" or "]" always returns false, so closing brackets
    * never open a cell.
    */
   public static boolean isInSameCell(TextFragment fragment, TextFragment other) {
      double distance = fragment.distanceTo(other);
      if (!Convert2.stringEquals(fragment.getText(), ")") && !Convert2.stringEquals(fragment.getText(), "]")) {
         if (isSameCellBlock(fragment, other, distance)) {
            return false;
         }
         // Same style, single-line or wholly RTL statistics, touching within 1.0, and overlapping
         // horizontally: treated as one run of text.
         if (fragment.hasSameStyle((StyledElement) other)
               && (fragment.getTextStatistics().isSingleLine() || fragment.getTextStatistics().getLineCount() == fragment.getTextStatistics().getRtlLineCount())
               && distance < 1.0
               && fragment.overlapRatioX((BoundedElement) other) > 1.0) {
            return false;
         }
         // Both fragments are compact (width at most twice height, or narrow) and lie within 1.5
         // medium symbol widths; matching right margins, a tiny gap with no vertical overlap, or a
         // shared baseline then join them.
         if ((other.getWidth() <= other.getHeight() * 2.0 || other.isNarrow())
               && (fragment.getWidth() <= fragment.getHeight() * 2.0 || fragment.isNarrow())
               && distance < fragment.getMediumSymbolWidth() * 1.5) {
            if (!fragment.isFirstInRow() && (hasSameRightMargin(other, fragment) || distance < fragment.getMediumSymbolWidth() / 4.0 && !other.isIntersectByY(fragment))) {
               return false;
            }
            if (MathUtils.approxEqual(other.baseline, fragment.baseline, 3.0)
                  && (!BulletDetector.isBulletCharacter(other.getText()) || fragment.getTextStatistics().getLineCount() <= 0)) {
               return false;
            }
         }
         if (fragment.getNotPartOfTable()) {
            return false;
         }
         double maxSymbolWidth = Math.max(fragment.getMediumSymbolWidth(), other.getMediumSymbolWidth());
         // A gap that matches the spacing already recorded on other's parent cell (within 3.0)
         // counts as in-cell spacing; other.parentCell must not be null here.
         if (MathUtils.approxEqual(other.parentCell.getCellDistance(), distance, 3.0)) {
            return false;
         }
         // The gap repeats the spacing to this fragment's own predecessor, so the fragment
         // continues an evenly spaced aligned run.
         if (fragment.previousFragment != null && fragment.getTextStatistics().isAligned()
               && MathUtils.approxEqual(fragment.distanceTo(fragment.previousFragment), distance, 2.0)
               && distance <= fragment.getWidth() && distance < maxSymbolWidth * 3.0) {
            return false;
         }
         if (fragment.getTextStatistics().isSingleLine() && fragment.getTextStatistics().getColumnCount() < 2) {
            if (other.getTextStatistics().isListItem() && other.endsWithChar(".") && distance < maxSymbolWidth * 2.3) {
               return false;
            }
            // The ratio is computed in double; with zero total lines it is NaN or infinite and
            // fails the 0.1 test, so only the list-item check can let such a fragment in.
            if (other.getTextStatistics().isListItem()
                  || (double) other.getTextStatistics().getRtlLineCount() / other.getTextStatistics().getTotalLineCount() <= 0.1
                  && (other.aboveFragment == null || MathUtils.approxEqual(other.aboveFragment.right, other.right, (Double) null))) {
               // A missing predecessor leaves -1, which passes the "at most a third of the widest
               // symbol" test for any non-negative width.
               double previousDistance = -1.0;
               if (fragment.previousFragment != null) {
                  previousDistance = fragment.distanceTo(fragment.previousFragment);
               }
               if (distance < maxSymbolWidth && fragment.overlapRatioX((BoundedElement) other) > 1.0
                     && (previousDistance >= maxSymbolWidth * 2.5 || previousDistance <= maxSymbolWidth / 3.0 || distance <= maxSymbolWidth / 3.0
                     || MathUtils.approxEqual(distance, previousDistance, 25.0))
                     && MathUtils.approxEqual(other.getHeight(), fragment.getHeight(), 50.0)) {
                  return false;
               }
            }
         }
         // A superscript sitting close to its base text stays with it.
         if (distance < fragment.getMediumSymbolWidth() * 1.5 && TextLayoutFormatter.isSuperScript(other, fragment)) {
            return false;
         }
         return true;
      }
      return false;
   }

   /**
    * Right margins within 3.0 of each other count as the same edge.
    */
   public static boolean hasSameRightMargin(TextFragment fragment, TextFragment other) {
      return MathUtils.approxEqual(fragment.rightMargin, other.rightMargin, 3.0);
   }

   /**
    * Decides whether a whole row reads as one cell by comparing its widest gap with its average
    * spacing and its symbol widths. The row must hold at least one fragment, because element 0 is
    * read before any count check.
    */
   public static boolean isRowSingleCell(Row row) {
      double maxGap = 0.0;
      int maxGapCount = 0;
      double gapSum = 0.0;
      int gapCount = 0;
      double maxSymbolWidth = 0.0;
      TextFragment previous = null;
      // A leading bullet followed by more fragments marks a list-like row that is split normally.
      if (BulletDetector.isBulletCharacter(row.componentPixels.get(0).getText()) && row.componentPixels.count > 1) {
         return false;
      }
      int index = 0;
      GenericList fragments = row.componentPixels;
      while (index < fragments.count) {
         TextFragment fragment = (TextFragment) fragments.get(index);
         index++;
         if (previous != null) {
            double distance = fragment.distanceTo(previous);
            if (MathUtils.approxEqual(distance, maxGap, (Double) null)) {
               maxGapCount++;
            } else if (distance > maxGap) {
               maxGap = distance;
               maxGapCount = 1;
            }
            maxSymbolWidth = Math.max(maxSymbolWidth, fragment.getMediumSymbolWidth());
            // Only gaps wider than a quarter symbol count toward the average; whitespace inside a
            // fragment adds one symbol width per space.
            if (distance > fragment.getMediumSymbolWidth() / 4.0) {
               gapSum += distance;
               gapCount++;
            }
            gapCount += fragment.whiteSpaceCount;
            gapSum += fragment.whiteSpaceCount * fragment.getMediumSymbolWidth();
            double maxDistance = Math.max(fragment.getMediumSymbolWidth(), previous.getMediumSymbolWidth()) * 3.0;
            // Any gap of three or more medium symbol widths rules out a single cell at once.
            if (!(fragment.distanceTo(previous) < maxDistance)) {
               return false;
            }
            if (fragment.getTextStatistics().getLineCount() > 0 || previous.getTextStatistics().getRtlLineCount() > 0) {
               return false;
            }
         }
         previous = fragment;
      }
      // The widest gap must stand out clearly from the average spacing.
      if (gapCount > maxGapCount && (gapSum - maxGap * maxGapCount) / (gapCount - maxGapCount) * 2.0 < maxGap) {
         return false;
      }
      // With no standout gap, the row is one cell only if its widest gap is under two symbol
      // widths.
      if (maxGap < maxSymbolWidth * 2.0) {
         return true;
      }
      return false;
   }

   /**
    * Finds a "-" between two neighbours with equal gaps (within 5.0) and less than three symbol
    * widths from the left one, so it reads as a minus sign; the first and last positions are never
    * matched.
    */
   public static boolean isMinusSignAt(int index, Row row) {
      if (index != 0 && index != row.componentPixels.count - 1) {
         TextFragment fragment = row.componentPixels.get(index);
         TextFragment previous = row.componentPixels.get(index - 1);
         TextFragment next = row.componentPixels.get(index + 1);
         if (MathUtils.approxEqual(fragment.distanceTo(previous), fragment.distanceTo(next), 5.0)
               && fragment.distanceTo(previous) < fragment.getMediumSymbolWidth() * 3.0
               && Convert2.stringEquals(fragment.getText(), "-")) {
            return true;
         }
         return false;
      }
      return false;
   }

   /**
    * Counts how many fragments right after index have exactly the same text, each within four
    * symbol widths of the one before it. Example: a "." followed by three more close dots gives 3.
    */
   public static int countFollowingMatches(String text, int index, Row row) {
      int count = 0;
      for (int current = index + 1; current < row.componentPixels.count
            && Convert2.stringEquals(row.componentPixels.get(current).getText(), text)
            && row.componentPixels.get(current - 1).distanceTo(row.componentPixels.get(current)) < row.componentPixels.get(current).getMediumSymbolWidth() * 4.0; current++) {
         count++;
      }
      return count;
   }

   /**
    * True when the fragment is a dot in a run of at least three dots: either the middle of
    * previous, this and next, or the start of this, next and the one after, with previous within
    * ten symbol widths.
    */
   public static boolean isDotSeparatorAt(int index, Row row) {
      if (index != 0 && index != row.componentPixels.count - 1) {
         TextFragment fragment = row.componentPixels.get(index);
         TextFragment previous = row.componentPixels.get(index - 1);
         TextFragment next = row.componentPixels.get(index + 1);
         if (fragment.distanceTo(previous) < fragment.getMediumSymbolWidth() * 10.0) {
            if (Convert2.stringEquals(previous.getText(), ".")) {
               if (fragment.distanceTo(previous) == fragment.distanceTo(previous)
                     && Convert2.stringEquals(fragment.getText(), ".")
                     && Convert2.stringEquals(next.getText(), ".")) {
                  return true;
               }
            } else if (index < row.componentPixels.count - 2 && Convert2.stringEquals(fragment.getText(), ".")
                  && Convert2.stringEquals(next.getText(), ".")
                  && Convert2.stringEquals(row.componentPixels.get(index + 2).getText(), ".")) {
               return true;
            }
         }
         return false;
      }
      return false;
   }

   public static void recognizeCells(Page page, Table table) {
      recognizeCellsInRows(page, table.rows, table);
   }

   /**
    * Builds the cells of each row in order. Every row starts with a fresh cell that is added
    * before its first fragment, so any later new cell always has a left neighbour at cells.count -
    * 2.
    */
   public static void recognizeCellsInRows(Page page, GenericList<Row> rows, Table table) {
      Log.info("---- Recognize Cells");
      // The dot-sequence state is declared outside the row loop and is not reset between rows.
      boolean inDotSequence = false;
      BoundingBox leftBounds = new BoundingBox();
      leftBounds.left = 0.0;
      leftBounds.right = 0.0;
      BoundingBox rightBounds = new BoundingBox();
      rightBounds.left = page.tolerance;
      rightBounds.right = page.tolerance;
      int rowIndex = 0;
      while (rowIndex < rows.count) {
         Row row = rows.get(rowIndex);
         rowIndex++;
         row.normalize();
         int fragmentIndex = 0;
         Cell cell = new Cell(table);
         boolean singleCell = isRowSingleCell(row);
         int index = 0;
         GenericList fragments = row.componentPixels;
         while (index < fragments.count) {
            TextFragment fragment = (TextFragment) fragments.get(index);
            index++;
            boolean newCell = true;
            // After a long separator run is removed, index is reset so the fragment now at the
            // same position is read next; fragmentIndex is left unchanged.
            if (isRepeatedSeparator(row, fragment, fragmentIndex)) {
               index = fragmentIndex;
               continue;
            }
            boolean isLast = fragmentIndex == row.componentPixels.count - 1;
            GenericList lines;
            if (fragmentIndex == 0) {
               row.addCell(cell);
               newCell = false;
               leftBounds.top = fragment.top;
               leftBounds.bottom = fragment.bottom;
               // The first fragment always joins the opening cell; only its left ruling lines are
               // collected.
               lines = cell.findLeftBorderLines(fragment, leftBounds, table.lineSet);
            } else {
               TextFragment previous = row.componentPixels.get(fragmentIndex - 1);
               lines = table.lineSet.findLinesBetween(previous, fragment, true);
               // A previous fragment flagged as a cell or column break, or carrying its own
               // borders, forces a new cell without the spacing tests.
               if (!previous.isCellBreak && !previous.isColumnBreak && !previous.hasOwnBorders) {
                  if (lines.count > 0) {
                     // A ruling line between the two fragments closes the current cell at its
                     // leftmost line, and newCell stays true.
                     cell.setRightBorder(LineSelector.findLeftmost(lines));
                  } else {
                     // While a dot leader is running, fragments are kept in the cell until a
                     // position no longer reads as a dot separator.
                     if (inDotSequence) {
                        newCell = false;
                        if (!isDotSeparatorAt(fragmentIndex, row)) {
                           inDotSequence = false;
                        }
                     }
                     if (newCell) {
                        if (singleCell) {
                           newCell = false;
                        } else {
                           newCell = allFragmentsMatch(fragment, cell);
                        }
                        if (isMinusSignAt(fragmentIndex, row) || isDotSeparatorAt(fragmentIndex, row)) {
                           newCell = false;
                           inDotSequence = true;
                        }
                     }
                     // Fragments that overlap their predecessor horizontally are merged unless one
                     // of the break or border flags is set.
                     if (newCell && fragment.isIntersectByX(previous) && !fragment.isCellBreak && !fragment.isColumnBreak && !previous.hasOwnBorders) {
                        newCell = false;
                     }
                  }
               } else {
                  newCell = true;
               }
            }
            if (newCell) {
               cell = new Cell(table);
               cell.addTextFragment(fragment);
               // The new cell's left border comes from the rightmost line between the two
               // fragments, which is its nearest edge.
               if (lines.count > 0) {
                  cell.borderLeft = new Border();
                  Object line = LineSelector.findRightmost(lines);
                  cell.borderLeft.x = Convert2.getDoubleValue(line, "Left", true);
                  cell.borderLeft.color = Convert2.toColor(Convert2.getObjectValue(line, "color", true));
               }
               int cellCount = row.addCell(cell);
               cell.cellOnLeft = (Cell) row.getCells().get(cellCount - 2);
               // The gap between the neighbouring cells is stored as both the left cell's max
               // right margin and the new cell's max left margin.
               cell.cellOnLeft.setMaxRightMargin(cell.left - cell.cellOnLeft.right);
               cell.cellOnLeft.cellOnRight = cell;
               cell.setMaxLeftMargin(cell.cellOnLeft.getMaxRightMargin());
            } else {
               cell.addTextFragment(fragment);
            }
            // Only the row's last fragment looks for a closing line on its right; vertical bounds
            // are copied from that fragment, and padding is the distance from the cell's right
            // edge to the line.
            if (isLast) {
               rightBounds.top = fragment.top;
               rightBounds.bottom = fragment.bottom;
               TableBorderRecognizer.recognizeLeftBorder(cell, rightBounds, table.lineSet, page.tolerance);
               GenericList rightLines = table.lineSet.findLinesBetween(fragment, rightBounds, false);
               if (rightLines.count > 0) {
                  cell.borderRight = new Border();
                  Object line = LineSelector.findLeftmost(rightLines);
                  cell.borderRight.x = Convert2.getDoubleValue(line, "Left", true);
                  cell.borderRight.color = Convert2.toColor(Convert2.getObjectValue(line, "color", true));
                  cell.setPaddingRight(cell.borderRight.x - cell.right);
               }
            }
            // Borders carried by the fragment itself replace any line-based borders set above,
            // because this step runs last.
            if (fragment.hasOwnBorders) {
               cell.borderLeft = fragment.borderLeft;
               cell.borderRight = fragment.borderRight;
               cell.borderTop = fragment.borderTop;
               cell.borderBottom = fragment.borderBottom;
            }
            fragmentIndex++;
         }
      }
      Log.end();
   }

   /**
    * Drops the run when more than seven matching dashes or dots follow this fragment, and returns
    * true so the caller rereads the current position.
    */
   public static boolean isRepeatedSeparator(Row row, TextFragment fragment, int index) {
      if (Convert2.stringEquals(fragment.getText(), "-") || Convert2.stringEquals(fragment.getText(), ".")) {
         int count = countFollowingMatches(fragment.getText(), index, row);
         // Long runs of dashes or dots are dropped from the row.
         if (count > 7) {
            row.componentPixels.removeRange(index, count);
            return true;
         }
      }
      return false;
   }

   /**
    * True when the two fragments are very close (under 0.73 symbol widths or 3.6) and overlap
    * horizontally, and the fragment is narrow or compact, or other is narrow and is a list item or
    * has the same text.
    */
   public static boolean isSameCellBlock(TextFragment fragment, TextFragment other, double distance) {
      if ((distance < fragment.getMediumSymbolWidth() * 0.73 || distance < 3.6) && fragment.overlapRatioX((BoundedElement) other) > 1.0) {
         if (fragment.isNarrow()) {
            return true;
         }
         if (fragment.getWidth() <= fragment.getHeight() * 2.0) {
            return true;
         }
         if (other.isNarrow()
               && (other.getTextStatistics().isListItem() || Convert2.stringEquals(fragment.getText(), other.getText()))) {
            return true;
         }
      }
      return false;
   }

   public static void processTable(Table table) {
      Log.info("---- Proccess Table ");
      int index = 0;
      GenericList rows = table.rows;
      while (index < rows.count) {
         Row row = (Row) rows.get(index);
         index++;
         processRow(row, table);
      }
      Log.end();
   }

   /**
    * Processes each cell and raises row.maxTextLines to the largest text-line count seen among its
    * cells.
    */
   public static void processRow(Row row, Table table) {
      int index = 0;
      GenericList cells = row.getCells();
      while (index < cells.count) {
         Cell cell = (Cell) cells.get(index);
         index++;
         processCell(cell, table);
         row.maxTextLines = MathUtils.max(row.maxTextLines, cell.textLines.count);
      }
   }

   /**
    * Like processRow but only recomputes style flags, and merged or virtual cells do not count
    * toward maxTextLines.
    */
   public static void finishRow(Row row) {
      int index = 0;
      GenericList cells = row.getCells();
      while (index < cells.count) {
         Cell cell = (Cell) cells.get(index);
         index++;
         finishCell(cell);
         if (!cell.isMerged && !cell.isVirtual()) {
            row.maxTextLines = MathUtils.max(row.maxTextLines, cell.textLines.count);
         }
      }
   }

   /**
    * Icons, underlines and borders are handled before the style comparison, which runs last on the
    * cell's final fragments.
    */
   public static void processCell(Cell cell, Table table) {
      buildCrossIcon.build(cell);
      UnderlineAdjuster.markUnderlines(cell, table.lineSet);
      TableBorderRecognizer.recognizeCellBorders(table, cell);
      cell.setFragmentsFormattingNotEqual(cell.calcIsStylesNotEqual());
   }

   public static void finishCell(Cell cell) {
      cell.setFragmentsFormattingNotEqual(cell.calcIsStylesNotEqual());
   }

   /**
    * Runs border recognition alone on every cell of every row.
    */
   public static void processEmptyCells(Table table) {
      Log.info("---- proccess Empty Cells ");
      int rowIndex = 0;
      GenericList rows = table.rows;
      while (rowIndex < rows.count) {
         Row row = (Row) rows.get(rowIndex);
         rowIndex++;
         int cellIndex = 0;
         GenericList cells = row.getCells();
         while (cellIndex < cells.count) {
            Cell cell = (Cell) cells.get(cellIndex);
            cellIndex++;
            TableBorderRecognizer.recognizeCellBorders(table, cell);
         }
      }
      Log.end();
   }

   /**
    * For paragraphs marked RTL, replaces each line's fragment list with its RTL ordering, then
    * passes the normalized text of each RTL fragment to isFontStyleEqual.
    */
   public static void normalizeTextLines(Table table) {
      int rowIndex = 0;
      GenericList rows = table.rows;
      while (rowIndex < rows.count) {
         Row row = (Row) rows.get(rowIndex);
         rowIndex++;
         int cellIndex = 0;
         GenericList cells = row.getCells();
         while (cellIndex < cells.count) {
            Cell cell = (Cell) cells.get(cellIndex);
            cellIndex++;
            if (cell.paragraphs != null) {
               int paragraphIndex = 0;
               GenericList paragraphs = cell.paragraphs;
               while (paragraphIndex < paragraphs.count) {
                  Paragraph paragraph = (Paragraph) paragraphs.get(paragraphIndex);
                  paragraphIndex++;
                  if (paragraph.hasRtl) {
                     int lineIndex = 0;
                     GenericList textLines = paragraph.textLines;
                     while (lineIndex < textLines.count) {
                        TextLine textLine = (TextLine) textLines.get(lineIndex);
                        lineIndex++;
                        textLine.componentPixels = textLine.getRTLFragments();
                        int fragmentIndex = 0;
                        GenericList fragments = textLine.componentPixels;
                        while (fragmentIndex < fragments.count) {
                           TextFragment fragment = (TextFragment) fragments.get(fragmentIndex);
                           fragmentIndex++;
                           if (fragment.hasRtl) {
                              fragment.isFontStyleEqual(TextUtils.normalize(fragment.getText()));
                           }
                        }
                     }
                  }
               }
            }
         }
      }
   }
}

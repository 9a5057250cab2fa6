/*
 * Merges the layout elements held by a LineBuilder into TextLine objects, repeating whole passes
 * until a pass reports no change. Each pass first joins runs of neighbouring elements into lines.
 * In layout mode 0 it then absorbs overlapping candidates and attaches elements to nearby lines;
 * in other modes it pairs words across neighbouring elements by scored matches and merges the
 * winners. Merged parts get a vertical offset relative to the receiving line, and the cursor that
 * gave up its element is consumed. rebuildLine separately reclassifies one line's items into main
 * items and left or right parts by font-size jumps.
 */
package com.belvovio.parser.internal.c.a.p.internal.linemerge;

import com.belvovio.parser.internal.c.a.p.internal.geometry.ApproxMath;
import com.belvovio.parser.internal.c.a.p.internal.typeutils.TypeHelper;
import com.belvovio.parser.internal.pagecache.LayoutContext;
import com.belvovio.parser.internal.pagecache.ValueComparer;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.CursorIterator;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.EntrySet;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutCursor;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutPlaceholder;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LineBuilder;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.TextItem;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.TextLine;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/// <summary>
/// Groups text elements into text lines.
/// </summary>
public class LineGrouper {
  /// <summary>
  /// Performs grouping of the given text lines builder items.
  /// </summary>
  /// <param name="builder">The text builder.</param>
  public static void groupLines(final LineBuilder builder) {
    // A null builder is ignored, so callers may pass an absent builder without a check.
    if (builder == null)
      return;

    // Set by any step of a pass; another full pass runs whenever a step reported a merge, because
    // one merge can make new neighbours or candidates.
    boolean updated;
    do {
      updated = false;
      // Every pass is bracketed by startPass and endPass on the same builder.
      builder.startPass();
      updated |= joinChains(builder);
      // The mode setting is read again on each pass, so both branches use the context current at
      // that time.
      if (LayoutContext.current().getSettings().getMode() == 0) {
        updated |= groupByOverlap(builder);
        updated |= attachNearest(builder);
      } else
        updated |= linkCandidates(builder);
      builder.endPass();
    } while (updated);
  }

  /// <summary>
  /// Performs grouping with a temporarily changed layout scale.
  /// </summary>
  public static void groupLinesScaled(final LineBuilder builder, final float scale) {
    // The scale lives in the shared LayoutContext, so it is swapped in for the grouping run and
    // the previous value is put back afterwards.
    final float oldScale = LayoutContext.current().getScale();
    LayoutContext.current().setScale(scale);
    groupLines(builder);
    LayoutContext.current().setScale(oldScale);
  }

  /// <summary>
  /// Joins consecutive neighbouring elements into single <see cref="TextLine"/> elements.
  /// </summary>
  /// <param name="builder">The text builder.</param>
  /// <returns><b>true</b> if update have occurred.</returns>
  private static boolean joinChains(final LineBuilder builder) {
    boolean updated = false;
    final CursorIterator cursors = builder.cursors();

    // The outer loop repeats while the iterator reports more; items are only taken when
    // hasMoreItems is true.
    while (cursors.hasMore()) {
      boolean chainUpdated = false;
      if (cursors.hasMoreItems()) {
        final EntrySet chain = new EntrySet();
        LayoutCursor left = cursors.next();
        // In strict mode a first element without a word start is passed over once, and the next
        // item starts the run instead; if no item follows, the loop goes back to the outer check.
        if (LayoutContext.current().getSettings().isStrict()) {
          if (!hasWordStart(left.getElement())) {
            if (cursors.hasMoreItems())
              left = cursors.next();
            else
              continue;
          }
        }

        // `right` tracks the last element added, so neighbourhood is tested between consecutive
        // elements, not against the run's start.
        LayoutCursor right = left;
        while (cursors.hasMoreItems()) {
          final LayoutCursor next = cursors.next();
          if (TextMergeRules.isNeighbour(right.getElement(), next.getElement())) {
            chain.add(next);
            right = next;
          } else {
            // Closing a run: the chain holds only the followers, so `left` is set as first before
            // the TextLine is built and stored back into `left`'s cursor.
            if (!chain.isEmpty()) {
              chainUpdated = true;
              chain.setFirst(left);
              left.setElement(new TextLine(chain));
              // Cleared so the same EntrySet can collect the next run.
              chain.clear();
            }
            left = next;
            right = left;
          }
        }

        // A run still open when the items end is closed the same way.
        if (!chain.isEmpty()) {
          chainUpdated = true;
          chain.setFirst(left);
          left.setElement(new TextLine(chain));
          chain.clear();
        }
      }

      updated |= chainUpdated;
    }

    // This ends the builder pass here as well as in groupLines after the mode-specific steps.
    builder.endPass();
    return updated;
  }

  /**
   * True when the text starts with an opening character or '(' (for example "(x"), or when it has
   * at least two characters, the first not an opening character and the second one. Empty text
   * gives false.
   */
  private static boolean hasWordStart(final LayoutElement element) {
    return (element.getText().length() > 0 && (CharHelper.isOpeningChar(element.getText().charAt(0)) || element.getText().charAt(0) == '('))
        || (element.getText().length() > 1 && !CharHelper.isOpeningChar(element.getText().charAt(0)) && CharHelper.isOpeningChar(element.getText().charAt(1)));
  }

  /**
   * For each element, looks first among left candidates (i = 0) and then among right candidates (i
   * = 1) for a neighbouring TextLine that will take the element as a part. Only TextLine
   * candidates are considered. An element that is itself a line already holding parts on the side
   * being searched is not moved.
   */
  private static boolean attachNearest(final LineBuilder builder) {
    boolean updated = false;

    for (final LayoutCursor cur : builder) {
      boolean elemUpdated = false;
      final LayoutElement elem = cur.getElement();

      // Both thresholds are 1.0 here. groupByOverlap uses 0.75 for both, and linkCandidates uses
      // other pairs.
      final float textHeightThld = 1.0f;
      final float overlapThld = 1.0f;

      for (int i = 0; i <= 1; ++i) {
        for (final LayoutCursor nearCursor : i == 0
            ? builder.leftCandidates(cur, overlapThld, textHeightThld)
            : builder.rightCandidates(cur, overlapThld, textHeightThld)) {
          final LayoutElement nearElem = nearCursor.getElement();
          final TextLine nearLine = TypeHelper.tryCast(nearElem, TextLine.class);
          if (nearLine == null)
            continue;

          final TextLine line = TypeHelper.tryCast(elem, TextLine.class);
          if (line != null) {
            if ((line.hasRightParts() && i == 1) || (line.hasLeftParts() && i == 0))
              continue;
          }

          // The side flag is i == 1, so a candidate found among right candidates receives the
          // element as a right part, and one found among left candidates as a left part.
          if (tryAttach(elem, nearLine, i == 1, builder)) {
            elemUpdated = true;
            // The line object was changed in place; storing it again keeps the cursor pointing at
            // the updated element. The attached element's own cursor is consumed, and the search
            // on that side stops at the first success.
            nearCursor.setElement(nearLine);
            cur.consume();
            break;
          }
        }
      }

      updated |= elemUpdated;
    }

    return updated;
  }

  /**
   * Attaches only when the item strongly overlaps the line, the line should absorb it, and it is
   * aligned within the line. The line's items are then scanned for the first TextItem aligned with
   * the item. If none is aligned, nothing changes and false is returned.
   */
  private static boolean tryAttach(final LayoutElement item, final TextLine line, final boolean right, final LineBuilder cells) {
    boolean updated = false;

    if (TextMergeRules.hasStrongOverlap(item, line) && TextMergeRules.shouldAbsorb(line, item) && TextMergeRules.isAlignedWithin(line, item, cells)) {
      for (int j = 0; j < line.getItemCount(); ++j) {
        if (TextMergeRules.isAlignedWithin((TextItem) line.getItem(j), item, cells)) {
          if (right)
            line.addRightPart(item);
          else
            line.addLeftPart(item);

          // Shift part
          final float dv = (line.getLocation().getY() - item.getOrigin().getY()) / line.getFontSize();
          item.adjustOffset(dv);
          updated = true;
          break;
        }
      }
    }

    return updated;
  }

  /**
   * Returns every cursor of the builder, line by line. Line order comes from
   * ValueComparer.orderIndices over the line tops, read from its last index to its first. Within a
   * line, items keep their index order.
   */
  private static List<LayoutCursor> orderedElements(final LineBuilder cells) {
    final List<LayoutCursor> elements = new LinkedList<LayoutCursor>();

    final float[] vertical = new float[cells.getLineCount()];
    for (int row = 0; row < cells.getLineCount(); ++row)
      vertical[row] = cells.getLine(row).getBounds().getTop();
    final int[] indices = ValueComparer.orderIndices(vertical);

    for (int row = 0; row < cells.getLineCount(); ++row) {
      // Reading indices from the end reverses the order that orderIndices returns.
      final int rowIndex = indices[cells.getLineCount() - 1 - row];
      for (int i = 0; i < cells.getLine(rowIndex).getItemCount(); ++i) {
        elements.add(cells.getCursor(rowIndex, i));
      }
    }

    return elements;
  }

  /**
   * Picks the word of `element` to link with. A TextItem is returned as is when its text is
   * non-empty and starts with a word character. A TextLine is searched with findWordBefore, then
   * findWordAfter, around targetY in direction scanDir. The first result starting with a word
   * character wins, otherwise null. linkType[0] is an out value, starting at 2 and overwritten by
   * each line search. Any element that is neither a TextItem nor a TextLine fails the cast.
   */
  private static TextItem findCandidate(final LayoutElement element, final float targetY, final int scanDir, final int[] linkType) {
    linkType[0] = 2;

    final TextItem textItem = TypeHelper.tryCast(element, TextItem.class);
    if (textItem != null) {
      if (StringHelper.isNullOrEmpty(textItem.getText()))
        return null;

      return isWordChar(textItem.getText().charAt(0)) ? textItem : null;
    }

    // Each search gets a fresh one-slot array seeded with the current type, and its result is
    // copied back. The returned type is therefore the one left by the last search that ran.
    final int[] pn0 = new int[] { linkType[0] };
    final TextItem topWord = ((TextLine)element).findWordBefore(targetY, scanDir, pn0);
    linkType[0] = pn0[0];
    if (topWord != null && !StringHelper.isNullOrEmpty(topWord.getText()) && isWordChar(topWord.getText().charAt(0)))
      return topWord;

    final int[] pn1 = new int[] { linkType[0] };
    final TextItem bottomWord = ((TextLine)element).findWordAfter(targetY, scanDir, pn1);
    linkType[0] = pn1[0];
    if (bottomWord != null && !StringHelper.isNullOrEmpty(bottomWord.getText()) && isWordChar(bottomWord.getText().charAt(0)))
      return bottomWord;

    return null;
  }

  /**
   * Adjacent means the area overlap is below 1.2 times the larger height-derived threshold, and
   * the distance is below 0.3. With a null word its threshold is 0, and the overlap counts as 0.
   */
  private static boolean isAdjacent(final TextItem topWord, final TextItem bottomWord) {
    final float alignmentThld = Math.max(topWord != null ? TextLine.hasLeftOverlap(topWord.getHeight()) : 0.0f,
        bottomWord != null ? TextLine.hasLeftOverlap(bottomWord.getHeight()) : 0.0f);

    final double hOverlap = topWord != null && bottomWord != null ? ApproxMath.overlapArea(topWord.getBounds(), bottomWord.getBounds(), 1.0) : 0.0;
    final double hDist = ApproxMath.distance(topWord, bottomWord);
    return hOverlap < alignmentThld * 1.2f && hDist < 0.3f;
  }

  /**
   * Works in two phases. First, every element in orderedElements order is scored against its left
   * and right candidates. The score is the smaller of the two directional horizontal overlaps
   * between the chosen words, and it must lie strictly between 0.2 and 0.8. Each candidate keeps
   * only its best-scoring element. Second, the kept pairs are checked and merged. `left` and
   * `right` map a candidate cursor to its chosen element and match. leftChains and rightChains map
   * an element to the candidates currently assigned to it.
   */
  private static boolean linkCandidates(final LineBuilder cells) {
    boolean updated = false;

    // Associate elements.
    final Map<LayoutCursor, Map.Entry<LayoutCursor, LinkMatch>> left = new LinkedHashMap<LayoutCursor, Map.Entry<LayoutCursor, LinkMatch>>();
    final Map<LayoutCursor, Map.Entry<LayoutCursor, LinkMatch>> right = new LinkedHashMap<LayoutCursor, Map.Entry<LayoutCursor, LinkMatch>>();
    final Map<LayoutCursor, List<LayoutCursor>> leftChains = new LinkedHashMap<LayoutCursor, List<LayoutCursor>>();
    final Map<LayoutCursor, List<LayoutCursor>> rightChains = new LinkedHashMap<LayoutCursor, List<LayoutCursor>>();

    for (final LayoutCursor elem : orderedElements(cells)) {
      final float textHeightThld = 0.8f;
      final float overlapThld = 0.4f;
      // The element's word nearest the candidate's centre is searched with direction 1. The
      // candidate's word nearest that word's centre is searched with direction 0.
      for (final LayoutCursor leftC : cells.leftCandidates(elem, textHeightThld, overlapThld)) {
        final LayoutElement leftElem = leftC.getElement();

        int[] linkType = new int[] { 2 };
        final TextItem leftTop = findCandidate(elem.getElement(), leftElem.getBounds().getCenter(), 1, linkType);
        final int leftTopLinkType = linkType[0];

        if (leftTop == null)
          continue;

        linkType = new int[] { 2 };
        final TextItem leftBottom = findCandidate(leftElem, leftTop.getBounds().getCenter(), 0, linkType);
        final int leftBottomLinkType = linkType[0];

        if (leftBottom == null)
          continue;

        final float overlap = Math.min(ApproxMath.horizontalOverlap(leftTop, leftBottom), ApproxMath.horizontalOverlap(leftBottom, leftTop));
        // Besides the overlap window, adjacency and a textual element, the tops must differ by
        // less than 0.4 of the candidate word's height. Either the link type stays 2, the font
        // ratio exceeds 1.25 (for example 15 / 10 = 1.5) and the candidate's vertical midpoint is
        // the smaller one, or the type changed and the font sizes are approximately equal.
        if (overlap < 0.8f && overlap > 0.2f && isAdjacent(leftBottom, leftTop) && isTextual(elem.getElement())
            && leftBottom.getRect().getTop() - leftTop.getRect().getTop() < 0.4 * leftBottom.getRect().getHeight()
            && (leftTopLinkType == 2
                && leftTop.getFontSize() / leftBottom.getFontSize() > 1.25f
                && leftBottom.getRect().getTop() + leftBottom.getRect().getHeight() / 2 < leftTop.getRect().getTop() + leftTop.getRect().getHeight() / 2
                || leftTopLinkType != 2
                    && FloatParser.isApproxEqual(leftTop.getFontSize(), leftBottom.getFontSize()))
            && (!left.containsKey(leftC) || left.get(leftC).getValue().getScore() < overlap)) {
          // Reassigning a candidate: with an old score 0.3 and a new 0.5, the candidate leaves the
          // earlier element's chain list and joins this one. An equal score does not replace,
          // because the test is strict.
          if (left.containsKey(leftC) && leftChains.containsKey(left.get(leftC).getKey()))
            leftChains.get(left.get(leftC).getKey()).remove(leftC);

          left.put(leftC, new AbstractMap.SimpleEntry<LayoutCursor, LinkMatch>(elem, new LinkMatch(leftTop, leftBottom, leftTopLinkType, leftBottomLinkType, overlap)));

          if (!leftChains.containsKey(elem))
            leftChains.put(elem, new LinkedList<LayoutCursor>());
          leftChains.get(elem).add(leftC);
        }
      }

      // The right side mirrors the left with scan directions swapped, and it compares bottom edges
      // instead of tops. Its first candidate threshold is 0.87 instead of 0.8.
      for (final LayoutCursor rightC : cells.rightCandidates(elem, 0.87f, overlapThld)) {
        final LayoutElement rightElem = rightC.getElement();

        int[] linkType = new int[] { 2 };
        final TextItem rightTop = findCandidate(elem.getElement(), rightElem.getBounds().getCenter(), 0, linkType);
        final int rightTopLinkType = linkType[0];

        if (rightTop == null)
          continue;

        linkType = new int[] { 2 };
        final TextItem rightBottom = findCandidate(rightElem, rightTop.getBounds().getCenter(), 1, linkType);
        final int rightBottomLinkType = linkType[0];

        if (rightBottom == null)
          continue;

        final float overlap = Math.min(ApproxMath.horizontalOverlap(rightTop, rightBottom), ApproxMath.horizontalOverlap(rightBottom, rightTop));
        if (overlap < 0.8f && overlap > 0.2f && isAdjacent(rightBottom, rightTop) && isTextual(elem.getElement())
            && rightTop.getRect().getBottom() - rightBottom.getRect().getBottom() < 0.4 * rightBottom.getRect().getHeight()
            && (rightTopLinkType == 2
                && rightTop.getFontSize() / rightBottom.getFontSize() > 1.25f
                && rightBottom.getRect().getTop() + rightBottom.getRect().getHeight() / 2 > rightTop.getRect().getTop() + rightTop.getRect().getHeight() / 2
                || rightTopLinkType != 2
                    && FloatParser.isApproxEqual(rightTop.getFontSize(), rightBottom.getFontSize()))
            && (!right.containsKey(rightC) || right.get(rightC).getValue().getScore() < overlap)) {
          if (right.containsKey(rightC) && rightChains.containsKey(right.get(rightC).getKey()))
            rightChains.get(right.get(rightC).getKey()).remove(rightC);

          right.put(rightC, new AbstractMap.SimpleEntry<LayoutCursor, LinkMatch>(elem, new LinkMatch(rightTop, rightBottom, rightTopLinkType, rightBottomLinkType, overlap)));

          if (!rightChains.containsKey(elem))
            rightChains.put(elem, new LinkedList<LayoutCursor>());
          rightChains.get(elem).add(rightC);
        }
      }
    }

    // Check feasibility and process.
    for (final Map.Entry<LayoutCursor, Map.Entry<LayoutCursor, LinkMatch>> leftP : left.entrySet()) {
      // Pairs involving a placeholder element are never merged.
      if (leftP.getKey().getElement() instanceof LayoutPlaceholder || leftP.getValue().getKey().getElement() instanceof LayoutPlaceholder)
        continue;

      // A candidate matched on both sides is merged here unless its right-side score is strictly
      // higher; ties go to the left side.
      if (!right.containsKey(leftP.getKey()) || !(right.get(leftP.getKey()).getValue().getScore() > leftP.getValue().getValue().getScore())) {
        // Names follow the merge direction: the candidate (map key) becomes a right part of the
        // element that chose it.
        final LayoutCursor leftElem = leftP.getValue().getKey();
        final LayoutCursor rightElem = leftP.getKey();
        final TextItem leftTop = leftP.getValue().getValue().getFirst();
        final TextItem leftBottom = leftP.getValue().getValue().getSecond();
        final int leftSide = leftP.getValue().getValue().getSide();
        final int linkType = leftP.getValue().getValue().getType();

        // Two plain items are merged only when the stored type is 0 or
        // TextMergeRules.hasAdjacentLetters accepts the words.
        if (!(leftElem.getElement() instanceof TextLine) && !(rightElem.getElement() instanceof TextLine)
            && linkType != 0 && !TextMergeRules.hasAdjacentLetters(leftTop, leftBottom, leftSide))
          continue;

        final TextLine rightElemLine = TypeHelper.tryCast(rightElem.getElement(), TextLine.class);
        if (rightElemLine != null) {
          // A candidate line that already has left parts is not merged, nor is one with right
          // parts when the type is 0.
          if ((rightElemLine.hasLeftParts() || (linkType == 0 && rightElemLine.hasRightParts())))
            continue;
        }

        boolean chainExists = false;
        // Skips the merge when this element also has right-side candidates whose match starts at
        // the same word object and whose text is longer than one character.
        if (rightChains.containsKey(leftElem)) {
          for (LayoutCursor rightLeftElem : rightChains.get(leftElem)) {
            if (right.get(rightLeftElem).getValue().getFirst() == leftTop && rightLeftElem.getElement().getText().length() > 1) {
              chainExists = true;
              break;
            }
          }
        }

        if (chainExists)
          continue;

        // mergeInto returns the updated or new line, which replaces the element's content. The
        // candidate's cursor is then consumed.
        leftElem.setElement(mergeInto(leftElem.getElement(), rightElem.getElement(), true));
        rightElem.consume();
        updated = true;
      }
    }

    // The right-side pairs are processed without comparing against left scores. Type 1 plays the
    // role that type 0 plays above, and the candidate is merged as a left part.
    for (final Map.Entry<LayoutCursor, Map.Entry<LayoutCursor, LinkMatch>> rightP : right.entrySet()) {
      if (rightP.getKey().getElement() instanceof LayoutPlaceholder || rightP.getValue().getKey().getElement() instanceof LayoutPlaceholder)
        continue;
      final LayoutCursor leftElem = rightP.getValue().getKey();
      final LayoutCursor rightElem = rightP.getKey();
      final TextItem leftTop = rightP.getValue().getValue().getFirst();
      final TextItem leftBottom = rightP.getValue().getValue().getSecond();
      final int leftSide = rightP.getValue().getValue().getSide();
      final int linkType = rightP.getValue().getValue().getType();

      if (!(leftElem.getElement() instanceof TextLine) && !(rightElem.getElement() instanceof TextLine)
          && linkType != 1 && !TextMergeRules.hasAdjacentLetters(leftTop, leftBottom, leftSide))
        continue;

      final TextLine rightElemLine = TypeHelper.tryCast(rightElem.getElement(), TextLine.class);
      if (rightElemLine != null) {
        if ((rightElemLine.hasRightParts() || (linkType == 1 && rightElemLine.hasLeftParts())))
          continue;
      }

      boolean chainExists = false;
      // The same-word check here looks in the element's left chain list.
      if (leftChains.containsKey(leftElem)) {
        for (LayoutCursor leftRightElem : leftChains.get(leftElem)) {
          if (left.get(leftRightElem).getValue().getFirst() == leftTop && leftRightElem.getElement().getText().length() > 1) {
            chainExists = true;
            break;
          }
        }
      }

      if (chainExists)
        continue;

      leftElem.setElement(mergeInto(leftElem.getElement(), rightElem.getElement(), false));
      rightElem.consume();
      updated = true;
    }

    return updated;
  }

  /**
   * For each element in orderedElements order, absorbs every left and then right candidate that
   * the element should absorb and that is aligned within it. Candidate lines already holding parts
   * on the facing side are skipped. The merged result is always stored in the element's cursor and
   * the candidate's cursor is consumed. Which of the two is the main line depends on precedes.
   */
  private static boolean groupByOverlap(final LineBuilder cells) {
    boolean updated = false;

    for (final LayoutCursor elem : orderedElements(cells)) {
      boolean elemUpdated = false;

      final float textHeightThld = 0.75f;
      final float overlapThld = 0.75f;

      for (final LayoutCursor leftC : cells.leftCandidates(elem, textHeightThld, overlapThld)) {
        if (TextMergeRules.shouldAbsorb(elem.getElement(), leftC.getElement()) && TextMergeRules.isAlignedWithin(elem.getElement(), leftC.getElement(), cells)
            && (!(leftC.getElement() instanceof TextLine) || !((TextLine)leftC.getElement()).hasLeftParts())) {
          // When the element's line has the smaller top, the element becomes a left part of the
          // candidate; otherwise the candidate becomes a right part of the element.
          if (precedes(elem, leftC))
            elem.setElement(mergeInto(leftC.getElement(), elem.getElement(), false));
          else
            elem.setElement(mergeInto(elem.getElement(), leftC.getElement(), true));
          leftC.consume();
        }
      }

      for (final LayoutCursor rightC : cells.rightCandidates(elem, textHeightThld, overlapThld)) {
        if (TextMergeRules.shouldAbsorb(elem.getElement(), rightC.getElement()) && TextMergeRules.isAlignedWithin(elem.getElement(), rightC.getElement(), cells)
            && (!(rightC.getElement() instanceof TextLine) || !((TextLine)rightC.getElement()).hasRightParts())) {
          // Same rule mirrored: when the element's line has the smaller top, it becomes a right
          // part of the candidate; otherwise the candidate becomes a left part of it.
          if (precedes(elem, rightC))
            elem.setElement(mergeInto(rightC.getElement(), elem.getElement(), true));
          else
            elem.setElement(mergeInto(elem.getElement(), rightC.getElement(), false));
          rightC.consume();
        }
      }

      updated |= elemUpdated;
    }

    return updated;
  }

  /**
   * Compares the tops of the lines holding the two cursors. Equal tops give false.
   */
  private static boolean precedes(final LayoutCursor leftC, final LayoutCursor rightC) {
    return leftC.getLine().getBounds().getTop() < rightC.getLine().getBounds().getTop();
  }

  /**
   * Adds partElem to mainElem as a right or left part. A TextLine main is updated in place and
   * returned. A TextItem main is first wrapped in a new TextLine, and that line is returned. Any
   * other main type throws ArgumentException2. Before attaching, the part's offset is set from the
   * Y difference of the two locations.
   */
  private static LayoutElement mergeInto(final LayoutElement mainElem, final LayoutElement partElem, final boolean right) {
    final TextLine mainLine = TypeHelper.tryCast(mainElem, TextLine.class);
    LayoutElement resultElem;
    if (mainLine != null) {
      // Mode 0 scales by font size, other modes use the negated raw difference: main Y 50, part Y
      // 44, font size 12 gives 0.5 in mode 0 and -6 otherwise.
      partElem.adjustOffset(LayoutContext.current().getSettings().getMode() == 0
          ? (mainLine.getLocation().getY() - partElem.getLocation().getY()) / mainLine.getFontSize()
          : -(mainLine.getLocation().getY() - partElem.getLocation().getY()));
      if (right)
        mainLine.addRightPart(partElem);
      else
        mainLine.addLeftPart(partElem);
      resultElem = mainElem;
    } else {
      final TextItem item = TypeHelper.tryCast(mainElem, TextItem.class);
      if (item != null) {
        final TextLine line = new TextLine(item);
        partElem.adjustOffset(LayoutContext.current().getSettings().getMode() == 0
            ? (line.getLocation().getY() - partElem.getLocation().getY()) / line.getFontSize()
            : -(line.getLocation().getY() - partElem.getLocation().getY()));
        if (right)
          line.addRightPart(partElem);
        else
          line.addLeftPart(partElem);
        resultElem = line;
      } else
        throw new ArgumentException2("Line grouping must be conducted prior to other grouping operations.");
    }

    return resultElem;
  }

  /// <summary>
  /// Determines whether specified element could be considered to text.
  /// </summary>
  /// <param name="elem">The element.</param>
  /// <returns><b>true</b> when element is undoubtedly a text.</returns>
  public static boolean isTextual(final LayoutElement elem) {
    // Only a single-character TextItem can fail: "7" and "." give false, while "a" and "ab" give
    // true. Every other element type counts as text.
    final TextItem item = TypeHelper.tryCast(elem, TextItem.class);
    if (item != null)
      return item.getText().length() > 1 || (!CharHelper.isPunctuation(item.getText().charAt(0)) && !CharHelper.isDigit(item.getText().charAt(0)));
    return true;
  }

  /// <summary>
  /// Determines whether specified character is considered to be a word char.
  /// </summary>
  /// <param name="ch">The character.</param>
  /// <returns><b>true</b> if the specified character is considered to be a word char.</returns>
  public static boolean isWordChar(final char ch) {
    // Letters, digits, punctuation, and code units above 0xa7f8 count.
    return CharHelper.isLetter(ch) || CharHelper.isDigit(ch) || CharHelper.isPunctuation(ch) || ch > 0xa7f8;
  }

  /// <summary>
  /// Determines whether specified character is considered to be a word start char.
  /// </summary>
  /// <param name="ch">The character.</param>
  /// <returns><b>true</b> if the specified character is considered to be a word start char.</returns>
  public static boolean isWordStartChar(final char ch) {
    // Same as isWordChar but without punctuation, so a word can end in punctuation but not start
    // with it.
    return CharHelper.isLetter(ch) || CharHelper.isDigit(ch) || ch > 0xa7f8;
  }

  /**
   * Scans adjacent item pairs of the line and records per item a link type. Type 0 keeps the item
   * in the main run, 1 makes it a right part and 2 a left part. A pair qualifies when the items
   * overlap below 0.75, the gap is below 1.0, the fonts differ by a ratio between 1.15 and 2.5,
   * and the origins' Y values differ. Qualifying items are shifted to the larger item's origin. If
   * anything changed, the line is refilled from newLine according to the recorded types.
   */
  public static void rebuildLine(final TextLine line) {
    final List<LayoutElement> newLine = new LinkedList<LayoutElement>();
    // Indexed like the line's items; newLine receives items in the same index order, so
    // linkType[i] describes newLine.get(i).
    final int[] linkType = new int[line.getElementCount()];
    boolean updated = false;
    if (line.getElementCount() > 0)
      newLine.add(line.getItem(0));
    for (int i = 1; i < line.getElementCount(); ++i) {
      // Detect link types
      final LayoutElement curItem = line.getItem(i - 1);
      final LayoutElement nextItem = line.getItem(i);
      newLine.add(nextItem);

      final double textOverlap = MathHelper.max(ApproxMath.overlapRatio(curItem, nextItem), ApproxMath.overlapRatio(nextItem, curItem));
      final double textDistance = ApproxMath.gap(nextItem, curItem);
      // Only close, mostly non-overlapping pairs are examined; everything else keeps type 0.
      if (textOverlap < 0.75 && textDistance < 1.0) {
        // Larger item first: for example font sizes 12 then 8 give a ratio of 1.5, within (1.15,
        // 2.5). The first item must end in a word character and the next start with a word-start
        // character.
        if (curItem.getFontSize() / nextItem.getFontSize() > 1.15f && curItem.getFontSize() / nextItem.getFontSize() < 2.5f
            && !FloatParser.isApproxEqual(curItem.getOrigin().getY(), nextItem.getOrigin().getY()) && isWordChar(curItem.getText().charAt(curItem.getText().length() - 1))
            && isWordStartChar(nextItem.getText().charAt(0))) {
          // The smaller item is a right part when the larger one's right edge passes its right
          // edge minus 5 / font size. With size 8 that margin is 0.625: a right edge of 100
          // against 100.3 gives 1, and against 102 gives 2.
          linkType[i] = curItem.getBounds().getRight() > nextItem.getBounds().getRight() - 5.0f / nextItem.getFontSize()
              ? 1
              : 2;
          line.getItem(i).adjustOffset(LayoutContext.current().getSettings().getMode() == 0
              ? (curItem.getOrigin().getY() - line.getItem(i).getOrigin().getY()) / curItem.getFontSize()
              : -(curItem.getOrigin().getY() - line.getItem(i).getOrigin().getY()));

          // Extends the run over following items with the smaller item's font size that stay clear
          // of the larger item and within gap 0.75 of their predecessor. Each gets a type and the
          // same shift.
          final float curItemFontSize = nextItem.getFontSize();
          int j = i + 1;
          while (j < line.getElementCount() && (FloatParser.isApproxEqual(curItemFontSize, line.getItem(j).getFontSize()))
              && Math.min(ApproxMath.overlapRatio(line.getItem(j), curItem), ApproxMath.overlapRatio(curItem, line.getItem(j))) < 0.75f
              && ApproxMath.gap(line.getItem(j), line.getItem(j - 1)) < 0.75) {
            linkType[j] = curItem.getBounds().getRight() > line.getItem(j).getBounds().getRight() - 5 / nextItem.getFontSize()
                ? 1
                : 2;
            line.getItem(j)
                .adjustOffset(LayoutContext.current().getSettings().getMode() == 0
                    ? (curItem.getOrigin().getY() - line.getItem(j).getOrigin().getY()) / curItem.getFontSize()
                    : -(curItem.getOrigin().getY() - line.getItem(j).getOrigin().getY()));

            newLine.add(line.getItem(j));
            j++;
          }

          updated = true;
          // The item that stopped the run is added now, and i jumps to it. The loop's increment
          // then compares it with the one after, so no item is added twice.
          if (j < line.getElementCount())
            newLine.add(line.getItem(j));
          i = j;
        } else if (nextItem.getFontSize() / curItem.getFontSize() > 1.15f && nextItem.getFontSize() / curItem.getFontSize() < 2.5f
            && !FloatParser.isApproxEqual(curItem.getOrigin().getY(), nextItem.getOrigin().getY()) && isWordStartChar(curItem.getText().charAt(curItem.getText().length() - 1))
            && isWordChar(nextItem.getText().charAt(0))) {
          // Here 1 is chosen when the smaller item's right edge minus 5 / font size lies left of
          // the larger item's right edge.
          linkType[i - 1] = curItem.getBounds().getRight() - 5.0f / curItem.getFontSize() < nextItem.getBounds().getRight()
              ? 1
              : 2;
          line.getItem(i - 1)
              .adjustOffset(LayoutContext.current().getSettings().getMode() == 0
                  ? (nextItem.getOrigin().getY() - line.getItem(i - 1).getOrigin().getY()) / curItem.getFontSize()
                  : -(nextItem.getOrigin().getY() - line.getItem(i - 1).getOrigin().getY()));

          final float curItemFontSize = curItem.getFontSize();
          int j = i - 2;
          while (j >= 0 && (FloatParser.isApproxEqual(curItemFontSize, line.getItem(j).getFontSize()))
              && Math.min(ApproxMath.overlapRatio(line.getItem(j), nextItem), ApproxMath.overlapRatio(nextItem, line.getItem(j))) < 0.75f
              && ApproxMath.gap(line.getItem(j + 1), line.getItem(j)) < 0.75 && linkType[j] == 0) {
            linkType[j] = line.getItem(j).getBounds().getRight() - 5 / line.getItem(j).getFontSize() < nextItem.getBounds().getRight()
                ? 1
                : 2;
            line.getItem(j)
                .adjustOffset(LayoutContext.current().getSettings().getMode() == 0
                    ? (nextItem.getOrigin().getY() - line.getItem(j).getOrigin().getY()) / curItem.getFontSize()
                    : -(nextItem.getOrigin().getY() - line.getItem(j).getOrigin().getY()));
            j--;
          }

          updated = true;
        }
      }
    }

    // Items and bounds are cleared before refilling, so the line is rebuilt only from newLine and
    // its bounds are recomputed from the re-added elements.
    if (updated) {
      line.clearItems();
      line.clearBounds();
      for (int i = 0; i < newLine.size(); ++i) {
        switch (linkType[i]) {
          case 0: // No link type.
            line.addItem(newLine.get(i));
            break;
          case 1: // Right part.
            line.addRightPart(newLine.get(i));
            break;
          case 2: // Left part.
            line.addLeftPart(newLine.get(i));
            break;
        }
      }
    }
  }

  /// <summary>
  /// Match for two potentially linked text cells.
  /// </summary>
  private static class LinkMatch {
    /**
     * The word chosen in the element that searched for candidates.
     */
    private TextItem first;
    /**
     * The word chosen in the candidate.
     */
    private TextItem second;
    /**
     * Holds the link type found for the first word; read back through getSide.
     */
    private int side;
    /**
     * Holds the link type found for the second word; the merge phase tests it against 0 or 1.
     */
    private int type;
    /**
     * The smaller of the two directional horizontal overlaps, between 0.2 and 0.8 for stored
     * matches; a higher score replaces a lower one.
     */
    private float score;

    public LinkMatch(TextItem first, TextItem second, int side, int type, float score) {
      this.first = first;
      this.second = second;
      this.side = side;
      this.type = type;
      this.score = score;
    }

    public TextItem getFirst() {
      return first;
    }

    public TextItem getSecond() {
      return second;
    }

    public int getSide() {
      return side;
    }

    public int getType() {
      return type;
    }

    public float getScore() {
      return score;
    }
  }
}

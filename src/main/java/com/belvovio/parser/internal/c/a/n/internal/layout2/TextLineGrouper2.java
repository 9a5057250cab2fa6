/*
 * Groups the positions of a TextLineBuilder into Glyph elements through repeated passes until a
 * pass changes nothing. Each pass first chains mergeable neighbours on each line into one Glyph.
 * It then does one of two things, depending on the layout mode in the shared Context options: it
 * merges aligned neighbouring elements and attaches elements to nearby glyphs, or it links raised
 * and lowered word pieces to the word beside them through scored claims. Merges store a rise
 * offset on the absorbed element and empty the absorbed position. groupAllScaled temporarily
 * overrides the word join ratio on that Context, and fixReadingOrder separately rebuilds one Glyph
 * with its raised or lowered runs attached after or before.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout2;

import com.belvovio.parser.internal.c.a.n.internal.casting.ElementCaster;
import com.belvovio.parser.internal.imaging.fixed2float.Context;
import com.belvovio.parser.internal.imaging.fixed2float.getNamespace;
import com.belvovio.parser.internal.core.document.text.internal.layout.TextLayoutHelper;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Element2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Glyph;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Layoutable;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlaceholderSegment;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementPosition;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementPositionList;
import com.belvovio.parser.internal.c.a.n.internal.layout3.TextLineBuilder;
import com.belvovio.parser.internal.c.a.n.internal.layout3.TextPiece;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.getMeasurer;
import com.belvovio.parser.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and keeps no state of its own; the only settings it reads or writes
 * are on the object returned by Context.getInstance().
 */
public class TextLineGrouper2 {
    /**
     * Runs grouping passes until one pass changes nothing. Each pass calls prepare, chains
     * sequences, runs the mode-specific merges and ends with normalize, so the next pass starts
     * from a normalized builder. isChanged is OR-ed over every step, so a change in any one step
     * forces another pass.
     */
    public static void groupAll(TextLineBuilder c) {
        // A null builder returns without doing anything rather than raising an error.
        if (c == null) return;

        while (true) {
            boolean isChanged = false;

            c.prepare();

            isChanged |= mergeSequences(c);

            // Layout mode 0 merges aligned neighbours geometrically and then attaches elements to
            // neighbouring glyphs; any other mode uses score-based candidate linking instead.
            if (Context.getInstance().getOptions().getLayoutMode() == 0) {
                isChanged |= mergeOverlapping(c);
                // joinNeighbours runs after mergeOverlapping in the same pass, so it sees the
                // glyphs that step has just built.
                isChanged |= joinNeighbours(c);
            } else {
                // joinNeighbours is not run in this mode; linkCandidates handles both attach
                // directions itself.
                isChanged |= linkCandidates(c);
            }

            c.normalize();

            if (!isChanged) break;
        }
    }

    /**
     * Runs groupAll with the word join ratio on the shared Context set to ScaleFactor, then writes
     * the previous ratio back, so the override lasts only for this call.
     */
    public static void groupAllScaled(TextLineBuilder c, float ScaleFactor) {
        float previousWordJoinRatio = Context.getInstance().getWordJoinRatio();
        Context.getInstance().setWordJoinRatio(ScaleFactor);
        groupAll(c);
        Context.getInstance().setWordJoinRatio(previousWordJoinRatio);
    }

    // Merges glyphs that are sequences.
    private static boolean mergeSequences(
            TextLineBuilder c) {
        boolean isChanged = false;

        // Walks each line of the iterator in order. Within a line, first is the position that
        // starts the current run and prev is the last one merged. BlockRelations.canMerge is
        // tested between prev and the next position, so a run grows as a chain. When the chain
        // breaks, the run's positions, with first put at the front, become one Glyph stored on
        // first's position. The absorbed positions keep their items here, and the builder is
        // normalized at the end.
        Layoutable layoutable = c.getLineIterator();
        while (layoutable.nextLine()) {
            // Tracks changes per line; the result is OR-ed into isChanged after the line is
            // processed.
            boolean isUpdated = false;

            if (layoutable.hasNext()) {
                PlacementPositionList sequence = new PlacementPositionList();
                PlacementPosition first = layoutable.next(), prev = first;

                // With the word-start option on, a line whose first item fails startsWithWord does
                // not use that item as a run start and starts from the second position instead. A
                // line holding only that one position is skipped outright.
                if (Context.getInstance().getOptions().isWordStartRequired()
                        && !startsWithWord(first.getItem())) {
                    if (!layoutable.hasNext())
                        continue;

                    first = layoutable.next();
                    prev = first;
                }

                while (layoutable.hasNext()) {
                    PlacementPosition next = layoutable.next();

                    // Example: items A, B, C, D where A–B and B–C can merge but C–D cannot. B and
                    // C are collected, then at D the positions A, B, C form one Glyph on A's
                    // position, and D starts a new run.
                    if (BlockRelations.canMerge(
                            prev.getItem(),
                            next.getItem())) {
                        sequence.add(next);
                        prev = next;
                    } else {
                        // An empty sequence at a break means first had no mergeable follower, so
                        // its item is left as it is.
                        if (!sequence.isEmpty()) {
                            isUpdated = true;
                            sequence.insertFirst(first);
                            first.setItem(new Glyph(sequence));
                            sequence.clear();
                        }

                        first = next;
                        prev = first;
                    }
                }

                // Flushes a run that reaches the end of the line, which the loop above never
                // closes.
                if (!sequence.isEmpty()) {
                    isUpdated = true;
                    sequence.insertFirst(first);
                    first.setItem(new Glyph(sequence));
                    sequence.clear();
                }
            }

            isChanged |= isUpdated;
        }

        // Normalizes once after all lines, so the following steps of groupAll see the new glyphs.
        c.normalize();

        return isChanged;
    }

    /**
     * True when the text starts with an uppercase character or '(', or when it has at least two
     * characters and the first is not uppercase but the second is, as in "eX". Empty text fails
     * both arms and gives false.
     */
    private static boolean startsWithWord(Element2 element) {
        return element.getText().length() > 0
                && (getMeasurer.isUpperCase(element.getText().charAt(0))
                || element.getText().charAt(0) == '(')
                || element.getText().length() > 1
                && !getMeasurer.isUpperCase(element.getText().charAt(0))
                && getMeasurer.isUpperCase(element.getText().charAt(1));
    }

    // Joins elements to the neighbouring glyphs on either side.
    private static boolean joinNeighbours(TextLineBuilder c) {
        boolean isChanged = false;

        // Side 0 asks the builder for neighbours after the position and side 1 for those before,
        // both with scale 1.0. Only neighbours holding a Glyph can take the element. The element
        // is attached after a glyph found before it and before a glyph found after it, because
        // tryAttach gets after = Side == 1.
        for (PlacementPosition coord : c) {
            boolean isUpdated = false;
            Element2 element = coord.getItem();

            float scale = 1.0F;
            for (int Side = 0; Side <= 1; Side++) {
                PlacementPositionList neighbourhood =
                        Side == 0
                                ? c.getNeighboursAfter(
                                coord,
                                scale,
                                scale)
                                : c.getNeighboursBefore(
                                coord,
                                scale,
                                scale);
                for (PlacementPosition neighbor : neighbourhood) {
                    Glyph join =
                            ElementCaster.tryCast(
                                    neighbor.getItem(),
                                    Glyph.class);
                    if (join == null)
                        continue;

                    // If the element is itself a glyph that is closed on the side facing this
                    // neighbour, it is not attached there. Leading-closed blocks joining a glyph
                    // before it, and trailing-closed blocks joining one after it.
                    Glyph gl = ElementCaster.tryCast(element, Glyph.class);
                    if (gl != null
                            && ((gl.isLeadingClosed() && Side == 1)
                            || (gl.isTrailingClosed() && Side == 0))) {
                        continue;
                    }

                    // On success the neighbour keeps the enlarged glyph, this position is emptied,
                    // and the break stops trying further neighbours on this side.
                    if (tryAttach(element, join, Side == 1, c)) {
                        isUpdated = true;
                        neighbor.setItem(join);
                        coord.initEmpty();
                        break;
                    }
                }
            }

            isChanged |= isUpdated;
        }

        return isChanged;
    }

    /**
     * Attaches element to glyph only when element overlaps the glyph significantly, is separated
     * from it and aligned with it, and at least one of the glyph's pieces is aligned with the
     * element. Returns whether it attached. The cast below expects every element the glyph reports
     * before getPieceCount to be a TextPiece.
     */
    private static boolean tryAttach(
            Element2 element,
            Glyph glyph,
            boolean after,
            TextLineBuilder c) {
        boolean isUpdated = false;

        if (BlockRelations.hasSignificantOverlap(
                element,
                glyph)
                && BlockRelations.isSeparatedFrom(
                glyph,
                element)
                && BlockRelations.isAligned(
                glyph,
                element,
                c)) {
            for (int k = 0; k < glyph.getPieceCount(); k++) {
                TextPiece sequence = (TextPiece) glyph.getElement(k);
                if (BlockRelations.isPieceAligned(
                        sequence,
                        element,
                        c)) {
                    if (after)
                        glyph.attachAfter(element);
                    else
                        glyph.attachBefore(element);
                    // Rise is the glyph's Y minus the element's baseline Y, measured in units of
                    // the glyph's font size. Example: glyph Y 100, baseline Y 104 and font size 8
                    // give -0.5.
                    element.setRise(
                            (glyph.getLocation().getY() - element.getBaselinePoint().getY())
                                    / glyph.getFontSize());
                    isUpdated = true;
                    // Stops at the first aligned piece, so the element is attached only once.
                    break;
                }
            }
        }

        return isUpdated;
    }

    // Merges aligned neighbours, the wider element taking in the narrower one.
    private static boolean mergeOverlapping(
            TextLineBuilder c) {
        boolean isChanged = false;

        // Visits positions widest line first (see orderSegments). For each position, neighbours
        // after it and then before it are looked up with factors 0.75. Each neighbour that is
        // separated, aligned and not a glyph closed on the facing side is merged. The result
        // always lands on the current position and the neighbour is emptied, whichever of the two
        // elements hosts the merge.
        for (PlacementPosition coord : orderSegments(c)) {
            boolean isUpdated = false;

            for (PlacementPosition neighbor : c.getNeighboursAfter(
                    coord,
                    0.75F,
                    0.75F)) {
                if (BlockRelations.isSeparatedFrom(
                        coord.getItem(),
                        neighbor.getItem())
                        && BlockRelations.isAligned(
                        coord.getItem(),
                        neighbor.getItem(),
                        c)
                        && (!(neighbor.getItem() instanceof Glyph)
                        || !((Glyph) neighbor.getItem()).isTrailingClosed())) {
                    // When this position's line is narrower, the neighbour's element hosts and
                    // this element is put before it, since the neighbour lies after. Otherwise
                    // this element hosts and the neighbour is put after it. Either way the element
                    // from the after side ends up after.
                    if (isNarrower(coord, neighbor)) {
                        coord.setItem(
                                mergeInto(
                                        neighbor.getItem(),
                                        coord.getItem(),
                                        false));
                    } else {
                        coord.setItem(
                                mergeInto(
                                        coord.getItem(),
                                        neighbor.getItem(),
                                        true));
                    }
                    // Emptying the neighbour stops its element from appearing twice: once inside
                    // the merged glyph and once on its own position.
                    neighbor.initEmpty();
                    isUpdated = true;
                }
            }

            for (PlacementPosition neighbor : c.getNeighboursBefore(
                    coord,
                    0.75F,
                    0.75F)) {
                if (BlockRelations.isSeparatedFrom(
                        coord.getItem(),
                        neighbor.getItem())
                        && BlockRelations.isAligned(
                        coord.getItem(),
                        neighbor.getItem(),
                        c)
                        && (!(neighbor.getItem() instanceof Glyph)
                        || !((Glyph) neighbor.getItem()).isLeadingClosed())) {
                    // Mirror of the after side: a neighbour found before is attached before this
                    // element, or, when this line is narrower, it hosts this element after itself.
                    if (isNarrower(coord, neighbor)) {
                        coord.setItem(
                                mergeInto(
                                        neighbor.getItem(),
                                        coord.getItem(),
                                        true));
                    } else {
                        coord.setItem(
                                mergeInto(
                                        coord.getItem(),
                                        neighbor.getItem(),
                                        false));
                    }
                    neighbor.initEmpty();
                    isUpdated = true;
                }
            }

            // A merge on either side marks the pass as changed, so merges enabled by it are
            // picked up in the next pass.
            isChanged |= isUpdated;
        }

        return isChanged;
    }

    /**
     * Compares the widths of the two positions' lines, not of their items. Equal widths count as
     * not narrower, so the current position then hosts the merge.
     */
    private static boolean isNarrower(
            PlacementPosition coord,
            PlacementPosition pos) {
        return coord.getLine().getBounds().getWidth()
                < pos.getLine().getBounds().getWidth();
    }

    // Lists the positions line by line, starting with the widest line.
    private static List<PlacementPosition> orderSegments(
            TextLineBuilder c) {
        List<PlacementPosition> list = new LinkedList<>();

        // Collects each line's width so the lines can be ordered by it.
        float[] dimensions = new float[c.getLineCount()];
        for (int i = 0; i < c.getLineCount(); i++) {
            dimensions[i] = c.getLine(i)
                    .getBounds()
                    .getWidth();
        }

        // The index array is read from its end below, so with an ascending sort the widest line
        // comes first. Example: widths [5, 12, 8] give indexes [0, 2, 1], and the lines are
        // visited as 1, 2, 0.
        int[] indexes = getNamespace.sortIndexes(dimensions);

        for (int i = 0; i < c.getLineCount(); i++) {
            int k = indexes[c.getLineCount() - 1 - i];
            // Positions keep their order within a line; only the order of the lines changes.
            for (int z = 0; z < c.getLine(k).getPositionCount(); z++) {
                list.add(c.getPosition(k, z));
            }
        }

        return list;
    }

    // Links candidates.
    private static boolean linkCandidates(
            TextLineBuilder c) {
        // Works in two phases. The first collects, for each neighbour, the single best-scoring
        // claim made on it by some position: Left for neighbours after a position, Right for
        // neighbours before. The second applies the surviving claims as merges. Left and Right map
        // a neighbour to its claiming position and a MergeCandidate; leftLinks and rightLinks map
        // a claiming position to the neighbours it currently holds.
        boolean isChanged = false;

        Map<PlacementPosition, AbstractMap.SimpleEntry<PlacementPosition, MergeCandidate>> Left =
                new LinkedHashMap<>();
        Map<PlacementPosition, AbstractMap.SimpleEntry<PlacementPosition, MergeCandidate>> Right =
                new LinkedHashMap<>();
        // When a claim is replaced, the neighbour is removed from the old owner's list. Entries in
        // Left and Right are only ever replaced, never removed, so every neighbour listed here has
        // an entry the second phase can look up.
        Map<PlacementPosition, List<PlacementPosition>> leftLinks =
                new LinkedHashMap<>();
        Map<PlacementPosition, List<PlacementPosition>> rightLinks =
                new LinkedHashMap<>();

        // Selects the candidates with the best matching characters.
        for (PlacementPosition coord : orderSegments(c)) {
            // Neighbours after are searched with factors 0.8 and 0.4; neighbours before use 0.87
            // and 0.4.
            for (PlacementPosition neighbor : c.getNeighboursAfter(
                    coord,
                    0.8F,
                    0.4F)) {
                // 2 is the side value findCandidate leaves when no glyph lookup sets another one;
                // for a plain TextPiece it stays 2.
                int LeftSide = 2;
                int rightSide = 2;

                int[] leftSideR = new int[]{LeftSide};
                // l is the word piece from this position's element, looked up with direction 1
                // against the neighbour's left edge. r is the word piece from the neighbour,
                // looked up with direction 0 against l's left edge. If either lookup fails, the
                // neighbour is dropped.
                TextPiece l = findCandidate(
                        coord.getItem(),
                        neighbor.getItem().getBounds().getLeft(),
                        1,
                        leftSideR);
                LeftSide = leftSideR[0];
                if (l == null) continue;

                int[] rightSideR = new int[]{rightSide};
                TextPiece r = findCandidate(
                        neighbor.getItem(),
                        l.getBounds().getLeft(),
                        0,
                        rightSideR);
                rightSide = rightSideR[0];
                if (r == null) continue;

                // The score is the smaller of the two directional vertical overlaps.
                float score = Math.min(
                        TextLayoutHelper.getVerticalOverlap(l, r),
                        TextLayoutHelper.getVerticalOverlap(r, l));
                // A claim needs all of these: partial vertical overlap (score strictly between 0.2
                // and 0.8); aligned pieces; word content on this position; and r's top exceeding
                // l's top by less than 0.4 of r's height. It also needs a size rule. With side 2,
                // l's font must be more than 1.25 times r's and r's vertical midpoint must be
                // smaller than l's; with any other side the font sizes must be equal. Example:
                // sizes 10 and 7 give 1.43 and pass the ratio test. Finally, it must beat any
                // earlier claim's score on this neighbour.
                if (score < 0.8F
                        && score > 0.2F
                        && areAligned(r, l)
                        && hasWordContent(coord.getItem())
                        && r.getTextBox().getTop()
                        - l.getTextBox().getTop()
                        < 0.4 * r.getTextBox().getHeight()
                        && (LeftSide == 2
                        && l.getFontSize() / r.getFontSize() > 1.25F
                        && r.getTextBox().getTop()
                        + r.getTextBox().getHeight() / 2.0F
                        < l.getTextBox().getTop()
                        + l.getTextBox().getHeight() / 2.0F
                        || LeftSide != 2
                        && FloatComparer.areEqual(
                        l.getFontSize(),
                        r.getFontSize()))
                        && (!Left.containsKey(neighbor)
                        || Left.get(neighbor)
                                .getValue()
                                .getScore()
                                < score)) {

                    // Before a better claim replaces an earlier one, the neighbour is removed from
                    // the earlier owner's list, so leftLinks stays consistent with Left.
                    if (Left.containsKey(neighbor)
                            && leftLinks.containsKey(
                            Left.get(neighbor)
                                    .getKey()))
                        leftLinks.get(Left.get(neighbor)
                                .getKey())
                                .remove(neighbor);

                    Left.put(
                            neighbor,
                            new AbstractMap.SimpleEntry<>(
                                    coord,
                                    new MergeCandidate(
                                            l,
                                            r,
                                            LeftSide,
                                            rightSide,
                                            score)));

                    // Creates the owner's list the first time it claims a neighbour.
                    if (!leftLinks.containsKey(coord))
                        leftLinks.put(
                                coord,
                                new LinkedList<>());

                    leftLinks.get(coord)
                            .add(neighbor);
                }
            }

            for (PlacementPosition neighbor : c.getNeighboursBefore(
                    coord,
                    0.87F,
                    0.4F)) {
                int LeftSide = 2;
                int rightSide = 2;

                int[] leftSideR = new int[]{LeftSide};
                TextPiece l = findCandidate(
                        coord.getItem(),
                        neighbor.getItem().getBounds().getLeft(),
                        0,
                        leftSideR);
                LeftSide = leftSideR[0];
                if (l == null) continue;

                int[] rightSideR = new int[]{rightSide};
                TextPiece r = findCandidate(
                        neighbor.getItem(),
                        l.getBounds().getLeft(),
                        1,
                        rightSideR);
                rightSide = rightSideR[0];
                if (r == null) continue;

                float score = Math.min(
                        TextLayoutHelper.getVerticalOverlap(l, r),
                        TextLayoutHelper.getVerticalOverlap(r, l));
                // Same tests as the after side, with two differences. The bottoms are compared:
                // l's bottom must exceed r's bottom by less than 0.4 of r's height. And with side
                // 2, r's vertical midpoint must be greater than l's.
                if (score < 0.8F
                        && score > 0.2F
                        && areAligned(r, l)
                        && hasWordContent(coord.getItem())
                        && l.getTextBox().getBottom()
                        - r.getTextBox().getBottom()
                        < 0.4 * r.getTextBox().getHeight()
                        && (LeftSide == 2
                        && l.getFontSize() / r.getFontSize() > 1.25F
                        && r.getTextBox().getTop()
                        + r.getTextBox().getHeight() / 2.0F
                        > l.getTextBox().getTop()
                        + l.getTextBox().getHeight() / 2.0F
                        || LeftSide != 2
                        && FloatComparer.areEqual(
                        l.getFontSize(),
                        r.getFontSize()))
                        && (!Right.containsKey(neighbor)
                        || Right.get(neighbor)
                                .getValue()
                                .getScore()
                                < score)) {

                    // Keeps rightLinks consistent with Right when a claim is replaced, as on the
                    // after side.
                    if (Right.containsKey(neighbor)
                            && rightLinks.containsKey(
                            Right.get(neighbor)
                                    .getKey()))
                        rightLinks.get(Right.get(neighbor)
                                .getKey())
                                .remove(neighbor);

                    Right.put(
                            neighbor,
                            new AbstractMap.SimpleEntry<>(
                                    coord,
                                    new MergeCandidate(
                                            l,
                                            r,
                                            LeftSide,
                                            rightSide,
                                            score)));

                    if (!rightLinks.containsKey(coord))
                        rightLinks.put(
                                coord,
                                new LinkedList<>());

                    rightLinks.get(coord)
                            .add(neighbor);
                }
            }
        }

        // A link is skipped when a longer link of the other side shares its piece.
        label:
        for (Map.Entry<PlacementPosition, AbstractMap.SimpleEntry<
                PlacementPosition, MergeCandidate>>
                link : Left.entrySet()) {
            // Claims with a PlaceholderSegment at either end are not merged.
            if (link.getKey().getItem()
                    instanceof PlaceholderSegment)
                continue;
            if (link.getValue().getKey().getItem()
                    instanceof PlaceholderSegment)
                continue;

            // When the same neighbour also has a before-side claim with a higher score, that claim
            // is left to the Right loop. On equal scores this loop proceeds.
            if (Right.containsKey(link.getKey())
                    && Right.get(link.getKey()).getValue().getScore()
                    > link.getValue().getValue().getScore())
                continue;

            // Here l is the neighbour lying after and r is the position that claimed it, so r
            // hosts and l's element is appended after r's.
            PlacementPosition l, r;
            r = link.getValue().getKey();
            l = link.getKey();
            TextPiece lp = link.getValue().getValue().getFirst();
            TextPiece rp = link.getValue().getValue().getSecond();
            int LeftSide = link.getValue().getValue().getDirection();
            int rightSide = link.getValue().getValue().getSide();

            // The isValidPair test applies only when neither position holds a glyph and the
            // neighbour lookup reported a side other than 0. A glyph on either position, or side
            // 0, skips that test.
            if (r.getItem() instanceof Glyph
                    || l.getItem() instanceof Glyph
                    || rightSide == 0
                    || BlockRelations.isValidPair(
                    lp,
                    rp,
                    LeftSide)) {
                Glyph glyph = ElementCaster.tryCast(
                        l.getItem(),
                        Glyph.class);
                // The appended element must not be a trailing-closed glyph, nor a leading-closed
                // one when the neighbour lookup reported side 0.
                if (glyph != null
                        && (glyph.isTrailingClosed()
                        || (rightSide == 0
                        && glyph.isLeadingClosed()))) {
                    continue;
                }

                // Pieces are compared with ==, so only the very same TextPiece object counts as
                // shared. Right.get finds an entry for each listed neighbour because each was
                // added to rightLinks together with its Right entry.
                if (rightLinks.containsKey(r)) {
                    for (PlacementPosition neighbour : rightLinks.get(r)) {
                        if (Right.get(neighbour)
                                .getValue()
                                .getFirst()
                                == lp
                                && neighbour.getItem()
                                .getText()
                                .length() > 1)
                            continue label;
                    }
                }

                // r keeps the merged element and l is emptied; mergeInto first wraps r's element
                // in a new Glyph when it is a plain TextPiece.
                r.setItem(
                        mergeInto(
                                r.getItem(),
                                l.getItem(),
                                true));
                l.initEmpty();
                isChanged = true;
            }
        }

        label:
        for (Map.Entry<PlacementPosition, AbstractMap.SimpleEntry<
                PlacementPosition, MergeCandidate>>
                link : Right.entrySet()) {
            // Applies the before-side claims the same way, mirrored: l is the claiming position
            // and r is the neighbour lying before it, whose element is put before l's. This loop
            // makes no score comparison with Left.
            if (link.getKey().getItem()
                    instanceof PlaceholderSegment)
                continue;
            if (link.getValue().getKey().getItem()
                    instanceof PlaceholderSegment)
                continue;

            PlacementPosition l, r;
            l = link.getValue().getKey();
            r = link.getKey();
            TextPiece lp = link.getValue().getValue().getFirst();
            TextPiece rp = link.getValue().getValue().getSecond();
            int LeftSide = link.getValue().getValue().getDirection();
            int rightSide = link.getValue().getValue().getSide();

            // Mirror of the Left test. The isValidPair test applies only to glyph-free pairs whose
            // neighbour lookup reported a side other than 1. The prepended element must not be a
            // leading-closed glyph, nor a trailing-closed one when that side is 1.
            if (l.getItem() instanceof Glyph
                    || r.getItem() instanceof Glyph
                    || rightSide == 1
                    || BlockRelations.isValidPair(
                    lp,
                    rp,
                    LeftSide)) {
                Glyph glyph = ElementCaster.tryCast(
                        r.getItem(),
                        Glyph.class);
                if (glyph != null
                        && (glyph.isLeadingClosed()
                        || (rightSide == 1
                        && glyph.isTrailingClosed()))) {
                    continue;
                }

                // Mirror of the shared-piece check above, using the claimer's after-side links and
                // their Left entries.
                if (leftLinks.containsKey(l)) {
                    for (PlacementPosition neighbour : leftLinks.get(l)) {
                        if (Left.get(neighbour)
                                .getValue()
                                .getFirst()
                                == lp
                                && neighbour.getItem()
                                .getText()
                                .length() > 1)
                            continue label;
                    }
                }

                // l hosts and r's element is attached before it; r is emptied.
                l.setItem(
                        mergeInto(
                                l.getItem(),
                                r.getItem(),
                                false));
                r.initEmpty();
                isChanged = true;
            }
        }

        return isChanged;
    }

    /**
     * Two pieces are aligned when their vertical distance is under 1.2 times the larger style
     * spacing and their horizontal distance is under 0.3. Example: spacings 2 and 3 give tolerance
     * 3, so a vertical distance of 3.5 passes and 3.7 fails. A null piece contributes spacing 0,
     * and a null on either side makes the vertical distance 0.
     */
    private static boolean areAligned(
            TextPiece l,
            TextPiece r) {
        float tolerance = Math.max(
                l != null ? Glyph.getSpacing(l.getStyle()) : 0.0F,
                r != null ? Glyph.getSpacing(r.getStyle()) : 0.0F);
        double gapV =
                l != null && r != null
                        ? TextLayoutHelper.getVerticalDistance(
                        l.getBounds(),
                        r.getBounds(),
                        1.0)
                        : 0.0;
        double gapH = TextLayoutHelper.getHorizontalDistance(l, r);

        return gapV < tolerance * 1.2F && gapH < 0.3f;
    }

    /**
     * Returns the piece of element whose text starts with a word character, or null, and reports a
     * side through LeftSide[0], which is reset to 2 first. A TextPiece is tested as it is and
     * leaves the side at 2. Any other element is cast to Glyph, so it must be one. Its primary
     * piece is tried, then its secondary piece, and each lookup starts from the side written by
     * the one before. The reported side comes from the last lookup made, even when null is
     * returned.
     */
    private static TextPiece findCandidate(
            Element2 element,
            float WordJoinRatio,
            int direction,
            int[] LeftSide) {
        LeftSide[0] = 2;
        int[] LeftSideReference;

        TextPiece piece = ElementCaster.tryCast(
                element,
                TextPiece.class);
        if (piece != null) {
            // Null or empty text never qualifies, so charAt(0) is only reached on non-empty text.
            if (!StringHelper.isNullOrEmpty(piece.getText())
                    && isWordCharacter(piece.getText().charAt(0)))
                return piece;
            return null;
        }

        // Glyph

        LeftSideReference = new int[]{LeftSide[0]};
        piece = ((Glyph) element).findPrimaryPiece(
                WordJoinRatio,
                direction,
                LeftSideReference);
        LeftSide[0] = LeftSideReference[0];
        if (piece != null
                && !StringHelper.isNullOrEmpty(piece.getText())
                && isWordCharacter(piece.getText().charAt(0)))
            return piece;

        LeftSideReference = new int[]{LeftSide[0]};
        piece = ((Glyph) element).findSecondaryPiece(
                WordJoinRatio,
                direction,
                LeftSideReference);
        LeftSide[0] = LeftSideReference[0];
        if (piece != null
                && !StringHelper.isNullOrEmpty(piece.getText())
                && isWordCharacter(piece.getText().charAt(0)))
            return piece;

        return null;
    }

    /**
     * Holds one claim without setters: the two word pieces, the two sides reported by
     * findCandidate, and the overlap score used to keep the best claim for each neighbour.
     */
    private static class MergeCandidate {
        /**
         * Piece found in the claiming position's element.
         */
        private TextPiece first;
        /**
         * Piece found in the claimed neighbour's element.
         */
        private TextPiece second;
        /**
         * Side reported by the lookup on the claiming position; 2 when no lookup set another
         * value. isValidPair receives it in the second phase.
         */
        private int direction;
        /**
         * Side reported by the lookup on the neighbour; the second phase tests it against 0 or 1.
         */
        private int side;
        /**
         * Minimum of the two vertical overlaps. A later claim on the same neighbour replaces this
         * one only with a strictly higher score.
         */
        private float score;

        public MergeCandidate(TextPiece first, TextPiece second, int direction, int side, float score) {
            this.first = first;
            this.second = second;
            this.direction = direction;
            this.side = side;
            this.score = score;
        }

        public TextPiece getFirst() {
            return first;
        }

        public TextPiece getSecond() {
            return second;
        }

        public int getDirection() {
            return direction;
        }

        public int getSide() {
            return side;
        }

        public float getScore() {
            return score;
        }
    }

    /**
     * Puts element2 into element1 and returns the element that now holds both. That is element1
     * itself when it is a Glyph; otherwise it is a new Glyph made from element1, which must then
     * be a TextPiece. after chooses attachAfter or attachBefore.
     */
    private static Element2 mergeInto(
            Element2 element1,
            Element2 element2,
            boolean after) {
        Glyph g1 = ElementCaster.tryCast(
                element1,
                Glyph.class);
        if (g1 != null) {
            // Rise is element2's offset from the glyph's Y. In layout mode 0 it is (glyph Y −
            // element Y) divided by the glyph's font size; otherwise it is that difference
            // negated. Example: glyph Y 200, element Y 203 and font size 12 give -0.25 in mode 0
            // and 3 otherwise.
            element2.setRise((Context.getInstance().getOptions().getLayoutMode() == 0)
                    ?
                    (g1.getLocation().getY()
                            - element2.getLocation().getY())
                            / g1.getFontSize()
                    :
                    -(g1.getLocation().getY()
                            - element2.getLocation().getY()));
            if (after)
                g1.attachAfter(element2);
            else
                g1.attachBefore(element2);
            return element1;
        }

        TextPiece s = ElementCaster.tryCast(
                element1,
                TextPiece.class);
        // An element that is neither a Glyph nor a TextPiece cannot be wrapped, so the merge
        // throws instead of returning.
        if (s == null)
            throw new InvalidOperationException(
                    "Line grouping must be conducted prior to other grouping operations.");

        // The new glyph is returned so the caller can store it on the position in place of the
        // bare piece.
        g1 = new Glyph(s);
        element2.setRise((Context.getInstance().getOptions().getLayoutMode() == 0)
                ?
                (g1.getLocation().getY()
                        - element2.getLocation().getY())
                        / g1.getFontSize()
                :
                -(g1.getLocation().getY()
                        - element2.getLocation().getY()));
        if (after)
            g1.attachAfter(element2);
        else
            g1.attachBefore(element2);
        return g1;
    }

    /**
     * For a TextPiece, true when the text has more than one character, or when its single
     * character is neither punctuation nor a digit. Any other element type always counts as word
     * content. Example: "7" and "," give false; "a" and "7," give true.
     */
    public static boolean hasWordContent(Element2 element) {
        TextPiece piece = ElementCaster.tryCast(
                element,
                TextPiece.class);
        if (piece != null)
            return piece.getText().length() > 1
                    || (!getMeasurer.isPunctuation(
                    piece.getText().charAt(0)))
                    && !getMeasurer.isDigit(
                    piece.getText().charAt(0));

        return true;
    }

    /**
     * True for letters, digits, punctuation and any character above 0xa7f8.
     */
    public static boolean isWordCharacter(char ch) {
        return getMeasurer.isLetter(ch)
                || getMeasurer.isDigit(ch)
                || getMeasurer.isPunctuation(ch)
                || ch > 0xa7f8;
    }

    /**
     * Same as isWordCharacter but without punctuation, so a piece starting with a comma or period
     * does not count as a word start.
     */
    public static boolean isLeadingWordCharacter(char ch) {
        return getMeasurer.isLetter(ch)
                || getMeasurer.isDigit(ch)
                || ch > 0xa7f8;
    }

    // Detects raised and lowered runs inside the glyph and rebuilds it
    // with each run attached on its side.
    public static void fixReadingOrder(
            Glyph glyph) {
        // list collects the elements in their original order, and Side records, by the same index,
        // how each is re-added: 0 as a normal element, 1 attached after, 2 attached before. Every
        // element is added to list exactly once and in order, so list indexes match glyph indexes.
        List<Element2> list = new LinkedList<>();
        int[] Side = new int[glyph.getElementCount()];
        boolean isChanged = false;

        if (glyph.getElementCount() > 0)
            list.add(glyph.getElement(0));
        Element2 ePrevious = null;
        int i_start = 0, i_end = 0;

        for (int i = 1; i < glyph.getElementCount(); i++) {
            Element2 e0 = glyph.getElement(i - 1);
            Element2 e = glyph.getElement(i);
            list.add(e);

            // A pair is only examined when the smaller of its two baseline offsets is under 0.75
            // and its horizontal gap is under 1.0.
            double bl = FloatMath.min(
                    TextLayoutHelper.getBaselineOffset(e0, e),
                    TextLayoutHelper.getBaselineOffset(e, e0));
            double glyphGap = TextLayoutHelper.getHorizontalGap(e, e0);

            if (bl < 0.75
                    && glyphGap < 1.0) {
                // Case where the earlier element is larger. The font ratio must lie strictly
                // between 1.15 and 2.5 (12 over 8 gives 1.5), the baselines must differ, the
                // earlier text must end with a word character, and the later text must start with
                // a leading word character.
                if (e0.getFontSize() / e.getFontSize() > 1.15F
                        && e0.getFontSize()
                        / e.getFontSize()
                        < 2.5F
                        && !FloatComparer
                        .areEqual(
                                e0.getBaselinePoint()
                                        .getY(),
                                e.getBaselinePoint()
                                        .getY())
                        && isWordCharacter(
                        e0.getText()
                                .charAt(e0
                                        .getText()
                                        .length()
                                        - 1))
                        && isLeadingWordCharacter(
                        e.getText()
                                .charAt(0))) {
                    // Side 1 when e0's max Y exceeds e's max Y minus 5 divided by e's font size,
                    // otherwise 2. Example: max Y 110 and 112 with font size 10 compare 110 with
                    // 111.5, giving 2.
                    Side[i] = e0.getBounds().getMaxY()
                            > e.getBounds().getMaxY()
                            - 5.0F
                            / e.getFontSize()
                            ? 1
                            : 2;
                    // Measures the smaller element's rise from e0's baseline. In layout mode 0 it
                    // is scaled by e0's font size; otherwise it is the negated raw difference,
                    // matching mergeInto.
                    glyph.getElement(i)
                            .setRise(
                                    (Context
                                            .getInstance()
                                            .getOptions()
                                            .getLayoutMode()
                                            == 0)
                                            ?
                                            (e0.getBaselinePoint()
                                                    .getY()
                                                    - glyph
                                                    .getElement(
                                                            i)
                                                    .getBaselinePoint()
                                                    .getY())
                                                    / e0
                                                    .getFontSize()
                                            :
                                            -(e0.getBaselinePoint()
                                                    .getY()
                                                    - glyph
                                                    .getElement(
                                                            i)
                                                    .getBaselinePoint()
                                                    .getY()));

                    // Extends the run over following elements with e's font size that stay close
                    // to e0's baseline (offset under 0.75) and to their predecessor (gap under
                    // 0.75), marking each one the same way.
                    int i1 = i + 1;
                    while (i1 < glyph.getElementCount()
                            && FloatComparer.areEqual(
                            e.getFontSize(),
                            glyph.getElement(i1)
                                    .getFontSize())
                            && Math.min(
                            TextLayoutHelper.getBaselineOffset(
                                    glyph.getElement(i1),
                                    e0),
                            TextLayoutHelper.getBaselineOffset(
                                    e0,
                                    glyph.getElement(i1)))
                            < 0.75F
                            && TextLayoutHelper.getHorizontalGap(
                            glyph.getElement(i1),
                            glyph.getElement(i1 - 1))
                            < 0.75) {
                        Side[i1] = e0.getBounds().getMaxY()
                                > glyph.getElement(i1)
                                .getBounds()
                                .getMaxY()
                                - 5.0F
                                / e.getFontSize()
                                ? 1
                                : 2;
                        glyph.getElement(i1)
                                .setRise(
                                        (Context
                                                .getInstance()
                                                .getOptions()
                                                .getLayoutMode()
                                                == 0)
                                                ?
                                                (e0.getBaselinePoint()
                                                        .getY()
                                                        - glyph
                                                        .getElement(
                                                                i1)
                                                        .getBaselinePoint()
                                                        .getY())
                                                        / e0
                                                        .getFontSize()
                                                :
                                                -(e0.getBaselinePoint()
                                                        .getY()
                                                        - glyph
                                                        .getElement(
                                                                i1)
                                                        .getBaselinePoint()
                                                        .getY()));
                        list.add(glyph.getElement(i1));
                        i1++;
                    }

                    // The element after the run is added here, and the loop resumes after it, so
                    // that element is not compared with the run's last element. If the run reaches
                    // the end, nothing more is added.
                    if (i1 < glyph.getElementCount())
                        list.add(glyph.getElement(i1));

                    i = i1;

                    isChanged = true;
                } else if (e.getFontSize()
                        / e0.getFontSize()
                        > 1.15F
                        && e.getFontSize()
                        / e0.getFontSize()
                        < 2.5F
                        && !FloatComparer
                        .areEqual(
                                e0.getBaselinePoint()
                                        .getY(),
                                e.getBaselinePoint()
                                        .getY())
                        && isLeadingWordCharacter(
                        e0
                                .getText()
                                .charAt(e0
                                        .getText()
                                        .length()
                                        - 1))
                        && isWordCharacter(
                        e.getText()
                                .charAt(0))) {
                    // Case where the later element is larger, with the same ratio window. e0 is
                    // marked side 1 when its max Y minus 5 over its own font size is below e's max
                    // Y, otherwise 2. Its rise is measured from e's baseline but scaled by e0's
                    // font size.
                    Side[i - 1] = e0.getBounds().getMaxY()
                            - 5.0F
                            / e0.getFontSize()
                            < e.getBounds().getMaxY()
                            ? 1
                            : 2;
                    glyph.getElement(i - 1)
                            .setRise(
                                    (Context
                                            .getInstance()
                                            .getOptions()
                                            .getLayoutMode()
                                            == 0)
                                            ?
                                            (e.getBaselinePoint()
                                                    .getY()
                                                    - glyph
                                                    .getElement(
                                                            i
                                                                    - 1)
                                                    .getBaselinePoint()
                                                    .getY())
                                                    / e0
                                                    .getFontSize()
                                            :
                                            -(e.getBaselinePoint()
                                                    .getY()
                                                    - glyph
                                                    .getElement(
                                                            i
                                                                    - 1)
                                                    .getBaselinePoint()
                                                    .getY()));
                    // Walks back over earlier elements with e0's font size that stay near e's
                    // baseline and close to the next element, and stops at one already marked.
                    // Their rises are also scaled by e0's font size.
                    int i1 = i - 2;
                    while (i1 >= 0
                            && FloatComparer.areEqual(
                            e0.getFontSize(),
                            glyph.getElement(i1)
                                    .getFontSize())
                            && Math.min(
                            TextLayoutHelper.getBaselineOffset(
                                    glyph.getElement(i1),
                                    e),
                            TextLayoutHelper.getBaselineOffset(
                                    e,
                                    glyph.getElement(i1)))
                            < 0.75F
                            && TextLayoutHelper.getHorizontalGap(
                            glyph.getElement(i1 + 1),
                            glyph.getElement(i1))
                            < 0.75
                            && Side[i1]
                            == 0) {
                        Side[i1] = glyph.getElement(i1)
                                .getBounds()
                                .getMaxY()
                                - 5.0F
                                / glyph.getElement(i1)
                                .getFontSize()
                                < e.getBounds().getMaxY()
                                ? 1
                                : 2;
                        glyph.getElement(i1)
                                .setRise(
                                        (Context
                                                .getInstance()
                                                .getOptions()
                                                .getLayoutMode()
                                                == 0)
                                                ?
                                                (e.getBaselinePoint()
                                                        .getY()
                                                        - glyph
                                                        .getElement(
                                                                i1)
                                                        .getBaselinePoint()
                                                        .getY())
                                                        / e0
                                                        .getFontSize()
                                                :
                                                -(e.getBaselinePoint()
                                                        .getY()
                                                        - glyph
                                                        .getElement(
                                                                i1)
                                                        .getBaselinePoint()
                                                        .getY()));
                        i1--;
                    }

                    isChanged = true;
                }
            }
        }

        // Only a changed glyph is rebuilt. Its elements are cleared and its layout reset, then
        // every element is re-added in original order through add, attachAfter or attachBefore
        // according to its Side value.
        if (isChanged) {
            glyph.clearElements();
            glyph.resetLayout();

            for (int i = 0; i < list.size(); i++) {
                switch (Side[i]) {
                    case 0:
                        glyph.add(list.get(i));
                        break;
                    case 1:
                        glyph.attachAfter(list.get(i));
                        break;
                    case 2:
                        glyph.attachBefore(list.get(i));
                        break;
                }
            }
        }
    }

}

/*
 * Maps a table model's tracks onto 1-based line slots, then measures those tracks' widths and
 * rewrites them. The constructor builds the line index from each track's start index and span. It
 * then snapshots each occupied slot's width into a list with an empty first entry, so that when no
 * slot is empty, index k matches line k. Measuring methods read either that snapshot or the
 * tracks' own widths, while distribute, applyRatio, shrinkToFit and finalizeLayout replace track
 * widths through setWidth. A lookup past the last line returns the last slot and raises the
 * reported line count, so loops that run to getLineCount see that final track repeated.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout7;

import com.belvovio.parser.internal.c.a.p.internal.html.rendering.Enumerator;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.ListEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.lengths.FlexLength;
import com.belvovio.parser.internal.c.a.p.internal.lengths.LengthFactory;
import com.belvovio.parser.internal.c.a.p.internal.lengths.PercentLength;
import com.belvovio.parser.internal.c.a.p.internal.lengths.WeightedLength;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.sizing.LayoutDirection;
import com.belvovio.parser.internal.c.a.p.internal.sizing.TableLayoutInfo;
import com.belvovio.parser.internal.c.a.p.internal.sizing.TableLayoutInfoFactory;
import com.belvovio.parser.internal.c.a.p.internal.sizing.Thickness;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableModel;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableNode;
import com.belvovio.parser.internal.c.a.p.internal.tables.TrackInfo;
import com.belvovio.parser.internal.c.a.p.internal.units.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.units.Length;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

import java.util.Iterator;

/**
 * Resolves and distributes widths across the tracks of a table.
 */
public class LineBoxCollection {
    /**
     * Source table model; its track list feeds buildLineIndex.
     */
    private TableModel paragraph;
    /**
     * Read only by measureRange, where its direction decides which edge an offset is measured
     * from.
     */
    private TableLayoutInfo layoutInfo;
    /**
     * Slot k-1 holds the track covering 1-based line k; positions no track reaches stay null.
     */
    private GenericList<TrackInfo> lines = new GenericList<>();
    /**
     * Index 0 is always null, followed by one width per non-null slot in line order.
     */
    private GenericList<Length> items = new GenericList<>();
    /**
     * Largest line number requested past the end of lines; getLineCount reports it when it exceeds
     * the real slot count.
     */
    private int lineCountHint = 0;

    /**
     * Order matters: the item list is read from the slots, so buildLineIndex has to run first.
     */
    public LineBoxCollection(TableModel table) {
        paragraph = table;
        layoutInfo = TableLayoutInfoFactory.create(table);
        buildLineIndex();
        buildItemList();
    }

    /**
     * Returns the width through result[0], which is zeroed first so a failed attempt leaves 0.
     * Absolute lengths resolve against the context, and percentages become fraction times
     * containerWidth unless skipPercent is set. Any other length fails. Example: fraction 0.25
     * with containerWidth 800 yields 200.
     */
    public static boolean tryMeasure(Length item, LayoutContext context, int containerWidth, boolean skipPercent, int[] result) {
        result[0] = 0;
        if (item.isAbsolute()) {
            result[0] = item.resolve(context);
            return true;
        }
        if (!skipPercent) {
            PercentLength percent = TypeHelper.asType(item, PercentLength.class);
            if (percent != null) {
                result[0] = TypeHelper.castToInt(percent.getFraction() * containerWidth, 14);
                return true;
            }
        }
        return false;
    }

    /**
     * Fills lines so that each track appears once per spanned line. Example: a track starting at 2
     * with span 3 pads slot 0 with null and fills slots 1, 2 and 3. A later track covering the
     * same line overwrites the earlier one, and null tracks are skipped.
     */
    private void buildLineIndex() {
        GenericList sourceList = paragraph.getTracks();
        if (sourceList != null) {
            int lineNo = 1;
            Enumerator sourceEnumerator = new ListEnumerator<>(sourceList);
            while (sourceEnumerator.moveNext()) {
                TrackInfo track = (TrackInfo) sourceEnumerator.getCurrent();
                if (track == null) {
                    continue;
                }
                // Each track occupies one slot per spanned line, starting at its 1-based index
                int startLine = track.getStartIndex();
                for (int j = 0; j < track.getSpan(); j++) {
                    // Pad with nulls so that index startLine-1 exists before set_Item writes to
                    // it.
                    while (startLine > lines.size()) {
                        lines.addItem(null);
                    }
                    lines.set_Item(startLine - 1, track);
                    startLine++;
                }
            }

            int counter = 1;
            Enumerator lineEnumerator = new ListEnumerator<>(lines);
            while (lineEnumerator.moveNext()) {
                if ((TrackInfo) lineEnumerator.getCurrent() == null) {
                }
                counter++;
            }
        }
    }

    /**
     * 1-based lookup. An index past the last slot returns the last slot and records the index in
     * lineCountHint, which raises getLineCount; callers looping to getLineCount therefore revisit
     * the final track.
     */
    public TrackInfo getLine(int lineIndex) {
        int size = lines.size();
        if (lineIndex > size) {
            if (lineIndex > lineCountHint) {
                lineCountHint = lineIndex;
                TrackInfo track = getLine(1);
                if (size == 1 && track.isAuto() || !paragraph.isFixedLayout()) { }
            }
            return lines.get_Item(size - 1);
        }
        return lines.get_Item(lineIndex - 1);
    }

    @Override
    public String toString() {
        return lines.toString();
    }

    /**
     * Never less than the real slot count; grows once getLine has been asked for a higher line.
     */
    public int getLineCount() {
        if (lineCountHint > lines.size()) {
            return lineCountHint;
        }
        return lines.size();
    }

    /**
     * Walks the slots from last to first, inserting each non-null slot's width at the front, then
     * adds a leading null. Example: slots [A, A, B] give [null, wA, wA, wB]. Empty slots are
     * dropped, so where there are gaps the later indices shift left.
     */
    private void buildItemList() {
        int size = lines.size();
        while (--size >= 0) {
            if (lines.get_Item(size) != null) {
                Length item = lines.get_Item(size).getWidth();
                items.insertItem(0, item);
            }
        }
        // The leading null lines item k up with line k for gap-free slots; every reader skips null
        // entries.
        items.insertItem(0, null);
    }

    /**
     * The box serves both as the layout context and as the source of the available width.
     */
    public double getLineWidth(BlockBox box) {
        return computeExtraRatio(box, box.getAvailableWidth());
    }

    /**
     * Sums the resolved width of every item, flexible ones included, together with the weights of
     * flexible and weighted items. The result is the spare width per weight unit. Example:
     * available 500, total 300 and weights 1 and 3 give (500-300)/4 = 50. With no weights or no
     * spare width it returns 0.
     */
    public float computeExtraRatio(LayoutContext context, int available) {
        int total = 0;
        float flexSum = 0.0f;
        float ratio = 0.0f;
        Iterator iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                Length item = (Length) iterator.next();
                if (item == null) { continue; }
                total += item.resolve(context);
                if (TypeHelper.isType(item, FlexLength.class)) {
                    flexSum += (float) ((FlexLength) item).getWeight();
                } else if (TypeHelper.isType(item, WeightedLength.class)) {
                    flexSum += (float) ((WeightedLength) item).getWeight();
                }
            }
        } finally {
            // Release the iterator when it is disposable; every iterator loop below closes the
            // same way.
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        if (flexSum > 0f && total < available) {
            // An integer difference divided by a float, so the division is done in floating point.
            ratio = (available - total) / flexSum;
        }
        return ratio;
    }

    /**
     * Offset of a range of lines from one table edge: in reversed direction the widths after the
     * range's last line, otherwise the widths before its first line.
     */
    public int measureRange(int start, int count, LayoutContext context) {
        if (layoutInfo.getDirection() == LayoutDirection.REVERSED) {
            return measureAfter(start + count - 1, context);
        }
        return measureBefore(start, context);
    }

    /**
     * Sums items strictly after index start through the end. Example: items [null, 100, 200, 300]
     * with start 2 give 300.
     */
    private int measureAfter(int start, LayoutContext context) {
        int total = 0;
        int i = start;
        int size = items.size();
        while (++i < size) {
            int pos = i;
            if (items.get_Item(pos) == null) { continue; }
            total += items.get_Item(pos).resolve(context);
        }
        return total;
    }

    /**
     * Sums items from start-1 down to index 0, clamping indices past the end to the last item so
     * lines beyond the real count repeat its width. Example: items [null, 100, 200, 300] with
     * start 3 give 300; start 6 gives 300+300+300+200+100 = 1200.
     */
    private int measureBefore(int start, LayoutContext context) {
        int total = 0;
        int i = start;
        while (--i >= 0) {
            int pos;
            if (i < items.size()) { pos = i; } else { pos = items.size() - 1; }
            if (items.get_Item(pos) == null) { continue; }
            total += items.get_Item(pos).resolve(context);
        }
        return total;
    }

    public int measureAll(LayoutContext context) {
        int total = 0;
        int lineCount = getLineCount();
        for (int line = 1; line <= lineCount; line++) {
            int index = line;
            if (line >= items.size()) { index = items.size() - 1; }
            if (items.get_Item(index) == null) { continue; }
            total += items.get_Item(index).resolve(context);
        }
        return total;
    }

    /**
     * Fits track widths into available in two passes, then scales the tracks whose widths came
     * from content. The first pass records the widths of multi-line nodes per line. The second
     * gives each line a width from its single-line nodes, its declared width or its size range.
     * Tracks given a concrete width join fixedTracks and contentSum, while range-only tracks just
     * add to fixedSum.
     */
    public void distribute(LayoutContext context, int available, boolean strict) {
        int lineCount = getLineCount();
        int fixedSum = 0;
        int contentSum = 0;
        GenericList fixedTracks = new GenericList<>();
        Dictionary2 measured = new Dictionary2<>();
        Dictionary2 spanWidths = new Dictionary2<>();
        // Set to 1 when the width of some multi-line node cannot be resolved.
        int unresolvedSeen = 0;
        int spanCount = 0;
        // Widths of nodes spanning several lines, keyed by line
        for (int line = 1; line <= lineCount; line++) {
            for (TableNode node : getLine(line).getNodes()) {
                if (node.getSpan() <= 1) { continue; }
                int[] result = { 0 };
                boolean ok = tryMeasure(node.getWidth(), context, available, false, result);
                int width = result[0];
                if (ok) {
                    // Every spanned line gets the node's width; a later spanning node on the same
                    // line overwrites it.
                    for (int row = line; row < line + node.getSpan(); row++) {
                        spanWidths.set_Item(row, width);
                    }
                } else {
                    unresolvedSeen = 1;
                }
            }
        }
        // Makes the non-strict path rescale even when the total already fits.
        int overflowFlag = 0;
        for (int line = 1; line <= lineCount; line++) {
            TrackInfo track = getLine(line);
            TableNode[] nodes = track.getNodes();
            int maxWidth = 0;
            boolean maxIsPercent = false;
            for (TableNode node : nodes) {
                // A node shared by several lines is measured only on the first line it appears in.
                if (measured.containsKey(node)) { continue; }
                measured.set_Item(node, true);
                int[] result = { 0 };
                // Only single-line nodes count. Percentages are skipped when no spanning width was
                // stored but at least one spanning node failed to resolve.
                int found = node.getSpan() < 2 && tryMeasure(node.getWidth(), context, available, spanWidths.size() == 0 && unresolvedSeen != 0, result) ? 1 : 0;
                int measuredWidth = result[0];
                if (found != 0) {
                    // Records whether the node setting a new maximum had a percentage width; ties
                    // keep the earlier flag.
                    if (measuredWidth > maxWidth) {
                        maxIsPercent = TypeHelper.isType(node.getWidth(), PercentLength.class);
                    }
                    maxWidth = MathHelper.max(maxWidth, measuredWidth);
                }
            }
            boolean hasWidth = spanWidths.containsKey(line);
            // spanWidths does not change in this loop, so every line takes the same branch.
            if (spanWidths.size() > 1) {
                if (maxWidth != 0) {
                    // Cleared here and set below, so after the loop the flag reflects the last
                    // line in this branch that had a width or a range.
                    overflowFlag = 0;
                    Thickness range = track.getSizeRange();
                    // A content width never goes below the track's minimum.
                    if (range != null && range.getMin() > maxWidth) { maxWidth = range.getMin(); }
                    track.setWidth(LengthFactory.fromValue((double) maxWidth));
                    fixedTracks.addItem(track);
                    contentSum += track.getWidth().resolve(context);
                    continue;
                }
                Thickness range = track.getSizeRange();
                if (range == null) { continue; }
                overflowFlag = 1;
                // A line covered by a spanning node takes its range maximum as a content width;
                // otherwise that maximum is only reserved in fixedSum.
                if (hasWidth) {
                    track.setWidth(LengthFactory.fromValue((double) range.getMax()));
                    fixedTracks.addItem(track);
                    contentSum += track.getWidth().resolve(context);
                    continue;
                }
                fixedSum += range.getMax();
            } else {
                // A declared absolute width is widened to fit its cells or its minimum. Example:
                // declared 80 with widest cell 100 gives 100; declared 80, widest cell 60 and
                // minimum 90 give 90.
                if (track.getWidth().isAbsolute()) {
                    int natural = track.getWidth().resolve(context);
                    Thickness range = track.getSizeRange();
                    int resolved = MathHelper.max(natural, maxWidth);
                    if (range != null && range.getMin() > natural) { resolved = range.getMin(); }
                    if (resolved != natural) {
                        track.setWidth(LengthFactory.fromValue((double) resolved));
                    }
                    fixedTracks.addItem(track);
                    contentSum += track.getWidth().resolve(context);
                    continue;
                }
                if (maxWidth != 0) {
                    Thickness range = track.getSizeRange();
                    if (range != null) {
                        // A percentage cell narrower than the track's maximum requests a rescale
                        // later.
                        if (maxIsPercent && range.getMax() > maxWidth) { overflowFlag = 1; }
                        if (range.getMin() > maxWidth) { maxWidth = range.getMin(); }
                    }
                    track.setWidth(LengthFactory.fromValue((double) maxWidth));
                    fixedTracks.addItem(track);
                    contentSum += track.getWidth().resolve(context);
                    continue;
                }
                // No cell width: reserve the range minimum in fixedSum, or nothing when there is
                // no range.
                Thickness range = track.getSizeRange();
                if (range == null) { continue; }
                fixedSum += range.getMin();
            }
        }
        // Nothing to scale; this also keeps a zero contentSum out of the divisions below.
        if (contentSum <= 0) { return; }
        if (strict) {
            // With nothing reserved, content tracks are scaled to exactly available.
            if (fixedSum == 0) {
                int count = 0;
                Iterator iterator = lines.iterator();
                try {
                    while (iterator.hasNext()) {
                        TrackInfo track = (TrackInfo) iterator.next();
                        if (!track.hidden) { count++; }
                    }
                } finally {
                    if (TypeHelper.isType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
                // && binds tighter than ||, so this shrinks whenever content overflows but grows
                // only when every visible track has a content width. Example: available 600,
                // contentSum 400 and all three visible tracks in fixedTracks give ratio 1.5.
                if (contentSum > available || contentSum < available && fixedTracks.size() == count) {
                    applyRatio((float) available / contentSum, fixedTracks, true);
                }
            } else if (fixedSum + contentSum > available) {
                applyRatio((float) (available - fixedSum) / contentSum, fixedTracks, true);
            }
        } else if (fixedSum + contentSum > available || overflowFlag != 0) {
            applyRatio((float) (available - fixedSum) / contentSum, fixedTracks, false);
        }
    }

    /**
     * Multiplies each track's width value by ratio and writes it back, raising any result below
     * the track's minimum to that minimum. In strict mode a recursive call takes the space added
     * by raised tracks back from the others. Example: widths 100 and 300 at ratio 0.5 give 50 and
     * 150. A minimum of 80 lifts the first by 30, so the second is rescaled by (150-30)/150 = 0.8
     * to 120, keeping the total at 200.
     */
    private void applyRatio(double ratio, GenericList<TrackInfo> tracks, boolean strict) {
        GenericList finalTracks = new GenericList<>();
        double overflow = 0.0;
        double baseSum = 0.0;
        Iterator iterator = tracks.iterator();
        try {
            while (iterator.hasNext()) {
                TrackInfo track = (TrackInfo) iterator.next();
                double target = track.getWidth().getValue() * ratio;
                Thickness range = track.getSizeRange();
                int applyFlag = 1;
                if (range != null && range.getMin() > target) {
                    // Raised tracks drop out of later rounds, so each recursive call has strictly
                    // fewer tracks and the recursion ends.
                    overflow += range.getMin() - target;
                    target = range.getMin();
                    applyFlag = 0;
                }
                if (applyFlag != 0) {
                    finalTracks.addItem(track);
                    baseSum += target;
                }
                track.setWidth(LengthFactory.fromValue(target));
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // Tracks clamped to their minimum take space from the others, so rescale the rest
        if (overflow > 0.0 && finalTracks.size() > 0 && strict) {
            applyRatio((baseSum - overflow) / baseSum, finalTracks, strict);
        }
    }

    public int measureAutoWidth(LayoutContext context) {
        int lineCount = getLineCount();
        int total = 0;
        for (int line = 1; line <= lineCount; line++) {
            TrackInfo track = getLine(line);
            if (track.getWidth().isAbsolute() && track.getWidth().resolve(context) != 0) {
                total += track.getWidth().resolve(context);
            }
        }
        return total;
    }

    /**
     * True only when every line's width is a percentage, and trivially true when there are no
     * lines.
     */
    public boolean hasOnlyFixed(LayoutContext context) {
        int lineCount = getLineCount();
        for (int line = 1; line <= lineCount; line++) {
            if (!TypeHelper.isType(getLine(line).getWidth(), PercentLength.class)) { return false; }
        }
        return true;
    }

    /**
     * Adds up the percentage values of percentage-width tracks, each converted to int before it is
     * added.
     */
    public int measureFixed(LayoutContext context) {
        int total = 0;
        int lineCount = getLineCount();
        for (int line = 1; line <= lineCount; line++) {
            TrackInfo track = getLine(line);
            if (TypeHelper.isType(track.getWidth(), PercentLength.class)) {
                total += TypeHelper.castToInt(TypeHelper.asType(track.getWidth(), PercentLength.class).getPercent(), 14);
            }
        }
        return total;
    }

    /**
     * True when some line's width is not absolute or resolves to zero.
     */
    public boolean hasFlexible(LayoutContext context) {
        int lineCount = getLineCount();
        for (int line = 1; line <= lineCount; line++) {
            TrackInfo track = getLine(line);
            if (!track.getWidth().isAbsolute() || track.getWidth().resolve(context) == 0) { return true; }
        }
        return false;
    }

    /**
     * Same test as hasFlexible, but percentage widths do not count.
     */
    public boolean hasUnresolved(LayoutContext context) {
        int lineCount = getLineCount();
        for (int line = 1; line <= lineCount; line++) {
            TrackInfo track = getLine(line);
            if (!track.getWidth().isAbsolute() || track.getWidth().resolve(context) == 0) {
                if (!TypeHelper.isType(track.getWidth(), PercentLength.class)) { return true; }
            }
        }
        return false;
    }

    /**
     * Scales tracks by available over the remaining absolute width. A track that is scaled takes
     * its share out of both sums. A track whose scaled width would not exceed its minimum keeps
     * its width and leaves the sums alone. Example: available 300 with widths 200 and 200 gives
     * 0.75, so two tracks of 150.
     */
    public void shrinkToFit(LayoutContext context, int available) {
        int lineCount = getLineCount();
        int remaining = measureAutoWidth(context);
        for (int line = 1; line <= lineCount; line++) {
            TrackInfo track = getLine(line);
            // Recomputed per line because remaining and available shrink as tracks are fitted.
            double ratio = available / (double) remaining;
            int width = track.getWidth().resolve(context);
            int fitted = TypeHelper.castToInt(width * ratio, 14);
            if (fitted > track.getSizeRange().getMin()) {
                remaining -= width;
                available -= fitted;
                track.setWidth(LengthFactory.create(fitted, "mpt"));
            }
        }
    }

    /**
     * Runs the percentage layout without assigning widths and returns the width given to
     * percentage tracks.
     */
    public int measureLimited(LayoutContext context, int available) {
        return measureInternal(context, available);
    }

    private int measureInternal(LayoutContext context, int available) {
        return layoutLines(context, available, false);
    }

    /**
     * Splits lines into percentage tracks, tracks with a non-zero absolute width summed into
     * fixedTotal, and the rest, whose range minimum, preferred and maximum are summed. The
     * available width picks one of three sizes for the rest, and what is left is shared among the
     * percentage tracks. Returns the total given to percentage tracks, and with assignWidths also
     * writes every width.
     */
    private int layoutLines(LayoutContext context, int available, boolean assignWidths) {
        GenericList percentItems = new GenericList<>();
        GenericList otherItems = new GenericList<>();
        double percentSum = 0.0;
        double fixedTotal = 0.0;
        int minSum = 0;
        int padSum = 0;
        int reserveSum = 0;
        double percentOfWidth = 0.0;
        int lineCount = getLineCount();
        if (lineCount == 0) { return 0; }
        for (int index = 0; index < lineCount; index++) {
            TrackInfo track = getLine(index + 1);
            if (track == null) { continue; }
            PercentLength percent = TypeHelper.asType(track.getWidth(), PercentLength.class);
            if (percent == null) {
                if (track.getWidth().isAbsolute() && track.getWidth().resolve(context) != 0) {
                    fixedTotal += (double) track.getWidth().resolve(context);
                } else {
                    otherItems.addItem(track);
                    Thickness range = track.getSizeRange();
                    if (range != null) {
                        minSum += range.getMin();
                        padSum += range.getPreferred();
                        reserveSum += range.getMax();
                    }
                }
            } else {
                percentItems.addItem(track);
                percentSum += percent.getPercent();
                // The width this percentage would take of all of available, e.g. 25 of 800 gives
                // 200.
                percentOfWidth += available * percent.getPercent() / 100.0;
            }
        }
        // Without percentage tracks, or with a percentage sum under 0.1, nothing is shared and 0
        // is returned; this also avoids dividing by percentSum.
        if (percentItems.size() == 0 || percentSum < 0.1) { return 0; }
        // Totals needed to fit the other tracks at preferred size (low) or at maximum size (high)
        // beside the percentages and fixed tracks.
        double lowBound = percentOfWidth + fixedTotal + padSum;
        double highBound = percentOfWidth + fixedTotal + reserveSum;
        int overflowed = 0;
        double remaining;
        // There is room for everything at maximum, so the other tracks take their maximum.
        if (available >= highBound) {
            remaining = available - fixedTotal - reserveSum;
            if (assignWidths) {
                Iterator iterator = otherItems.iterator();
                try {
                    while (iterator.hasNext()) {
                        TrackInfo track = (TrackInfo) iterator.next();
                        track.setWidth(LengthFactory.create(track.getSizeRange().getMax(), "mpt"));
                    }
                } finally {
                    if (TypeHelper.isType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        } else if (available >= lowBound && available < highBound) {
            // Between the two bounds the other tracks take their preferred size.
            remaining = available - fixedTotal - padSum;
            if (assignWidths) {
                Iterator iterator = otherItems.iterator();
                try {
                    while (iterator.hasNext()) {
                        TrackInfo track = (TrackInfo) iterator.next();
                        track.setWidth(LengthFactory.create(track.getSizeRange().getPreferred(), "mpt"));
                    }
                } finally {
                    if (TypeHelper.isType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        } else {
            // Below lowBound the other tracks fall back to their minimum, and the leftover may be
            // spread out after the percentages.
            overflowed = 1;
            remaining = available - fixedTotal - minSum;
            if (assignWidths) {
                Iterator iterator = otherItems.iterator();
                try {
                    while (iterator.hasNext()) {
                        TrackInfo track = (TrackInfo) iterator.next();
                        // A zero minimum uses the preferred size and takes it out of remaining;
                        // this happens only when assigning, so a measuring call keeps a larger
                        // remaining.
                        if (track.getSizeRange().getMin() != 0) {
                            track.setWidth(LengthFactory.create(track.getSizeRange().getMin(), "mpt"));
                        } else {
                            track.setWidth(LengthFactory.create(track.getSizeRange().getPreferred(), "mpt"));
                            remaining -= (double) track.getSizeRange().getPreferred();
                        }
                    }
                } finally {
                    if (TypeHelper.isType(iterator, Disposable.class)) {
                        ((Disposable) iterator).dispose();
                    }
                }
            }
        }
        double assigned = 0.0;
        Iterator iterator = percentItems.iterator();
        try {
            while (iterator.hasNext()) {
                TrackInfo track = (TrackInfo) iterator.next();
                PercentLength percent = TypeHelper.asType(track.getWidth(), PercentLength.class);
                if (percent == null) { continue; }
                // The track's share of the total percentage, scaled to 100. Example: tracks of 20
                // and 30 percent get 40 and 60.
                double pct = percent.getPercent() * 100.0 / percentSum;
                double candidate = remaining * pct / 100.0;
                double percentWidth = available * percent.getPercent() / 100.0;
                // A single track holding (almost) all of the percentage
                if (pct > 99.0 && pct < 101.0) {
                    // A share of about 100 takes its percentage of available when that is below
                    // remaining, otherwise the share of remaining, and never less than its
                    // minimum.
                    double chosen = percentWidth < remaining ? percentWidth : candidate;
                    if (track.getSizeRange().getMin() > chosen) { chosen = track.getSizeRange().getMin(); }
                    assigned += chosen;
                    if (assignWidths) {
                        track.setWidth(LengthFactory.create(chosen, "mpt"));
                    }
                } else {
                    // Any other share takes the smaller of its part of remaining and its
                    // percentage of available. Example: available 1000, fixedTotal 200, no other
                    // tracks and 20 and 30 percent give remaining 800 and candidates 320 and 480,
                    // so 200 and 300, assigned 500.
                    double computed = MathHelper.min(candidate, percentWidth);
                    assigned += computed;
                    if (assignWidths) {
                        track.setWidth(LengthFactory.create(computed, "mpt"));
                    }
                }
            }
        } finally {
            if (TypeHelper.isType(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        // When squeezed to minimums with room left after the percentages, the leftover goes to the
        // other tracks in proportion to their minimums. Example: minimums 50 and 150 with 100 left
        // give extra 0.5, so 75 and 225.
        if (overflowed != 0 && assignWidths && remaining > assigned) {
            double extra = (remaining - assigned) / minSum;
            Iterator extraIterator = otherItems.iterator();
            try {
                while (extraIterator.hasNext()) {
                    TrackInfo track = (TrackInfo) extraIterator.next();
                    track.setWidth(LengthFactory.create(track.getSizeRange().getMin() + track.getSizeRange().getMin() * extra, "mpt"));
                }
            } finally {
                if (TypeHelper.isType(extraIterator, Disposable.class)) {
                    ((Disposable) extraIterator).dispose();
                }
            }
        }
        return TypeHelper.castToInt(assigned, 14);
    }

    private int measureLine(LayoutContext context, int line) {
        return measureLineWidth(context, getLine(line));
    }

    /**
     * Uses a non-zero absolute width as it is; otherwise the range minimum plus four times the
     * track's spacing, or 0 when there is no range.
     */
    private int measureLineWidth(LayoutContext context, TrackInfo track) {
        int width = 0;
        if (track.getWidth().isAbsolute() && track.getWidth().resolve(context) != 0) {
            width = track.getWidth().resolve(context);
        } else {
            Thickness range = track.getSizeRange();
            if (range != null) {
                width = range.getMin() + track.spacing * 4;
            }
        }
        return width;
    }

    /**
     * Sums measureLine for lines start through getLineCount inclusive.
     */
    private int measureFrom(LayoutContext context, int start) {
        int lineCount = getLineCount();
        int total = 0;
        for (int index = start; index <= lineCount; index++) {
            total += measureLine(context, index);
        }
        return total;
    }

    /**
     * Counts lines whose track is not hidden; with one or none, widths stay as they are, otherwise
     * layoutLines assigns widths to every track.
     */
    public void finalizeLayout(LayoutContext context, int available) {
        int lineCount = getLineCount();
        // Each line asked for is within getLineCount, so getLine does not raise the count during
        // this loop.
        for (int line = 1; line <= getLineCount(); line++) {
            if (getLine(line).hidden) { lineCount--; }
        }
        if (lineCount <= 1) { return; }
        layoutLines(context, available, true);
    }
}

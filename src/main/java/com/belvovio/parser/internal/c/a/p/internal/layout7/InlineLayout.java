/*
 * Computes column widths and item lists for a table's header, footer and body row groups, and
 * later walks the laid-out elements to count lines per row group. layoutItems lays out each
 * section through layoutGroups and passes the result to processRuns. processRuns feeds every cell
 * to tryPlaceRun; cells spanning more than one column are queued and then spread over their tracks
 * by adjustRun. When a pass reports a change, the cursors are recreated and layout starts over.
 * indexMap keeps per-track widths between passes, and runCounts, filled during body layout, drives
 * appendSpacing. layoutRecords then routes header, body and footer positions through layoutSection
 * and layoutColumns into a LineCounter.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout7;

import com.belvovio.parser.internal.c.a.p.internal.borders.BorderCalculator;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxItem;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxKind;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxListUtils;
import com.belvovio.parser.internal.c.a.p.internal.layout4.BoxOrdering;
import com.belvovio.parser.internal.c.a.p.internal.boxes.FillerItem;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutEvent;
import com.belvovio.parser.internal.c.a.p.internal.boxes.LayoutItem;
import com.belvovio.parser.internal.c.a.p.internal.layout4.LayoutListener;
import com.belvovio.parser.internal.c.a.p.internal.boxes.LayoutSequenceIterator;
import com.belvovio.parser.internal.c.a.p.internal.boxes.PositionedBox;
import com.belvovio.parser.internal.c.a.p.internal.layout4.Spacer;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Thickness;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutBox;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutCursor;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutIterator;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.LayoutListIterator;
import com.belvovio.parser.internal.c.a.p.internal.metrics.LayoutMetrics;
import com.belvovio.parser.internal.c.a.p.internal.spacing.SpacingRules;
import com.belvovio.parser.internal.delegating.StyleContext;
import com.belvovio.parser.internal.c.a.p.internal.tables.CellGroup;
import com.belvovio.parser.internal.c.a.p.internal.tables.RowGroup;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableContext;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableGroupCursor;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableModel;
import com.belvovio.parser.internal.c.a.p.internal.tables.TableRow;
import com.belvovio.parser.internal.c.a.p.internal.tables.TrackInfo;
import com.belvovio.parser.internal.c.a.p.internal.units.ImageContent;
import com.belvovio.parser.internal.c.a.p.internal.units.ScaleSource;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Comparer;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;

public class InlineLayout implements LayoutMetrics {
    /**
     * Block box whose table model is laid out; it also receives computed widths and margins and
     * answers measure calls.
     */
    private BlockBox context;
    /**
     * Width last recorded per track, keyed by the track itself; tryPlaceRun and adjustRun compare
     * a new cell width against it to report whether a pass changed anything.
     */
    private Dictionary2<StyleContext, Integer> indexMap = new Dictionary2<>();
    /**
     * Cursor for group index 0, created only when the table has a body; secondCursor (index 1)
     * exists only with a header, thirdCursor (index 2) only with a footer.
     */
    private TableGroupCursor firstCursor;
    private TableGroupCursor secondCursor;
    private TableGroupCursor thirdCursor;
    /**
     * Items laid out from secondCursor, which is built when the table has a header; null means
     * they still have to be laid out, and layoutItems also sets it back to null when a later pass
     * invalidates them.
     */
    private GenericList<LayoutBox> rightFloats;
    /**
     * Items laid out from thirdCursor, which is built when the table has a footer; reset to null
     * under the same rules as rightFloats.
     */
    private GenericList<LayoutBox> leftFloats;
    /**
     * leftOffset holds the item count of rightFloats and rightOffset that of leftFloats;
     * appendSpacing subtracts both from the free width.
     */
    private int leftOffset = 0;
    private int rightOffset = 0;
    /**
     * Cells whose span is not one column, gathered by tryPlaceRun during one processRuns call and
     * cleared at the start of the next.
     */
    private GenericList<TableContext> pendingRuns = new GenericList<>();
    /**
     * Row offset set through setRowOffset and added to every result of getOffsetAt.
     */
    private int offset;
    /**
     * Total from the LineCounter after the last layoutRecords call.
     */
    private int lineCount;
    /**
     * Shared with every CellLayoutProcessor built in layoutGroups; it is constructed around this
     * object.
     */
    private TableLayoutSolver floatHandler;
    private int lastFloatId = 0;
    /**
     * Number of laid-out items that belong to each body row, rebuilt on each body layout and
     * walked in insertion order by appendSpacing.
     */
    private Dictionary2<TableRow, Integer> runCounts = new Dictionary2<>();

    /**
     * Builds a cursor only for each section the table actually has; a null cursor makes
     * layoutItems skip that section.
     */
    public InlineLayout(BlockBox context) {
        this.context = context;
        TableModel table = getContext().getTable();
        if (table.hasBody()) {
            this.firstCursor = new TableGroupCursor(table, 0);
        }

        if (table.getHeader() != null) {
            this.secondCursor = new TableGroupCursor(table, 1);
        }

        if (table.getFooter() != null) {
            this.thirdCursor = new TableGroupCursor(table, 2);
        }

        this.floatHandler = new TableLayoutSolver(this);
    }

    public BlockBox getContext() {
        return this.context;
    }

    public boolean isRightToLeft() {
        // Reports the table's collapsed flag; layoutGroups uses it to skip the half-border widths
        // and to add the margin box to the top margin.
        return this.getContext().getTable().isCollapsed();
    }

    public LineBoxCollection getOwner() {
        return this.getContext().getLineBoxes();
    }

    public int getLeftOffset() {
        return this.leftOffset;
    }

    public int getRightOffset() {
        return this.rightOffset;
    }

    public GenericList<LayoutBox> getRightFloats() {
        return this.rightFloats;
    }

    public GenericList<LayoutBox> getLeftFloats() {
        return this.leftFloats;
    }

    /**
     * Returns null when no width was recorded for the track, which both width passes treat as the
     * first visit.
     */
    public Object getCachedValue(StyleContext style) {
        return this.indexMap.containsKey(style) ? (this.indexMap.get_Item(style)) : null;
    }

    /**
     * Handles one cell in the single-column pass: a span other than one is queued for adjustRun
     * and yields false. Because only span 1 gets past the first check, end is columnIndex + 1, the
     * loop below never runs, and the later span-1 checks always hold. The result is true only when
     * a cached width exists, exceeds the track's resolved width and equals the new cell width.
     */
    private boolean tryPlaceRun(TableContext cell) {
        if (cell.getDeclaration().getLength() != 1) {
            if (!this.pendingRuns.containsItem(cell)) {
                this.pendingRuns.addItem(cell);
            }
            return false;
        }

        TableModel table = this.context.getTable();
        int columnIndex = cell.getColumn();
        TrackInfo track = table.getTrack(columnIndex);
        // Clears leftAligned for every visited track; expanded is cleared as well unless the cell
        // style is split.
        track.leftAligned = false;
        if (!cell.getStyle().isSplit()) {
            track.expanded = false;
        }

        int minWidth = track.getWidth().resolve(this.context);
        int end = columnIndex + cell.getDeclaration().getLength();
        for (int j = columnIndex + 1; j < end; j++) {
            minWidth += table.getTrack(j).getWidth().resolve(this.context);
        }

        Object cached = this.getCachedValue(track);
        int cellWidth = cell.getStyle().getWidth();
        cell.getStyle().getBoxWidth();
        // Only the last column's track keeps the largest second bound of its cells' content as its
        // height.
        if (columnIndex == (table.getColumns().size() - 1)) {
            track.height = MathHelper.max(track.height, cell.getStyle().content.getBounds()[1]);
        }

        // For an image-width track whose cell has a ScaleSource, the table is flagged for layout.
        // If the last column's border is neither kind 9 nor a ScaleSource, the cell's computed
        // width becomes that border's resolved value times the scale.
        if (TypeHelper.is(track.getWidth(), ImageContent.class) && cell.getDeclaration().getBorderSource().getKind() != 9) {
            ScaleSource scale = TypeHelper.as(cell.getDeclaration().getBorderSource(), ScaleSource.class);
            if (scale != null) {
                table.needsLayout = true;
                if (table.getLastColumn().getWidth(this.context).getBorder().getKind() != 9 && !TypeHelper.is(table.getLastColumn().getWidth(this.context).getBorder(), ScaleSource.class)) {
                    if (cell.getDeclaration().getLength() == 1) {
                        cell.getStyle().computedWidth = cell.getStyle().getThickness().withPref(TypeHelper.toInt(table.getLastColumn().getWidth(this.context).getBorder().resolve(this.context) * scale.getScale(), 14));
                    }
                }

                // The track takes over the cell's border source and is marked expanded, so
                // adjustRun will count it among the expanded tracks.
                track.setBorderSource(cell.getDeclaration().getBorderSource());
                track.setExpanded(true);
            }
        }

        // Builds the cell's min/pref/max from its style, with pref replaced by a dynamic border
        // source's resolved value, then applies the declared width limits.
        if (cell.getDeclaration().getLength() == 1) {
            Thickness thickness = cell.getStyle().getThickness();
            if (cell.getDeclaration().getBorderSource().isDynamic()) {
                thickness = thickness.withPref(cell.getDeclaration().getBorderSource().resolve(this.context));
                track.setExpanded(true);
            }

            if (cell.getDeclaration().getWidthLimits().getMin(cell.getStyle()).getKind() != 9) {
                int limit = cell.getDeclaration().getWidthLimits().getMin(cell.getStyle()).getBorder().resolve(cell.getStyle());
                // A min limit above pref raises the minimum; otherwise the limit is written into
                // pref, so pref 80 with min limit 50 ends with pref 50.
                if (limit > thickness.pref()) {
                    thickness = thickness.withMin(limit);
                } else {
                    thickness.pref = limit;
                }
            }

            if (cell.getDeclaration().getWidthLimits().getMax(cell.getStyle()).getKind() != 9) {
                int limit = cell.getDeclaration().getWidthLimits().getMax(cell.getStyle()).getBorder().resolve(cell.getStyle());
                // A max limit below pref collapses all three values, so pref 80 with max 60 gives
                // (60, 60, 60); otherwise only the maximum changes.
                if (limit < thickness.pref()) {
                    thickness = Thickness.of(limit, limit, limit);
                } else {
                    thickness = thickness.withMax(limit);
                }
            }

            // The first cell's thickness is adopted whole. After that, the track keeps its own
            // pref but takes the min and max of each later cell.
            Thickness current = track.getThickness();
            if (current != null) {
                if (thickness != null) {
                    current = current.withMin(thickness.min()).withMax(thickness.max());
                }
            } else {
                current = thickness;
            }

            track.setThickness(current);
        }

        // With a resolved track width of 0 and nothing cached, the cell width is cached and stored
        // as the track minimum and under the cell key. With a non-zero width and nothing cached,
        // the resolved width is stored but not cached.
        if (minWidth == 0) {
            if (cached == null) {
                this.indexMap.set_Item(track, cellWidth);
                track.minimum = cellWidth;
                track.cellIndexes.set_Item(cell.getKey(), cellWidth);
            }
        } else {
            if (minWidth < cellWidth && columnIndex == (end - 1) && cached != null) {
                this.indexMap.set_Item(track, cellWidth);
                track.minimum = cellWidth;
                track.cellIndexes.set_Item(cell.getKey(), cellWidth);
                return TypeHelper.unbox(cached, int.class).intValue() == cellWidth;
            }

            if (cached == null) {
                track.minimum = minWidth;
                track.cellIndexes.set_Item(cell.getKey(), minWidth);
            }
        }

        return false;
    }

    /**
     * Second pass for a spanning cell. It sums the resolved widths of the spanned tracks and
     * updates height and border source as tryPlaceRun does. Where the tracks' thickness totals
     * fall short of the cell's, it raises them, then finishes with the same width bookkeeping. A
     * cell whose thickness equals Thickness.zero returns false before touching any track thickness
     * or cache.
     */
    private boolean adjustRun(TableContext cell) {
        TableModel table = this.context.getTable();
        int columnIndex = cell.getColumn();
        TrackInfo track = table.getTrack(columnIndex);
        int minWidth = track.getWidth().resolve(this.context);
        int end = columnIndex + cell.getDeclaration().getLength();
        for (int j = columnIndex + 1; j < end; j++) {
            minWidth += table.getTrack(j).getWidth().resolve(this.context);
        }

        Object cached = this.getCachedValue(track);
        int cellWidth = cell.getStyle().getWidth();
        if (columnIndex == (table.getColumns().size() - 1)) {
            track.height = MathHelper.max(track.height, cell.getStyle().content.getBounds()[1]);
        }

        if (TypeHelper.is(track.getWidth(), ImageContent.class) && cell.getDeclaration().getBorderSource().getKind() != 9) {
            ScaleSource scale = TypeHelper.as(cell.getDeclaration().getBorderSource(), ScaleSource.class);
            if (scale != null) {
                track.setBorderSource(cell.getDeclaration().getBorderSource());
            }
        }

        Thickness thickness = cell.getStyle().getThickness();
        if (thickness.equals(Thickness.zero)) {
            return false;
        }
        if (cell.getDeclaration().getBorderSource().isDynamic()) {
            int resolved = cell.getDeclaration().getBorderSource().resolve(this.context);
            // A dynamic source replaces the thickness with one built from its resolved value,
            // keeping only the cell's own minimum.
            thickness = Thickness.of(0, resolved, resolved).withMin(thickness.min());
        } else if (table.getLastColumn().getWidth(this.context).getBorder().getKind() != 9 && !TypeHelper.is(table.getLastColumn().getWidth(this.context).getBorder(), ScaleSource.class)) {
            // Otherwise, if the last column's border is neither kind 9 nor a ScaleSource and the
            // cell has a ScaleSource, pref becomes that border's resolved value times the scale.
            ScaleSource scale = TypeHelper.as(cell.getDeclaration().getBorderSource(), ScaleSource.class);
            if (scale != null) {
                thickness = thickness.withPref(TypeHelper.toInt(table.getLastColumn().getWidth(this.context).getBorder().resolve(this.context) * scale.getScale(), 14));
            }
        }

        // Sums of min, pref and max over the spanned tracks: all, expanded and flexible ones.
        double[] num = new double[3];
        double[] flexibleThick = new double[3];
        double[] fixedThick = new double[3];
        // Per-component mode for index 0 (min), 1 (pref) and 2 (max): 2 shares in proportion to
        // each track's pref, 1 splits evenly, and 0 keeps the track's current value.
        int[] distribution = new int[]{2, 2, 2};
        // thicks counts spanned tracks that already have a thickness, expandeds counts expanded
        // tracks and flexible counts isFlexible tracks.
        int thicks = 0;
        int expandeds = 0;
        int flexible = 0;

        for (int k = columnIndex; k < end; k++) {
            Thickness current = table.getTrack(k).getThickness();
            if (current != null) {
                num[0] += current.min();
                num[1] += current.pref();
                num[2] += current.max();
                ++thicks;
            }

            if (table.getTrack(k).expanded) {
                ++expandeds;
                if (current != null) {
                    flexibleThick[0] += current.min();
                    flexibleThick[1] += current.pref();
                    flexibleThick[2] += current.max();
                }
            }

            if (table.getTrack(k).isFlexible()) {
                ++flexible;
                if (current != null) {
                    fixedThick[0] += current.min();
                    fixedThick[1] += current.pref();
                    fixedThick[2] += current.max();
                }
            }
        }

        // Spread between the total pref and the total min; zero, or fewer than two tracks with a
        // thickness, switches every component to the even split.
        double diff = (num[1] - num[0]);
        double[] req = new double[]{
                0,
                0,
                0};
        // A requirement is kept only where the cell exceeds the tracks' total. For example, cell
        // min 120 over a track min sum of 100 gives req[0] = 120, while cell pref 150 against a
        // sum of 200 leaves req[1] at 0.
        if (thickness.min() > num[0]) {
            req[0] = thickness.min();
        }

        if (thickness.pref() > num[1]) {
            req[1] = thickness.pref();
        }

        if (thickness.max() > num[2]) {
            req[2] = thickness.max();
        }

        // Tracks are changed only when at least one component is unmet.
        if (req[1] != 0 || req[2] != 0 || req[0] != 0) {
            // Starts as the span count and drops by each group of tracks taken out of the shared
            // distribution.
            double remaining = cell.getDeclaration().getLength();
            // Flexible tracks take part separately when some exist and not every spanned track is
            // flexible or expanded. The next branch also allows it when every track is one of the
            // two kinds and both kinds occur.
            boolean canDistribute = remaining != flexible + expandeds && flexible != 0;
            if (remaining == expandeds + flexible && expandeds != 0 && flexible != 0) {
                canDistribute = true;
                // With one flexible track whose min is below its pref, that track's min becomes
                // the min requirement, capped at its pref. The canDistribute block below repeats
                // this for the same cell.
                if (fixedThick[0] < fixedThick[1] && flexible == 1) {
                    if ((req[0] > fixedThick[1])) {
                        fixedThick[0] = fixedThick[1];
                    } else {
                        fixedThick[0] = req[0];
                    }

                    for (int k = columnIndex; k < end; k++) {
                        if (table.getTrack(k).isFlexible()) {
                            TrackInfo other = table.getTrack(k);
                            other.setThickness(other.getThickness().withMin(TypeHelper.toInt(Double.valueOf(fixedThick[0]), 14)));
                        }
                    }
                }
            }

            if (canDistribute) {
                if (flexible == 1) {
                    if (req[0] > fixedThick[1]) {
                        fixedThick[0] = fixedThick[1];
                    } else {
                        fixedThick[0] = req[0];
                    }

                    for (int k = columnIndex; k < end; k++) {
                        if (table.getTrack(k).isFlexible()) {
                            TrackInfo other = table.getTrack(k);
                            other.setThickness(other.getThickness().withMin(TypeHelper.toInt(Double.valueOf(fixedThick[0]), 14)));
                        }
                    }
                }

                // With two flexible tracks, each min becomes the capped requirement times its own
                // pref over their pref sum. For example, req 90 with prefs 60 and 40 gives 54 and
                // 36.
                if (flexible == 2) {
                    if (req[0] > fixedThick[1]) {
                        fixedThick[0] = fixedThick[1];
                    } else {
                        fixedThick[0] = req[0];
                    }

                    for (int k = columnIndex; k < end; k++) {
                        if (table.getTrack(k).isFlexible()) {
                            TrackInfo other = table.getTrack(k);
                            Thickness otherThickness = other.getThickness();
                            int extent = other.getThickness().pref();
                            other.setThickness(otherThickness.withMin(TypeHelper.toInt(Double.valueOf(fixedThick[0] / fixedThick[1] * extent), 14)));
                        }
                    }
                }

                // The flexible tracks' totals leave both the sums and the requirements, with
                // requirements floored at 0, so the other tracks cover only what is left.
                for (int k = 0; k < 3; k++) {
                    num[k] = num[k] - (fixedThick[k]);
                    req[k] = req[k] - (fixedThick[k]);
                    if (req[k] < 0) {
                        req[k] = 0;
                    }
                }

                diff = (num[1] - num[0]);
                remaining = remaining - (flexible);
                // The min requirement is capped at the pref requirement whenever the latter is
                // positive.
                if (req[0] > req[1] && req[1] > 0) {
                    req[0] = req[1];
                }
            }

            // When some but not all remaining tracks are expanded, their totals leave the sums,
            // and below they keep their current values through mode 0.
            boolean flag = false;
            if (remaining != expandeds && expandeds != 0) {
                flag = true;
                for (int k = 0; k < 3; k++) {
                    num[k] -= (flexibleThick[k]);
                }

                diff = (num[1] - num[0]);
                remaining -= expandeds;
            }

            // Ratio of requirement to current total. In proportional mode it matters only when
            // zero, where it turns that component's distribution off.
            double[] cem = new double[3];
            for (int k = 0; k < 3; k++) {
                cem[k] = req[k] / num[k];
            }

            // Even mode gives each remaining track floor(req / remaining); for example, a pref
            // requirement of 300 over 3 tracks gives 100 each.
            if (diff == 0 || thicks < 2) {
                for (int k = 0; k < 3; k++) {
                    cem[k] = TypeHelper.toInt(MathHelper.floor((req[k] / remaining)), 14);
                    distribution[k] = 1;
                }
            }

            // Components with no requirement keep their current values unless even mode was forced
            // above.
            for (int k = 0; k < 3; k++) {
                if (distribution[k] != 1 && cem[k] == 0) {
                    distribution[k] = 0;
                }
            }

            // Applies the result to each spanned track, except flexible tracks when they were
            // handled separately; a track without a thickness counts as zero.
            for (int k = columnIndex; k < end; k++) {
                TrackInfo other = table.getTrack(k);
                Thickness otherThickness = other.getThickness();
                if (otherThickness == null) {
                    otherThickness = Thickness.zero;
                }

                // This track's fraction of the total pref, used by proportional mode.
                double share = (double) otherThickness.pref() / (double) num[1];

                double[] results = new double[3];
                int[] current = new int[]{
                        otherThickness.min(),
                        otherThickness.pref(),
                        otherThickness.max()};
                if (!table.getTrack(k).isFlexible() || !canDistribute) {
                    for (int n = 0; n < 3; n++) {
                        int mode = distribution[n];
                        if (flag && other.expanded) {
                            mode = 0;
                        }

                        switch (mode) {
                            case 0
                                    :
                                results[n] = current[n];
                                break;
                            case 1
                                    :
                                if (cem[n] < current[n]) {
                                    // When a track already holds more than the even share, the
                                    // share for the rest is recomputed and kept in cem for later
                                    // tracks. For example, req 300, remaining 3, share 100 and
                                    // current 130 give floor(270 / 3) = 90, and this track keeps
                                    // 130.
                                    cem[n] = MathHelper.floor((req[n] - (current[n] - cem[n])) / remaining);
                                }

                                results[n] = MathHelper.max(cem[n], current[n]);
                                break;
                            case 2
                                    :
                                results[n] = (MathHelper.max(MathHelper.floor((req[n] * share)), current[n]));
                                break;
                            default:
                                break;
                        }
                    }
                    // The new thickness is rebuilt from zero out of the three results, so min,
                    // pref and max are all replaced.
                    other.setThickness(Thickness.zero.withMin(TypeHelper.toInt(Double.valueOf(results[0]), 14)).withPref(TypeHelper.toInt(Double.valueOf(results[1]), 14)).withMax(TypeHelper.toInt(Double.valueOf(results[2]), 14)));
                }
            }
        }

        // Same width bookkeeping and return rule as at the end of tryPlaceRun.
        if (minWidth == 0) {
            if (cached == null) {
                this.indexMap.set_Item(track, cellWidth);
                track.minimum = cellWidth;
                track.cellIndexes.set_Item(cell.getKey(), cellWidth);
            }
        } else {
            if (minWidth < cellWidth && columnIndex == (end - 1) && cached != null) {
                this.indexMap.set_Item(track, cellWidth);
                track.minimum = cellWidth;
                track.cellIndexes.set_Item(cell.getKey(), cellWidth);
                return TypeHelper.unbox(cached, int.class).intValue() == cellWidth;
            }

            if (cached == null) {
                track.minimum = minWidth;
                track.cellIndexes.set_Item(cell.getKey(), minWidth);
            }
        }

        return false;
    }

    /**
     * Runs the single-column pass over every cell group of the row that is a TableContext.
     */
    private boolean processBlock(TableContentPosition position) {
        boolean changed = false;
        TableRow row = position.getRow();
        LayoutIterator iterator = new LayoutListIterator<>(row.getCells());
        while (iterator.hasNext()) {
            CellGroup cellGroup = (CellGroup) iterator.next();
            if (TypeHelper.is(cellGroup, TableContext.class)) {
                // tryPlaceRun is called before the OR so every cell is processed even after one
                // has reported a change.
                changed = this.tryPlaceRun((TableContext) cellGroup) || changed;
            }
        }

        return changed;
    }

    /**
     * Unwraps each laid-out item and passes the TableContentPosition elements to processBlock.
     */
    private boolean processInlines(LayoutIterator<LayoutBox> iterator) {
        boolean changed = false;

        while (iterator.hasNext()) {
            LayoutElement inner = ((LayoutItem) iterator.next()).getInner();
            if (TypeHelper.is(inner, TableContentPosition.class)) {
                changed = this.processBlock((TableContentPosition) inner) || changed;
            }
        }

        return changed;
    }

    private boolean processRuns(GenericList<LayoutBox> boxes) {
        this.pendingRuns.clear();
        TableModel table = this.context.getTable();
        // The single-column pass must run before the pending cells are read; because of the AND,
        // hasPendingChanges is consulted only when that pass reported a change.
        boolean changed = this.processInlines(new LayoutListIterator(boxes)) && table.hasPendingChanges();
        // Spanning cells are adjusted in ascending order of their minimum thickness, so narrower
        // demands raise the tracks first.
        this.pendingRuns.sort(new Comparer<TableContext>() {
            @Override
            public int compare(TableContext cell1, TableContext cell2) {
                return cell1.getStyle().getThickness().min() - cell2.getStyle().getThickness().min();
            }
        });

        Iterator iterator = this.pendingRuns.iterator();

        try {
            while (iterator.hasNext()) {
                TableContext cell = (TableContext) iterator.next();
                this.adjustRun(cell);
            }
        } finally {
            // The iterator is disposed only if it implements Disposable.
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return changed;
    }

    // Lays out header, footer and body; starts over whenever the column widths changed.
    public GenericList<LayoutBox> layoutItems(LayoutContext layoutContext, int i) {
        // Spacers wrapping the header and footer sections; each stays null when its section is not
        // laid out in this call.
        Spacer spacer = null;
        Spacer footerSpacer = null;
        // The header is laid out only while rightFloats is null. If its width pass reports a
        // change, the cursor is rebuilt and the whole method recurses, so the recursion ends only
        // once a pass reports no change.
        if (this.secondCursor != null && this.rightFloats == null) {
            this.rightFloats = this.layoutGroups(this.secondCursor, layoutContext, i, 1);
            if (this.processRuns(this.rightFloats)) {
                TableModel table = this.context.getTable();
                this.secondCursor = new TableGroupCursor(table, 1);
                this.rightFloats = null;
                return this.layoutItems(layoutContext, i);
            }

            // The header item count goes into leftOffset; the true flag on TableSection is what
            // layoutRecords reads as isHeader.
            this.leftOffset = BoxListUtils.count(this.rightFloats);
            TableSection section = new TableSection(this.getContext(), true, this.rightFloats);
            spacer = new Spacer(this.leftOffset, section, false);
        }

        if (this.thirdCursor != null && this.leftFloats == null) {
            this.leftFloats = this.layoutGroups(this.thirdCursor, layoutContext, i, 2);
            // A change found while laying out the footer also resets the header, which was laid
            // out with the widths from before that change.
            if (this.processRuns(this.leftFloats)) {
                TableModel table = this.context.getTable();
                if (this.secondCursor != null) {
                    this.secondCursor = new TableGroupCursor(table, 1);
                    this.rightFloats = null;
                }

                this.thirdCursor = new TableGroupCursor(table, 2);
                this.leftFloats = null;
                return this.layoutItems(layoutContext, i);
            }

            this.rightOffset = BoxListUtils.count(this.leftFloats);
            TableSection section = new TableSection(this.getContext(), false, this.leftFloats);
            footerSpacer = new Spacer(this.rightOffset, section, false);
        }

        // The body is laid out again on every call. Without a body cursor, the layout context gets
        // the same reset layoutGroups applies and the body is empty.
        GenericList items;
        if (firstCursor != null)
            items = this.layoutGroups(this.firstCursor, layoutContext, i, 0);
        else {
            layoutContext.clearState();
            layoutContext.setMode(9);
            layoutContext.setWidthLimit(9);
            items = new GenericList<LayoutBox>();
        }

        // A change in the body pass invalidates every section, so all cursors are rebuilt before
        // starting over.
        if (this.processRuns(items)) {
            TableModel table = this.context.getTable();
            if (this.secondCursor != null) {
                this.secondCursor = new TableGroupCursor(table, 1);
                this.rightFloats = null;
            }

            if (this.thirdCursor != null) {
                this.thirdCursor = new TableGroupCursor(table, 2);
                this.leftFloats = null;
            }

            if (this.firstCursor != null) {
                this.firstCursor = new TableGroupCursor(table, 0);
            }

            return this.layoutItems(layoutContext, i);
        } else {
            // Free width is spread only when the table layout width is not kind 9 and there are
            // body items.
            if (this.getContext().getTable().getTableLayout().getWidth(this).getKind() != 9 && items.size() != 0) {
                this.appendSpacing(items);
            }

            if (spacer != null) {
                // With isHeaderFirst, the header spacer goes first, after a leading item flagged
                // isHeader; otherwise it goes last, before a trailing isHeader item.
                if (this.getContext().getTable().isHeaderFirst()) {
                    int index = 0;
                    if (items.size() > 0 && ((LayoutItem) items.get_Item(0)).isHeader()) {
                        ++index;
                    }

                    items.insertItem(index, spacer);
                } else {
                    int size = items.size();
                    if (items.size() > 0 && ((LayoutItem) items.get_Item(items.size() - 1)).isHeader()) {
                        --size;
                    }

                    items.insertItem(size, spacer);
                }
            }

            if (footerSpacer != null) {
                // The footer spacer goes at the end, in front of a trailing item flagged isHeader.
                int size = items.size();
                if (items.size() > 0 && ((LayoutItem) items.get_Item(items.size() - 1)).isHeader()) {
                    --size;
                }

                items.insertItem(size, footerSpacer);
            }

            return items;
        }
    }

    /**
     * Lays out the cursor's row batches one after another, each with a new CellLayoutProcessor,
     * and concatenates the items. Mode 0 (body) also records per-row item counts and sets the
     * block's computed width and top margin from the first row.
     */
    private GenericList<LayoutBox> layoutGroups(TableGroupCursor cursor, LayoutContext layoutContext, int i, int mode) {
        GenericList result = new GenericList<>();
        TableRow[] groups = cursor.nextGroup();
        // The context is reset before the first batch; kind and savedFlag keep the defaults
        // restored at the end when the cursor yields nothing.
        layoutContext.clearState();
        layoutContext.setMode(9);
        layoutContext.setWidthLimit(9);
        BoxKind kind = BoxKind.DEFAULT;
        int savedFlag = 9;
        if (groups != null) {
            // When the table is not collapsed, half of the first cell's left border width becomes
            // the computed width (a 4-unit border gives 2), and half of the last cell's right
            // border width is registered as spacing. Body layout overrides the computed width
            // below.
            if (!this.isRightToLeft()) {
                GenericList firstCells = groups[0].getCells();
                if (firstCells.size() != 0) {
                    this.context.setComputedWidth(((CellGroup) firstCells.get_Item(0)).leftBorder.getStyle().getWidth() / 2);
                    this.context.newSpacingItem(((CellGroup) firstCells.get_Item(firstCells.size() - 1)).rightBorder.getStyle().getWidth() / 2);
                }
            }

            GenericList firstItems = new CellLayoutProcessor(this.getContext(), groups, this.floatHandler).layout(layoutContext, i, mode);
            if (mode == 0) {
                // runCounts is cleared before the first body batch only; later batches append
                // their rows to it.
                this.runCounts.clear();
                this.layoutGroupsPositions(groups, firstItems);
                this.context.setComputedWidth(groups[0].getLeft());
                if (this.isRightToLeft()) {
                    this.context.setMarginTop(groups[0].getBaseline() + this.context.getMarginBox());
                } else {
                    this.context.setMarginTop(groups[0].getBaseline());
                }
            }

            kind = kind.withWidth(layoutContext.getBoxKind());
            savedFlag = layoutContext.getSavedMode();
            int prevFlag = layoutContext.getPreviousFlag();
            result.addRange(firstItems);

            TableRow[] nextGroups;
            while ((nextGroups = cursor.nextGroup()) != null) {
                CellLayoutProcessor nextProcessor = new CellLayoutProcessor(this.getContext(), nextGroups, this.floatHandler);
                // The kind is saved and reset before each later batch so the box kind reflects
                // only that batch; it is merged back with withWidth.
                BoxKind previousKind = layoutContext.getKind();
                layoutContext.resetKind();
                GenericList nextItems = nextProcessor.layout(layoutContext, i, mode);
                if (mode == 0) {
                    this.layoutGroupsPositions(nextGroups, nextItems);
                }

                BoxKind kind2 = previousKind.withWidth(layoutContext.getBoxKind());
                layoutContext.getPendingBox();
                BoxKind kind3 = kind2.withOffset(this.getContext().getStartSpacing());
                int left = kind3.getLeft();
                int top = kind3.getTop();
                // Spacing between two batches comes from combining the previous and the current
                // flag. A result other than 9 replaces the offset with -BoxItem.NONE and the unit
                // size with that result.
                int combined = SpacingRules.combine(prevFlag, layoutContext.getSavedMode());
                if (combined != 9) {
                    left = -BoxItem.NONE;
                    top = combined;
                }

                // The current item of a cursor placed at the end of the accumulated list receives
                // the offset and unit size; both branches treat it as a PositionedBox.
                LayoutCursor cursor1 = new LayoutListIterator<>(result, result.size());
                LayoutItem item = (LayoutItem) cursor1.current();
                PositionedBox locatable;
                if (TypeHelper.is(item, LayoutEvent.class)) {
                    locatable = (PositionedBox) cursor1.current();
                } else {
                    locatable = (PositionedBox) item;
                }

                locatable.setOffset(left);
                locatable.setUnitSize(top);
                result.addRange(nextItems);
                prevFlag = layoutContext.getPreviousFlag();
            }
        }

        // After the last batch, a trailing LayoutEvent gets its offset set to BoxItem.NONE, and
        // any other trailing item is removed; an empty list is left alone.
        LayoutCursor endCursor = new LayoutListIterator<>(result, result.size());
        LayoutItem endItem = endCursor.hasCurrent() ? (LayoutItem) endCursor.current() : null;
        if (endItem != null) {
            if (TypeHelper.is(endItem, LayoutEvent.class)) {
                ((PositionedBox) endCursor.current()).setOffset(BoxItem.NONE);
            } else {
                endCursor.remove();
            }
        }

        // Restores the box kind and mode saved from the first batch, so the caller's context
        // reflects the first batch rather than the last.
        layoutContext.setBoxKind(kind);
        layoutContext.setMode(savedFlag);
        // Leading and trailing table spacing are added to body items only.
        int leading = this.getContext().getTable().getLeftSpacing().getValue();
        if (leading != 0 && mode == 0) {
            BoxListUtils.addLeading(result, leading);
        }

        int trailing = this.getContext().getTable().getRightSpacing().getValue();
        if (trailing != 0 && mode == 0) {
            BoxListUtils.addTrailing(result, trailing);
        }

        return result;
    }

    // Records for each row how many of the laid out items belong to it.
    private void layoutGroupsPositions(TableRow[] groups, GenericList<LayoutBox> items) {
        // Scans forward from start until an item belongs to another row, and counts the items
        // before it for the current row; items without a row position count toward the current
        // row. For example, items [A, A, x, B, B] give A = 3 and B = 2.
        int start = 0;

        for (TableRow group : groups) {
            boolean last = false;

            int k;
            for (k = start; k < items.size(); ++k) {
                TableContentPosition position = TypeHelper.as(items.get_Item(k).getItem().getInner(), TableContentPosition.class);
                if (position != null && position.getRow() != group) {
                    this.runCounts.addItem(group, Integer.valueOf(k - start));
                    start = k;
                    last = true;
                    break;
                }
            }

            // A row whose scan reaches the end takes every remaining item.
            if (!last) {
                this.runCounts.addItem(group, Integer.valueOf(items.size() - start));
            }
        }
    }

    // Spreads the free table width over the rows by inserting spacers around them.
    private void appendSpacing(GenericList<LayoutBox> items) {
        BorderCalculator borders = this.getContext().getTable().getBorders();
        // Free width is the resolved table width minus the borders (the collapsed width, or left
        // plus right), then minus the header and footer item counts.
        int width = this.getContext().getTable().getTableLayout().getWidth(this.getContext()).getBorder().resolve(this.getContext());
        int available;
        if (this.getContext().getTable().isCollapsed()) {
            available = width - (borders.getCollapsedWidth(false, this.getContext()));
        } else {
            available = width - (borders.getLeftWidth(false, this.getContext()) + borders.getRightWidth(false, this.getContext()));
        }

        int rest = available - (this.rightOffset + this.leftOffset);

        // fixedTotal sums the rows' width values, and flexibleCount counts rows whose track height
        // is kind 9.
        int fixedTotal = 0;
        int flexibleCount = 0;
        Iterator iterator = this.runCounts.getKeys().iterator();

        try {
            while (iterator.hasNext()) {
                TableRow group = (TableRow) iterator.next();
                fixedTotal += group.getWidth().value();
                if (group.getTrack().getHeight().getKind() == 9) {
                    ++flexibleCount;
                }
            }
        } finally {
            if (TypeHelper.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        // The surplus is split among the kind-9 rows, or among all recorded rows when there are
        // none, and each receiving row gets half of its share as a spacer on each side. For
        // example, a surplus of 100 over 2 rows gives a share of 50 and spacers of 25; integer
        // division drops any remainder.
        if (rest > fixedTotal) {
            int extra = rest - fixedTotal;
            boolean anyFlexible = flexibleCount != 0;
            int share;
            if (anyFlexible) {
                share = extra / flexibleCount;
            } else {
                share = extra / this.runCounts.size();
            }

            int half = share / 2;
            int index = 0;
            int pos = 0;
            Iterator keys = this.runCounts.getKeys().iterator();

            try {
                while (keys.hasNext()) {
                    TableRow group = (TableRow) keys.next();
                    if (!anyFlexible || group.getTrack().getHeight().getKind() == 9) {
                        group.setWidth(group.getWidth().withValue(group.getWidth().value() + share));
                        // index counts logical positions, including spacers already added; indexAt
                        // and indexOf turn it into a list position before and after the row's
                        // items.
                        items.insertItem(BoxListUtils.indexAt(items, index), new Spacer(half, new FillerItem(this.getContext(), null), true));
                        int insertAt;
                        // A row count reaching past the list end places the closing spacer after
                        // the last item.
                        if (index + this.runCounts.get_Item(group).intValue() >= items.size()) {
                            insertAt = BoxListUtils.indexOf(items, items.size() - 1);
                        } else {
                            insertAt = BoxListUtils.indexOf(items, index + this.runCounts.get_Item(group).intValue());
                        }

                        items.insertItem(insertAt + 1, new Spacer(half, new FillerItem(this.getContext(), null), true));
                        // The two spacers just inserted are counted so the next row's position
                        // stays aligned.
                        index += 2;
                    }

                    index += this.runCounts.get_Item(group).intValue();
                }
            } finally {
                if (TypeHelper.is(keys, Disposable.class)) {
                    ((Disposable) keys).dispose();
                }
            }
        }
    }

    public int getOffsetFor(TableContext cell) {
        return this.getOffsetAt(cell.getColumn(), cell.getDeclaration().getLength());
    }

    /**
     * The row offset plus the line boxes' measure of the span, starting at column i + 1.
     */
    public int getOffsetAt(int i, int length) {
        return this.offset + this.getContext().getLineBoxes().measureRange(i + 1, length, this.getContext());
    }

    public <T> void layoutRecords(LayoutListener<T> listener, LayoutContext layoutContext) {
        // Drains the listener and unwraps Ordered elements, skipping nulls. Table sections supply
        // the header or footer positions, and other row positions that are not section groups form
        // the body. The first element and the last one with a non-negative position bound the
        // tracker updates.
        this.lineCount = 0;
        LineCounter counter = new LineCounter(this, layoutContext);
        GenericList headers = new GenericList<>();
        GenericList headerItems = null;
        GenericList footerItems = null;
        LayoutElement first = null;
        LayoutElement last = null;
        LayoutElement lastContainer = null;
        while (listener.hasNext()) {
            LayoutElement element = listener.next();
            if (TypeHelper.is(element, BoxOrdering.Ordered.class)) {
                element = ((BoxOrdering.Ordered) element).getInner();
            }

            if (element == null) {
                continue;
            }

            if (first == null) {
                first = element;
            }

            last = element;
            if (element.position() >= 0) {
                lastContainer = element;
            }

            if (TypeHelper.is(element, TableSection.class)) {
                TableSection section = (TableSection) element;
                if (section.isHeader) {
                    headerItems = section.positions;
                } else {
                    footerItems = section.positions;
                }
            } else if (!TypeHelper.is(element, SectionGroup.class) && TypeHelper.is(element, TableContentPosition.class)) {
                headers.addItem(TypeHelper.as(element, TableContentPosition.class));
            }
        }

        // A trailing SectionGroup overrides the header and footer collected from sections.
        if (TypeHelper.is(last, SectionGroup.class)) {
            SectionGroup group = (SectionGroup) last;
            if (group != null && group.header != null) {
                headerItems = group.header;
            }

            if (group != null && group.footer != null) {
                footerItems = group.footer;
            }
        }

        Dictionary2 metrics = this.getContext().getTable().getPositions();
        if (metrics != null) {
            // When the table has positions, the tracker update with true precedes the section
            // layouts and the one with false follows them.
            this.getContext().getTracker().update(metrics, true, this.getContext().offsetOf(first), this.getContext().endOffsetOf(lastContainer));
        }

        if (headerItems != null) {
            this.layoutSection(headerItems, this.context.getTable().getHeader(), counter, false);
        }

        if (headers.size() != 0) {
            // Body positions get the final flag only when there is no footer.
            this.layoutSection(new LayoutListIterator(headers), counter, footerItems == null);
        }

        if (footerItems != null) {
            this.layoutSection(footerItems, this.context.getTable().getFooter(), counter, true);
        }

        // Adds the counter's total after header, body and footer have all been counted.
        this.lineCount += counter.getCount();
        if (metrics != null) {
            this.getContext().getTracker().update(metrics, false, this.getContext().offsetOf(first), this.getContext().endOffsetOf(lastContainer));
        }
    }

    /**
     * Lays out a header or footer as one group flagged first, second and third, ignoring elements
     * that are not row positions.
     */
    private void layoutSection(GenericList<LayoutBox> items, RowGroup group, LineCounter counter, boolean bool) {
        GenericList columns = new GenericList<>(items.size());
        LayoutIterator iterator = new LayoutSequenceIterator<>(items);
        while (iterator.hasNext()) {
            LayoutElement element = (LayoutElement) iterator.next();
            if (TypeHelper.is(element, TableContentPosition.class)) {
                columns.addItem((TableContentPosition) element);
            }
        }

        if (columns.size() != 0) {
            this.layoutColumns(columns, counter, group, true, true, true, bool);
        }
    }

    /**
     * Needs at least one element, because the first one is read unconditionally; layoutRecords
     * calls it only when body positions exist. Consecutive positions of the same group form one
     * run, so a group seen again later starts a new run.
     */
    private void layoutSection(LayoutIterator<TableContentPosition> iterator, LineCounter counter, boolean flag) {
        counter.start();
        GenericList<TableContentPosition> groupList = new GenericList<>();
        TableContentPosition column = iterator.next();

        // Only the first run's first flag depends on the row flags; later runs pass true.
        boolean first = column.hasFlag(TableContentPosition.FLAG_FIRST) && column.getRow().hasFlag(TableRow.FLAG_FIRST);
        RowGroup group = column.getGroup();
        groupList.addItem(column);

        while (iterator.hasNext()) {
            column = iterator.next();
            if (column.getGroup() != group) {
                // Intermediate runs pass second true, third false and flag false; only the final
                // run passes third true and the caller's flag.
                this.layoutColumns(groupList, counter, group, first, true, false, false);
                first = true;
                groupList.clear();
                group = column.getGroup();
            }

            groupList.addItem(column);
        }

        // The final run's second flag is true only if the last position and its row both carry the
        // last flags.
        this.layoutColumns(groupList, counter, group, first, column.hasFlag(TableContentPosition.FLAG_LAST) && column.getRow().hasFlag(TableRow.FLAG_LAST), true, flag);
        counter.end();
    }

    /**
     * Surrounds the counting of the group's positions with tracker updates for the group's box,
     * opening with true and closing with false, and with the counter's beginGroup and endGroup
     * calls.
     */
    private void layoutColumns(GenericList<TableContentPosition> columns, LineCounter counter, RowGroup group, boolean first, boolean second, boolean third, boolean flag) {
        this.getContext().getTracker().update(group.getBox(), true, first, second);
        counter.beginGroup(group);
        LayoutIterator iterator = new LayoutListIterator<>(columns);
        while (iterator.hasNext()) {
            counter.add((TableContentPosition) iterator.next());
        }

        this.getContext().getTracker().update(group.getBox(), false, first, second);
        counter.endGroup(third, flag);
    }

    /**
     * Offset that getOffsetAt adds to every measured span.
     */
    public void setRowOffset(int value) {
        this.offset = value;
    }

    public int getLineCount() {
        return this.lineCount;
    }

    @Override
    public int measure(int i, StyleContext style) {
        // Measurement is delegated to the block box.
        return this.context.measure(i, style);
    }

    /**
     * Names the distribution modes that adjustRun stores as literals 0, 1 and 2, registered with
     * EnumBase under display names.
     */
    private static final class SpaceDistribution extends EnumBase {
        public static final int none = 0;
        public static final int even = 1;
        public static final int proportional = 2;

        static {
            EnumBase.register(new EnumBase.EnumRegistration(InlineLayout.SpaceDistribution.class, Integer.class) {
                {
                    this.addValue("None", 0L);
                    this.addValue("Even", 1L);
                    this.addValue("Proportional", 2L);
                }
            });
        }
    }
}

/*
 * Turns text columns into plain text by stepping through each column one character at a time and
 * writing into a LineWriter grid whose row is the column's index and whose column is the pass
 * number. Each column owns a LayoutCell that its CellIterator advances in place. layout visits
 * every column once per pass, up to MAX_PASSES, and stops after a pass in which every iterator
 * reports ended. A histogram of font sizes first sets the char width, which fixes how far the x
 * threshold moves per pass. Bounds, when given, pick the writer's start row and filter characters
 * through fitsBounds.
 */
package com.belvovio.parser.internal.c.a.p.internal.textlayout3;

import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.TextEncodingInternal;
import com.belvovio.parser.internal.c.a.p.TextExtractionOptions;
import com.belvovio.parser.internal.c.a.p.internal.comparison.DoubleComparer;
import com.belvovio.parser.internal.text.justify.ContentContext;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.iteration.ElementEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.iteration.ElementIterable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.runs.ContentRun;
import com.belvovio.parser.internal.c.a.p.internal.text.TextCodec;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;

/**
 * Converts content runs in columns into laid out lines of text.
 */
public class TextLayouter {
    private TextColumn[] columns;
    private TextExtractionOptions options;
    /**
     * Caps the number of passes, so layout stops even while some iterator has not reported ended.
     */
    private static final int MAX_PASSES = 5000;
    /**
     * Filled by layout with one iterator per column, at the same index as in columns.
     */
    private GenericList<ElementEnumerator> cellIterators = new GenericList<ElementEnumerator>();
    public static final double DEFAULT_PAGE_WIDTH = 100;
    public static final double DEFAULT_PAGE_HEIGHT = 130;
    /**
     * Rounding step used when matching run heights against a size in averageCharWidth.
     */
    private static final int SPACE_RUN = 2;
    /**
     * Sizes are floored and capped at 72 before they index the histogram, so it holds
     * HISTOGRAM_SIZE + 1 slots; the peak search scans only indices below HISTOGRAM_SIZE.
     */
    private static final int HISTOGRAM_SIZE = 72;
    /**
     * Added to the char width before the small-scale-factor recalculation, and multiplies the page
     * width threshold in the right-to-left wrap test.
     */
    private static final double ROUNDING_STEP = 2;
    /**
     * Width-to-height ratio of a character, used for the fallback and for the per-run width cap in
     * averageCharWidth.
     */
    private static final double CHAR_WIDTH_RATIO = 0.6;
    /**
     * Visible area; when it is empty, fitsBounds accepts every character.
     */
    private Rectangle bounds;

    /**
     * Creates text layouter for the given column.
     *
     * @param columns Text columns
     */
    public TextLayouter(TextColumn[] columns) {
        // Uses Rectangle.getEmpty() as bounds and leaves options null, so layout skips the scale
        // factor step.
        this(columns, Rectangle.getEmpty());
    }

    /**
     * Creates text layouter for the given column.
     *
     * @param columns Text columns
     * @param bounds  Visible rectangle bounds
     */
    public TextLayouter(TextColumn[] columns, Rectangle bounds) {
        this.columns = columns;
        this.bounds = bounds;
    }

    /**
     * Creates text layouter for the given column.
     *
     * @param columns Text columns
     * @param bounds  Visible rectangle bounds
     * @param options Options
     */
    public TextLayouter(TextColumn[] columns, Rectangle bounds,
                        TextExtractionOptions options) {
        this(columns, bounds);
        this.options = options;
    }

    public String extractText() {

        LineWriter lineWriter = this.createLineWriter();

        MemoryStream2 stream = new MemoryStream2();
        try {
            // The grid is encoded with one TextCodec, and the bytes are decoded with another built
            // from the same arguments; the stream is closed before its bytes are read.
            lineWriter.writeTo(stream, new TextEncodingInternal(new TextCodec(true, false)));
            stream.close();
            return new TextCodec(true, false).decode(stream.toBytes());
        } finally {
            if (stream != null) {
                // Dispose runs on success and on failure alike.
                stream.dispose();
            }
        }
    }

    public LineWriter createLineWriter() {
        // Each call lays out into a new writer, whose rows hold one column each.
        LineWriter lineWriter = new LineWriter();
        this.layout(lineWriter);
        return lineWriter;
    }

    // produces laid out lines
    private void layout(LineWriter lines) {
        // Threshold that each cell's position is compared against; it grows by width after every
        // pass.
        double x = 0;

        // calculate dominant character width
        double charWidth = this.dominantCharWidth((int) lines.getCharWidth());
        // If most characters come from runs of size 12, the histogram peak is 12 and the char
        // width becomes 10; with no runs, the fallback 6 gives 4.
        lines.setCharWidth(charWidth);

        // calculate line width
        double width = lines.getMaxWidth() * lines.getCharWidth() / 1000.0;

        // apply the scale factor from the extraction options
        if (this.options != null) {
            // The line width is 600 × char width / 1000, e.g. 6 for a char width of 10. A scale
            // factor from 0.1 to 10 multiplies it, so 2 gives 12. A factor whose magnitude is
            // under 0.1 replaces it with a second histogram result whose fallback is the rounded
            // char width plus 2. Any other value leaves the width as it is.
            if (this.options.getScaleFactor() >= 0.1 && this.options.getScaleFactor() <= 10) {
                width = width * this.options.getScaleFactor();
            } else if (MathHelper.abs(this.options.getScaleFactor()) < 0.1) {
                double charWidthExt = TypeHelper.roundTo(lines.getCharWidth() + ROUNDING_STEP, 14);
                width = this.dominantCharWidth(charWidthExt);
            }
        }

        // With bounds, the start row becomes the index of the first column that has cells and ends
        // at or below the top edge; because writer rows are column indices, earlier columns are
        // not output.
        if (this.bounds != Rectangle.getEmpty()) {
            for (int i = 0; i < this.columns.length; i++) {
                if (this.columns[i].getCells().size() > 0
                        && this.columns[i].getEnd() <= this.bounds.getURY()) {
                    lines.setStartLine(i);
                    break;
                }
            }
        }

        // prepare column cells
        for (int col = 0; col < this.columns.length; col++) {
            TextColumn column = this.columns[col];

            // create the iteration state of the column
            LayoutCell cell = new LayoutCell(column);
            // The column index is the writer row this cell prints to.
            cell.columnIndex = col;
            CellIterable iterable = new CellIterable(column, cell);
            // Building the iterator resets the shared cell, so it starts before its first
            // character, where next returns null.
            this.cellIterators.addItem(iterable.iterator());
        }

        // iterate over each cell and print out the character items
        int passes = this.columns.length;
        for (int pass = 0; pass < TextLayouter.MAX_PASSES; pass++) {
            boolean done = true;

            // handle one character for each column at once
            for (int col = 0; col < passes; col++) {

                // get the next cell
                ElementEnumerator iterator = this.cellIterators.get_Item(col);
                // next gives back the shared cell, or null before the first advance. A cell not
                // yet started, or whose character was written, is advanced here; nextCell yields
                // null once the column runs out.
                LayoutCell cell = (LayoutCell) iterator.next();
                if (cell == null || cell.done) {
                    cell = TextLayouter.nextCell(iterator);
                }

                // Checked after advancing, so the loop can stop only after a pass in which every
                // column's iterator reports ended.
                if (done && !((CellIterator) iterator).isDone()) {
                    done = false;
                }

                if (cell == null) {
                    continue;
                }

                boolean skip = true;
                boolean wrap = false;
                boolean newLine = false;
                TextLine line = cell.previousLine;

                // Runs once per line change: the iterator sets newLine and dirty on entering a new
                // line, and dirty is cleared below. On a column's first line previousLine is null,
                // so this block is skipped.
                if (line != null && cell.newLine && cell.dirty) {

                    ContentContext linePrevContent = line.getStyle().getFirstContent();
                    ContentContext lineLastContent = line.getStyle().getLastContent();
                    ContentContext cellLastContent = cell.line.getStyle().getLastContent();
                    // The previous line's column is used as the offset index only when its style
                    // holds exactly one run; otherwise 0 is used.
                    double prevPosition = linePrevContent.getOffset(line.getStyle().size() == 1 ?
                            line.getColumn() : 0);
                    double prevLastPosition = prevPosition + linePrevContent.getAdvance(line.getStyle().size() == 1 ?
                            line.getColumn() : 0, line.getRow(), true);
                    // The current line's width is the offset of its last content at the line's
                    // column, cached by TextLine.
                    double cellLastPosition = cell.line.getWidth();

                    if (!(line instanceof BreakLine)) {
                        double cellMinWidth = cellLastContent.getMinWidth();
                        // If the gap between where the previous line ended and where this line
                        // ends is smaller than the smaller absolute minimum width of the two last
                        // contents, the cell wraps and is written in this pass.
                        if (cellLastPosition - prevLastPosition < MathHelper.min(MathHelper.abs(lineLastContent.getMinWidth()), MathHelper.abs(cellMinWidth))) {
                            skip = false;
                            wrap = true;
                        } else if (this.fitsBounds(cell)) {
                            // Otherwise a space takes this pass's slot, and because the cell is
                            // not marked done, its character is retried on a later pass; out of
                            // bounds, the cell falls through to the default handling.
                            lines.setCharAt(cell.columnIndex, pass, ' ');
                            skip = false;
                            wrap = false;
                        }
                    } else {
                        double lineLastMargin = cellLastContent.getMargin();
                        double linePrevMargin = linePrevContent.getMargin();
                        // For a break line whose previous content is right-to-left, the distance
                        // from that content's end to its offset on the row before is tested
                        // against twice a page width derived from the font height.
                        if (linePrevContent.isRtl(line.getRow())) {
                            double nextPosition = MathHelper.abs(prevLastPosition - linePrevContent.getOffset(line.getRow() - 1));
                            double endX = 0;
                            double endY = 0;
                            double[] ref_end_x = {endX};
                            double[] ref_end_y = {endY};
                            // The point (0, font size) is mapped through the text matrix and then
                            // through the layout transform; the absolute y is taken as the font
                            // height.
                            linePrevContent.getLayout().getMatrix().transformPoint(ref_end_x[0], linePrevContent.getLayout().getFontSize(), ref_end_x, ref_end_y);
                            endX = ref_end_x[0];
                            endY = ref_end_y[0];
                            ref_end_x[0] = endX;
                            ref_end_y[0] = endY;
                            linePrevContent.getLayout().getTransform().transformPoint(ref_end_x[0], ref_end_y[0], ref_end_x, ref_end_y);
                            endX = ref_end_x[0];
                            double fontHeight = MathHelper.abs(ref_end_y[0]);
                            // A font height of 10 gives a page width of 600 × 10 / 1000 = 6,
                            // scaled as in layout, so a distance under 12 wraps.
                            double pageWidth = lines.getMaxWidth() * fontHeight / 1000.0;
                            if (this.options != null && Double.compare(this.options.getScaleFactor(), 0.1) >= 0 && Double.compare(this.options.getScaleFactor(), 10) <= 0) {
                                pageWidth = pageWidth * this.options.getScaleFactor();
                            }
                            if (nextPosition < pageWidth * ROUNDING_STEP) {
                                skip = false;
                                wrap = true;
                            }
                        } else if (cellLastPosition - prevLastPosition < MathHelper.min(linePrevMargin, lineLastMargin)) {
                            skip = false;
                            wrap = true;
                        }
                    }
                    // Cleared so this comparison is not repeated until the iterator enters another
                    // line.
                    cell.dirty = false;
                }

                // advance when the cell passed its line start or lags behind the current position
                if (skip) {
                    // The cell waits while its offset is at or before its line's column and its
                    // x-position is not left of x; otherwise it is written. Since x grows by width
                    // each pass, cells further right are released on later passes.
                    if (cell.charOffset <= cell.line.getColumn() && !(this.getCellX(cell) < x)) {
                        continue;
                    } else {
                        // if cell's line position is rtl cell
                        if (cell.line.getStyle().getLastContent().isRtl(cell.line.getRow())) {
                            // When the line's last content is right-to-left, the iterator is
                            // advanced first, so the character at the advanced position is the one
                            // written.
                            cell = TextLayouter.nextCell(iterator);
                        }

                        if (cell == null) {
                            continue;
                        }

                        newLine = true;
                    }
                } else if (wrap) {
                    newLine = true;
                }

                // output the cell character
                if (newLine) {
                    // writeCell always marks the cell done, so the next pass advances it.
                    this.writeCell(lines, pass, cell);
                }
            }

            x += width;
            // The pass that saw every iterator ended still completes before the loop exits.
            if (done) {
                break;
            }
        }
    }

    /**
     * Advances the iterator and returns its shared cell, or null when hasNext reports no further
     * character.
     */
    private static LayoutCell nextCell(ElementEnumerator iterator) {
        LayoutCell result = null;
        if (iterator.hasNext()) {
            result = (LayoutCell) iterator.next();
        }
        return result;
    }

    // finds the dominant character width of the items in the column
    private double dominantCharWidth(double fallback) {
        // create character histogram
        int[] histogram = new int[HISTOGRAM_SIZE + 1];
        // Every run in every line of every column adds its text length to the bucket of its size;
        // for example, a 5-character run of size 12.7 adds 5 to bucket 12.
        for (TextColumn column : this.columns) {
            ContentContext lastRun = null;
            for (int i = 0; i < column.getCells().size(); i++) {
                LineGroup group = column.getCells().getGroupAt(i);
                for (int j = 0; j < group.size(); j++) {
                    TextLine line = group.get_Item(j);
                    for (int k = 0; k < line.getStyle().size(); k++) {
                        for (ContentContext currentRun : line.getStyle().getRun(k)) {
                            // A run repeated back to back is counted once; lastRun starts over for
                            // each column.
                            if (currentRun == lastRun) {
                                continue;
                            }

                            double x = 0;
                            double y = 0;
                            // The size is taken by mapping (0, font size) through the layout
                            // transform combined with the text matrix and keeping the larger
                            // absolute coordinate.
                            Matrix2 lineMatrix = currentRun.getLayout().getTransform().multiply(currentRun.getLayout().getMatrix());
                            double[] ref_x = {x};
                            double[] ref_y = {y};
                            lineMatrix.transformPoint(ref_x[0], currentRun.getLayout().getFontSize(), ref_x, ref_y);
                            x = ref_x[0];
                            y = ref_y[0];
                            double width = MathHelper.max(MathHelper.abs(y), MathHelper.abs(x));
                            width = MathHelper.min(MathHelper.floor(width), 72.0);
                            histogram[(int) width] += currentRun.getText().getValue().length();
                            lastRun = currentRun;
                        }
                    }
                }
            }
        }

        // find the first character run with the most occurrences among
        // all other occurrences
        int max = 0;
        // The strict comparison keeps the lowest size on ties; if every bucket is empty, the
        // floored fallback stands.
        int value = (int) MathHelper.floor(fallback);
        for (int i = 0; i < HISTOGRAM_SIZE; i++) {
            if (histogram[i] > max) {
                max = histogram[i];
                value = i;
            }
        }
        // Subtracts 2 and keeps the result at least 2, so size 12 gives 10 and size 3 gives 2.
        return MathHelper.max(value - 2.0, 2.0);
    }

    // finds the average character width of the items of the given size
    private double averageCharWidth(int size) {
        // Averages the per-character width of runs whose rounded height equals size, capping each
        // run's measured width at 0.6 × height × length, e.g. 24 for 4 characters at height 10; it
        // returns the smaller of that average and this fallback.
        double fallback = TypeHelper.scale(size, 9) * CHAR_WIDTH_RATIO;
        double total = 0;
        int count = 0;

        for (TextColumn column : this.columns) {
            ContentContext lastRun = null;
            for (int i = 0; i < column.getCells().size(); i++) {
                LineGroup group = column.getCells().getGroupAt(i);
                for (int j = 0; j < group.size(); j++) {
                    TextLine line = group.get_Item(j);
                    for (int k = 0; k < line.getStyle().size(); k++) {
                        for (ContentContext currentRun : line.getStyle().getRun(k)) {
                            if (currentRun != lastRun) {
                                double x = 0;
                                double y = 0;

                                double[] ref_x = {x};
                                double[] ref_y = {y};
                                currentRun.getLayout().getMatrix().transformPoint(ref_x[0], currentRun.getLayout().getFontSize(), ref_x, ref_y);
                                x = ref_x[0];
                                y = ref_y[0];
                                ref_x[0] = x;
                                ref_y[0] = y;
                                currentRun.getLayout().getTransform().transformPoint(ref_x[0], ref_y[0], ref_x, ref_y);
                                x = ref_x[0];
                                y = ref_y[0];
                                double widthY = MathHelper.abs(y);

                                // The height is floored, capped at 72 and rounded twice before it
                                // is compared with size.
                                if (MathHelper.roundTo(TypeHelper.roundTo(MathHelper.min(MathHelper.floor(widthY), 72.0), 14), SPACE_RUN) == size) {
                                    double width = currentRun.measure(false);
                                    int length = currentRun.getText().getValue().length();
                                    double maxWidth = widthY * CHAR_WIDTH_RATIO * length;
                                    count += length;
                                    if (width > maxWidth) {
                                        width = maxWidth;
                                    }
                                    total += width;
                                }
                            }
                            lastRun = currentRun;
                        }
                    }
                }
            }
        }

        return fallback > total / count ? total / count : fallback;
    }

    private void writeCell(LineWriter lines, int pass, LayoutCell cell) {
        // do not write cell if its position is out of bounds
        if (this.fitsBounds(cell)) {
            // output the cell character into the position (column, pass)
            lines.setCharAt(cell.columnIndex, pass, cell.currentRun.getText().getValue().charAt(cell.charOffset));
        }

        // The cell is marked done even when its character lies outside the bounds, so that
        // character is consumed without output.
        this.markSkipped(cell);
    }

    /**
     * Checks whether the cell character fits inside the bounding rectangle.
     */
    private boolean fitsBounds(LayoutCell cell) {
        if (this.bounds.isEmpty()) {
            return true;
        }

        // Vertical test: the baseline must be at or above the bottom edge, and the baseline plus
        // half the line height at or below the top edge.
        double y = cell.line.getStyle().getLastContent().getBaseline(0, 0);

        if (!(y >= this.bounds.getLLY())) {
            return false;
        }

        y += cell.line.getStyle().getLastContent().getLineHeight() / 2;

        if (!(y <= this.bounds.getURY())) {
            return false;
        }

        // Horizontal test: the character's start, and its start plus its advance, must lie between
        // the left and right edges; the negated comparisons make a NaN coordinate fail.
        double x = this.getCellX(cell);

        if (!(x >= this.bounds.getLLX())) {
            return false;
        }

        x += cell.currentRun.getAdvance(cell.charOffset, cell.charOffset, false);

        if (!(x <= this.bounds.getURX())) {
            return false;
        }

        return true;
    }

    /**
     * Resetting lastX to the sentinel makes getCellX recompute it for the next character.
     */
    private void markSkipped(LayoutCell cell) {
        cell.done = true;
        cell.lastX = -Double.MAX_VALUE;
    }

    private double getCellX(LayoutCell cell) {
        // compute and cache the x-position of the cell
        if (DoubleComparer.isEqual(cell.lastX, -Double.MAX_VALUE)) {
            // Computed once per character from the run offset at charOffset; the -Double.MAX_VALUE
            // sentinel marks the position as unknown.
            cell.lastX = cell.currentRun.getOffset(cell.charOffset);
        }
        return cell.lastX;
    }

    /**
     * Describes the current state of iteration within a cells container and currently active character.
     */
    static class LayoutCell {
        /**
         * Cells container.
         */
        TextColumn column;
        /**
         * Column index.
         */
        int columnIndex;
        // trace position within cell's layout
        /**
         * Line index.
         */
        int lineIndex;
        /**
         * Block index.
         */
        int blockIndex;
        /**
         * Run index.
         */
        int runIndex;
        /**
         * Content index inside current run.
         */
        int charIndex;
        /**
         * Character offset within current run.
         */
        int charOffset;

        /**
         * Run where the character is located.
         */
        ContentContext currentRun;

        /**
         * Set to true when the current character has been handled.
         */
        boolean done;
        /**
         * Set to true the cell has ended, i.e. there is no content after the current character.
         */
        boolean ended;
        // for space and new line detection
        /**
         * Set to true if cell starts a new line, false otherwise.
         */
        boolean newLine;
        /**
         * Set to true when the line change has not been handled yet.
         */
        boolean dirty;
        /**
         * Current line the cell is in.
         */
        TextLine line;
        /**
         * Previous line the cell was in or null.
         */
        TextLine previousLine;
        /**
         * X-position of the cell, or negative large value if unknown.
         */
        double lastX;

        /**
         * The column index stays 0 until layout assigns it.
         */
        public LayoutCell(TextColumn column) {
            this.column = column;
            this.columnIndex = 0;
            this.reset();
        }

        /**
         * Resets the state to the first cell.
         */
        void reset() {
            this.lineIndex = 0;
            this.blockIndex = 0;
            this.runIndex = 0;
            this.charIndex = 0;
            // With -1, next returns null until hasNext has advanced once; reset leaves line,
            // previousLine and currentRun as they were.
            this.charOffset = -1;
            this.ended = false;
            this.done = false;
            this.newLine = false;
            this.dirty = false;
            this.lastX = -Double.MAX_VALUE;
        }
    }

    /**
     * Iterates through the characters of a column.
     */
    static class CellIterator implements ElementEnumerator {
        private LayoutCell cell;

        public CellIterator(TextColumn column, LayoutCell cell) {
            this.cell = cell;
            this.reset();
        }

        /**
         * ended is set true only in hasNext, when it moves past the last line of the last group.
         */
        public boolean isDone() {
            return this.cell.ended;
        }

        @Override
        public boolean hasNext() {
            // check if the cell has already ended
            if (this.cell.ended) {
                return false;
            }

            // Cleared on each call, so newLine is true only after the call that entered a
            // different line.
            this.cell.newLine = false;

            // try to iterate to next line if current line has ended
            if (this.cell.lineIndex < this.cell.column.getCells().size()) {

                // Positions walk the groups in RowMap order, then the lines within a group, the
                // style runs within a line and the contents within a run; each call moves
                // charOffset forward by one.
                LineGroup group = this.cell.column.getCells().getGroupAt(this.cell.lineIndex);
                boolean isLastGroup = (this.cell.lineIndex == this.cell.column.getCells().size() - 1);

                if (this.cell.blockIndex < group.size()) {

                    TextLine line = group.get_Item(this.cell.blockIndex);
                    boolean isLastBlock = (this.cell.blockIndex == group.size() - 1);

                    // iterate next run if current run has ended
                    if (this.cell.runIndex < line.getStyle().size()) {

                        ContentRun run = line.getStyle().getRun(this.cell.runIndex);
                        boolean isLastRun = (this.cell.runIndex == line.getStyle().size() - 1);

                        if (this.cell.charIndex < run.size()) {

                            this.cell.currentRun = run.get(this.cell.charIndex);
                            boolean isLastChar = (this.cell.charIndex == run.size() - 1);

                            this.cell.charOffset++;

                            if (isLastRun) {
                                if (isLastChar) {
                                    // On the last content of the last run, once charOffset passes
                                    // the line's row value, the iterator moves to the next line in
                                    // the group or to the first line of the next group, and the
                                    // column ends after its last line. The new line restarts at
                                    // its first run and content, with charOffset set to its
                                    // column.
                                    if (this.cell.charOffset > line.getRow()) {
                                        if (isLastBlock) {
                                            this.cell.blockIndex = 0;

                                            if (isLastGroup) {
                                                this.cell.ended = true;
                                                return false;
                                            } else {
                                                this.cell.lineIndex++;
                                            }
                                        } else {
                                            this.cell.blockIndex++;
                                        }

                                        group = this.cell.column.getCells().getGroupAt(this.cell.lineIndex);
                                        line = group.get_Item(this.cell.blockIndex);
                                        this.cell.runIndex = 0;
                                        this.cell.charIndex = 0;
                                        this.cell.charOffset = line.getColumn();
                                    }
                                }
                            }

                            // Past the end of the current content's text, it moves to the next
                            // run, or to the next content of the last run; on the last content of
                            // the last run nothing moves.
                            if (this.cell.charOffset > this.cell.currentRun.getText().getValue().length() - 1) {
                                // iterate next run
                                if (!isLastRun) {
                                    this.cell.runIndex++;
                                    this.cell.charIndex = 0;
                                } else if (!isLastChar) {
                                    // or repeat the current run and iterate next char
                                    this.cell.charIndex++;
                                }
                            }

                            ContentRun currentRunSet = line.getStyle().getRun(this.cell.runIndex);
                            this.cell.currentRun = currentRunSet.get(this.cell.charIndex);
                            this.cell.done = false;

                            // Entering a different line records the old one and sets newLine and
                            // dirty for layout's wrap checks.
                            if (line != this.cell.line) {
                                this.cell.previousLine = this.cell.line;
                                this.cell.newLine = true;
                                this.cell.dirty = true;
                            }

                            this.cell.line = line;
                            return true;
                        }
                    }
                }
            }

            // Out-of-range positions return false without setting ended.
            return false;
        }

        @Override
        public void reset() {
            this.cell.reset();
        }

        @Override
        public Object next() {
            if (this.cell.charOffset == -1) {
                // A null result tells layout to advance through nextCell first.
                return null; // cell is not started yet
            }
            return this.cell;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }

    /**
     * Pairs a column with the LayoutCell that its iterators advance.
     */
    static class CellIterable implements ElementIterable {
        private TextColumn column;
        private LayoutCell cell;

        public CellIterable(TextColumn column, LayoutCell cell) {
            this.column = column;
            this.cell = cell;
        }

        @Override
        public ElementEnumerator iterator() {
            // Each iterator built here resets the shared cell, so iteration restarts from the
            // column's first character.
            return new CellIterator(column, cell);
        }
    }
}

/*
 * Feeds a rectangular image region to a visitor in pieces, and shrinks the pieces whenever the
 * visitor runs out of memory or reports a size limit. processArea and processFullArea validate the
 * rectangle, and processInternal builds a work queue from it. That queue holds either the area
 * itself or, in the 8-line interlaced mode, full-width one-row strips ordered by interlace pass.
 * The queue is drained front-first by processTileQueue when the visitor is also a
 * PositionProvider, and by processAreaQueue otherwise. On failure the piece goes back to the front
 * and the whole queue is re-split into shorter rows, then narrower columns, with split state
 * carried between iterations in one-element arrays.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.allocation.AllocatorFactory;
import com.belvovio.parser.internal.callbacks.PositionProvider;
import com.belvovio.parser.internal.callbacks.Visitor;
import com.belvovio.parser.internal.core.graphics.base.internal.collections.AreaList;
import com.belvovio.parser.internal.core.graphics.base.internal.collections.ObjectList;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.ValueException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.OutOfMemoryException2;
import com.belvovio.parser.internal.barcode.core.ConsoleHelper;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.core.graphics.base.internal.system.ObjectHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.core.graphics.base.internal.util.TypeUtils;

import java.util.Iterator;

public class AreaProcessor {
    private static final int MAX_TILE_SIZE = 200;

    /**
     * The area's bottom may equal fullHeight and its right may equal fullWidth, but neither may
     * exceed it. In this mode the queued pieces are full-width rows that span columns 0 to
     * fullWidth, so the visitor gets whole rows rather than the area's own columns.
     */
    public static void processArea(Rectangle2 areaToProcess, int fullWidth, int fullHeight, Visitor partialProcessor) {
        if (areaToProcess.getBottom() > fullHeight)
            throw new ArgumentOutOfRangeException2("fullHeight", "The rectangle bottom is more than full height.");
        if (areaToProcess.getRight() > fullWidth)
            throw new ArgumentOutOfRangeException2("fullWidth", "The rectangle right is more than full width.");

        processInternal(areaToProcess.copy(), partialProcessor, InterlaceMode.INTERLACED8, fullWidth, fullHeight);
    }

    /**
     * The area is queued as one piece in the default mode, so the zero full sizes are never read.
     */
    public static void processFullArea(Rectangle2 areaToProcess, Visitor partialProcessor) {
        processInternal(areaToProcess.copy(), partialProcessor, InterlaceMode.DEFAULT, 0,0);
    }

    /**
     * An area with a width or height of 0, or with a left or top below 0, is rejected before
     * anything is queued.
     */
    private static void processInternal(Rectangle2 areaToProcess, Visitor partialProcessor, int interlaceMode, int fullWidth, int fullHeight) {
        if (partialProcessor == null)
            throw new ArgumentNullException2("partialProcessor");

        if (areaToProcess.getWidth() <= 0)
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area widht must be positive and more than 0.");
        if (areaToProcess.getHeight() <= 0)
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area height must be positive and more than 0.");
        if (areaToProcess.getLeft() < 0)
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area left must be positive.");
        if (areaToProcess.getTop() < 0)
            throw new ArgumentOutOfRangeException2("areaToProcess", "The processing area top must be positive.");

        ObjectList<Rectangle2> areas = new ObjectList<Rectangle2>();
        if (interlaceMode == InterlaceMode.INTERLACED8) {
            // Find the deepest interlace pass the rows of the area belong to
            int previousDepth = 0;
            // Depth 4 marks an odd row, 3 a row at 2 mod 4, 2 a row at 4 mod 8 and 1 a row at 0
            // mod 8. An odd row ends the scan because no pass is deeper.
            int lastRowInArea = areaToProcess.getBottom();
            if (areaToProcess.getHeight() < 8) {
                for (int i = areaToProcess.getTop(); i < lastRowInArea; i++) {
                    if (i % 2 == 1) {
                        previousDepth = 4;
                        break;
                    }
                    if (i % 4 == 2) {
                        previousDepth = 3;
                    } else {
                        int eightRow = i % 8;
                        if (eightRow == 4)
                            previousDepth = MathUtil.max(previousDepth, 2);
                        else if (eightRow == 0)
                            previousDepth = MathUtil.max(previousDepth, 1);
                    }
                }
            } else {
                // Any 8 consecutive rows include an odd row, so an area this tall always reaches
                // depth 4.
                previousDepth = 4;
            }

            // The deepest pass found only queues rows above the area's bottom, while each
            // shallower pass is extended down to fullHeight.
            if (previousDepth == 4) {
                for (int i = 1; i < lastRowInArea; i += 2)
                    areas.add(new Rectangle2(0, i, fullWidth, 1));
                lastRowInArea = fullHeight;
            }

            if (previousDepth >= 3) {
                int index = 0;
                // The index restarts at 0 so this pass's rows, in ascending order, go ahead of
                // every row queued by deeper passes.
                for (int i = 2; i < lastRowInArea; i += 4)
                    areas.insert(index++, new Rectangle2(0, i, fullWidth, 1));
                lastRowInArea = fullHeight;
            }

            if (previousDepth >= 2) {
                int index = 0;
                for (int i = 4; i < lastRowInArea; i += 8)
                    areas.insert(index++, new Rectangle2(0, i, fullWidth, 1));
                lastRowInArea = fullHeight;
            }

            // Example: top 4 and height 1 give depth 2, so row 4 is queued first and rows 0, 8, 16
            // and onward below fullHeight are then placed before it.
            if (previousDepth >= 1) {
                int index = 0;
                for (int i = 0; i < lastRowInArea; i += 8)
                    areas.insert(index++, new Rectangle2(0, i, fullWidth, 1));
            }
        } else {
            areas.add(areaToProcess.copy());
        }

        // When the cast yields a reference, the visitor can report its memory needs, so pieces are
        // checked against the allocator before being processed.
        PositionProvider positionProvider = TypeUtils.cast(partialProcessor, PositionProvider.class);
        if (!ObjectHelper.isSameReference(positionProvider, null)) {
            processTileQueue(positionProvider, areas);
        } else {
            processAreaQueue(partialProcessor, areas);
        }
    }

    private static void processWithSplit(Rectangle2 areaToProcess, Visitor partialProcessor, ObjectList<Rectangle2> stack) {
        boolean divergentSplit = false;
        while (stack.size() > 0) {
            try {
                Rectangle2 spoint0 = stack.get(0);
                spoint0.copyFrom(areaToProcess);
                stack.removeAt(0);
                partialProcessor.accept(areaToProcess.copy());
            } catch (OutOfMemoryError ex) {
                int newWidth = areaToProcess.getWidth();
                int newHeight = areaToProcess.getHeight();
                if (newHeight > 1)
                    newHeight /= 2;
                else if (newWidth == 1)
                    throw ex;
                else
                    newWidth /= 2;

                Rectangle2 splittedArea0 = new Rectangle2(areaToProcess.getLeft(), areaToProcess.getTop(), newWidth, newHeight);
                new Rectangle2();
                Rectangle2 splittedArea1;
                if (areaToProcess.getHeight() != newHeight)
                    splittedArea1 = new Rectangle2(areaToProcess.getLeft(), areaToProcess.getTop() + newHeight, newWidth, areaToProcess.getHeight() - newHeight);
                else
                    splittedArea1 = new Rectangle2(areaToProcess.getLeft() + newWidth, areaToProcess.getTop(), areaToProcess.getWidth() - newWidth, newHeight);

                stack.insert(0, splittedArea0.copy());
                stack.insert(1, splittedArea1.copy());
                if (!divergentSplit) {
                    String message = StringUtils.format("Splitting area width={0}, height={1} into two new areas: [width={2}, height={3}] and [width={4}, height={5}]. Split can continue without other messages", areaToProcess.getWidth(), areaToProcess.getHeight(), newWidth, newHeight, splittedArea1.getWidth(), splittedArea1.getHeight());
                    ConsoleHelper.getOut().writeLine(message);
                    divergentSplit = true;
                }
            }
        }
    }

    private static void processTileQueue(PositionProvider positionProvider, AreaList<Rectangle2> stack) {
        boolean divergentSplit = false;
        boolean hugeAreaPartSplit = false;
        boolean hugeArea = false;
        while (stack.size() > 0) {
            // The head is copied and removed before it is processed, so a failure handler can put
            // it back at the front without leaving a duplicate.
            Rectangle2 areaToProcess = stack.get(0).copy();
            stack.removeAt(0);
            try {
                // The amount from getStart is checked against the shared allocator. Only when it
                // fits is the piece processed directly; otherwise processRegion splits it first.
                long start = positionProvider.getStart(areaToProcess.copy());
                if (AllocatorFactory.getShared(0).canAllocate(start))
                    positionProvider.process(areaToProcess.copy());
                else {
                    // The helpers may replace the queue, because the split methods return new
                    // lists, and they may change the flags. One-element arrays carry both back,
                    // and the locals are refreshed right after the call.
                    AreaList<Rectangle2>[] writableStack = new AreaList[]{stack};
                    boolean[] writableHugeArea = new boolean[]{hugeArea};
                    boolean[] writableHugeAreaPartSplit = new boolean[]{hugeAreaPartSplit};
                    boolean[] writableDivergentSplit = new boolean[]{divergentSplit};
                    processRegion(positionProvider, areaToProcess.copy(), writableStack, writableDivergentSplit, writableHugeArea, writableHugeAreaPartSplit);
                    stack = writableStack[0];
                    hugeArea = writableHugeArea[0];
                    hugeAreaPartSplit = writableHugeAreaPartSplit[0];
                    divergentSplit = writableDivergentSplit[0];
                }
            } catch (ValueException ve) {
                AreaList<Rectangle2>[] writableStack = new AreaList[]{stack};
                boolean[] writableHugeArea = new boolean[]{hugeArea};
                boolean[] writableHugeAreaPartSplit = new boolean[]{hugeAreaPartSplit};
                splitByFactorAndQueue(areaToProcess.copy(), writableStack, writableHugeArea, writableHugeAreaPartSplit, (int) ve.getValue());
                stack = writableStack[0];
                hugeArea = writableHugeArea[0];
                hugeAreaPartSplit = writableHugeAreaPartSplit[0];
            } catch (OutOfMemoryError ex) {
                AreaList<Rectangle2>[] writableStack = new AreaList[]{stack};
                boolean[] writableHugeArea = new boolean[]{hugeArea};
                boolean[] writableHugeAreaPartSplit = new boolean[]{hugeAreaPartSplit};
                splitHalvesAndQueue(areaToProcess.copy(), writableStack, writableHugeArea, writableHugeAreaPartSplit);
                stack = writableStack[0];
                hugeArea = writableHugeArea[0];
                hugeAreaPartSplit = writableHugeAreaPartSplit[0];
            }
        }
    }

    // Halves the height, then the width, until the provider's memory need for a part can be allocated.
    private static void processRegion(PositionProvider positionProvider, Rectangle2 areaToProcess, AreaList<Rectangle2>[] writableStack, boolean[] writableDivergentSplit, boolean[] writableHugeArea, boolean[] hugeAreaPartSplit) {
        // Only the first over-budget piece gets this size search. Once writableDivergentSplit is
        // set, later ones are split by halves, as after an OutOfMemoryError.
        if (!writableDivergentSplit[0]) {
            long end = positionProvider.getEnd(areaToProcess.copy());
            long scanLength = positionProvider.getTotal();
            int newHeight = areaToProcess.getHeight();
            int newWidth = areaToProcess.getWidth();

            // The piece goes back to the head of the queue, and the size that is chosen is applied
            // to every queued rectangle, not only to this one.
            writableStack[0].insert(0, areaToProcess.copy());
            do {
                // Example: height 100 tries 50, 25, 12, 6, 3 and 1 in turn. If 25 fits, every
                // queued rectangle taller than a row is cut into 25-row strips.
                if (newHeight > 1) {
                    newHeight /= 2;
                    // The candidate strip height is scaled by TypeUtils.scale and multiplied by
                    // getEnd's result to give the amount asked of the allocator.
                    long pixelsPerLine = TypeUtils.scale(newHeight, 9);
                    long bytesPerLine = end * pixelsPerLine;
                    if (AllocatorFactory.getShared(0).canAllocate(bytesPerLine)) {
                        writableStack[0] = splitRowList(writableStack[0], newHeight);
                        break;
                    }
                } else {
                    // Once the height is down to one row, the queue is cut into single-row strips
                    // a single time per run before widths start to halve.
                    if (!hugeAreaPartSplit[0]) {
                        writableStack[0] = splitRowList(writableStack[0], 1);
                        hugeAreaPartSplit[0] = true;
                    }
                    // A piece one column wide cannot shrink further, so it is marked huge, and the
                    // next split attempt throws OutOfMemoryException2 from queueSubAreas.
                    if (newWidth <= 1) {
                        writableHugeArea[0] = true;
                        break;
                    }
                    newWidth = newWidth / 2;
                    if (newWidth < 1) {
                        writableHugeArea[0] = true;
                        break;
                    }
                    long pixelsPerScanLine = TypeUtils.scale(newWidth, 9);
                    long bytesPerScanLine = scanLength * pixelsPerScanLine;
                    if (AllocatorFactory.getShared(0).canAllocate(bytesPerScanLine)) {
                        writableStack[0] = splitColumnList(writableStack[0], newWidth);
                        break;
                    }
                }
            } while (newHeight > 1 || newWidth > 1);
            writableDivergentSplit[0] = true;
        } else {
            splitHalvesAndQueue(areaToProcess.copy(), writableStack, writableHugeArea, hugeAreaPartSplit);
        }
    }

    /**
     * Example: height 100 and a value of 30 give 3, which reaches splitRowList as the strip
     * height, so the piece becomes 3-row strips. A quotient below 1 becomes 1, and a value of 0
     * throws ArithmeticException.
     */
    private static void splitByFactorAndQueue(Rectangle2 areaToProcess, AreaList<Rectangle2>[] writableStack, boolean[] writableHugeArea, boolean[] hugeAreaPartSplit, int tileHeight) {
        int newPartsCount = MathUtil.max(1, areaToProcess.getHeight() / tileHeight);
        queueSubAreas(areaToProcess.copy(), writableStack, writableHugeArea, hugeAreaPartSplit, newPartsCount);
    }

    /**
     * A count of 1 makes the first split yield single-row strips, and later failures then halve
     * widths.
     */
    private static void splitHalvesAndQueue(Rectangle2 areaToProcess, AreaList<Rectangle2>[] writableStack, boolean[] writableHugeArea, boolean[] hugeAreaPartSplit) {
        queueSubAreas(areaToProcess.copy(), writableStack, writableHugeArea, hugeAreaPartSplit, 1);
    }

    private static void queueSubAreas(Rectangle2 areaToProcess, AreaList<Rectangle2>[] writableStack, boolean[] writableHugeArea, boolean[] hugeAreaPartSplit, int newPartsCount) {
        // After a piece has been marked huge, any further split request fails outright.
        if (writableHugeArea[0]) {
            throw new OutOfMemoryException2();
        }
        // Until rows are down to one, the piece is reinserted and the whole queue is cut into
        // strips of newPartsCount rows. A count of 1 reaches that limit, so the flag is set.
        if (!hugeAreaPartSplit[0]) {
            if (newPartsCount == 1)
                hugeAreaPartSplit[0] = true;
            writableStack[0].insert(0, areaToProcess.copy());
            writableStack[0] = splitRowList(writableStack[0], newPartsCount);
        } else {
            // After that, each failure halves widths across the queue; for example, width 7 gives
            // columns of 3, 3 and 1. A one-column piece is marked huge instead.
            writableStack[0].insert(0, areaToProcess.copy());
            if (areaToProcess.getWidth() / 2 >= 1)
                writableStack[0] = splitColumnList(writableStack[0], areaToProcess.getWidth() / 2);
            else
                writableHugeArea[0] = true;
        }
    }

    /**
     * Drains the queue the same way as processTileQueue but with no allocator check, so a piece is
     * split only after the visitor throws.
     */
    private static void processAreaQueue(Visitor partialProcessor, AreaList<Rectangle2> stack) {
        boolean hugeAreaPartSplit = false;
        boolean hugeArea = false;
        while (stack.size() > 0) {
            Rectangle2 areaToProcess = stack.get(0).copy();
            stack.removeAt(0);
            try {
                partialProcessor.accept(areaToProcess.copy());
            } catch (ValueException ve) {
                AreaList<Rectangle2>[] writableStack = new AreaList[]{stack};
                boolean[] writableHugeArea = new boolean[]{hugeArea};
                boolean[] writableHugeAreaPartSplit = new boolean[]{hugeAreaPartSplit};
                splitByFactorAndQueue(areaToProcess.copy(), writableStack, writableHugeArea, writableHugeAreaPartSplit, (int) ve.getValue());
                stack = writableStack[0];
                hugeArea = writableHugeArea[0];
                hugeAreaPartSplit = writableHugeAreaPartSplit[0];
            } catch (OutOfMemoryError ex) {
                AreaList<Rectangle2>[] writableStack = new AreaList[]{stack};
                boolean[] writableHugeArea = new boolean[]{hugeArea};
                boolean[] writableHugeAreaPartSplit = new boolean[]{hugeAreaPartSplit};
                splitHalvesAndQueue(areaToProcess.copy(), writableStack, writableHugeArea, writableHugeAreaPartSplit);
                stack = writableStack[0];
                hugeArea = writableHugeArea[0];
                hugeAreaPartSplit = writableHugeAreaPartSplit[0];
            }
        }
    }

    /**
     * Returns a new list in queue order in which each rectangle taller than one row is replaced by
     * its splitRows strips and each one-row rectangle is kept. Strips with no area are dropped,
     * and enumerators are disposed when they implement Disposable.
     */
    private static AreaList<Rectangle2> splitRowList(AreaList<Rectangle2> areaList, int height) {
        AreaList<Rectangle2> result = new ObjectList<Rectangle2>();
        Iterator iterator = areaList.getEnumerator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 rectangle = (Rectangle2) iterator.next();
                if (rectangle.getHeight() > 1) {
                    Iterator parts = splitRows(rectangle.copy(), height).getEnumerator();
                    try {
                        while (parts.hasNext()) {
                            Rectangle2 part = (Rectangle2) parts.next();
                            if (part.getWidth() > 0 && part.getHeight() > 0)
                                result.add(part.copy());
                        }
                    } finally {
                        if (TypeUtils.is(parts, Disposable.class)) {
                            ((Disposable) parts).dispose();
                        }
                    }
                } else {
                    result.add(rectangle.copy());
                }
            }
        } finally {
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Example: left 0, width 7 and a width of 3 give columns at 0, 3 and 6 with widths 3, 3 and 1.
     * The constructor argument is only a capacity hint.
     */
    private static AreaList<Rectangle2> splitColumns(Rectangle2 areaToProcess, int width) {
        AreaList<Rectangle2> result = new ObjectList<Rectangle2>(areaToProcess.getWidth() / width);
        for (int i = areaToProcess.getLeft(); i < areaToProcess.getRight(); i += width) {
            int actualWidth = i + width < areaToProcess.getRight() ? width : areaToProcess.getRight() - i;
            Rectangle2 r = new Rectangle2(i, areaToProcess.getTop(), actualWidth, areaToProcess.getHeight());
            result.add(r.copy());
        }
        return result;
    }

    /**
     * Works like splitRowList but cuts by columns: rectangles wider than one column are split by
     * splitColumns and the rest are kept, with capacity sized for two parts per rectangle.
     */
    private static AreaList<Rectangle2> splitColumnList(AreaList<Rectangle2> areaList, int width) {
        AreaList<Rectangle2> result = new ObjectList<Rectangle2>(areaList.size() * 2);
        Iterator iterator = areaList.getEnumerator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 rectangle = (Rectangle2) iterator.next();
                if (rectangle.getWidth() > 1) {
                    Iterator parts = splitColumns(rectangle.copy(), width).getEnumerator();
                    try {
                        while (parts.hasNext()) {
                            Rectangle2 part = (Rectangle2) parts.next();
                            if (part.getWidth() > 0 && part.getHeight() > 0)
                                result.add(part.copy());
                        }
                    } finally {
                        if (TypeUtils.is(parts, Disposable.class)) {
                            ((Disposable) parts).dispose();
                        }
                    }
                } else {
                    result.add(rectangle.copy());
                }
            }
        } finally {
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return result;
    }

    /**
     * Example: height 10 and rectHeight 4 give 4-row strips at top and top+4, then a 2-row
     * remainder at top+8. A rectHeight at least as large as the height returns a single copy.
     */
    private static AreaList<Rectangle2> splitRows(Rectangle2 areaToProcess, int rectHeight) {
        AreaList<Rectangle2> result = new ObjectList<Rectangle2>(areaToProcess.getHeight() / rectHeight);
        if (rectHeight >= areaToProcess.getHeight()) {
            result.add(areaToProcess.copy());
        } else {
            int leftHeight = areaToProcess.getHeight() % rectHeight;
            int finishRow = areaToProcess.getHeight();
            int lastRowInArea = areaToProcess.getBottom();
            if (leftHeight > 0) {
                int rows = areaToProcess.getHeight() / rectHeight;
                finishRow = rows * rectHeight;
                lastRowInArea = areaToProcess.getTop() + finishRow;
            }
            for (int i = areaToProcess.getTop(); i < lastRowInArea; i += rectHeight) {
                int height = rectHeight;
                Rectangle2 r = new Rectangle2(areaToProcess.getLeft(), i, areaToProcess.getWidth(), height);
                result.add(r.copy());
            }
            if (leftHeight > 0) {
                Rectangle2 r = new Rectangle2(areaToProcess.getLeft(), areaToProcess.getTop() + finishRow, areaToProcess.getWidth(), leftHeight);
                result.add(r.copy());
            }
        }
        return result;
    }

    /**
     * Defines interlace mode for tile processing.
     */
    public static final class InterlaceMode extends EnumBase {
        /**
         * Processes the area as given.
         */
        public static final int DEFAULT = 0;
        /**
         * Processes the rows in an 8-line interlaced order.
         */
        public static final int INTERLACED8 = 1;

        static {
            // Registers the names Default and Interlaced8 for the two int values with EnumBase.
            EnumBase.register(new EnumBase.EnumEntry(InterlaceMode.class, Integer.class) {{
                addValue("Default", (long) InterlaceMode.DEFAULT);
                addValue("Interlaced8", (long) InterlaceMode.INTERLACED8);
            }});
        }

        /**
         * The private constructor means the class only holds constants and is never instantiated.
         */
        private InterlaceMode() {
        }
    }
}

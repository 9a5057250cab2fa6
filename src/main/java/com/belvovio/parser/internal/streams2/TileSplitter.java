/*
 * Runs a record handler over a rectangle in pieces, splitting pieces further whenever the handler
 * asks for smaller ones or memory runs out. processArea validates the area and queues it as one
 * tile, and tiles are then taken one at a time from the head of a list. For handlers that also
 * implement TileOperations, each write is first priced and checked against the allocator. Every
 * split puts the failing tile back at the head and rebuilds the whole pending list. Flags kept
 * across tiles escalate from row strips to single rows, then to narrower columns, and finally to
 * an OutOfMemoryException.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.errors.SplitRequiredException;
import com.belvovio.parser.internal.c.a.s.internal.imaging.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.imaging.TileOperations;
import com.belvovio.parser.internal.c.a.s.internal.allocation.AllocatorFactory;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

import java.util.Iterator;

public class TileSplitter {
    public static void processArea(Rectangle2 areaToProcess, RecordHandler partialProcessor) {
        // A pass count of 0 sends the area down the single-tile path below. The width and height
        // limits are read only on the row-interleaved path.
        processAreaPasses(areaToProcess.copy(), partialProcessor, 0, 0, 0);
    }

    private static void processAreaPasses(Rectangle2 areaToProcess, RecordHandler partialProcessor, int passCount, int maximalSourceWidth, int maximalSourceHeight) {
        // Rejects a null handler, a width or height of zero or less, and a negative left or top
        // before anything is queued, so the split helpers can rely on positive sizes.
        if (partialProcessor == null) throw new ArgumentNullException("partialProcessor");
        if (areaToProcess.getWidth() <= 0) throw new ArgumentOutOfRangeException("areaToProcess", "The processing area widht must be positive and more than 0.");
        if (areaToProcess.getHeight() <= 0) throw new ArgumentOutOfRangeException("areaToProcess", "The processing area height must be positive and more than 0." );
        if (areaToProcess.getLeft() < 0) throw new ArgumentOutOfRangeException("areaToProcess", "The processing area left must be positive.");
        if (areaToProcess.getTop() < 0) throw new ArgumentOutOfRangeException("areaToProcess", "The processing area top must be positive.");
        List<Rectangle2> tilesToProcess = new List<Rectangle2>();
        if (passCount == 1) {
            // Rows are queued in interlaced order: every 8th row, then rows 4 mod 8, rows 2 mod 4 and finally odd rows.
            int areaHeight = 0;
            int exclusiveBottom = areaToProcess.getBottom();
            if (areaToProcess.getHeight() < 8) {
                for (int line = areaToProcess.getTop(); line < exclusiveBottom; line++) {
                    if (line % 2 == 1) {
                        areaHeight = 4;
                        break;
                    }
                    if (line % 4 == 2) {
                        areaHeight = 3;
                    } else if (line % 8 == 4) {
                        areaHeight = MathHelper.max(areaHeight, 2);
                    } else if (line % 8 == 0) {
                        areaHeight = MathHelper.max(areaHeight, 1);
                    }
                }
            } else {
                areaHeight = 4;
            }
            if (areaHeight == 4) {
                for (int line = 1; line < exclusiveBottom; line+=2) {
                    tilesToProcess.addItem(new Rectangle2(0, line, maximalSourceWidth, 1));
                }
                exclusiveBottom = maximalSourceHeight;
            }
            if (areaHeight >= 3) {
                for (int i = 0, line = 2; line < exclusiveBottom; line+=4) {
                    tilesToProcess.insertItem(i++, new Rectangle2(0, line, maximalSourceWidth, 1));
                }
                exclusiveBottom = maximalSourceHeight;
            }
            if (areaHeight >= 2) {
                for (int i = 0, line = 4; line < exclusiveBottom; line+=8) {
                    tilesToProcess.insertItem(i++, new Rectangle2(0, line, maximalSourceWidth, 1));
                }
                exclusiveBottom = maximalSourceHeight;
            }
            if (areaHeight >= 1) {
                for (int i = 0, line = 0; line < exclusiveBottom; line+=8) {
                    tilesToProcess.insertItem(i++, new Rectangle2(0, line, maximalSourceWidth, 1));
                }
            }
        } else {
            // The whole area becomes the only initial entry; every later tile comes from splitting
            // it.
            tilesToProcess.addItem(areaToProcess.copy());
        }
        // A non-null cast result selects the cost-aware queue; any other handler just has tiles
        // processed and split on failure.
        TileOperations tileProcessor = (TileOperations) ObjectCasts.castTo(partialProcessor, TileOperations.class);
        if (!ObjectUtils.isSameReference(tileProcessor, null)) {
            processQueue(tileProcessor, tilesToProcess);
        } else {
            processTileList(partialProcessor, tilesToProcess);
        }
    }

    /**
     * Pops tiles until the list is empty. A tile whose estimated cost the allocator accepts is
     * written; otherwise splitTile cuts it. A SplitRequiredException splits by the divisor it
     * carries, and an OutOfMemoryError falls back to the linear split. The flags live outside the
     * loop, so what one tile's failure set still applies to the tiles after it.
     */
    private static void processQueue(TileOperations processor, IGenericList<Rectangle2> queue) {
        boolean mustOom = false;
        boolean mustOomHeights = false;
        boolean splitHeightsExecuted = false;
        while (queue.size() > 0) {
            // The head is removed before processing, so a split must put the tile back itself;
            // each split helper does that by inserting it at index 0.
            Rectangle2 areaToProcess = queue.get_Item(0).copy();
            queue.removeAt(0);
            try {
                long estimatedSize = processor.estimateCost(areaToProcess.copy());
                if (AllocatorFactory.getAllocator(0).allocate(estimatedSize)) {
                    processor.writeTile(areaToProcess.copy());
                    continue;
                }

                // One-element arrays act as by-reference arguments: the helper may replace the
                // list or flip flags, and the values are read back right after the call.
                IGenericList[] queue_ref = new IGenericList[] {queue};
                boolean[] mustOomHeights_ref = new boolean[] {mustOomHeights};
                boolean[] mustOom_ref = new boolean[] {mustOom};
                boolean[] splitHeightsExecuted_ref = new boolean[] {splitHeightsExecuted};
                splitTile(processor, areaToProcess.copy(), queue_ref, mustOomHeights_ref, mustOom_ref, splitHeightsExecuted_ref);
                queue = queue_ref[0];
                mustOomHeights = mustOomHeights_ref[0];
                mustOom = mustOom_ref[0];
                splitHeightsExecuted = splitHeightsExecuted_ref[0];
            } catch (SplitRequiredException eRequiredSplit) {
                IGenericList[] queue_ref = new IGenericList[] {queue};
                boolean[] mustOom_ref = new boolean[] {mustOom};
                boolean[] splitHeightsExecuted_ref = new boolean[] {splitHeightsExecuted};
                splitByDivisor(areaToProcess.copy(), queue_ref, mustOom_ref, splitHeightsExecuted_ref, (int) eRequiredSplit.getDivisor());
                queue = queue_ref[0];
                mustOom = mustOom_ref[0];
                splitHeightsExecuted = splitHeightsExecuted_ref[0];
            } catch (OutOfMemoryError outOfMemoryError) {
                IGenericList[] queue_ref = new IGenericList[] {queue};
                boolean[] mustOom_ref = new boolean[] {mustOom};
                boolean[] splitHeightsExecuted_ref = new boolean[] {splitHeightsExecuted};
                splitTileLinear(areaToProcess.copy(), queue_ref, mustOom_ref, splitHeightsExecuted_ref);
                queue = queue_ref[0];
                mustOom = mustOom_ref[0];
                splitHeightsExecuted = splitHeightsExecuted_ref[0];
            }
        }
    }

    /**
     * Finds the largest strip height whose cost fits. Starting from the tile height, it halves the
     * row count, charging baseCost per row, and on success cuts every queued tile into strips of
     * that many rows; a 100-row tile tries 50, 25, 12, 6, 3, then 1. Below that it switches to
     * halving a column width, charged at getUnitCost per column. Every path through the first
     * branch ends by setting mustOom, so later calls with that flag go to splitTileLinear.
     */
    private static void splitTile(TileOperations processor, Rectangle2 areaToProcessCopy, IGenericList<Rectangle2>[] queue, boolean[] mustOom, boolean[] mustOomHeights, boolean[] splitHeightsExecuted) {
        if (!mustOom[0]) {
            long fixedWidthCost = processor.baseCost(areaToProcessCopy.copy());
            long variationByHeightCost = processor.getUnitCost();
            int heightDivisor = areaToProcessCopy.getHeight();
            int widthDivisor = areaToProcessCopy.getWidth();
            // The tile is reinserted first so that the subdivide calls below, which rebuild the
            // whole queue, cut it too.
            queue[0].insertItem(0, areaToProcessCopy.copy());
            do {
                long nextCost = 0;
                if (heightDivisor > 1) {
                    heightDivisor /= 2;
                    nextCost = fixedWidthCost * ObjectCasts.convertToLong(heightDivisor, 9);
                    if (AllocatorFactory.getAllocator(0).allocate(nextCost)) {
                        queue[0] = subdivideListVertically(queue[0], heightDivisor);
                        break;
                    }
                } else {
                    if (!splitHeightsExecuted[0]) {
                        // splitHeightsExecuted ensures the whole queue is cut to single rows at
                        // most once before columns are tried.
                        queue[0] = subdivideListVertically(queue[0], 1);
                        splitHeightsExecuted[0] = true;
                    }
                    // A one-column tile cannot be narrowed, so mustOomHeights is set and the
                    // search stops.
                    if (widthDivisor <= 1) {
                        mustOomHeights[0] = true;
                        break;
                    }
                    widthDivisor /= 2;
                    if (widthDivisor < 1) {
                        mustOomHeights[0] = true;
                        break;
                    }
                    // A 64-wide tile tries columns of 32, 16, 8 and so on, each priced before the
                    // queue is cut to that width.
                    nextCost = variationByHeightCost * ObjectCasts.convertToLong(widthDivisor, 9);
                    if (AllocatorFactory.getAllocator(0).allocate(nextCost)) {
                        queue[0] = subdivideListHorizontally(queue[0], widthDivisor);
                        break;
                    }
                }
            } while (heightDivisor > 1 || widthDivisor > 1);
            mustOom[0] = true;
            return;
        }
        splitTileLinear(areaToProcessCopy.copy(), queue, mustOomHeights, splitHeightsExecuted);
    }

    /**
     * Turns the divisor carried by a SplitRequiredException into a strip height. A 100-row tile
     * with divisor 3 gives strips of 33 rows plus a 1-row remainder. A divisor larger than the
     * height gives single rows because of the max with 1. A zero divisor fails with
     * ArithmeticException.
     */
    private static void splitByDivisor(Rectangle2 areaToProcess, IGenericList<Rectangle2>[] queue, boolean[] mustOom, boolean[] mustOomHeights, int divisor) {
        int heightDivisor = MathHelper.max(1, areaToProcess.getHeight() / divisor);
        splitTileRecursive(areaToProcess.copy(), queue, mustOom, mustOomHeights, heightDivisor);
    }

    /**
     * A strip height of 1 sends an OutOfMemoryError straight to single rows, or to column splits
     * once single rows were reached.
     */
    private static void splitTileLinear(Rectangle2 areaToProcessCopy, IGenericList<Rectangle2>[] queue, boolean[] mustOom, boolean[] mustOomHeights) {
        splitTileRecursive(areaToProcessCopy.copy(), queue, mustOom, mustOomHeights, 1);
    }

    /**
     * Each failure moves one step down a ladder recorded in the flags. While mustOomHeights is
     * false, the queue is cut into strips of heightDivisor rows, and a height of 1 sets the flag.
     * After that, each failure cuts queued tiles into columns half the failing tile's width, so a
     * 10-wide tile gives 5-wide columns. A 1-wide tile sets mustOom and is put back unsplit, so
     * the next failure throws.
     */
    private static void splitTileRecursive(Rectangle2 areaToProcess, IGenericList<Rectangle2>[] queue, boolean[] mustOom, boolean[] mustOomHeights, int heightDivisor) {
        if (mustOom[0]) {
            throw new OutOfMemoryException();
        }
        if (!mustOomHeights[0]) {
            mustOomHeights[0] = heightDivisor == 1;
            queue[0].insertItem(0, areaToProcess.copy());
            queue[0] = subdivideListVertically(queue[0], heightDivisor);
        } else {
            queue[0].insertItem(0, areaToProcess.copy());
            if ((areaToProcess.getWidth() / 2) >= 1) {
                queue[0] = subdivideListHorizontally(queue[0], areaToProcess.getWidth() / 2);
            } else {
                mustOom[0] = true;
            }
        }
    }

    /**
     * Same head-first loop as processQueue but without cost checks: each tile goes straight to
     * process, and a failure re-queues it in smaller pieces. Repeated failures escalate through
     * the shared flags until splitTileRecursive throws.
     */
    private static void processTileList(RecordHandler partialProcessor, IGenericList<Rectangle2> tilesToProcess) {
        boolean mustOom = false;
        boolean mustOomHeights = false;
        while (tilesToProcess.size() > 0) {
            Rectangle2 areaToProcess = tilesToProcess.get_Item(0).copy();
            tilesToProcess.removeAt(0);
            try {
                partialProcessor.process(areaToProcess.copy());
            } catch (SplitRequiredException eRequiredSplit) {
                IGenericList[] tilesToProcess_ref = new IGenericList[] {tilesToProcess};
                boolean[] mustOom_ref = new boolean[] {mustOom};
                boolean[] mustOomHeights_ref = new boolean[] {mustOomHeights};
                splitByDivisor(areaToProcess.copy(), tilesToProcess_ref, mustOom_ref, mustOomHeights_ref, (int) eRequiredSplit.getDivisor());
                tilesToProcess = tilesToProcess_ref[0];
                mustOom = mustOom_ref[0];
                mustOomHeights = mustOomHeights_ref[0];
            } catch (OutOfMemoryError outOfMemoryError) {
                IGenericList[] tilesToProcess_ref = new IGenericList[] {tilesToProcess};
                boolean[] mustOom_ref = new boolean[] {mustOom};
                boolean[] mustOomHeights_ref = new boolean[] {mustOomHeights};
                splitTileLinear(areaToProcess.copy(), tilesToProcess_ref, mustOom_ref, mustOomHeights_ref);
                tilesToProcess = tilesToProcess_ref[0];
                mustOom = mustOom_ref[0];
                mustOomHeights = mustOomHeights_ref[0];
            }
        }
    }

    /**
     * Returns a new list, so callers must store the result in place of the old queue. Tiles wider
     * than one column are replaced in order by their columns; narrower tiles are copied as they
     * are, and zero-sized pieces are dropped.
     */
    private static IGenericList<Rectangle2> subdivideListHorizontally(IGenericList<Rectangle2> queue, int divisor) {
        IGenericList<Rectangle2> queue1 = new List<Rectangle2>(queue.size() * 2);
        Iterator iterator = queue.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 areaToProcess = (Rectangle2) iterator.next();
                if (areaToProcess.getWidth() > 1) {
                    Iterator tileIterator = subdivideTileHorizontally(areaToProcess.copy(), divisor).iterator();
                    try {
                        while (tileIterator.hasNext()) {
                            Rectangle2 record = (Rectangle2) tileIterator.next();
                            if (record.getWidth() > 0 && record.getHeight() > 0) {
                                queue1.addItem(record.copy());
                            }
                        }
                    } finally {
                        // The iterator is disposed only when it implements IDisposable, and the
                        // finally block does so even if a cut throws.
                        if (ObjectCasts.canCastTo(tileIterator, IDisposable.class)) {
                            ((IDisposable) tileIterator).dispose();
                        }
                    }
                } else {
                    queue1.addItem(areaToProcess.copy());
                }
            }
        } finally {
            if (ObjectCasts.canCastTo(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return queue1;
    }

    /**
     * Cuts from left to right in steps of divisor, with the last column taking whatever is left:
     * left 0, width 10 and divisor 4 give widths 4, 4 and 2.
     */
    private static IGenericList<Rectangle2> subdivideTileHorizontally(Rectangle2 areaToProcess, int divisor) {
        IGenericList<Rectangle2> record = new List<Rectangle2>(areaToProcess.getWidth() / divisor);
        for (int left = areaToProcess.getLeft(); left < areaToProcess.getRight(); left += divisor) {
            int width = left + divisor < areaToProcess.getRight() ? divisor : (areaToProcess.getRight() - left);
            Rectangle2 firstTile = new Rectangle2(left, areaToProcess.getTop(), width, areaToProcess.getHeight());
            record.addItem(firstTile.copy());
        }
        return record;
    }

    /**
     * Row-wise counterpart of subdivideListHorizontally: tiles taller than one row are replaced by
     * their strips, others are kept, and a new list is returned.
     */
    private static IGenericList<Rectangle2> subdivideListVertically(IGenericList<Rectangle2> list, int heightDivisor) {
        IGenericList<Rectangle2> secondTiles = new List<Rectangle2>();
        Iterator iterator = list.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle2 areaToProcess = (Rectangle2) iterator.next();
                if (areaToProcess.getHeight() > 1) {
                    Iterator tileIterator = subdivideTileVertically(areaToProcess.copy(), heightDivisor).iterator();
                    try {
                        while (tileIterator.hasNext()) {
                            Rectangle2 record = (Rectangle2) tileIterator.next();
                            if (record.getWidth() > 0 && record.getHeight() > 0) {
                                secondTiles.addItem(record.copy());
                            }
                        }
                    } finally {
                        if (ObjectCasts.canCastTo(tileIterator, IDisposable.class)) {
                            ((IDisposable) tileIterator).dispose();
                        }
                    }
                } else {
                    secondTiles.addItem(areaToProcess.copy());
                }
            }
        } finally {
            if (ObjectCasts.canCastTo(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return secondTiles;
    }

    /**
     * Full strips of divisor rows come first, then one shorter strip for the remainder. Top 0,
     * height 10 and divisor 4 give strips at 0 and 4 of height 4 and one at 8 of height 2. A
     * divisor at least as large as the height keeps the tile whole.
     */
    private static IGenericList<Rectangle2> subdivideTileVertically(Rectangle2 areaToProcess, int divisor) {
        IGenericList<Rectangle2> list = new List<Rectangle2>(areaToProcess.getHeight() / divisor);
        if (divisor >= areaToProcess.getHeight()) {
            list.addItem(areaToProcess.copy());
        } else {
            int remains = areaToProcess.getHeight() % divisor;
            int bottom = areaToProcess.getBottom();
            if (remains > 0) {
                // bottom is moved up to the end of the last full strip so that the loop emits no
                // strip running past the tile.
                bottom = areaToProcess.getTop() + areaToProcess.getHeight() / divisor * divisor;
            }

            for (int top = areaToProcess.getTop(); top < bottom; top += divisor) {
                list.addItem(new Rectangle2(areaToProcess.getLeft(), top, areaToProcess.getWidth(), divisor).copy());
            }
            if (remains > 0) {
                list.addItem(new Rectangle2(areaToProcess.getLeft(), bottom, areaToProcess.getWidth(), remains).copy());
            }
        }

        return list;
    }
}

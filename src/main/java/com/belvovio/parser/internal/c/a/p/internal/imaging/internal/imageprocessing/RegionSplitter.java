/*
 * Runs an ImageWriter2 over a rectangle by queueing sub-areas and writing them one at a time,
 * splitting any that cannot be handled into rows or columns. In default mode the area itself is
 * queued. In interlaced mode the queue holds full-width single rows, grouped into four interlace
 * passes. When the processor is also an AreaWriter, each area's estimated size is checked first
 * and failing areas are split ahead of time; otherwise splitting only follows an OutOfMemoryError.
 * Split flags are passed between helpers as one-element arrays and last for the whole queue. Once
 * no narrower split is left, another failure raises OutOfMemoryException.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.BooleanItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processors.AreaWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processors.ImageWriter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.collections.ElementList;

public class RegionSplitter {

    /**
     * Processes within bounds using the interlaced row layout
     *
     * @param areaToProcess    The area to process.
     * @param imageWidth       The full image width.
     * @param imageHeight      The full image height.
     * @param partialProcessor The partial processor.
     */
    public static void processWithinBounds(Rectangle2 areaToProcess, int imageWidth, int imageHeight, ImageWriter2 partialProcessor) {
        // Only the bottom and right edges are checked against the image here; a non-positive size
        // or a negative left or top is rejected later, in processAreaTiled.
        if (areaToProcess.m11() > imageHeight) {
            {
                throw new ArgumentOutOfRangeException("fullHeight", "The rectangle bottom is more than full height.");
            }
        }
        if (areaToProcess.m10() > imageWidth) {
            {
                throw new ArgumentOutOfRangeException("fullWidth", "The rectangle right is more than full width.");
            }
        }
        // Interlaced mode queues rows of the whole image, so imageWidth and imageHeight must
        // describe the full image, not just the area.
        processAreaTiled(areaToProcess.m14(), partialProcessor, InterlaceMode.INTERLACED8, imageWidth, imageHeight);
    }

    /**
     * Processes area
     *
     * @param areaToProcess    The area to process.
     * @param partialProcessor The partial processor.
     */
    public static void processArea(Rectangle2 areaToProcess, ImageWriter2 partialProcessor) {
        // The zero image size is never read on this path, because only the interlaced branch uses
        // it.
        processAreaTiled(areaToProcess.m14(), partialProcessor, InterlaceMode.DEFAULT, 0, 0);
    }

    /**
     * Processes area tiled
     *
     * @param areaToProcess     The area to process.
     * @param partialProcessor  The partial processor.
     * @param interlaceModeFlag The interlace mode, one of {@link InterlaceMode}.
     * @param imageWidth        The full image width.
     * @param imageHeight       The full image height.
     */
    private static void processAreaTiled(Rectangle2 areaToProcess, ImageWriter2 partialProcessor, int interlaceModeFlag, int imageWidth, int imageHeight) {
        // Every argument check runs before the queue is built, so nothing is written for a
        // rejected area.
        if (partialProcessor == null) {
            {
                throw new ArgumentNullException("partialProcessor");
            }
        }

        if (areaToProcess.m6() <= 0) {
            {
                throw new ArgumentOutOfRangeException("areaToProcess", "The processing area widht must be positive and more than 0.");
            }
        }

        if (areaToProcess.m7() <= 0) {
            {
                throw new ArgumentOutOfRangeException("areaToProcess", "The processing area height must be positive and more than 0.");
            }
        }

        if (areaToProcess.m8() < 0) {
            {
                throw new ArgumentOutOfRangeException("areaToProcess", "The processing area left must be positive.");
            }
        }

        if (areaToProcess.m9() < 0) {
            {
                throw new ArgumentOutOfRangeException("areaToProcess", "The processing area top must be positive.");
            }
        }

        ObjectList<Rectangle2> queue = new ObjectList<Rectangle2>();
        if (interlaceModeFlag == InterlaceMode.INTERLACED8) {
            // decide how many interlace passes are needed (1 to 4);
            // areas of 8 rows or more always need all of them
            int type = 0;
            int bottom = areaToProcess.m11();
            if (areaToProcess.m7() < 8) {
                // check the rows of a short area one by one
                for (int i = areaToProcess.m9(); i < bottom; i++) {
                    if (i % 2 == 1) {
                        // odd rows belong to the last pass
                        type = 4;
                        break;
                    } else if (i % 4 == 2) {
                        // Rows 2, 6, 10 and so on belong to pass 3. Assigning 3 outright is
                        // enough, because only an odd row gives a higher pass, and that row breaks
                        // out of the loop.
                        type = 3;
                    } else if (i % 8 == 4) {
                        type = MathUtils.m2(type, 2);
                    } else if (i % 8 == 0) {
                        // Rows 4 mod 8 mark pass 2 and rows 0 mod 8 mark pass 1. With the branches
                        // above, every row matches exactly one pass, so a non-empty area never
                        // leaves type at 0.
                        type = MathUtils.m2(type, 1);
                    }
                }
            } else {
                // A run of 8 or more rows always contains odd rows, and odd rows force the last
                // pass.
                type = 4;
            }

            if (type == 4) {
                // Pass 4 starts at image row 1, not at the area's top, and stops at the area's
                // bottom.
                for (int i = 1; i < bottom; i += 2) {
                    queue.addItem(new Rectangle2(0, i, imageWidth, 1));
                }

                // Once a later pass is queued, every earlier pass is queued down to the full image
                // height instead of the area's bottom.
                bottom = imageHeight;
            }

            if (type >= 3) {
                int queueIndex = 0;
                for (int i = 2; i < bottom; i += 4) {
                    // Inserting at a rising index keeps this pass in ascending order, ahead of the
                    // passes already queued. Example: area rows 3 and 4 in a 16-row image give the
                    // order 0, 8, 4, 12, 2, 6, 10, 14, 1, 3.
                    queue.insertItem(queueIndex++, new Rectangle2(0, i, imageWidth, 1));
                }

                bottom = imageHeight;
            }

            if (type >= 2) {
                int queueIndex = 0;
                for (int i = 4; i < bottom; i += 8) {
                    queue.insertItem(queueIndex++, new Rectangle2(0, i, imageWidth, 1));
                }

                bottom = imageHeight;
            }

            if (type >= 1) {
                int queueIndex = 0;
                // When pass 1 is the only pass, bottom is still the area's bottom. An area holding
                // only row 8 therefore queues rows 0 and 8.
                for (int i = 0; i < bottom; i += 8) {
                    queue.insertItem(queueIndex++, new Rectangle2(0, i, imageWidth, 1));
                }
            }
        } else {
            queue.addItem(areaToProcess.m14());
        }

        // If TypeUtils.m1 yields an AreaWriter, areas are sized from estimates before writing. A
        // plain ImageWriter2 is split only after an OutOfMemoryError.
        AreaWriter areaWriter = TypeUtils.m1(partialProcessor, AreaWriter.class);
        if (!ObjectUtils.m2(areaWriter, null)) {
            processAreaQueue(areaWriter, queue);
        } else {
            processQueue(partialProcessor, queue);
        }
    }

    /// <summary>
    /// Processes the tiles
    /// </summary>
    /// <param name="partialProcessor">The partial processor.</param>
    /// <param name="areaToProcess">The area to process.</param>
    /// <param name="queue">The queue.</param>
    private static void processTiles(Rectangle2 areaToProcess, ImageWriter2 partialProcessor, ObjectList<Rectangle2> queue) {
        boolean isWarningPrinted = false;
        while (queue.size() > 0) {
            try {
                Rectangle2 rect = queue.get_Item(0);
                rect.m4(areaToProcess);
                queue.removeAt(0);
                partialProcessor.m1(areaToProcess.m14());
            } catch (java.lang.OutOfMemoryError ex) {
                int leftHalf = areaToProcess.m6();
                int topHalf = areaToProcess.m7();
                if (topHalf > 1) {
                    topHalf /= 2;
                } else if (leftHalf == 1) {
                    throw ex;
                } else {
                    leftHalf /= 2;
                }

                Rectangle2 topElem = new Rectangle2(areaToProcess.m8(), areaToProcess.m9(), leftHalf, topHalf);
                Rectangle2 bottomElem = new Rectangle2();
                if (areaToProcess.m7() != topHalf) {
                    int topTmp = areaToProcess.m9() + topHalf;
                    bottomElem = new Rectangle2(areaToProcess.m8(), topTmp, leftHalf, areaToProcess.m7() - topHalf);
                } else {
                    int leftTemp = areaToProcess.m8() + leftHalf;
                    bottomElem = new Rectangle2(leftTemp, areaToProcess.m9(), areaToProcess.m6() - leftHalf, topHalf);
                }

                queue.insertItem(0, topElem.m14());
                queue.insertItem(1, bottomElem.m14());
                if (!isWarningPrinted) {
                    String msg = StringUtils.m1("Splitting area width={0}, height={1} into two new areas: [width={2}, height={3}] and [width={4}, height={5}]. Split can continue without other messages", new Object[]{Integer.valueOf(areaToProcess.m6()), Integer.valueOf(areaToProcess.m7()), Integer.valueOf(leftHalf), Integer.valueOf(topHalf),
                            Integer.valueOf(bottomElem.m6()), Integer.valueOf(bottomElem.m7())});
                    BooleanItem.m2().writeLine(msg);
                    isWarningPrinted = true;
                }
            }
        }
    }

    /**
     * Process queue
     *
     * @param areaWriter AreaWriter
     * @param queue      List
     */
    private static void processAreaQueue(AreaWriter areaWriter, ElementList<Rectangle2> queue) {
        // The flags last for the whole queue. areaSplit means the estimate-based search has run
        // once, verticalSplit means no finer split is left, and splitByLine means queued areas
        // were already cut to one-row height.
        boolean areaSplit = false;
        boolean verticalSplit = false;
        boolean splitByLine = false;
        while (queue.size() > 0) {
            // The head is removed before it is processed, so a failed area is retried only if a
            // split helper reinserts it.
            Rectangle2 areaHead = queue.get_Item(0).m14();
            queue.removeAt(0);
            try {
                // An area whose areaWriter.m2 size passes RangeChecker.m3 is written directly. Any
                // other area is split, and its pieces come back through later iterations.
                long size = areaWriter.m2(areaHead.m14());
                if (RangeChecker.m3(size)) {
                    areaWriter.m1(areaHead.m14());
                } else {
                    // One-element arrays act as out-parameters, because the helper may replace the
                    // queue object and change the flags. Their contents are copied back right
                    // after the call.
                    ElementList<Rectangle2>[] listToUseTmp = new ElementList[1];
                    listToUseTmp[0] = queue;
                    boolean[] proceedTmp = new boolean[1];
                    proceedTmp[0] = areaSplit;
                    boolean[] splitVerticallyTmp = new boolean[1];
                    splitVerticallyTmp[0] = verticalSplit;
                    boolean[] lineByLineTmp = new boolean[1];
                    lineByLineTmp[0] = splitByLine;
                    splitAreaIntoQueue(areaWriter, areaHead.m14(), listToUseTmp, proceedTmp, splitVerticallyTmp, lineByLineTmp);
                    queue = listToUseTmp[0];
                    areaSplit = proceedTmp[0];
                    verticalSplit = splitVerticallyTmp[0];
                    splitByLine = lineByLineTmp[0];
                }
            } catch (java.lang.OutOfMemoryError ex) {
                // An OutOfMemoryError skips the estimate and goes straight to the halving steps in
                // splitAndRequeue.
                ElementList<Rectangle2>[] listToUseTmp = new ElementList[1];
                listToUseTmp[0] = queue;
                boolean[] proceedTmp = new boolean[1];
                proceedTmp[0] = verticalSplit;
                boolean[] lineByLineTmp = new boolean[1];
                lineByLineTmp[0] = splitByLine;
                splitAndRequeue(areaHead.m14(), listToUseTmp, proceedTmp, lineByLineTmp);
                queue = listToUseTmp[0];
                verticalSplit = proceedTmp[0];
                splitByLine = lineByLineTmp[0];
            }
        }
    }

    /**
     * Splits the area into queue
     *
     * @param areaWriter    AreaWriter
     * @param areaToProcess Rectangle2
     * @param listToUse     List holder
     * @param areaSplit     boolean holder
     * @param verticalSplit boolean holder
     * @param splitByLine   boolean holder
     */
    private static void splitAreaIntoQueue(AreaWriter areaWriter, Rectangle2 areaToProcess, ElementList<Rectangle2>[] listToUse, boolean[] areaSplit, boolean[] verticalSplit, boolean[] splitByLine) {
        // The estimate-based search runs only for the first failing area. Later failing areas go
        // to the simpler halving in splitAndRequeue.
        if (!areaSplit[0]) {
            //use linear memory estimation
            long requestedLineMemory = areaWriter.m3(areaToProcess.m14());
            // Both estimates are multiplied below by a candidate row or column count, which treats
            // the cost as linear in each.
            long requestedColumnMemory = areaWriter.m1();

            int verticalLoops = areaToProcess.m7();
            int horizontalLoops = areaToProcess.m6();
            // The area goes back to the queue front because the row and column splits below
            // rebuild the whole queue, and this area must be cut with it.
            listToUse[0].insertItem(0, areaToProcess.m14());

            do {
                if (verticalLoops > 1) {
                    // Row counts are halved until the scaled estimate passes. For 100 rows the
                    // candidates are 50, 25, 12, 6, 3 and 1, and the first passing count becomes
                    // the chunk height for every queued area.
                    verticalLoops /= 2;
                    long size = requestedLineMemory * verticalLoops;
                    if (RangeChecker.m3(size)) {
                        listToUse[0] = splitQueueRows(listToUse[0], verticalLoops);
                        break;
                    }
                } else {
                    // At one row, the queue is cut into single rows only once, guarded by
                    // splitByLine.
                    if (!splitByLine[0]) {
                        listToUse[0] = splitQueueRows(listToUse[0], 1);
                        splitByLine[0] = true;
                    }

                    if (horizontalLoops > 1) {
                        // Columns are then halved the same way, and a passing count becomes the
                        // column width for every queued area.
                        horizontalLoops /= 2;
                        if (horizontalLoops < 1) {
                            verticalSplit[0] = true;
                            break;
                        }

                        long size = requestedColumnMemory * horizontalLoops;
                        if (RangeChecker.m3(size)) {
                            listToUse[0] = splitQueueColumns(listToUse[0], horizontalLoops);
                            break;
                        }
                    } else {
                        // With one column left there is nothing narrower, so a later failure
                        // raises OutOfMemoryException.
                        verticalSplit[0] = true;
                        break;
                    }
                }
            } while (verticalLoops > 1 || horizontalLoops > 1);

            // This is set even when no count passed, so the search never repeats for later areas.
            areaSplit[0] = true;
        } else {
            splitAndRequeue(areaToProcess.m14(), listToUse, verticalSplit, splitByLine);
        }
    }

    /**
     * Applies one fallback step to a failed area. The first call cuts every queued area into
     * single rows, later calls halve columns, and the call throws once verticalSplit is set.
     */
    private static void splitAndRequeue(Rectangle2 areaToProcess, ElementList<Rectangle2>[] listToUse, boolean[] verticalSplit, boolean[] splitByLine) {
        if (verticalSplit[0]) {
            throw new OutOfMemoryException();
        } else {
            if (!splitByLine[0]) {
                splitByLine[0] = true;
                // The failed area is reinserted at the front before the queue is rebuilt, so it is
                // retried first.
                listToUse[0].insertItem(0, areaToProcess.m14());
                listToUse[0] = splitQueueRows(listToUse[0], 1);
            } else {
                listToUse[0].insertItem(0, areaToProcess.m14());
                if (areaToProcess.m6() / 2 >= 1) {
                    // Every queued area wider than one column is cut into columns half as wide as
                    // the failed area. For example, a failed width of 10 gives columns of 5 across
                    // the queue.
                    listToUse[0] = splitQueueColumns(listToUse[0], areaToProcess.m6() / 2);
                } else {
                    // The one-column area stays queued, so if it fails again the check above
                    // throws.
                    verticalSplit[0] = true;
                }
            }
        }
    }

    /**
     * Process queue
     *
     * @param partialProcessor ImageWriter2
     * @param queue            List
     */
    private static void processQueue(ImageWriter2 partialProcessor, ElementList<Rectangle2> queue) {
        // The flags fill splitAndRequeue's slots in order: proceed holds the verticalSplit flag,
        // which triggers the exception, and splitVertically holds the splitByLine flag.
        boolean proceed = false;
        boolean splitVertically = false;
        while (queue.size() > 0) {
            Rectangle2 areaHead = queue.get_Item(0).m14();
            queue.removeAt(0);
            try {
                partialProcessor.m1(areaHead.m14());
            } catch (java.lang.OutOfMemoryError ex) {
                ElementList<Rectangle2>[] listToUse = new ElementList[1];
                listToUse[0] = queue;
                boolean[] proceedTmp = new boolean[1];
                proceedTmp[0] = proceed;
                boolean[] splitVerticallyTmp = new boolean[1];
                splitVerticallyTmp[0] = splitVertically;
                splitAndRequeue(areaHead.m14(), listToUse, proceedTmp, splitVerticallyTmp);
                queue = listToUse[0];
                proceed = proceedTmp[0];
                splitVertically = splitVerticallyTmp[0];
            }
        }
    }

    /**
     * Splits the queue by columns
     *
     * @param areas List
     * @param step  int
     * @return List
     */
    private static ElementList<Rectangle2> splitQueueColumns(ElementList<Rectangle2> areas, int step) {
        // A new list is built and returned, so callers must use the result. Areas one column wide
        // pass through unchanged, and empty pieces are dropped.
        ElementList<Rectangle2> queue = new ObjectList<Rectangle2>(areas.size() * 2);
        for (Rectangle2 area : areas) {
            if (area.m6() > 1) {
                for (Rectangle2 element : splitIntoColumns(area.m14(), step)) {
                    if (element.m6() > 0 &&
                            element.m7() > 0) {
                        queue.addItem(element.m14());
                    }
                }

                continue;
            }

            queue.addItem(area.m14());
        }

        return queue;
    }

    /**
     * Splits the rectangle into columns
     *
     * @param area Rectangle2
     * @param step int
     * @return List
     */
    private static ElementList<Rectangle2> splitIntoColumns(Rectangle2 area, int step) {
        // step must be at least 1, because it divides the width for the capacity and is the loop
        // increment; callers pass only values of 1 or more.
        ElementList<Rectangle2> queue = new ObjectList<Rectangle2>(area.m6() / step);
        int sourceRight = area.m10();
        for (int left = area.m8(); left < sourceRight; left += step) {
            int currentStep = step;
            // The last column takes the remainder. Left 0, width 10 and step 4 give columns at 0,
            // 4 and 8 with widths 4, 4 and 2.
            if (left + step >= sourceRight) {
                currentStep = sourceRight - left;
            }

            queue.addItem(new Rectangle2(left, area.m9(), currentStep, area.m7()));
        }

        return queue;
    }

    /**
     * Splits the queue by rows
     *
     * @param areas List
     * @param step  int
     * @return List
     */
    private static ElementList<Rectangle2> splitQueueRows(ElementList<Rectangle2> areas, int step) {
        // Works like splitQueueColumns along rows: areas one row high are kept, and others are cut
        // into chunks of step rows.
        ElementList<Rectangle2> queue = new ObjectList<Rectangle2>();
        for (Rectangle2 area : areas) {
            if (area.m7() > 1) {
                for (Rectangle2 element : splitIntoRows(area.m14(), step)) {
                    if (element.m6() > 0 &&
                            element.m7() > 0) {
                        queue.addItem(element.m14());
                    }
                }

                continue;
            }

            queue.addItem(area.m14());
        }

        return queue;
    }

    /**
     * Splits the rectangle into rows
     *
     * @param area Rectangle2
     * @param step int
     * @return List
     */
    private static ElementList<Rectangle2> splitIntoRows(Rectangle2 area, int step) {
        ElementList<Rectangle2> queue = new ObjectList<Rectangle2>(area.m7() / step);
        // A step at least as tall as the area leaves it whole.
        if (step >= area.m7()) {
            queue.addItem(area.m14());
        } else {
            int mod = area.m7() % step;
            int bottom = area.m11();
            if (mod > 0) {
                // Full chunks stop at the last whole multiple of step. Top 10, height 10 and step
                // 4 give chunks at rows 10 and 14 of height 4, then a remainder chunk at row 18 of
                // height 2.
                bottom = area.m9() + (area.m7() / step) * step;
            }

            int left = area.m8();
            int width = area.m6();
            int top = area.m9();
            while (top < bottom) {
                queue.addItem(new Rectangle2(left, top, width, step));
                top += step;
            }

            if (mod > 0) {
                queue.addItem(new Rectangle2(left, bottom, width, mod));
            }
        }

        return queue;
    }

    /**
     * interlace mode
     */
    public static final class InterlaceMode extends EnumBase {
        /**
         * DEFAULT queues the area as given. INTERLACED8 queues full-width rows in the four passes
         * built by processAreaTiled.
         */
        public static final int DEFAULT = 0;
        public static final int INTERLACED8 = 1;

        static {
            // The names are registered with EnumBase when the class is first initialized.
            EnumBase.register(new EnumBase.EnumRegistration(InterlaceMode.class, Integer.class) {
                {
                    addConstant("Default", DEFAULT);
                    addConstant("Interlaced8", INTERLACED8);
                }
            });

        }

        private InterlaceMode() {
            // Prevent from instantiation
        }
    }
}

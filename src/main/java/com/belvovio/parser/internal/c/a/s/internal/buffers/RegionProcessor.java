/*
 * Runs a callback over a rectangle, either as one area or as full-width rows in a fixed
 * interleaved order, and keeps going when memory runs short by splitting pending areas into
 * smaller pieces. processPartial and processWhole build a work queue in processArea. That queue
 * goes to processTiles, which checks size estimates before each call, when the callback is also a
 * TimeSource, and to processSequentially otherwise. Both loops pop the head of the queue; on
 * failure, splitAndRetry or tryProcessTile puts the area back and replaces the whole queue with a
 * finer split, first single rows, then ever narrower columns.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.render.callbacks.StateHandler;
import com.belvovio.parser.internal.render.callbacks.TimeSource;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

public class RegionProcessor {

    /**
     * The region is checked against the full size here because interleaved mode emits rows that
     * span the full width and reach toward the full height, and processArea does not compare
     * against those dimensions.
     */
    public static void processPartial(DrawContext region,
            int fullWidth,
            int fullHeight,
            StateHandler processor) {

        if (region.getBottom() > fullHeight) {
            throw new ArgumentOutOfRangeException("fullHeight", "The rectangle bottom is more than full height.");
        }
        if (region.getRight() > fullWidth) {
            throw new ArgumentOutOfRangeException("fullWidth", "The rectangle right is more than full width.");
        }
        processArea(region.copy(), processor, 1, fullWidth, fullHeight);
    }

    /**
     * Passes zero full dimensions because mode 0 only queues a copy of the region and never reads
     * them.
     */
    public static void processWhole(DrawContext region, StateHandler stateHandler) {
        processArea(region.copy(), stateHandler, 0, 0, 0);
    }

    private static void processArea(DrawContext areaToProcess,
            StateHandler partialProcessor,
            int processingMode,
            int fullWidth,
            int fullHeight) {

        if (partialProcessor == null) {
            throw new ArgumentNullException("partialProcessor");
        }
        if (areaToProcess.getWidth() <= 0) {
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area widht must be positive and more than 0.");
        }
        if (areaToProcess.getHeight() <= 0) {
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area height must be positive and more than 0.");
        }
        if (areaToProcess.getLeft() < 0) {
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area left must be positive.");
        }
        if (areaToProcess.getTop() < 0) {
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area top must be positive.");
        }

        IGenericList<DrawContext> areas = new List<DrawContext>();
        if (processingMode == 1) {
            // Full-width rows grouped by interleaving: every 8th row from 0, every 8th from 4,
            // every 4th from 2, then every 2nd from 1
            int mask = 0;
            // mask records the deepest pass that any region row belongs to: 1 for rows at 0 mod 8,
            // 2 for 4 mod 8, 3 for 2 mod 4 and 4 for odd rows. Eight or more rows always include
            // an odd row, so mask is 4 without scanning.
            int limit = areaToProcess.getBottom();
            if (areaToProcess.getHeight() < 8) {
                for (int i = areaToProcess.getTop(); i < limit; ++i) {
                    if (i % 2 == 1) {
                        mask = 4;
                        break;
                    }

                    if (i % 4 == 2) {
                        mask = 3;
                    } else {
                        int m = i % 8;
                        if (m == 4) {
                            mask = MathHelper.max(mask, 2);
                        } else if (m == 0) {
                            mask = MathHelper.max(mask, 1);
                        }
                    }
                }
            } else {
                mask = 4;
            }

            // The deepest pass stops at the region bottom, and each shallower pass then runs to
            // fullHeight; inserting at the front in order puts earlier passes first. For top 5,
            // height 2 and fullHeight 16, row 5 gives mask 4 and the queue becomes rows 0, 8, 4,
            // 12, 2, 6, 10, 14, 1, 3, 5. For top 4 and height 1 the queue is 0, 8, 4.
            if (mask == 4) {
                for (int i = 1; i < limit; i += 2) {
                    areas.addItem(new DrawContext(0, i, fullWidth, 1));
                }
                limit = fullHeight;
            }

            if (mask >= 3) {
                int at = 0;
                for (int i = 2; i < limit; i += 4) {
                    areas.insertItem(at++, new DrawContext(0, i, fullWidth, 1));
                }
                limit = fullHeight;
            }

            if (mask >= 2) {
                int at = 0;
                for (int i = 4; i < limit; i += 8) {
                    areas.insertItem(at++, new DrawContext(0, i, fullWidth, 1));
                }
                limit = fullHeight;
            }

            if (mask >= 1) {
                int at = 0;
                for (int i = 0; i < limit; i += 8) {
                    areas.insertItem(at++, new DrawContext(0, i, fullWidth, 1));
                }
            }
        } else {
            areas.addItem(areaToProcess.copy());
        }

        // When the cast yields an object, the callback runs through processTiles, which checks
        // sizes before each call.
        TimeSource timeSource = ObjectCasts.castTo(partialProcessor, TimeSource.class);
        if (!ObjectUtils.isSameReference(timeSource, null)) {
            processTiles(timeSource, areas);
        } else {
            processSequentially(partialProcessor, areas);
        }

    }

    /**
     * Areas are popped from the head. The three flags persist across iterations and are passed
     * through one-element arrays so the helpers can update them and replace the queue; the new
     * values are copied back after each call.
     */
    private static void processTiles(TimeSource frameProcessor, IGenericList<DrawContext> areas) {
        boolean forcedFrameMode = false;
        boolean runOutOfMemory = false;
        boolean rowsAreSplit = false;

        while (areas.size() > 0) {
            DrawContext area = areas.get_Item(0).copy();
            areas.removeAt(0);

            try {
                // getStart is treated as the byte count the area needs, so an area that
                // canAllocate rejects is split before any attempt rather than after an
                // OutOfMemoryError.
                if (ByteAllocator.canAllocate(frameProcessor.getStart(area.copy()))) {
                    frameProcessor.applyRegion(area.copy());
                } else {
                    IGenericList[] listRef = new IGenericList[] { areas };
                    boolean[] forcedFrameModeRef = new boolean[] { forcedFrameMode };
                    boolean[] runOutOfMemoryRef = new boolean[] { runOutOfMemory };
                    boolean[] rowsAreSplitRef = new boolean[] { rowsAreSplit };
                    tryProcessTile(frameProcessor, area.copy(),
                            listRef,
                            forcedFrameModeRef,
                            runOutOfMemoryRef,
                            rowsAreSplitRef
                    );
                    areas = listRef[0];
                    forcedFrameMode = forcedFrameModeRef[0];
                    runOutOfMemory = runOutOfMemoryRef[0];
                    rowsAreSplit = rowsAreSplitRef[0];
                }
            } catch (java.lang.OutOfMemoryError err) {
                IGenericList[] listRef = new IGenericList[] { areas };
                boolean[] runOutOfMemoryRef = new boolean[] { runOutOfMemory };
                boolean[] rowsAreSplitRef = new boolean[] { rowsAreSplit };
                splitAndRetry(area.copy(),
                        listRef,
                        runOutOfMemoryRef,
                        rowsAreSplitRef
                );
                areas = listRef[0];
                runOutOfMemory = runOutOfMemoryRef[0];
                rowsAreSplit = rowsAreSplitRef[0];
            }
        }
    }

    private static void tryProcessTile(TimeSource frameProcessor,
            DrawContext area,
            IGenericList<DrawContext>[] processingAreas,
            boolean[] forcedFrameMode,
            boolean[] runOutOfMemory,
            boolean[] rowsAreSplit) {

        // After one planned split, every later oversized area goes straight to the failure-style
        // split, which makes the pieces one step finer each time.
        if (forcedFrameMode[0] == true) {
            splitAndRetry(area.copy(), processingAreas, runOutOfMemory, rowsAreSplit);
            return;
        }

        // getEnd is used as bytes per row and getDuration as bytes per column of full height,
        // since below they are multiplied by a row count and by a column width.
        long bytesJustStart = frameProcessor.getEnd(area.copy());
        long bytesFullHeight = frameProcessor.getDuration();
        int unitHeight = area.getHeight();
        int unitWidth = area.getWidth();
        // The area goes back to the head, and each split below rewrites the whole queue, not only
        // this area. For height 10 the candidate row counts are 5, 2 and then 1; at 1 the queue is
        // cut into single rows once, and the width is then halved until bytesFullHeight times it
        // fits.
        processingAreas[0].insertItem(0, area.copy());
        // Halves the rows first, then the columns, until the pieces fit in memory
        do {
            if (unitHeight > 1) {
                unitHeight = unitHeight / 2;
                if (ByteAllocator.canAllocate(bytesJustStart * unitHeight)) {
                    processingAreas[0] = splitRows(processingAreas[0], unitHeight);
                    break;
                }
            } else {
                if (!rowsAreSplit[0]) {
                    processingAreas[0] = splitRows(processingAreas[0], 1);
                    rowsAreSplit[0] = true;
                }
                // A one-column area cannot be split further, so runOutOfMemory is set and the next
                // failure throws.
                if (unitWidth <= 1) {
                    runOutOfMemory[0] = true;
                    break;
                }
                unitWidth = unitWidth / 2;
                if (unitWidth < 1) {
                    runOutOfMemory[0] = true;
                    break;
                }
                if (ByteAllocator.canAllocate(bytesFullHeight * unitWidth)) {
                    processingAreas[0] = splitListColumns(processingAreas[0], unitWidth);
                    break;
                }
            }
        } while (unitHeight > 1 || unitWidth > 1);
        // Set even when no split size fit, so later oversized areas skip this search.
        forcedFrameMode[0] = true;
    }

    private static void splitAndRetry(DrawContext area,
            IGenericList<DrawContext>[] processingAreas,
            boolean[] runOutOfMemory,
            boolean[] rowsAreSplit) {
        // Once the narrowest split has already failed, giving up here stops the same area from
        // being put back indefinitely.
        if (runOutOfMemory[0] == true) {
            throw new OutOfMemoryException();
        }

        // The first failure cuts every queued area into one-row strips. Later failures halve
        // widths: a failing area 7 wide makes every queued multi-column area be cut into 3-column
        // pieces, giving 3, 3 and 1 for that area.
        if (!rowsAreSplit[0]) {
            rowsAreSplit[0] = true;
            processingAreas[0].insertItem(0, area.copy());
            processingAreas[0] = splitRows(processingAreas[0], 1);
        } else {
            processingAreas[0].insertItem(0, area.copy());

            if (area.getWidth() / 2 >= 1) {
                processingAreas[0] = splitListColumns(processingAreas[0], area.getWidth() / 2);
            } else {
                runOutOfMemory[0] = true;
            }
        }
    }

    /**
     * Same pop-and-retry loop as processTiles but with no size check, so an area is split only
     * after applyState throws OutOfMemoryError.
     */
    private static void processSequentially(StateHandler partialProcessor, IGenericList<DrawContext> areas) {
        boolean runOutOfMemory = false;
        boolean rowsAreSplit = false;

        while (areas.size() > 0) {
            DrawContext area = areas.get_Item(0).copy();
            areas.removeAt(0);
            try {
                partialProcessor.applyState(area.copy());
            } catch (java.lang.OutOfMemoryError err) {
                IGenericList[] listRef = new IGenericList[] { areas };

                boolean[] runOutOfMemoryRef = new boolean[] { runOutOfMemory };
                boolean[] rowsAreSplitRef = new boolean[] { rowsAreSplit };

                splitAndRetry(area.copy(),
                        listRef,
                        runOutOfMemoryRef,
                        rowsAreSplitRef
                );

                areas = listRef[0];
                runOutOfMemory = runOutOfMemoryRef[0];
                rowsAreSplit = rowsAreSplitRef[0];
            }
        }
    }

    private static IGenericList<DrawContext> splitListColumns(IGenericList<DrawContext> units, int kernelWidth) {
        IGenericList<DrawContext> splitUnits = new List<DrawContext>(units.size() * 2);

        for (DrawContext unit : units) {
            if (unit.getWidth() > 1) {
                for (DrawContext splitUnit : sliceColumns(unit.copy(), kernelWidth)) {
                    if (splitUnit.getWidth() > 0 && splitUnit.getHeight() > 0) {
                        splitUnits.addItem(splitUnit.copy());
                    }
                }
            } else {
                splitUnits.addItem(unit.copy());
            }
        }

        return splitUnits;
    }

    private static IGenericList<DrawContext> sliceColumns(DrawContext processUnit, int kernelWidth) {
        IGenericList<DrawContext> units = new List<DrawContext>(processUnit.getWidth() / kernelWidth);
        // Cuts from left to right in steps of kernelWidth, and the last piece takes the remainder:
        // left 0, right 7 and kernelWidth 3 give widths 3, 3 and 1. kernelWidth must be at least
        // 1, which both callers ensure.
        for (int i = processUnit.getLeft(); i < processUnit.getRight(); i += kernelWidth) {
            int width = i + kernelWidth < processUnit.getRight()
                    ? kernelWidth
                    : processUnit.getRight() - i;

            units.addItem(new DrawContext(
                    i, processUnit.getTop(), width, processUnit.getHeight()
            ).copy());
        }
        return units;
    }

    private static IGenericList<DrawContext> splitRows(IGenericList<DrawContext> units, int kernelHeight) {
        IGenericList<DrawContext> splitUnits = new List<DrawContext>();

        for (DrawContext unit : units) {
            if (unit.getHeight() > 1) {
                for (DrawContext splitUnit : sliceRows(unit.copy(), kernelHeight)) {
                    if (splitUnit.getWidth() > 0 && splitUnit.getHeight() > 0) {
                        splitUnits.addItem(splitUnit.copy());
                    }
                }
            } else {
                splitUnits.addItem(unit.copy());
            }
        }

        return splitUnits;
    }

    private static IGenericList<DrawContext> sliceRows(DrawContext processUnit, int kernelHeight) {
        IGenericList<DrawContext> units = new List<DrawContext>(processUnit.getHeight() / kernelHeight);

        // With top 0, height 10 and kernelHeight 3, full strips start at rows 0, 3 and 6 up to
        // limit 9, and a last strip of height 1 starts at 9. A kernelHeight equal to or greater
        // than the height keeps the unit as it is.
        if (kernelHeight >= processUnit.getHeight()) {
            units.addItem(processUnit.copy());
        } else {
            int remainingAreaHeight = processUnit.getHeight() % kernelHeight;
            int limit = processUnit.getBottom();
            if (remainingAreaHeight > 0) {
                limit = processUnit.getTop() + (processUnit.getHeight() / kernelHeight) * kernelHeight;
            }

            for (int i = processUnit.getTop(); i < limit; i += kernelHeight) {
                units.addItem(new DrawContext(
                        processUnit.getLeft(), i, processUnit.getWidth(), kernelHeight
                ).copy());
            }
            if (remainingAreaHeight > 0) {
                units.addItem(new DrawContext(
                        processUnit.getLeft(), limit, processUnit.getWidth(), remainingAreaHeight
                ).copy());
            }
        }

        return units;
    }
}

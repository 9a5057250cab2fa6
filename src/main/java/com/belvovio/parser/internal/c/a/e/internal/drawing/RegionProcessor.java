/*
 * Drives a BlockDecoder over a rectangle in tiles and shrinks the tiles when memory runs short.
 * processArea queues the rectangle as one tile, while processRegion checks it against the full
 * image and queues full-width single rows in an interlaced pass order. A DcScanDecoder is asked
 * for a memory estimate before each tile and is split ahead of time when the estimate does not
 * fit; any other decoder is simply called and split only after an OutOfMemoryError. Splitting
 * first cuts the queued tiles into single rows, then halves widths, and throws
 * OutOfMemoryException once a width can no longer be halved.
 */
package com.belvovio.parser.internal.c.a.e.internal.drawing;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.render.BlockDecoder;
import com.belvovio.parser.internal.c.a.e.internal.render.DcScanDecoder;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.shaded.lib.core.system.collections.generic.IGenericList;
import com.belvovio.parser.internal.shaded.lib.core.system.collections.generic.List;
import com.belvovio.parser.internal.shaded.lib.core.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.lib.core.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.lib.core.system.exceptions.OutOfMemoryException;

public class RegionProcessor {

    /**
     * Processes given rectangle. Checks whether the pixel source supports
     * special access to region.
     */
    public static void processRegion(Rectangle2 area, int fullWidth, int fullHeight,
            BlockDecoder partialProcessor) {

        // Only the far edges are checked here. Negative left or top and empty sizes are rejected
        // in processPartial.
        if (area.getBottomEdge() > fullHeight) {
            throw new ArgumentOutOfRangeException("fullHeight", "The rectangle bottom is more than full height.");
        }
        if (area.getRightEdge() > fullWidth) {
            throw new ArgumentOutOfRangeException("fullWidth", "The rectangle right is more than full width.");
        }
        processPartial(area.copy(), partialProcessor, 1, fullWidth, fullHeight);
    }

    public static void processArea(Rectangle2 area, BlockDecoder partialProcessor) {
        // Mode 0 never reads the full width and height, so zeros are passed.
        processPartial(area.copy(), partialProcessor, 0, 0, 0);
    }

    private static void processPartial(Rectangle2 area, BlockDecoder partialProcessor,
            int regionMode, int fullWidth, int fullHeight) {
        if (partialProcessor == null) {
            throw new ArgumentNullException("partialProcessor");
        }
        if (area.getWidth() <= 0) {
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area widht must be positive and more than 0.");
        }
        if (area.getHeight() <= 0) {
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area height must be positive and more than 0.");
        }
        if (area.getLeft() < 0) {
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area left must be positive.");
        }
        if (area.getTop() < 0) {
            throw new ArgumentOutOfRangeException("areaToProcess", "The processing area top must be positive.");
        }

        IGenericList<Rectangle2> tiles = new List<Rectangle2>();

        // The latest pass that holds a row of the area sets step: 4 for odd rows, 3 for rows that
        // are 2 mod 4, 2 for rows that are 4 mod 8 and 1 for rows that are 0 mod 8. Any area of 8
        // or more rows reaches 4. The area's left, top and width are not used afterwards: rows
        // start at each pass's first row and span fullWidth.
        if (regionMode == 1) {
            // Full-width rows are queued in interlaced pass order.
            int step = 0;
            int end = area.getBottomEdge();
            if (area.getHeight() < 8) {
                for (int top = area.getTop(); top < end; top++) {
                    if (top % 2 == 1) {
                        step = 4;
                        break;
                    } else if (top % 4 == 2) {
                        step = 3;
                    } else {
                        switch (top % 8) {
                            case 4:
                                step = MathHelper.max(step, 2);
                                break;
                            case 0:
                                step = MathHelper.max(step, 1);
                                break;
                        }
                    }
                }
            } else {
                step = 4;
            }
            // Passes are built from step downwards, each inserted ahead of the previous one. Only
            // the pass built first stops at the area bottom; every earlier pass runs to
            // fullHeight. Example: an area with top 0, height 3 and fullHeight 16 gives step 4
            // from row 1, and the queue becomes rows 0, 8, 4, 12, 2, 6, 10, 14, 1. An area holding
            // only row 4 gives step 2 and the queue 0, 8, 4.
            if (step == 4) {
                for (int i = 1; i < end; i += 2) {
                    tiles.addItem(new Rectangle2(0, i, fullWidth, 1));
                }
                end = fullHeight;
            }
            if (step >= 3) {
                int insertIndex = 0;
                for (int i = 2; i < end; i += 4) {
                    // insertIndex advances so the inserted rows stay in ascending order while all
                    // of them land ahead of rows already queued.
                    tiles.insertItem(insertIndex++, new Rectangle2(0, i, fullWidth, 1));
                }
                end = fullHeight;
            }
            if (step >= 2) {
                int insertIndex = 0;
                for (int i = 4; i < end; i += 8) {
                    tiles.insertItem(insertIndex++, new Rectangle2(0, i, fullWidth, 1));
                }

                end = fullHeight;
            }
            if (step >= 1) {
                int insertIndex = 0;
                for (int i = 0; i < end; i += 8) {
                    tiles.insertItem(insertIndex++, new Rectangle2(0, i, fullWidth, 1));
                }
            }
        } else {
            tiles.addItem(area.copy());
        }

        DcScanDecoder dcProcessor = TypeHelper.safeCast(partialProcessor, DcScanDecoder.class);
        if (!ObjectHelper.referenceEquals(dcProcessor, null)) {
            processQueue(dcProcessor, tiles);
        } else {
            processTiles(partialProcessor, tiles);
        }
    }

    // Tiles that do not fit into memory are split into smaller ones and requeued.
    private static void processQueue(DcScanDecoder dcProcessor,
            IGenericList<Rectangle2> tiles) {
        // These flags persist across the whole queue, not per tile. tileDone makes the
        // estimate-driven split in processTile run at most once; later shortfalls go to
        // splitTileHalf. unitSplit records that queued tiles were already cut into single rows,
        // and widthDone that no further width halving is possible.
        boolean tileDone = false;
        boolean widthDone = false;
        boolean unitSplit = false;
        while (tiles.size() > 0) {
            Rectangle2 tile = tiles.get_Item(0).copy();
            tiles.removeAt(0);
            try {
                if (MemoryUtils.canAllocate(dcProcessor.getRequiredMemory(tile.copy()))) {
                    dcProcessor.decodeBlock(tile.copy());
                } else {
                    // Single-element arrays let the helper replace the queue and update the flags.
                    // The values are copied back so the next iteration works on the split list.
                    IGenericList<Rectangle2>[] spl = new IGenericList[]{tiles};
                    boolean[] td = new boolean[]{tileDone};
                    boolean[] wd = new boolean[]{widthDone};
                    boolean[] us = new boolean[]{unitSplit};
                    processTile(dcProcessor, tile.copy(), spl, td, wd, us);
                    tiles = spl[0];
                    tileDone = td[0];
                    widthDone = wd[0];
                    unitSplit = us[0];
                }
            } catch (OutOfMemoryError e) {
                // A decode that fails even after its estimate passed requeues the tile split one
                // step finer.
                IGenericList<Rectangle2>[] spl = new IGenericList[]{tiles};
                boolean[] wd = new boolean[]{widthDone};
                boolean[] us = new boolean[]{unitSplit};
                splitTileHalf(tile.copy(), spl, wd, us);
                tiles = spl[0];
                widthDone = wd[0];
                unitSplit = us[0];
            }
        }
    }

    private static void processTile(DcScanDecoder dcProcessor, Rectangle2 tile,
            IGenericList<Rectangle2>[] tiles,
            boolean[] tileDone, boolean[] widthDone, boolean[] unitSplit) {
        if (!tileDone[0]) {
            long required = dcProcessor.getRowMemory(tile.copy());
            long estReqW = dcProcessor.getColumnMemory();
            int splitHeight = tile.getHeight();
            int splitWidth = tile.getWidth();
            // The tile goes back to the front of the queue, and each split below applies to the
            // whole queue, not just this tile.
            tiles[0].insertItem(0, tile.copy());
            do {
                // Height is halved until the row estimate times the new height fits. With height
                // 10, where 5 rows do not fit but 2 do, splitHeight becomes 5 and then 2, and
                // every queued tile taller than 2 rows is cut into 2-row strips.
                if (splitHeight > 1) {
                    int newHeight = splitHeight / 2;
                    if (!MemoryUtils.canAllocate(required * newHeight)) {
                        splitHeight = newHeight;
                        continue;
                    }
                    tiles[0] = splitListByHeight(tiles[0], newHeight);
                    break;
                } else if (!unitSplit[0]) {
                    tiles[0] = splitListByHeight(tiles[0], 1);
                    unitSplit[0] = true;
                }
                // Setting widthDone makes the next splitTileHalf call throw, since no narrower
                // tile is possible.
                if (splitWidth <= 1) {
                    widthDone[0] = true;
                    break;
                }
                int newWidth = splitWidth / 2;
                if (newWidth < 1) {
                    widthDone[0] = true;
                    break;
                }
                if (!MemoryUtils.canAllocate(estReqW * newWidth)) {
                    splitWidth = newWidth;
                    continue;
                }
                tiles[0] = splitListByWidth(tiles[0], newWidth);
                break;
            } while (splitHeight > 1 || splitWidth > 1);
            tileDone[0] = true;
        } else {
            splitTileHalf(tile.copy(), tiles, widthDone, unitSplit);
        }
    }

    private static void splitTileHalf(Rectangle2 tile,
            IGenericList<Rectangle2>[] tiles,
            boolean[] widthDone, boolean[] unitSplit) {
        // Splitting escalates. The first failure cuts the queue into single rows. Later failures
        // split the queue using half of this tile's width as the step, so width 7 becomes pieces
        // of 3, 3 and 1. When the width is already 1, the tile is requeued unchanged and the next
        // failure throws.
        if (widthDone[0]) {
            throw new OutOfMemoryException();
        }
        if (!unitSplit[0]) {
            unitSplit[0] = true;
            tiles[0].insertItem(0, tile.copy());
            tiles[0] = splitListByHeight(tiles[0], 1);
        } else {
            tiles[0].insertItem(0, tile.copy());
            if ((tile.getWidth() / 2) >= 1) {
                tiles[0] = splitListByWidth(tiles[0], (tile.getWidth() / 2));
            } else {
                widthDone[0] = true;
            }
        }
    }

    private static void processTiles(BlockDecoder partialProcessor,
            IGenericList<Rectangle2> tiles) {
        // Splits the same way as processQueue, but with no memory estimate, so only an actual
        // OutOfMemoryError leads to a split.
        boolean widthDone = false;
        boolean unitSplit = false;
        while (tiles.size() > 0) {
            Rectangle2 tile = tiles.get_Item(0).copy();
            tiles.removeAt(0);
            try {
                partialProcessor.decodeBlock(tile.copy());
            } catch (OutOfMemoryError e) {
                IGenericList<Rectangle2>[] spl = new IGenericList[]{tiles};
                boolean[] wd = new boolean[]{widthDone};
                boolean[] us = new boolean[]{unitSplit};
                splitTileHalf(tile.copy(), spl, wd, us);
                tiles = spl[0];
                widthDone = wd[0];
                unitSplit = us[0];
            }
        }
    }

    private static IGenericList<Rectangle2> splitListByWidth(
            IGenericList<Rectangle2> list, int step) {
        // Tiles one pixel wide pass through unchanged, and the others are cut into step-wide
        // pieces. The doubled size is only a capacity hint.
        IGenericList<Rectangle2> result = new List<Rectangle2>(list.size() * 2);
        for (Rectangle2 rect : list) {
            if (rect.getWidth() > 1) {
                IGenericList<Rectangle2> splitted = splitAreaByWidth(rect.copy(), step);
                for (Rectangle2 item : splitted) {
                    if (item.getWidth() > 0 && item.getHeight() > 0) {
                        result.addItem(item.copy());
                    }
                }
            } else {
                result.addItem(rect.copy());
            }
        }
        return result;
    }

    private static IGenericList<Rectangle2> splitAreaByWidth(Rectangle2 rect, int step) {
        IGenericList<Rectangle2> result = new List<Rectangle2>(rect.getWidth() / step);
        // step must be at least 1 or the loop never advances; callers only pass halved widths of 1
        // or more. The last piece takes what is left, so left 0, width 7 and step 3 give widths 3,
        // 3 and 1.
        for (int left = rect.getLeft(); left < rect.getRightEdge(); left += step) {
            int width = (left + step < rect.getRightEdge()) ? step : rect.getRightEdge() - left;
            result.addItem(new Rectangle2(left, rect.getTop(), width, rect.getHeight()).copy());
        }
        return result;
    }

    private static IGenericList<Rectangle2> splitListByHeight(
            IGenericList<Rectangle2> list, int step) {
        IGenericList<Rectangle2> result = new List<Rectangle2>();
        for (Rectangle2 rect : list) {
            if (rect.getHeight() > 1) {
                IGenericList<Rectangle2> splitted = splitAreaByHeight(rect.copy(), step);
                for (Rectangle2 item : splitted) {
                    if (item.getWidth() > 0 && item.getHeight() > 0) {
                        result.addItem(item.copy());
                    }
                }
            } else {
                result.addItem(rect.copy());
            }
        }
        return result;
    }

    private static IGenericList<Rectangle2> splitAreaByHeight(Rectangle2 rect, int step) {
        IGenericList<Rectangle2> result = new List<Rectangle2>(rect.getHeight() / step);
        // A step at or above the height keeps the tile whole. Otherwise the tile becomes full
        // strips of step rows plus one remainder strip: top 0, height 10 and step 4 give hrem 2
        // and rTop 8, so strips start at 0 and 4 with height 4, plus one at 8 with height 2.
        if (step >= rect.getHeight()) {
            result.addItem(rect.copy());
        } else {
            int hrem = rect.getHeight() % step;
            int rTop = rect.getBottomEdge();
            if (hrem > 0) {
                rTop = rect.getTop() + (rect.getHeight() / step) * step;
            }
            for (int top = rect.getTop(); top < rTop; top += step) {
                result.addItem(new Rectangle2(rect.getLeft(), top, rect.getWidth(), step).copy());
            }
            if (hrem > 0) {
                result.addItem(new Rectangle2(rect.getLeft(), rTop, rect.getWidth(), hrem).copy());
            }
        }
        return result;
    }
}

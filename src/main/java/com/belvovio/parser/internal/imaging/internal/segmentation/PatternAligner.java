/*
 * Snaps grid line positions onto a bitmap's cell boundaries and samples the grid into a Table2.
 * align first reduces the bitmap to three levels (0, 127 and 255), using grey to mark black/white
 * contact. It may then nudge column lines and then row lines by one pixel where many crossings
 * fall on grey, and recolours grey crossings from their four neighbours. Finally it dithers at
 * threshold 128 along the adjusted lines. The column and row lists are changed in place, so
 * callers see the snapped positions. The column pass runs first, so the row pass counts crossings
 * on the moved columns.
 */
package com.belvovio.parser.internal.imaging.internal.segmentation;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.dither.Dither;
import com.belvovio.parser.internal.c.a.b.internal.layout.Table2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ColumnScanner;

class PatternAligner {
    /**
     * Cell size is set only when dithering succeeds, by integer division of the bitmap size by the
     * line counts; for example, a 100-pixel-wide bitmap with 7 column lines gives a cell width of
     * 14.
     */
    public static Table2 align(ByteBitmap2 source, IntList columns, IntList rows) {
        ByteBitmap2 binary = prepareBinary(source);
        snapSecondAxis(source, binary, columns, rows);
        snapFirstAxis(source, binary, rows, columns);
        markEdgePixels(binary, columns, rows);
        Table2 table = (new Dither()).dither(binary, columns.size(), rows.size(), 128, columns, rows, false, 0, 0);
        if (table != null) {
            table.cellWidth = source.width / columns.size();
            table.cellHeight = source.height / rows.size();
        }

        return table;
    }

    // Quantizes to black, white and grey (127), then marks direct black/white transitions as grey.
    private static ByteBitmap2 prepareBinary(ByteBitmap2 source) {
        // First pass: values above 170 become white (byte -1, 255 unsigned), values below 85
        // become black, and 85 to 170 inclusive become grey.
        ByteBitmap2 levels = new ByteBitmap2(source.width, source.height);

        int x;
        int y;
        for (x = 0; x < source.width; ++x) {
            for (y = 0; y < source.height; ++y) {
                if ((source.getPixel(x, y) & 255) > 170) {
                    levels.setPixel(x, y, (byte) -1);
                } else if ((source.getPixel(x, y) & 255) < 85) {
                    levels.setPixel(x, y, (byte) 0);
                } else {
                    levels.setPixel(x, y, (byte) 127);
                }
            }
        }

        ByteBitmap2 result = new ByteBitmap2(source.width, source.height);

        // Only interior pixels are visited, so every neighbour index stays inside the bitmap; the
        // outermost pixels of result are written only when marked grey as a neighbour.
        for (x = 1; x < levels.width - 1; ++x) {
            for (y = 1; y < levels.height - 1; ++y) {
                byte value = levels.getPixel(x, y);
                result.setPixel(x, y, value);
                // A pair sums to 255 only for one black (0) and one white (255) pixel, since grey
                // plus grey is 254 and grey plus black or white is 127 or 382; checking the
                // upper-right, right, lower-right and lower neighbours visits each adjacent pair
                // from one side.
                if ((value & 255) + (levels.getPixel(x + 1, y - 1) & 255) == 255) {
                    result.setPixel(x + 1, y - 1, (byte) 127);
                    result.setPixel(x, y, (byte) 127);
                }

                if ((value & 255) + (levels.getPixel(x + 1, y) & 255) == 255) {
                    result.setPixel(x + 1, y, (byte) 127);
                    result.setPixel(x, y, (byte) 127);
                }

                if ((value & 255) + (levels.getPixel(x + 1, y + 1) & 255) == 255) {
                    result.setPixel(x + 1, y + 1, (byte) 127);
                    result.setPixel(x, y, (byte) 127);
                }

                if ((value & 255) + (levels.getPixel(x, y + 1) & 255) == 255) {
                    result.setPixel(x, y + 1, (byte) 127);
                    result.setPixel(x, y, (byte) 127);
                }
            }
        }

        return result;
    }

    /**
     * Only grid crossings that are grey are recoloured: more white than black neighbours gives
     * byte -6 (250 unsigned), more black gives 5, and a tie leaves 127.
     */
    public static void markEdgePixels(ByteBitmap2 bitmap, IntList columns, IntList rows) {
        for (int column = 0; column < columns.size(); ++column) {
            for (int row = 0; row < rows.size(); ++row) {
                if ((bitmap.getPixel(((Integer) columns.get(column)).intValue(), ((Integer) rows.get(row)).intValue()) & 255) == 127) {
                    // Counts accumulate over all four neighbours.
                    int[] blackCount = new int[]{0};
                    int[] greyCount = new int[]{0};
                    int[] whiteCount = new int[]{0};
                    countPixelClasses(bitmap, ((Integer) columns.get(column)).intValue() - 1, ((Integer) rows.get(row)).intValue(), blackCount, greyCount, whiteCount);
                    countPixelClasses(bitmap, ((Integer) columns.get(column)).intValue() + 1, ((Integer) rows.get(row)).intValue(), blackCount, greyCount, whiteCount);
                    countPixelClasses(bitmap, ((Integer) columns.get(column)).intValue(), ((Integer) rows.get(row)).intValue() - 1, blackCount, greyCount, whiteCount);
                    countPixelClasses(bitmap, ((Integer) columns.get(column)).intValue(), ((Integer) rows.get(row)).intValue() + 1, blackCount, greyCount, whiteCount);
                    int blacks = blackCount[0];
                    int whites = whiteCount[0];
                    // For example, neighbours white, white, black and grey give whites 2 and
                    // blacks 1, so the crossing becomes 250, above the dither threshold of 128
                    // used in align, while 5 lies below it.
                    if (whites > blacks) {
                        bitmap.setPixel(((Integer) columns.get(column)).intValue(), ((Integer) rows.get(row)).intValue(), (byte) -6);
                    }

                    if (whites < blacks) {
                        bitmap.setPixel(((Integer) columns.get(column)).intValue(), ((Integer) rows.get(row)).intValue(), (byte) 5);
                    }
                }
            }
        }

    }

    /**
     * Adjusts row lines: a row with more than 8 grey crossings may move by one pixel. The first
     * row always moves to y+1. Any other row moves only when the ColumnScanner.measureRows values
     * for the span from the previous row to one pixel above versus one pixel below differ by more
     * than the threshold, and it moves toward the larger value.
     */
    public static void snapFirstAxis(ByteBitmap2 source, ByteBitmap2 binary, IntList lines, IntList crossLines) {
        // For example, a 100-pixel-wide bitmap needs a difference above 3200; equal or smaller
        // differences leave the line where it is.
        int threshold = 32 * source.width;

        for (int index = 0; index < lines.size(); ++index) {
            int greyCount = 0;

            for (int cross = 0; cross < crossLines.size(); ++cross) {
                if ((binary.getPixel(((Integer) crossLines.get(cross)).intValue(), ((Integer) lines.get(index)).intValue()) & 255) == 127) {
                    ++greyCount;
                }
            }

            // The previous line is read after any change to it has been written back, so each span
            // starts from the already adjusted position.
            if (greyCount > 8) {
                if (index > 0) {
                    int before = ColumnScanner.measureRows(source, ((Integer) lines.get(index - 1)).intValue(), ((Integer) lines.get(index)).intValue() - 1);
                    int after = ColumnScanner.measureRows(source, ((Integer) lines.get(index - 1)).intValue(), ((Integer) lines.get(index)).intValue() + 1);
                    if (MathUtil.abs(after - before) > threshold) {
                        if (before > after) {
                            lines.set(index, Integer.valueOf(((Integer) lines.get(index)).intValue() - 1));
                        } else {
                            lines.set(index, Integer.valueOf(((Integer) lines.get(index)).intValue() + 1));
                        }
                    }
                } else if (index == 0) {
                    lines.set(index, Integer.valueOf(((Integer) lines.get(index)).intValue() + 1));
                }
            }
        }

    }

    /**
     * Column counterpart of snapFirstAxis: reads crossings at (column, row), needs more than 10
     * grey crossings, compares ColumnScanner.measureColumns values, and still scales the threshold
     * by the bitmap width.
     */
    public static void snapSecondAxis(ByteBitmap2 source, ByteBitmap2 binary, IntList lines, IntList crossLines) {
        int threshold = 32 * source.width;

        for (int index = 0; index < lines.size(); ++index) {
            int greyCount = 0;

            for (int cross = 0; cross < crossLines.size(); ++cross) {
                if ((binary.getPixel(((Integer) lines.get(index)).intValue(), ((Integer) crossLines.get(cross)).intValue()) & 255) == 127) {
                    ++greyCount;
                }
            }

            if (greyCount > 10) {
                if (index > 0) {
                    int before = ColumnScanner.measureColumns(source, ((Integer) lines.get(index - 1)).intValue(), ((Integer) lines.get(index)).intValue() - 1);
                    int after = ColumnScanner.measureColumns(source, ((Integer) lines.get(index - 1)).intValue(), ((Integer) lines.get(index)).intValue() + 1);
                    if (MathUtil.abs(after - before) > threshold) {
                        if (before > after) {
                            lines.set(index, Integer.valueOf(((Integer) lines.get(index)).intValue() - 1));
                        } else {
                            lines.set(index, Integer.valueOf(((Integer) lines.get(index)).intValue() + 1));
                        }
                    }
                } else if (index == 0) {
                    // The first column has no previous line to measure from, so it shifts right by
                    // one whenever it has enough grey crossings.
                    lines.set(index, Integer.valueOf(((Integer) lines.get(index)).intValue() + 1));
                }
            }
        }

    }

    /**
     * Adds one to at most one counter per call; any value other than exactly 0, 127 or 255, such
     * as a crossing already recoloured to 5 or 250, is not counted.
     */
    private static void countPixelClasses(ByteBitmap2 bitmap, int x, int y, int[] blackCount, int[] greyCount, int[] whiteCount) {
        int value = bitmap.getPixel(x, y) & 255;
        if (value == 0) {
            ++blackCount[0];
        }

        if (value == 127) {
            ++greyCount[0];
        }

        if (value == 255) {
            ++whiteCount[0];
        }

    }
}

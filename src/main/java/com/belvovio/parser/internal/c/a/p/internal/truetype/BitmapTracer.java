/*
 * Turns a one-bit-per-pixel glyph bitmap into rectangles appended to the glyph's outline. trace
 * scans row by row, grows horizontal runs of set bits in one reusable Run2, and passes a copy of
 * each finished run to addRunRectangle. addRunRectangle scales the run into a closed rectangle one
 * pixel high.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.lang.CloneableObject;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;

class BitmapTracer {
    private GlyphMetrics2 glyph;
    private double scale;

    public BitmapTracer(GlyphMetrics2 glyph, double scale) {
        this.glyph = glyph;
        this.scale = scale;
    }

    /**
     * Pixels are read as one continuous bit stream, row-major and most significant bit first, with
     * no padding at row ends; for width 10, row 1, col 3 gives i = 13, byte 1, mask 1 << 2.
     */
    public void trace(BitmapDataTable.BitmapInfo info) {
        Run2 currentRun = Run2.NONE.copy();
        for (int row = 0; row < info.getHeight(); row++) {
            for (int col = 0; col < info.getWidth(); col++) {
                // Look at data.{x, y}
                int i = row * info.getWidth() + col;
                int byteIndex = (int) (i / 8.0);
                boolean isTraceBit = (info.getData()[byteIndex] & 0xFF & (1 << (7 - (i - byteIndex * 8)))) != 0;
                if (isTraceBit) {
                    // Is set trace bit
                    if (currentRun.isNone()) {
                        // Start new run
                        currentRun = new Run2(col, row);
                    } else {
                        // endX is inclusive, so a run starting at col 4 that sees set bits at cols
                        // 5 and 6 ends with endX 6.
                        currentRun.endX++;
                    }
                } else {
                    // Not a trace bit
                    if (!currentRun.isNone()) {
                        // If the run is active
                        addRunRectangle(info, currentRun.copy());
                        // Resets the run in place to the sentinel values; isNone compares fields,
                        // not references, so this is enough to mark it inactive.
                        Run2.NONE.copyTo(currentRun);
                    }
                }
            }
            // Any pending run left at end of the row is flushed
            if (!currentRun.isNone()) {
                // Without this flush, a run ending at the last column would keep growing with the
                // next row's leading set bits, since bit indexes continue across rows.
                addRunRectangle(info, currentRun.copy());
                Run2.NONE.copyTo(currentRun);
            }
        }
    }

    private void addRunRectangle(BitmapDataTable.BitmapInfo info, Run2 run) {
        // Because endX is inclusive, the right edge adds one scaled pixel. y0 reduces to (baseline
        // - row) * scale, so with baseline 8 and scale 2, row 0 spans y 16 to 18 and lower rows
        // get smaller y.
        double x0 = (run.startX + info.getLeft()) * scale;
        double x1 = (run.endX + info.getLeft()) * scale;
        double y0 = (info.getHeight() - run.row - (info.getHeight() - info.getBaseline())) * scale;
        // Add a rectangle of height 1 spanning the run
        glyph.getOutline().getSegments().add(new MutablePoint(x0, y0));
        glyph.getOutline().getSegments().add(new PathPoint(x0, y0 + 1 * scale));
        glyph.getOutline().getSegments().add(new PathPoint(x1 + 1 * scale, y0 + 1 * scale));
        glyph.getOutline().getSegments().add(new PathPoint(x1 + 1 * scale, y0));
        glyph.getOutline().getSegments().add(new ClosePathSegment(x0, y0));
    }

    private static class Run2 extends CloneableObject {
        /**
         * Sentinel for no active run; isNone checks only startX and row, and in this file it is
         * only read and copied from.
         */
        public static Run2 NONE = new Run2(-1, -1);
        public int startX;
        public int endX;
        public int row;

        public Run2() {
        }

        public Run2(int startX, int row) {
            this.startX = startX;
            this.endX = this.startX;
            this.row = row;
        }

        public boolean isNone() {
            return (startX == Run2.NONE.startX) && (row == Run2.NONE.row);
        }

        public void copyTo(Run2 target) {
            target.startX = startX;
            target.endX = endX;
            target.row = row;
        }

        public Run2 copy() {
            Run2 theCopy = new Run2();
            copyTo(theCopy);
            return theCopy;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean matches(Run2 other) {
            return (other.startX == startX) && (other.endX == endX) && (other.row == row);
        }

        @Override
        public boolean equals(Object obj) {
            assert obj != null;
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof Run2)) {
                return false;
            }
            return matches((Run2) obj);
        }

        public static boolean isSame(Run2 a, Run2 b) {
            return a.equals(b);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((Run2) o);
        }
    }
}

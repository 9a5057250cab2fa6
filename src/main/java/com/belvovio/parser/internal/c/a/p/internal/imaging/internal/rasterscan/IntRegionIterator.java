/*
 * Turns a stream of integer data blocks into blocks placed on a raster region, each tagged with
 * the rectangle it covers. The constructor picks a strategy: when the region is as wide as its
 * parent, each source block is read as whole rows; otherwise each source block is cut into
 * single-row slices. Both strategies keep position and current block in a shared base. hasNext()
 * advances the strategy while next() only returns the block reached, so callers call hasNext()
 * once before each next().
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterscan;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.iterators.ResettableIterator;
import com.belvovio.parser.internal.c.a.p.internal.iterators.ResettableIterable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2;

public class IntRegionIterator implements ResettableIterator, ResettableIterable<DataBlock2<Integer>> {
    private final BaseIntRegionIterator strategy;

    public IntRegionIterator(Rectangle2 rect, Rectangle2 parent, ResettableIterator<DataBlock2<Integer>> source) {

        // Equal widths let each source block be read as full rows of the parent width; any other
        // width needs per-row slicing.
        if (rect.getWidth() == parent.getWidth()) {
            strategy = new RowIntRegionIterator(source, rect.getLocation(), parent);
        } else {
            strategy = new StripedIntRegionIterator(source, rect, parent);
        }
    }

    public final DataBlock2<Integer> currentValue() {
        return strategy.getCurrent();
    }

    @Override
    public final ResettableIterator<DataBlock2<Integer>> iterator() {
        return this;
    }


    @Override
    public final boolean hasNext() {
        // Each call moves to the next block, so calling hasNext() twice skips one.
        return strategy.advance();
    }

    @Override
    public final void reset() {
        strategy.rewind();
    }


    @Override
    public final void dispose() {
        strategy.dispose();
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return currentValue();
    }

    /**
     * Slices source blocks into rows of the source rectangle's width, one row per advance(), laid
     * out within target-wide rows; rowRect marks the target rows the current source block covers.
     */
    private static class StripedIntRegionIterator extends BaseIntRegionIterator {
        private final Rectangle2 sourceRect = new Rectangle2();
        private final Rectangle2 targetRect = new Rectangle2();
        private Rectangle2 rowRect;
        private boolean firstRowDone;
        private int rowOffset;

        public StripedIntRegionIterator(ResettableIterator<DataBlock2<Integer>> source, Rectangle2 src, Rectangle2 target) {
            super(source, src.getLocation());
            src.CloneTo(this.sourceRect);
            target.CloneTo(this.targetRect);
            this.rowRect = new Rectangle2(this.targetRect.getX(), this.sourceRect.getY(), this.targetRect.getWidth(), 0);
        }


        @Override
        public boolean advance() {
            // The current block is used up: take the next source block and compute the rows it spans.
            if (this.rowRect.getBottom() == getPosition().getY()) {
                if (!this.source.hasNext()) {
                    return false;
                }
                // Rows spanned are the whole target rows in the block's end value plus the
                // rounded-up share of the leftover partial row, counted in source widths; the
                // repeated source.next() calls rely on next() only returning the current block.
                int rows = (int)(this.source.next().end / this.targetRect.getWidth() + MathUtils.roundUp(this.source.next().end % this.targetRect.getWidth() / this.sourceRect.getWidth()));
                this.rowRect = new Rectangle2(this.targetRect.getX(), getPosition().getY(), this.targetRect.getWidth(), rows);
                // The first block starts at the region's left edge; later blocks are shifted by
                // the source rectangle's X distance from the target's X.
                this.rowOffset = this.firstRowDone ? this.sourceRect.getX() - this.targetRect.getX() : 0;
                this.firstRowDone = true;
            }
            DataBlock2 srcC = source.next();
            // Offset example: start 0, rowRect at Y 10 with width 100, position Y 12 and rowOffset
            // 20 give 0 + 2 * 100 + 20 = 220; the block holds sourceRect width elements bounded to
            // the single row at the current position.
            setCurrent(new DataBlock2<Integer>(srcC.array, srcC.start + (long) (getPosition().getY() - this.rowRect.getY()) * this.rowRect.getWidth() + this.rowOffset, this.sourceRect.getWidth(), new Rectangle2(getPosition(), new Size2(this.sourceRect.getWidth(), 1))));
            this.setPosition(new Point2(getPosition().getX(), getPosition().getY() + 1));
            return true;
        }


        @Override
        public void rewind() {
            // Restoring the zero-height row rectangle and the first-row flag makes the next
            // advance() reload from the reset source just as on the first pass.
            this.rowRect = new Rectangle2(this.targetRect.getX(), this.sourceRect.getY(), this.targetRect.getWidth(), 0);
            this.firstRowDone = false;
            super.rewind();
        }
    }

     private static class RowIntRegionIterator extends BaseIntRegionIterator {
        private final Rectangle2 rectCopy = new Rectangle2();

        public RowIntRegionIterator(ResettableIterator<DataBlock2<Integer>> source, Point2 location, Rectangle2 parent) {
            super(source, location);
            parent.CloneTo(this.rectCopy);
        }


        @Override
        public boolean advance() {
            if (!source.hasNext()) {
                return false;
            }
            DataBlock2 result = source.next();
            int width = rectCopy.getWidth();
            // Height is the block's end value divided by the parent width, for example 300 / 100 =
            // 3 rows; the position then moves down by that many rows so the next block is placed
            // below.
            int height = (int)(result.end / width);
            setCurrent(new DataBlock2<Integer>(result.array, result.start, result.end, new Rectangle2(getPosition(), new Size2(width, height))));
            setPosition(new Point2(getPosition().getX(), getPosition().getY() + height));
            return true;
        }
    }

    private static abstract class BaseIntRegionIterator implements Disposable {
        protected final ResettableIterator<DataBlock2<Integer>> source;
        private final Point2 initialPosition = new Point2();
        private DataBlock2<Integer> current;
        private Point2 position = new Point2();

        protected BaseIntRegionIterator(ResettableIterator<DataBlock2<Integer>> source, Point2 location) {
            this.source = source;
            location.CloneTo(this.initialPosition);
            setPosition(location);
        }

        public final DataBlock2<Integer> getCurrent() {
            return current;
        }

        protected final void setCurrent(DataBlock2<Integer> value) {
            current = value;
        }

        protected final Point2 getPosition() {
            return position;
        }

        protected final void setPosition(Point2 value) {
            position = value.Clone();
        }

        public abstract boolean advance();

        public void rewind() {
            setPosition(initialPosition);
            setCurrent(null);
            source.reset();
        }

        @Override
        public final void dispose() {
            source.dispose();
        }
    }
}

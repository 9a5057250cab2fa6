package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterscan;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Size2;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.iterators.ResettableIterator;
import com.belvovio.parser.internal.c.a.p.internal.iterators.ResettableIterable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.DataBlock2;

/**
 * Same region walk as the int version, for short values; choice of strategy and state handling
 * match it.
 */
public class ShortRegionIterator implements ResettableIterator, ResettableIterable<DataBlock2<Short>> {
        private final BaseShortRegionIterator strategy;

        /**
         * Initializes a new instance of the {@link ShortRegionIterator} class.
         *
         * @param src    The source.
         * @param target The target.
         * @param source The source iterator.
         */
        public ShortRegionIterator(Rectangle2 src, Rectangle2 target, ResettableIterator<DataBlock2<Short>> source) {

            // Only the widths are compared; region height is never checked against the blocks.
            if (src.getWidth() == target.getWidth())
                strategy = new RowShortRegionIterator(source, src.getLocation(), target);
            else
                strategy = new StripedShortRegionIterator(source, src, target);
        }

        /**
         * Gets the current value.
         *
         * @return The current value.
         */
        public final DataBlock2<Short> currentValue() {
            return strategy.getCurrent();
        }

        /**
         * Returns an iterator over a set of elements of type T.
         *
         * @return an Iterator.
         */
        @Override
        public final ResettableIterator<DataBlock2<Short>> iterator() {
            return this;
        }

        /**
         * Returns {@code true} if the iteration has more elements.
         *
         * @return {@code true} if the iterator has more elements.
         */
        @Override
        public final boolean hasNext() {
            // Advances state on every call; a caller must call hasNext exactly once before each
            // next.
            return strategy.advance();
        }

        /**
         * Rewind iterator to initial position.
         */
        @Override
        public final void reset() {
            strategy.rewind();
        }

        /**
         * Disposes the iterator.
         */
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
            // Gives back the block from the most recent hasNext, or null when none has been
            // produced since construction or reset.
            return currentValue();
        }

        /**
         * Class that provisions the read of  <see langword="short"/> values from a region of striped stream of short values.
         */
        private static class StripedShortRegionIterator extends BaseShortRegionIterator {
            private final Rectangle2 sourceRect = new Rectangle2();
            private final Rectangle2 targetRect = new Rectangle2();
            private Rectangle2 rowRect;
            private boolean firstRowDone;
            private int rowOffset;

            /**
             * Initializes a new instance of the {@link StripedShortRegionIterator} class.
             *
             * @param source The source.
             * @param src    The source.
             * @param target The target.
             */
            public StripedShortRegionIterator(ResettableIterator<DataBlock2<Short>> source, Rectangle2 src, Rectangle2 target) {
                super(source, src.getLocation());
                src.CloneTo(this.sourceRect);
                target.CloneTo(this.targetRect);
                rowRect = new Rectangle2(targetRect.getX(), sourceRect.getY(),
                        targetRect.getWidth(), 0);
            }

            /**
             * Advances iterator to next position.
             */
            @Override
            public boolean advance() {
                if (rowRect.getBottom() == getPosition().getY()) {
                    if (!this.source.hasNext())
                        return false;

                    // Each call to source.next() advances the source; both operands of this sum
                    // and the fetch below use separate elements.
                    final int rows = (int) (source.next().end / targetRect.getWidth() + MathUtils.roundUp(source.next().end % targetRect.getWidth() / sourceRect.getWidth()));
                    rowRect = new Rectangle2(targetRect.getX(), getPosition().getY(),
                            targetRect.getWidth(), rows);
                    // The first block is taken as starting at the region's left edge, later blocks
                    // at the target's left edge, so they are shifted by the difference in x.
                    rowOffset = firstRowDone ? sourceRect.getX() - targetRect.getX() : 0;
                    firstRowDone = true;
                }

                final DataBlock2 srcC = source.next();

                // The product is computed in int here, unlike the int variant which widens to
                // long, so very large offsets can overflow before being added to start.
                setCurrent(new DataBlock2<Short>(srcC.array, srcC.start
                        + (getPosition().getY() - rowRect.getY()) * rowRect.getWidth() + rowOffset,
                        sourceRect.getWidth(),
                        new Rectangle2(getPosition(), new Size2(sourceRect.getWidth(), 1))));

                // Each advance emits exactly one row, so the position moves down by one.
                setPosition(new Point2(getPosition().getX(), getPosition().getY() + 1));
                return true;
            }

            /**
             * Rewind iterator to initial position.
             */
            @Override
            public void rewind() {
                // Must run before super.rewind so the reset source is read again from the region's
                // first row.
                rowRect = new Rectangle2(targetRect.getX(), sourceRect.getY(),
                        targetRect.getWidth(), 0);
                firstRowDone = false;

                super.rewind();
            }
        }

        /**
         * The class that provisions the read row region of stream of short values.
         */
        private static class RowShortRegionIterator extends BaseShortRegionIterator {
            /**
             * A copy of the target rectangle; only its width is used to turn element counts into
             * row counts.
             */
            private final Rectangle2 rectCopy = new Rectangle2();

            /**
             * Initializes a new instance of the {@link RowShortRegionIterator} class.
             *
             * @param source       The source.
             * @param locationRect The location rect.
             * @param rect         The rect.
             */
            public RowShortRegionIterator(ResettableIterator<DataBlock2<Short>> source, Point2 locationRect, Rectangle2 rect) {
                super(source, locationRect);
                rect.CloneTo(this.rectCopy);
            }

            /**
             * Advances iterator to next position.
             */
            @Override
            public boolean advance() {
                if (!source.hasNext())
                    return false;

                DataBlock2 result = source.next();
                int width = rectCopy.getWidth();
                // A block shorter than one target row yields height 0, and the position then does
                // not move.
                int height = (int) (result.end / width);

                setCurrent(new DataBlock2<Short>(result.array, result.start, result.end,
                        new Rectangle2(getPosition(), new Size2(width, height))));

                setPosition(new Point2(getPosition().getX(), getPosition().getY() + height));
                return true;
            }
        }

        private static abstract class BaseShortRegionIterator implements Disposable {
            /**
             * The source.
             */
            protected final ResettableIterator<DataBlock2<Short>> source;

            private final Point2 initialPosition = new Point2();

            private DataBlock2<Short> current;
            private Point2 position = new Point2();

            /**
             * Initializes a new instance of the {@link BaseShortRegionIterator} class.
             *
             * @param source        The source.
             * @param initialPosition Initial position.
             */
            protected BaseShortRegionIterator(ResettableIterator<DataBlock2<Short>> source, Point2 initialPosition) {
                this.source = source;

                // Kept separately from position so rewind can go back to the origin after
                // setPosition has replaced the field.
                initialPosition.CloneTo(this.initialPosition);
                setPosition(initialPosition);
            }

            /**
             * Gets the current value.
             *
             * @return The current value.
             */
            public final DataBlock2<Short> getCurrent() {
                return current;
            }

            /**
             * Set current value.
             *
             * @param newCurrent The value.
             */
            protected final void setCurrent(DataBlock2<Short> newCurrent) {
                current = newCurrent;
            }

            /**
             * Gets current position.
             *
             * @return The current position.
             */
            protected final Point2 getPosition() {
                return position;
            }

            /**
             * Sets current position.
             *
             * @param position The position.
             */
            protected final void setPosition(Point2 position) {
                // Cloned so later changes to the passed point do not move this iterator.
                this.position = position.Clone();
            }

            /**
             * Advances iterator to next position.
             */
            public abstract boolean advance();

            /**
             * Rewind iterator to initial position.
             */
            public void rewind() {
                setPosition(initialPosition);
                setCurrent(null);
                // Resets the source last, after this iterator's own state is cleared.
                source.reset();
            }

            /**
             * Disposes the source iterator.
             */
            @Override
            public final void dispose() {
                source.dispose();
            }
        }
    }

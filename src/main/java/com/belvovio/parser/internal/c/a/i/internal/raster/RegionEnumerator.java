/*
 * Turns a stream of source pixel buffers into buffers tagged with their rectangle inside bounds.
 * The constructor chooses a strategy once. When bounds and clip have equal width, each source
 * buffer passes through as a block of whole rows. Otherwise each output is a single bounds-width
 * row cut from a clip-width strip. The public enumerator methods delegate to that strategy, which
 * tracks the last buffer and the next output position and rewinds the source on reset.
 */
package com.belvovio.parser.internal.c.a.i.internal.raster;

import com.belvovio.parser.internal.buffer.internal.window.PixelRowBuffer;
import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.core.engine.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.core.engine.imaging.system.IDisposable;
import com.belvovio.parser.internal.core.engine.imaging.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.core.engine.imaging.system.collections.Generic.IGenericEnumerator;

public class RegionEnumerator<T> implements IGenericEnumerable<PixelRowBuffer<T>>, IGenericEnumerator
{
   private final RegionBase<T> regionImpl;

   public RegionEnumerator(Rectangle bounds, Rectangle clip, IGenericEnumerator<PixelRowBuffer<T>> source)
   {
      // Equal widths mean source rows and output rows line up, so no per-row slicing is needed.
      if (bounds.getWidth() == clip.getWidth())
      {
         regionImpl = new RowRegion<T>(source, bounds.getLocation(), clip);
      }
      else
      {
         regionImpl = new ColumnRegion<T>(source, bounds, clip);
      }
   }

   public final PixelRowBuffer<T> getCurrent()
   {
      return regionImpl.getCurrent();
   }

   @Override
   public final IGenericEnumerator<PixelRowBuffer<T>> iterator()
   {
      return this;
   }

   @Override
   public final boolean hasNext()
   {
      return regionImpl.advance();
   }

   @Override
   public final void reset()
   {
      regionImpl.resetState();
   }

   @Override
   public final void dispose()
   {
      regionImpl.dispose();
   }

   @Override
   public void remove() {
      throw new UnsupportedOperationException();
   }

   @Override
   public Object next() {
      return getCurrent();
   }

   /**
    * Shared state for both strategies: the last produced buffer, the top-left of the next output,
    * and the origin that reset returns to.
    */
   private static abstract class RegionBase<T> implements IDisposable
   {
      private PixelRowBuffer<T> current;
      private Point position = new Point();
      private final Point origin = new Point();
      protected final IGenericEnumerator<PixelRowBuffer<T>> source;

      protected RegionBase(IGenericEnumerator<PixelRowBuffer<T>> source, Point position)
      {
         this.source = source;
         position.CloneTo(origin);
         setPosition(position);
      }

      public final PixelRowBuffer<T> getCurrent()
      {
         return current;
      }

      protected final void setCurrent(PixelRowBuffer<T> rawBuffer)
      {
         this.current = rawBuffer;
      }

      protected final Point getPosition()
      {
         return this.position;
      }

      protected final void setPosition(Point value)
      {
         // Passing the stored point back in is a no-op; any other point is cloned before it is
         // stored.
         if (position == value)
         {
            return;
         }

         position = value.Clone();
      }

      public abstract boolean advance();

      public void resetState()
      {
         // Restores the origin captured at construction and clears the current buffer before
         // rewinding the source.
         setPosition(origin);
         current = null;

         source.reset();
      }

      @Override
      public final void dispose()
      {
         source.dispose();
      }
   }

   private static class RowRegion<T> extends RegionBase<T>
   {
      private final Rectangle rowBounds = new Rectangle();

      public RowRegion(IGenericEnumerator<PixelRowBuffer<T>> source, Point position, Rectangle bounds)
      {
         super(source, position);
         bounds.CloneTo(rowBounds);
      }

      @Override
      public boolean advance()
      {
         boolean isAvailable = source.hasNext();
         if (isAvailable == false)
         {
            return false;
         }

         PixelRowBuffer<T> current = source.next();

         int width = rowBounds.getWidth();
         // Row count is the buffer length divided by the row width, and the position moves down by
         // that many rows. Example: width 100 and length 450 give 4 rows, since integer division
         // drops the partial row.
         int height = (int) (current.length / width);
         setCurrent(new PixelRowBuffer<T>(current.data, current.offset, current.length,
                                          new Rectangle(getPosition(), new Size(width, height))));
         setPosition(new Point(getPosition().getX(), getPosition().getY() + height));

         return true;
      }
   }

   private static class ColumnRegion<T> extends RegionBase<T>
   {
      /**
       * Clip-width rectangle covered by the current source buffer; it starts with zero height at
       * the bounds top, so the first advance pulls a buffer.
       */
      private Rectangle currentStrip;
      private final Rectangle sourceBounds = new Rectangle();
      private final Rectangle targetBounds = new Rectangle();

      /**
       * Column shift from the strip's left edge to the start of the output row; 0 for the first
       * strip and bounds x minus clip x for later ones.
       */
      private int xOffset;
      /**
       * Set after the first strip, so only later strips use a non-zero xOffset.
       */
      private boolean started;

      public ColumnRegion(IGenericEnumerator<PixelRowBuffer<T>> source, Rectangle bounds, Rectangle clip)
      {
         super(source, bounds.getLocation());
         bounds.CloneTo(sourceBounds);
         clip.CloneTo(targetBounds);

         currentStrip = new Rectangle(targetBounds.getX(), sourceBounds.getY(), targetBounds.getWidth(), 0);
      }

      @Override
      public boolean advance()
      {
         // A new source buffer is needed once the output position reaches the bottom of the
         // current strip.
         if (currentStrip.getBottom() == getPosition().getY())
         {
            boolean isAvailable = source.hasNext();
            if (isAvailable == false)
            {
               return false;
            }

            PixelRowBuffer<T> current = source.next();

            // Counts whole clip-width rows plus one extra row when a trailing partial row remains.
            // Example: clip width 10, bounds width 6 and length 34 give 3 + (4 + 5) / 6 = 4.
            int stripHeight = (int) (current.length / targetBounds.getWidth() +
                    MathHelper.roundUp(((current.length % targetBounds.getWidth()) + sourceBounds.getWidth() - 1) / sourceBounds.getWidth()));
            currentStrip = new Rectangle(targetBounds.getX(), getPosition().getY(),
                                         targetBounds.getWidth(), stripHeight);

            xOffset = started ? sourceBounds.getX() - targetBounds.getX() : 0;

            started = true;
         }

         PixelRowBuffer<T> current = source.next();

         // Each output row starts at the buffer offset plus the clip-width rows already passed in
         // this strip plus xOffset, and is bounds width long with a height of 1.
         setCurrent(new PixelRowBuffer<T>(current.data,
                                          current.offset +
                                                  ((getPosition().getY() - currentStrip.getY()) * currentStrip.getWidth()) +
                                                  xOffset,
                                          sourceBounds.getWidth(),
                                          new Rectangle(getPosition(), new Size(sourceBounds.getWidth(), 1))));
         setPosition(new Point(getPosition().getX(), getPosition().getY() + 1));

         return true;
      }

      @Override
      public void resetState()
      {
         // Rebuilds the empty strip and clears started, so the first strip after a reset again has
         // no x shift.
         currentStrip = new Rectangle(targetBounds.getX(), sourceBounds.getY(), targetBounds.getWidth(), 0);

         started = false;

         super.resetState();
      }
   }
}

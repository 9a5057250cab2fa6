/*
 * Reassembles a stream of short pixel buffers, laid out line by line across the clip rectangle,
 * into row-major tiles covering the target bounds. hasNext fills the current tile from the pending
 * source buffer and pulls further buffers until the fill position leaves the tile's last row. It
 * then publishes the tile and prepares the tile directly below. A following tile of full height
 * shares the same array, so the published data is overwritten by the next hasNext call. Position,
 * pending buffer and offset persist across calls, so one source buffer can feed two tiles.
 */
package com.belvovio.parser.internal.c.a.i.internal.raster;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.Size;
import com.belvovio.parser.internal.core.engine.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.i.internal.memory.ArrayAllocator;
import com.belvovio.parser.internal.core.engine.imaging.internal.memory.MemoryBlock;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.buffer.internal.window.PixelRowBuffer;
import com.belvovio.parser.internal.core.engine.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.core.engine.imaging.system.collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.core.engine.imaging.system.collections.Generic.IGenericEnumerator;

import java.util.Arrays;

public class ShortTileEnumerator implements IGenericEnumerable<PixelRowBuffer<Short>>, IGenericEnumerator
{
   /**
    * One tile of the target bounds, backed by a row-major short array with bounds width as its
    * stride. Its clip rectangle gives the layout of the incoming data used by clipIndex.
    */
   private static class ShortTile
   {
      private final Rectangle bounds = new Rectangle();
      private final Rectangle clip = new Rectangle();
      private final short[] data;

      /**
       * Creates tile data.
       */
      public ShortTile(Rectangle bounds, Rectangle clip, short[] data)
      {
         bounds.CloneTo(this.bounds);
         clip.CloneTo(this.clip);
         this.data = data;
      }

      public final Rectangle getBounds()
      {
         return bounds;
      }

      public final short[] getData()
      {
         return data;
      }

      /**
       * Fills tile data.
       *
       * @return the next point, which can be filled with data
       */
      public final Point fillTile(Point topLeftTile, short[] fillData, int[] fillDataOffset, int fillDataLength)
      {
         // nextPosition is where the fill point would land if every offered value were consumed;
         // it is returned when the data ends before this tile or when the tile has no room left.
         Point nextPosition = stepPoint(topLeftTile.Clone(), fillDataLength).Clone();
         Point startPoint = new Point(bounds.getX(), MathHelper.max(topLeftTile.getY(), bounds.getY()));
         // Values lying in rows above the tile are skipped by advancing the shared offset.
         // Example: clip and tile left 0, clip width 20, point (0,1) and tile top 4 skip 60
         // values.
         int offset = distanceBetween(topLeftTile.Clone(), startPoint.Clone());

         if (offset > 0)
         {
            fillDataOffset[0] += offset;
            fillDataLength -= offset;

            if (fillDataLength <= 0)
            {
               return nextPosition;
            }

            startPoint.CloneTo(topLeftTile);
         }

         // Counts clip-layout values from the current point to the right edge of the tile's last
         // row.
         int copyLength = distanceBetween(topLeftTile.Clone(), new Point(bounds.getRight(), bounds.getBottom() - 1));

         if (copyLength <= 0)
         {
            return nextPosition;
         }

         // Matching widths make source and tile layouts identical, so one contiguous copy is
         // enough. Example: width 20, tile rows 0..4, point (0,2) and 30 values give copyLength
         // 60, a copy of 30 values, and the next point (10,3).
         if (bounds.getWidth() == clip.getWidth())
         {
            int length = MathHelper.min(fillDataLength, copyLength);

            System.arraycopy(fillData, fillDataOffset[0], data, indexOf(topLeftTile.Clone()), length);

            fillDataOffset[0] += length;

            return stepPoint(topLeftTile.Clone(), length);
         }
         else
         {
            // Otherwise each clip-width line of source maps to one tile row, so the source offset
            // advances by the clip width and the array position by the tile width.
            int position = indexOf(topLeftTile.Clone());
            int line = clip.getWidth();
            int step = bounds.getWidth();

            int filledLength = 0;

            while (fillDataLength > 0 && copyLength > 0)
            {
               System.arraycopy(fillData, fillDataOffset[0], data, position, MathHelper.min(step, copyLength));

               filledLength += MathHelper.min(fillDataLength, line);
               fillDataOffset[0] += line;
               fillDataLength -= line;
               copyLength -= line;
               position += step;
            }

            return stepPoint(topLeftTile.Clone(), filledLength);
         }
      }

      /**
       * Moves a point by step values in clip layout, wrapping at the clip width; a result at or
       * past the tile's right edge goes to the next row's start. Example: clip left 0 and width
       * 12, bounds right 9, point (5,0), step 20 gives (1,2).
       */
      private Point stepPoint(Point topLeft, int step)
      {
         int offset = topLeft.getX() - clip.getLeft() + step;
         Point point = new Point(clip.getLeft() + offset % clip.getWidth(), topLeft.getY() + (offset / clip.getWidth()));
         return point.getX() < bounds.getRight() ? point : new Point(bounds.getLeft(), point.getY() + 1);
      }

      /**
       * Row-major index into data, relative to the tile's top-left corner.
       */
      private int indexOf(Point point)
      {
         return ((point.getY() - bounds.getTop()) * bounds.getWidth()) + point.getX() - bounds.getLeft();
      }

      /**
       * Linear position of a point in the clip layout; only differences between two positions are
       * used.
       */
      private int clipIndex(Point point)
      {
         return (point.getY() - clip.getTop()) * clip.getWidth() + (point.getX() - clip.getLeft());
      }

      private int distanceBetween(Point point1, Point point2)
      {
         return clipIndex(point2.Clone()) - clipIndex(point1.Clone());
      }
   }

   /**
    * Bytes per short, used to turn the memory limit into a row count.
    */
   private static final int ELEMENT_SIZE = 2;
   private final Rectangle bounds = new Rectangle();
   private final Rectangle clipBounds = new Rectangle();
   private final IGenericEnumerator<PixelRowBuffer<Short>> source;
   /**
    * Left edge of the row just below bounds; reaching it ends enumeration.
    */
   private final Point endPoint;

   private final MemoryScope allocator;

   private final Point position = new Point();
   private PixelRowBuffer<Short> current;

   /**
    * Tile being filled; created on the first hasNext and replaced by the tile below after each
    * publish.
    */
   private ShortTileEnumerator.ShortTile tile;
   /**
    * Source buffer being consumed; null before the first hasNext and after reset.
    */
   private PixelRowBuffer<Short> pending;
   /**
    * Absolute index in pending.data of the next unconsumed value.
    */
   private int offset;

   public ShortTileEnumerator(Rectangle bounds, Rectangle clipBounds,
                              IGenericEnumerator<PixelRowBuffer<Short>> source,
                              MemoryScope allocator)
   {
      bounds.CloneTo(this.bounds);
      clipBounds.CloneTo(this.clipBounds);
      this.source = source;
      this.allocator = allocator;

      this.bounds.getLocation().CloneTo(position);
      endPoint = new Point(this.bounds.getLeft(), this.bounds.getBottom());
   }

   public final PixelRowBuffer<Short> getCurrent()
   {
      return current;
   }

   @Override
   public final IGenericEnumerator<PixelRowBuffer<Short>> iterator()
   {
      return this;
   }

   @Override
   public final boolean hasNext()
   {
      // Once position equals endPoint, later calls return false without reading the source.
      final boolean isEndReached = Point.op_Equality(position, endPoint);
      if (isEndReached)
      {
         return false;
      }

      if (pending == null)
      {
         boolean moveNext = source.hasNext();
         if (moveNext == false)
         {
            return false;
         }

         pending = source.next();

         offset = (int) pending.offset;

         tile = createTile();
      }

      while (true)
      {
         int[] dataOffset = { offset };
         // The length passed on is what remains of pending after the values already consumed past
         // its offset; fillTile updates dataOffset in place and returns the new fill position.
         tile.fillTile(position, (short[]) (Object) pending.data, dataOffset, (int) (pending.length - (dataOffset[0] - pending.offset)))
                 .CloneTo(position);
         offset = dataOffset[0];

         // Leaving the tile's last row completes it; otherwise pending is used up and the next
         // source buffer is pulled.
         if (position.getY() >= tile.getBounds().getBottom())
         {
            break;
         }

         boolean moveNext = source.hasNext();

         if (moveNext == false)
         {
            // The source ended mid-tile, so the partial tile is not published and position jumps
            // to the end.
            endPoint.CloneTo(position);

            return false;
         }

         pending = source.next();

         offset = (int) pending.offset;
      }

      current = new PixelRowBuffer<Short>(tile.getData(), tile.getBounds().Clone());

      // Prepares the tile directly below, limited to the rows left before endPoint. Example:
      // bounds rows 0..49 and tile height 30; after rows 0..29 the next tile gets min(30, 20) = 20
      // rows and a copy holding that many rows' worth of the array.
      if (tile.getBounds().getBottom() < endPoint.getY())
      {
         int nextHeight = MathHelper.min(tile.getBounds().getHeight(),
                                         endPoint.getY() - tile.getBounds().getBottom());

         short[] data = tile.getData();

         if (nextHeight < tile.getBounds().getHeight())
         {
            data = Arrays.copyOf(data, nextHeight * tile.getBounds().getWidth());
         }

         tile = new ShortTile(
                 new Rectangle(tile.getBounds().getX(), tile.getBounds().getY() + tile.getBounds().getHeight(),
                               tile.getBounds().getWidth(), nextHeight),
                 clipBounds, data);
      }

      return true;
   }

   @Override
   public final void reset()
   {
      // Rewinds to the bounds' top-left and drops the tile, so the next hasNext allocates a new
      // one.
      bounds.getLocation().CloneTo(position);

      current = null;
      pending = null;
      tile = null;
      offset = 0;

      source.reset();
   }

   @Override
   public final void dispose()
   {
      // Releases this enumerator from its memory scope before disposing the source.
      allocator.releaseProcessor(this);
      source.dispose();
   }

   /**
    * With a memory limit the first tile holds as many full-width rows as fit, capped at the bounds
    * height; otherwise it covers all of bounds. Example: limit 40000 bytes and width 1000 give
    * 40000 / 1000 / 2 = 20 rows.
    */
   private ShortTileEnumerator.ShortTile createTile()
   {
      MemoryBlock memoryBlock;

      if (allocator.hasLimit())
      {
         long memoryLimit = allocator.getMemoryLimitFor(this);
         long maximumLines = (memoryLimit / bounds.getWidth() / ELEMENT_SIZE);

         // A limit below one row's size cannot make progress, so allocation fails.
         if (maximumLines == 0)
         {
            throw new OutOfMemoryException();
         }

         int blockHeight = (int) MathHelper.min(maximumLines, bounds.getHeight());
         int blockWidth = bounds.getWidth();

         memoryBlock = ArrayAllocator.getAllocator(0).allocate(short.class, blockWidth, blockHeight);
      }
      else
      {
         memoryBlock = ArrayAllocator.getAllocator(0).allocate(short.class, bounds.getWidth(), bounds.getHeight());
      }

      // The tile's size is taken from the allocated block rather than from the requested
      // dimensions.
      return new ShortTile(
              new Rectangle(bounds.getLocation(), new Size(memoryBlock.getWidth(), memoryBlock.getHeight())),
              clipBounds, (short[]) (Object) memoryBlock.getData());
   }

   @Override
   public void remove() {
      throw new UnsupportedOperationException();
   }

   @Override
   public Object next() {
      return getCurrent();
   }
}

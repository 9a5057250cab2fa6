/*
 * Reassembles a stream of int pixel buffers, laid out line by line across the clip rectangle, into
 * row-major tiles covering the target bounds. hasNext fills the current tile from the pending
 * source buffer and pulls further buffers until the fill position leaves the tile's last row. It
 * then publishes the tile as the current buffer and prepares the tile directly below. A following
 * tile of full height reuses the same array, so the published buffer is overwritten by the next
 * hasNext call. Position, pending buffer and offset persist across calls, so one source buffer can
 * span two tiles.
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

public class IntTileEnumerator implements IGenericEnumerable<PixelRowBuffer<Integer>>, IGenericEnumerator
{
   /**
    * One tile of the target bounds, backed by a row-major array with bounds width as its stride.
    * Its clip rectangle describes the layout of the incoming data, in which clipIndex maps a point
    * to a linear offset.
    */
   private static class IntTile
   {
      private final Rectangle bounds = new Rectangle();
      private final Rectangle clip = new Rectangle();
      private final int[] data;

      /**
       * Creates tile data.
       */
      public IntTile(Rectangle bounds, Rectangle clip, int[] data)
      {
         bounds.CloneTo(this.bounds);
         clip.CloneTo(this.clip);
         this.data = data;
      }

      public final Rectangle getBounds()
      {
         return bounds;
      }

      public final int[] getData()
      {
         return data;
      }

      /**
       * Fills tile data.
       *
       * @return the next point, which can be filled with data
       */
      public final Point fillTile(Point topLeftTile, int[] fillData, int[] fillDataOffset, int fillDataLength)
      {
         // nextPosition is where the fill point lands if every offered value were consumed; it is
         // returned when the data ends before this tile or when no room is left.
         Point nextPosition = stepPoint(topLeftTile.Clone(), fillDataLength).Clone();
         Point startPoint = new Point(bounds.getX(), MathHelper.max(topLeftTile.getY(), bounds.getY()));
         // Values between the current point and the tile's first row belong to rows above the tile
         // and are skipped by advancing the shared offset. Example: clip and tile left 0, clip
         // width 10, point (0,3) and tile top 5 give offset 20.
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

         // When the tile spans the full clip width the two layouts coincide and one contiguous
         // copy is enough. Example: width 10, tile rows 0..9, point (0,4) and 25 values available
         // give copyLength 60, a copy of 25 values, and the next point (5,6).
         if (bounds.getWidth() == clip.getWidth())
         {
            int length = MathHelper.min(fillDataLength, copyLength);

            System.arraycopy(fillData, fillDataOffset[0], data, indexOf(topLeftTile), length);

            fillDataOffset[0] += length;

            return stepPoint(topLeftTile, length);
         }
         else
         {
            // Otherwise each clip-width line of source data maps to one tile row, so the source
            // offset advances by the clip width and the array position by the tile width per line.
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
       * Moves a point forward by step values in clip layout, wrapping at the clip width; a result
       * at or past the tile's right edge goes to the start of the next row. Example: clip left 0
       * and width 8, bounds right 6, point (3,2), step 4 gives (7,2), which becomes (left,3).
       */
      private Point stepPoint(Point topLeft, int step)
      {
         int offset = topLeft.getX() - clip.getLeft() + step;
         Point point = new Point(clip.getLeft() + offset % clip.getWidth(), topLeft.getY() + (offset / clip.getWidth()));
         return point.getX() < bounds.getRight() ? point : new Point(bounds.getLeft(), point.getY() + 1);
      }

      /**
       * Row-major index into data, relative to the tile's own top-left corner.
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
    * Bytes per int, used to turn the memory limit into a row count.
    */
   private static final int ELEMENT_SIZE = 4;
   private final Rectangle bounds = new Rectangle();
   private final Rectangle clipBounds = new Rectangle();
   private final IGenericEnumerator<PixelRowBuffer<Integer>> source;
   /**
    * Left edge of the row just below bounds; reaching it ends enumeration.
    */
   private final Point endPoint;
   private final MemoryScope allocator;

   private final Point position = new Point();
   private PixelRowBuffer<Integer> current;

   /**
    * Tile being filled; created on the first hasNext and replaced by the tile below after each
    * publish.
    */
   private IntTileEnumerator.IntTile tile;
   /**
    * Source buffer being consumed; null before the first hasNext and after reset.
    */
   private PixelRowBuffer<Integer> pending;
   /**
    * Absolute index in pending.data of the next unconsumed value.
    */
   private int offset;

   public IntTileEnumerator(Rectangle bounds, Rectangle clipBounds,
                            IGenericEnumerator<PixelRowBuffer<Integer>> source,
                            MemoryScope allocator)
   {
      bounds.CloneTo(this.bounds);
      clipBounds.CloneTo(this.clipBounds);
      this.source = source;
      this.allocator = allocator;

      this.bounds.getLocation().CloneTo(position);
      endPoint = new Point(this.bounds.getLeft(), this.bounds.getBottom());
   }

   public final PixelRowBuffer<Integer> getCurrent()
   {
      return current;
   }

   @Override
   public final IGenericEnumerator<PixelRowBuffer<Integer>> iterator()
   {
      return this;
   }

   @Override
   public final boolean hasNext()
   {
      // Once position equals endPoint, every later call returns false without touching the source.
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
         // The length passed on is what remains of pending after the values consumed past its
         // offset; fillTile advances dataOffset in place and returns the new fill position.
         tile.fillTile(position, (int[]) (Object) pending.data, dataOffset, (int) (pending.length - (dataOffset[0] - pending.offset)))
                 .CloneTo(position);
         offset = dataOffset[0];

         // The tile is complete once the position has left its last row; otherwise pending is
         // exhausted and the next source buffer is pulled.
         if (position.getY() >= tile.getBounds().getBottom())
         {
            break;
         }

         boolean moveNext = source.hasNext();

         if (moveNext == false)
         {
            // The source ran out mid-tile, so the partial tile is not published and position jumps
            // to the end, making later calls return false.
            endPoint.CloneTo(position);

            return false;
         }

         pending = source.next();

         offset = (int) pending.offset;
      }

      current = new PixelRowBuffer<Integer>(tile.getData(), tile.getBounds());

      // Prepares the next tile directly below, limited to the rows left before endPoint. Example:
      // bounds rows 0..99 and tile height 40; after the tile at rows 40..79 the next one gets
      // height min(40, 20) = 20 and a copy holding 20 rows' worth of the array.
      if (tile.getBounds().getBottom() < endPoint.getY())
      {
         int nextHeight = MathHelper.min(tile.getBounds().getHeight(),
                                         endPoint.getY() - tile.getBounds().getBottom());

         int[] data = tile.getData();

         if (nextHeight < tile.getBounds().getHeight())
         {
            data = Arrays.copyOf(data, nextHeight * tile.getBounds().getWidth());
         }

         tile = new IntTile(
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
    * height; without one it covers all of bounds. Example: limit 40000 bytes and width 1000 give
    * 40000 / 1000 / 4 = 10 rows.
    */
   private IntTileEnumerator.IntTile createTile()
   {
      MemoryBlock memoryBlock;

      if (allocator.hasLimit())
      {
         long memoryLimit = allocator.getMemoryLimitFor(this);
         long maximumLines = (memoryLimit / bounds.getWidth() / ELEMENT_SIZE);

         // A limit too small for a single row cannot make progress, so allocation fails.
         if (maximumLines == 0)
         {
            throw new OutOfMemoryException();
         }

         int blockHeight = (int) MathHelper.min(maximumLines, bounds.getHeight());
         int blockWidth = bounds.getWidth();

         memoryBlock = ArrayAllocator.getAllocator(0).allocate(int.class, blockWidth, blockHeight);
      }
      else
      {
         memoryBlock = ArrayAllocator.getAllocator(0).allocate(int.class, bounds.getWidth(), bounds.getHeight());
      }

      // The tile's size is taken from the allocated block rather than from the requested
      // dimensions.
      return new IntTileEnumerator.IntTile(
              new Rectangle(bounds.getLocation(), new Size(memoryBlock.getWidth(), memoryBlock.getHeight())),
              clipBounds, (int[]) (Object) memoryBlock.getData());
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

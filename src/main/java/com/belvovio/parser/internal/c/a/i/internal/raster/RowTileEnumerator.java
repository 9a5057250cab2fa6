/*
 * Supplies tiles to the buffered enumerator as pixel buffers that carry their row rectangle within
 * the enumerator's bounds. A tile's height is its length divided by the bounds width. rowCount
 * adds up those heights so consecutive tiles stack downward, and reset zeroes it. Cached
 * enumerators whose chunk reports no data get a private copy, which is written back on release
 * unless enumeration is reversed.
 */
package com.belvovio.parser.internal.c.a.i.internal.raster;

import com.belvovio.parser.internal.buffer.internal.window.PixelRowBuffer;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.primitivearrays.ArrayBase;
import com.belvovio.parser.internal.core.engine.imaging.internal.tiles.TileChunk;
import com.belvovio.parser.internal.core.engine.imaging.internal.util.ArrayUtils;
import com.belvovio.parser.internal.core.engine.imaging.internal.reflection.TypeUtils;

public class RowTileEnumerator<T> extends BufferedTileEnumerator<T>
{
   private final Class<T> type;

   /**
    * Rows already handed out; the next tile starts this many rows below the bounds' top.
    */
   private int rowCount;
   private Object rowBuffer;

   public RowTileEnumerator(Class<T> type,
                            ArrayBase context,
                            RasterEnumerator<T> enumerator)
   {
      super(context, enumerator);
      this.type = type;
   }

   @Override
   protected PixelRowBuffer<T> createTile(TileChunk tile)
   {
      Rectangle bounds = enumerator.bounds.Clone();
      Rectangle rowBounds = new Rectangle();

      // Empty bounds give empty row rectangles and leave rowCount unchanged.
      if (bounds.isEmpty())
      {
         Rectangle.getEmpty().CloneTo(rowBounds);
      }
      else
      {
         // Example: width 200 and tile length 1000 give 5 rows; after two such tiles rowCount is
         // 10.
         int rowHeight = (int) (tile.length / bounds.getWidth());
         rowBounds = new Rectangle(bounds.getX(), bounds.getY() + rowCount,
                                   bounds.getWidth(), rowHeight);

         rowCount += rowHeight;
      }

      // A cached enumerator over a chunk without data works on a copy, which releaseTile later
      // writes back.
      if (enumerator.cached && tile.hasData() == false)
      {
         rowBuffer = TypeUtils.createArray(type, new int[] { (int) tile.length });
         ArrayUtils.copyArray(tile.getData(), (int) tile.offset, rowBuffer, 0, (int) tile.length);

         return new PixelRowBuffer<>(rowBuffer, rowBounds);
      }
      else
      {
         rowBuffer = null;
         return new PixelRowBuffer<>(tile.getData(), tile.offset, tile.length, rowBounds);
      }
   }

   @Override
   protected void releaseTile(TileChunk tile)
   {
      // A null rowBuffer means the tile viewed the chunk directly, so there is nothing to write
      // back.
      if (rowBuffer != null)
      {
         if (enumerator.reversed == false)
         {
            ArrayUtils.copyArray(rowBuffer, 0, tile.getData(), (int) tile.offset, (int) tile.length);
         }

         rowBuffer = null;
      }
   }

   @Override
   public void reset()
   {
      // Clearing rowCount lets the next pass start again at the bounds' top.
      rowCount = 0;
      super.reset();
   }
}

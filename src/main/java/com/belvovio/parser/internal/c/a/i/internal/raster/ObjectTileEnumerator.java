/*
 * Supplies tiles for the buffered enumerator as pixel buffers with empty bounds. Each buffer views
 * the chunk's array in place, except for cached enumerators whose chunk reports no data, which
 * work on a private copy. releaseTile writes that copy back into the chunk unless enumeration runs
 * in reverse, then drops it.
 */
package com.belvovio.parser.internal.c.a.i.internal.raster;

import com.belvovio.parser.internal.buffer.internal.window.PixelRowBuffer;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.primitivearrays.ArrayBase;
import com.belvovio.parser.internal.core.engine.imaging.internal.tiles.TileChunk;
import com.belvovio.parser.internal.core.engine.imaging.internal.util.ArrayUtils;
import com.belvovio.parser.internal.core.engine.imaging.internal.reflection.TypeUtils;

public class ObjectTileEnumerator<T> extends BufferedTileEnumerator<T>
{
   private final Class<T> type;
   /**
    * Private copy for the current tile; null when the tile views the chunk directly, which tells
    * releaseTile there is nothing to write back.
    */
   private Object buffer;

   public ObjectTileEnumerator(Class<T> type,
                               ArrayBase context,
                               RasterEnumerator<T> enumerator)
   {
      super(context, enumerator);
      this.type = type;
   }

   @Override
   protected PixelRowBuffer<T> createTile(TileChunk tile)
   {
      if (enumerator.cached && tile.hasData() == false)
      {
         buffer = TypeUtils.createArray(type, new int[] { (int) tile.length });
         ArrayUtils.copyArray(tile.getData(), (int) tile.offset, buffer, 0, (int) tile.length);

         return new PixelRowBuffer<>(buffer, Rectangle.getEmpty());
      }
      else
      {
         buffer = null;
         return new PixelRowBuffer<>(tile.getData(), tile.offset, tile.length, Rectangle.getEmpty());
      }
   }

   @Override
   protected void releaseTile(TileChunk tile)
   {
      if (buffer != null)
      {
         if (enumerator.reversed == false)
         {
            ArrayUtils.copyArray(buffer, 0, tile.getData(), (int) tile.offset, (int) tile.length);
         }

         buffer = null;
      }
   }
}

/*
 * Walks the tile chunks that the context yields for the wrapped enumerator's offset, length and
 * direction. It hands each chunk to the subclass, which wraps it as a pixel buffer that becomes
 * the enumerator's current item. Before moving on, advance releases the previous tile and exits
 * its monitor, then enters the next tile's lock object, so the tile being read stays locked
 * between calls. reset and unmanaged-resource release also exit any held monitor.
 */
package com.belvovio.parser.internal.c.a.i.internal.raster;

import com.belvovio.parser.internal.buffer.internal.window.PixelRowBuffer;
import com.belvovio.parser.internal.core.engine.imaging.internal.runtime.MemoryCleaner;
import com.belvovio.parser.internal.primitivearrays.ArrayBase;
import com.belvovio.parser.internal.core.engine.imaging.internal.tiles.TileChunk;
import com.belvovio.parser.internal.core.engine.imaging.system.Threading.Monitor;
import com.belvovio.parser.internal.core.engine.imaging.system.collections.Generic.IGenericEnumerator;

public abstract class BufferedTileEnumerator<T> extends RasterReader<T>
{
   /**
    * Chunk iterator created once in the constructor; reset rewinds it instead of building a new
    * one.
    */
   private final IGenericEnumerator<TileChunk> tileSource;
   private final ArrayBase context;
   /**
    * True while a tile has been handed out and still needs releasing and unlocking on the next
    * advance.
    */
   private boolean hasCurrent;
   /**
    * Monitor currently entered by this enumerator, or null when none is held.
    */
   private Object lockObject;

   protected BufferedTileEnumerator(ArrayBase context,
                                    RasterEnumerator<T> enumerator)
   {
      super(enumerator);
      this.context = context;
      tileSource = context.tiles(enumerator.offset, enumerator.length, enumerator.reversed).iterator();
   }

   @Override
   public final boolean advance()
   {
      if (hasCurrent)
      {
         releaseTile(tileSource.next());
         unlock();

         // For a context that is not reusable, a memory collection is requested after each tile is
         // released.
         if (context.isReusable() == false)
         {
            MemoryCleaner.collect();
         }
      }

      hasCurrent = tileSource.hasNext();

      if (hasCurrent)
      {
         TileChunk tile = tileSource.next();
         lock(tile.getLockObject());
         enumerator.setCurrent(createTile(tileSource.next()));
      }

      return hasCurrent;
   }

   @Override
   public void reset()
   {
      unlock();

      hasCurrent = false;
      enumerator.setCurrent(null);

      tileSource.reset();
   }

   @Override
   protected void releaseManagedResources()
   {
      tileSource.dispose();
      super.releaseManagedResources();
   }

   @Override
   protected void releaseUnmanagedResources()
   {
      unlock();
      super.releaseUnmanagedResources();
   }

   protected abstract PixelRowBuffer<T> createTile(TileChunk tile);

   protected abstract void releaseTile(TileChunk tile);

   private void lock(Object owner)
   {
      Monitor.enter(owner);
      this.lockObject = owner;
   }

   /**
    * Exits only when a monitor is held and then clears the field, so repeated calls from advance,
    * reset and disposal exit it once.
    */
   private void unlock()
   {
      Object owner = this.lockObject;
      if (owner != null)
      {
         Monitor.exit(owner);
         this.lockObject = null;
      }
   }
}

/*
 * Builds a palette of the exact distinct colors in a pixel list and writes each pixel's palette
 * slot into the caller's index array. This works only when the list has at most 256 distinct
 * colors. Otherwise the whole list goes to the fallback quantizer, or a NotSupportedException is
 * thrown when there is none. Colors are written into one 256-entry array that every call reuses,
 * and the returned segment covers its first colorCount entries.
 */
package com.belvovio.parser.internal.quantization2;

import com.belvovio.parser.internal.ported.dotnet.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.ported.dotnet.runtime.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.ported.dotnet.runtime.exceptions.NotSupportedException;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.brushes.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.brushes.RgbColor;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.segments.ArraySegment;
import com.belvovio.parser.internal.ported.dotnet.runtime.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.ported.dotnet.runtime.ms.System.IDisposable;

import java.util.Iterator;

public class ExactPaletteQuantizer
  implements IPaletteQuantizer
{
  public final IPaletteQuantizer fallback;
  private final RgbColor[] palette;
  /**
   * Maps each distinct color's ARGB int to its palette slot; it is cleared at the start of every
   * quantize call.
   */
  private final Dictionary<Integer, Byte> indexByArgb;
  
  public ExactPaletteQuantizer(IPaletteQuantizer fallback)
  {
    this.fallback = fallback;
    this.palette = ((RgbColor[])ArrayHelper2.toArray(ArrayHelper2.newArray(ObjectCasts.typeOf(RgbColor.class), 256)));
    
    this.indexByArgb = new Dictionary<>();
  }
  
  @Override
  public final IGenericList<RgbColor> quantize(IGenericList<ArgbColor> pixels, byte[] indices)
  {
    this.indexByArgb.clear();
    int colorCount = 0;
    int pixelIndex = 0;
    Iterator iterator = pixels.iterator();
    try
    {
      while (iterator.hasNext())
      {
        ArgbColor color = (ArgbColor)iterator.next();
        int argb = color.toArgb();
        Byte[] refByte = { 0 };
        // tryGetValue writes a found slot into refByte[0]; for a new color that stays 0 and is
        // replaced below.
        boolean isNew = !this.indexByArgb.tryGetValue(Integer.valueOf(argb), refByte);
        byte index = refByte[0];
        if (isNew)
        {
          // counting past 256 marks the palette as too small
          if (colorCount >= 256)
          {
            colorCount++;
            break;
          }
          // Before insertion the map size equals colorCount, so the slot matches the palette
          // position written next. Slot 255 casts to byte -1, which still carries the right bits.
          index = (byte)this.indexByArgb.size();
          this.indexByArgb.addItem(Integer.valueOf(argb), Byte.valueOf(index));
          color.toRgbColor().copyTo(this.palette[(colorCount++)]);
        }
        indices[pixelIndex] = index;
        pixelIndex++;
      }
    }
    finally
    {
      if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
        ((IDisposable)iterator).dispose();
      }
    }
    // colorCount passes 256 only when the loop broke on a 257th distinct color, leaving indices
    // filled just for the pixels before it.
    if (colorCount <= 256) {
      return new ArraySegment<>(this.palette, 0, colorCount);
    }
    if (this.fallback != null) {
      // The fallback gets the original list from its start, together with the same indices array
      // to fill.
      return this.fallback.quantize(pixels, indices);
    }
    throw new NotSupportedException("Too many colors");
  }
}

/*
 * Fallback quantizer: copies the pixels as RGB into a buffer that grows to fit, learns a 256-color
 * palette from them with WuColorQuantizer, then fills indices with each pixel's nearest palette
 * slot.
 */
package com.belvovio.parser.internal.quantization2;

import com.belvovio.parser.internal.ported.dotnet.runtime.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.brushes.ArgbColor;
import com.belvovio.parser.internal.c.a.s.internal.brushes.RgbColor;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.ported.dotnet.runtime.ms.System.ArrayHelper2;

public class WuPaletteQuantizer
  implements IPaletteQuantizer
{
  private RgbColor[] buffer;
  
  public WuPaletteQuantizer(int colorCount)
  {
    this.buffer = ((RgbColor[])ArrayHelper2.toArray(ArrayHelper2.newArray(ObjectCasts.typeOf(RgbColor.class), colorCount)));
  }
  
  @Override
  public final IGenericList<RgbColor> quantize(IGenericList<ArgbColor> pixels, byte[] indices)
  {
    int size = pixels.size();
    // The buffer only ever grows and is kept across calls.
    if (this.buffer.length < size) {
      this.buffer = ((RgbColor[])ArrayHelper2.toArray(ArrayHelper2.newArray(ObjectCasts.typeOf(RgbColor.class), size)));
    }
    RgbColor[] colors = this.buffer;
    for (int j = 0; j < size; j++)
    {
      pixels.get_Item(j).toRgbColor().copyTo(colors[j]);
    }
    // A new quantizer on each call, sized by the pixel count, so learning starts fresh each time.
    WuColorQuantizer quantizer = new WuColorQuantizer(size);
    RgbColor[] palette = quantizer.quantize(ArrayHelper2.asList(colors));
    for (int k = 0; k < size; k++) {
      // findNearest gives a slot in 0..255; the byte cast stores slots above 127 as negative bytes
      // with the same bits.
      indices[k] = ((byte)quantizer.findNearest(colors[k].duplicate()));
    }
    return ArrayHelper2.asList(palette);
  }
}

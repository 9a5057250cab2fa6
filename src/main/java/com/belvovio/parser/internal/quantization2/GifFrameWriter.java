/*
 * Encodes bitmaps of one fixed size as GIF frames onto a stream. The constructor fixes the frame
 * size, opens a GifEncoder and allocates a pixel buffer of width times height entries. Each
 * writeFrame call gathers the bitmap's pixels into that buffer and quantizes them into a color
 * table plus one byte index per pixel. It then writes them as one frame through a scope the
 * encoder opens with the given duration. Quantizing tries an exact palette first and falls back to
 * learning one; dispose closes the encoder after the last frame.
 */
package com.belvovio.parser.internal.quantization2;

import com.belvovio.parser.internal.ported.dotnet.runtime.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.ported.dotnet.runtime.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.dotnet.runtime.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.brushes.ArgbColor;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.brushes.Point2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.AsyncDelegate;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.gif2.GifEncoder;
import com.belvovio.parser.internal.c.a.s.internal.gif2.GifFrame;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.gif.GifFrameScope;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.pixel.PixelOps;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.segments.ArraySegment;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.segments.ConvertingCollection;
import com.belvovio.parser.internal.c.a.s.internal.pairs.Pair;
import com.belvovio.parser.internal.ported.dotnet.runtime.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.ported.dotnet.runtime.ms.System.Delegate;
import com.belvovio.parser.internal.ported.dotnet.runtime.ms.System.IDisposable;

public class GifFrameWriter
  implements IDisposable
{
  private final GifEncoder encoder;
  /**
   * Every bitmap passed to writeFrame must match this size.
   */
  private final Size2 frameSize = new Size2();
  /**
   * Reused for every frame and sized to exactly one entry per pixel of the fixed frame size.
   */
  private final ArgbColor[] pixelBuffer;
  private IPaletteQuantizer quantizer;
  
  public GifFrameWriter(SeekableStream stream, Size2 frameSize)
  {
    if (stream == null) {
      throw new ArgumentNullException("stream");
    }
    frameSize.copyTo(this.frameSize);
    
    this.encoder = GifEncoder.create(stream, new Point2(frameSize.getWidth(), frameSize.getHeight()), null, (byte)0);
    
    int pixelCount = frameSize.getWidth() * frameSize.getHeight();
    
    this.pixelBuffer = ((ArgbColor[])ArrayHelper2.toArray(
		ArrayHelper2.newArray(ObjectCasts.typeOf(ArgbColor.class), pixelCount)));
    
    // The fallback's buffer starts at the pixel count, so it does not need to grow for lists of at
    // most that many pixels.
    this.quantizer = new ExactPaletteQuantizer(new WuPaletteQuantizer(pixelCount));
  }
  
  public final void writeFrame(Bitmap2 frame, int duration)
  {
    if (frame == null) {
      throw new ArgumentNullException("frame");
    }
    // A bitmap of any other size is rejected, because the pixel buffer and the encoder's
    // dimensions are fixed at construction.
    if (Size2.isNotEqual(frame.getSize(), this.frameSize)) {
      throw new ArgumentOutOfRangeException("frame", "frame.Size != FrameSize");
    }
    ArraySegment pixelSegment = collectPixels(frame);
    // One palette index per collected pixel, filled in by the quantizer.
    byte[] indices = new byte[pixelSegment.getCount()];

    IGenericList colorTable = this.quantizer.quantize(pixelSegment, indices);

    // The scope is disposed in the finally block even when writing the frame throws.
    GifFrameScope frameScope = this.encoder.beginFrame(duration);
    try
    {
      GifFrame gif = new GifFrame();
      gif.colorTable = colorTable;
      gif.pixels = indices;
      // The frame covers the whole image: origin 0,0 and the bitmap's full width and height.
      gif.metadata = new Pair<>(new Point2(0, 0), new Point2(frame.getWidth(), frame.getHeight()));
      frameScope.writeFrame(gif.copy());
    }
    finally
    {
      if (frameScope != null) {
        frameScope.dispose();
      }
    }
  }
  
  @Override
  public final void dispose()
  {
    this.encoder.dispose();
  }
  
  // Copies the frame's pixels as ARGB colors into the reusable pixel buffer.
  private ArraySegment<ArgbColor> collectPixels(Bitmap2 bitmap)
  {
    // Starts as an empty segment over pixelBuffer and is filled through addItem as pixels arrive.
    ArraySegment arraySegmentT = new ArraySegment<>(this.pixelBuffer, 0, 0);

    // The second delegate converts each int pixel into an ArgbColor, and the collection hands the
    // result to the first delegate, which appends it to the segment.
    ConvertingCollection collCtor = new ConvertingCollection<>(new Delegate()
    {
      @Override
      public String getDelegateId()
      {
        // The id joins the segment's identity hash with a fixed label, so delegates over different
        // segments get different ids.
        return System.identityHashCode(arraySegmentT) + "Aspose.Foundation.Gif.Common.Portable.ArraySegmentAsIList<T>.Add(T)";
      }

      public void add(ArgbColor pixel)
      {
        arraySegmentT.addItem(pixel);
      }

      @Override
      public void invoke(Object o)
      {
        add((ArgbColor) o);
      }
    },
    new AsyncDelegate()
    {
      @Override
      public String getDelegateId()
      {
        return "Aspose.Foundation.Drawing.ArgbColor.FromArgbInt(int)";
      }

      public ArgbColor convert(Integer pixel)
      {
        return ArgbColor.fromArgb(pixel.intValue());
      }

      @Override
      public Object invoke(Object o)
      {
        return convert((Integer) o);
      }
    });
    // Feeds each bitmap pixel, as an ARGB int, through the converting collection into the segment.
    PixelOps.forEachPixel(bitmap, new Delegate()
    {
      @Override
      public String getDelegateId()
      {
        return System.identityHashCode(collCtor) + "Aspose.Foundation.Gif.Common.Portable.ActionWithConvert<TArg,TResult>.Do(TArg)";
      }

      public void add(Integer pixel)
      {
        collCtor.add(pixel);
      }

      @Override
      public void invoke(Object o)
      {
        add((Integer) o);
      }
    });
    // The returned segment is backed by pixelBuffer, which the next writeFrame call fills again.
    return arraySegmentT;
  }
}

/*
 * Takes rendered pixel bytes and writes them to a ScanBitWriter through an IfdBuilder. render
 * splits the bytes per component using the frame header given at construction. decodeScans then
 * adds a frame header entry. After that, it adds either one strip per component, for predictor 0,
 * or a single tile holding every component, and flushes everything with writeAll.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.imaging.GraphicsState2;

public class JpegScanDecoder implements ByteRenderer
{
  private final ScanBitWriter sink;
  private final FrameHeader frameInfo;

  public JpegScanDecoder(ScanBitWriter destinationStream, FrameHeader frameHeader)
  {
    sink = destinationStream;
    frameInfo = frameHeader;
  }

  /**
   * bitsToSkip is indexed per component alongside componentSlices; render passes all zeros.
   */
  public static void decodeScans(byte[][] componentSlices, int[] bitsToSkip, ScanBitWriter writer, FrameHeader frameInfo)
  {
    IfdBuilder ifdBuilder = new IfdBuilder(writer);

    ifdBuilder.addEntry(MarkerSegment.createFrameHeader(frameInfo.getWidth(),
        frameInfo.getHeight(),
        frameInfo.getMcuWidth(), // lossless JPEG precision is stored in the MCU width field
        frameInfo.getNumComponents(), frameInfo.getHorizontalFactors(), frameInfo.getVerticalFactors()));

    // Predictor 0 mirrors the decoder's one-scan-per-component layout; any other value stores all
    // components together.
    if (frameInfo.getPredictor() == 0)
    {
      for (int i = 0; i < frameInfo.getNumComponents(); i++)
      {
        ifdBuilder.addStrip(i, componentSlices[i], bitsToSkip[i], frameInfo);
      }
    }
    else
    {
      ifdBuilder.addTile(componentSlices, bitsToSkip, frameInfo);
    }

    ifdBuilder.writeAll();
  }

  public final void renderWithOptions(Rectangle2 bounds, byte[] bytes, IntPoint rowStride, IntPoint lineStride, GraphicsState2 imageTransform)
  {
    throw new NotImplementedException2();
  }

  /**
   * Region, frame sizes and sampling factors decide how bytes is split; the row and line strides
   * are not used.
   */
  public final void render(Rectangle2 bounds, byte[] bytes, IntPoint rowStride, IntPoint lineStride)
  {
    // split the bytes into components
    byte[][] components = ComponentResampler.subsampleComponents(bytes, 0, frameInfo, bounds.toRectangle());

    // write it into the sink
    decodeScans(components, new int[frameInfo.getNumComponents()], sink, frameInfo);
  }
}

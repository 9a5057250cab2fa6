/*
 * Decodes a compressed lossless image stream into one byte array per component. decodeComponents
 * first calls readHeaders, which checks the start marker and parses segments into frameInfo until
 * the first scan marker, and then calls readScanHeader. With predictor 0, each component is
 * decoded in its own scan, with a fresh scan header read between scans. Otherwise, one scan fills
 * every component. frameInfo and outputRect are shared state: the headers fill frameInfo, and an
 * empty outputRect is widened to the full frame before the buffers are sized.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.IntMath;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.JpegMarker;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;

public class DecoderUtils
{
  /**
   * Filled by readFrameHeader, readLsePresetSegment and readScanHeader; decodeComponents takes
   * sizes, sampling factors, precision and predictor from it.
   */
  private FrameHeader frameInfo;
  /**
   * Region to decode; decodeComponents replaces an empty one with the full frame.
   */
  private Rectangle2 outputRect;

  public DecoderUtils()
  {
    outputRect = new Rectangle2();
    frameInfo = new FrameHeader();
  }

  public final FrameHeader getFrameInfo()
  {
    return frameInfo;
  }

  public final void setFrameInfo(FrameHeader value)
  {
    frameInfo = value;
  }

  public final Rectangle2 getOutputRect()
  {
    return outputRect;
  }

  public final void copyOutputRectTo(Rectangle2 baseOutputRect)
  {
    baseOutputRect.copyTo(outputRect);
  }

  public final byte[][] decodeComponents(BaseStream compressedStream)
  {
    this.readHeaders(compressedStream);

    // if the output rectangle is empty, use the full size of the image
    if (this.outputRect.isEmpty())
      this.outputRect = new Rectangle2(0, 0, this.frameInfo.getWidth(), this.frameInfo.getHeight());

    // allocate memory
    byte[][] buffers = new byte[this.frameInfo.getNumComponents()][];

    // Passes true because readHeaders stops right after consuming the first scan marker, leaving
    // the stream at the scan header's length field.
    this.readScanHeader(true, compressedStream);

    // Predictor 0 means one component per scan, so each component gets its own bit reader and
    // decoder; other values decode all components together from a single scan.
    if (this.frameInfo.getPredictor() == 0)
    {
      for (int c = 0; c < this.frameInfo.getNumComponents(); c++)
      {
        // output width * horizontalFactors[c] / maxHorizontal, rounded up
        int sliceWidth = IntMath.ceilDivide((this.frameInfo.getHorizontalFactors()[c] & 0xFF) * this.outputRect.getWidth(), this.frameInfo.getMaxHorizontal() & 0xFF);
        int outputHeight = IntMath.ceilDivide((this.frameInfo.getVerticalFactors()[c] & 0xFF) * this.outputRect.getHeight(), this.frameInfo.getMaxVertical() & 0xFF);
        // (precision + 7) / 8 is bytes per sample, e.g. 8-bit gives 1 and 12-bit gives 2; the
        // precision sits in the MCU width field.
        buffers[c] = new byte[componentBufferSize(sliceWidth, outputHeight, (this.frameInfo.getMcuWidth() + 7) / 8)];
        HuffmanBitReader reader = new HuffmanBitReader(compressedStream);
        LosslessDecoder decoder = createScanDecoder(this.frameInfo, this.frameInfo.getColorTransform(), reader);
        decoder.decodeBlocks(c, IfdEntry.createRasterSource(c, buffers[c], 0, this.frameInfo, sliceWidth), this.outputRect.toRectangle());
        // The bit reader may pull bytes ahead of what it decodes; rewinding by its availableBytes
        // count puts the stream at the first byte it did not use, where the next scan header
        // starts.
        compressedStream.seek(compressedStream.position() - reader.availableBytes());
        // No scan header is read after the last component.
        if (c < this.frameInfo.getNumComponents() - 1)
          this.readScanHeader(false, compressedStream);
      }
    }
    else
    {
      // create components
      BlockAccessor[] components = new BlockAccessor[this.frameInfo.getNumComponents()];

      for (int c = 0; c < this.frameInfo.getNumComponents(); c++)
      {
        // output width * horizontalFactors[c] / maxHorizontal, rounded up
        int sliceWidth = IntMath.ceilDivide((this.frameInfo.getHorizontalFactors()[c] & 0xFF) * this.outputRect.getWidth(), this.frameInfo.getMaxHorizontal() & 0xFF);
        int outputHeight = IntMath.ceilDivide((this.frameInfo.getVerticalFactors()[c] & 0xFF) * this.outputRect.getHeight(), this.frameInfo.getMaxVertical() & 0xFF);
        buffers[c] = new byte[componentBufferSize(sliceWidth, outputHeight, (this.frameInfo.getMcuWidth() + 7) / 8)];
        components[c] = IfdEntry.createRasterSource(c, buffers[c], 0, this.frameInfo, sliceWidth);
      }

      HuffmanBitReader reader = new HuffmanBitReader(compressedStream);
      AbstractPredictiveEncoder decoder = createScanDecoder(this.frameInfo, this.frameInfo.getColorTransform(), reader);
      // Any predictor other than 1 or 2 is rejected here, after the buffers are allocated but
      // before any data is decoded.
      switch (this.frameInfo.getPredictor())
      {
        case 1:
          decoder.writeComponentsMixedWithTile(components, this.outputRect.toRectangle());
          break;
        case 2:
          decoder.writeComponentsRowsWithTile(components, this.outputRect.toRectangle());
          break;
        default:
          throw new ArgumentOutOfRangeException2();
      }
      compressedStream.seek(compressedStream.position() - reader.availableBytes());
    }
    return buffers;
  }

  /**
   Reads the headers
  
   @param stream The stream.
   */
  public final void readHeaders(BaseStream stream)
  {
    // -40 is 0xD8 as a signed byte, the JPEG start-of-image marker; anything else, including the 1
    // that readMarker returns for undefined codes, aborts.
    if (readMarker(stream) != -40)
      throw new BaseXmpException("Invalid compressed data");

    while (true)
    {
      byte marker = readMarker(stream);
      // -38 is 0xDA, the scan marker value 218 that readScanHeader checks; the loop exits with the
      // stream just past it.
      if (marker == -38)
      {
        break;
      }

      // Read until the next header component
      int segmentLength = readUInt16(stream);
      // readSegment returns the payload bytes it consumed; adding 2 counts the length field, which
      // the segment length includes. Example: a three-component frame header reads 6 + 9 = 15, so
      // 17 is subtracted.
      int headerLength = readSegment(marker, stream);
      headerLength += 2;
      int remaining = segmentLength - headerLength;
      // Reading past the declared length means a malformed segment; otherwise the unread tail,
      // such as a whole ignored segment, is skipped.
      if (remaining < 0)
        throw new BaseXmpException("InvalidCompressedData");
      stream.skip(remaining, 1);
    }
  }

  /**
   Reads the scan header
  
   @param headerReadyReader Indicates if reader is in correct position to read the header length.
   @param reader The reader.
   */
  public final void readScanHeader(boolean headerReadyReader, BaseStream reader)
  {
    // For later scans the marker has not been consumed yet, so 0xFF and 218 must come first.
    if (!headerReadyReader)
    {
      if (reader.readUnsignedByte() != 0xFF)
        throw new BaseXmpException("Missing JPEG SOS marker");
      if (reader.readUnsignedByte() != 218)
        throw new BaseXmpException("Missing JPEG SOS marker");
    }
    int ls = readUInt16(reader); // not used
    int ns = reader.readUnsignedByte();
    if ((ns != 1) && (ns != this.frameInfo.getNumComponents()))
      throw new BaseXmpException("Parameter value not supported");

    for (int i = 0; i < ns; i++)
    {
      int csj = reader.readUnsignedByte(); // component selector value - not needed
      int tdtaj = reader.readUnsignedByte(); // not used
    }

    this.frameInfo.setPrecision(reader.readUnsignedByte()); //Ss Start of spectral selection or prediction selection
    this.frameInfo.setPredictor(reader.readUnsignedByte()); // Se End of spectral selection
    int successiveApproximation = reader.readUnsignedByte();
    if (successiveApproximation != 0)
      throw new BaseXmpException("InvalidCompressedData");
    // Set once on the first scan and kept for later ones: components per scan times output width
    // times bytes per sample. Example: predictor 0, width 100, 8-bit gives 1 * 100 * 1 = 100;
    // three interleaved 12-bit components give 3 * 100 * 2 = 600.
    if (this.frameInfo.getMcuHeight() == 0)
    {
      int outh = this.outputRect.getWidth();
      int ns1 = this.frameInfo.getPredictor() == 0 ? 1 : this.frameInfo.getNumComponents();
      this.frameInfo.setMcuHeight(ns1 * outh * ((this.frameInfo.getMcuWidth() + 7) / 8));
    }
  }

  private static LosslessDecoder createScanDecoder(FrameHeader frameInfo, FrameHeader2 cinfo, BlockCodec reader)
  {
    AbstractBlockCodec quantizer = AbstractPredictiveEncoder.createQuantizer(frameInfo);
    LosslessDecoder decoder = new LosslessDecoder(quantizer, frameInfo, reader);
    decoder.setColorTransform(cinfo);
    return decoder;
  }

  private static int componentBufferSize(int sliceWidth, int outputHeight, int bytesPerSample)
  {
    // The long product catches oversizing instead of wrapping, e.g. 50000 * 50000 * 2 =
    // 5,000,000,000 exceeds Integer.MAX_VALUE and throws.
    long size = (long) sliceWidth * outputHeight * bytesPerSample;
    if (sliceWidth < 0 || outputHeight < 0 || size > Integer.MAX_VALUE)
      throw new BaseXmpException("InvalidCompressedData");
    return (int) size;
  }

  private static int readUInt16(BaseStream reader)
  {
    // Big-endian: bytes 0x01, 0x2C give 300.
    return (reader.readUnsignedByte() << 8 | reader.readUnsignedByte());
  }

  /**
   * Returns the marker as a signed byte, or 1 when the code is not a defined JpegMarker value;
   * readSegment then reports 1 as unknown.
   */
  private byte readMarker(BaseStream stream)
  {
    // Extra 0xFF fill bytes are skipped below, so 0xFF 0xFF 0xD8 yields 0xD8, returned as -40.
    if (stream.readUnsignedByte() != 0xFF)
      throw new BaseXmpException("Expected JPEG Marker start byte 0xFF ");

    // read past 0xFF's to find the marker.
    int marker;
    do
    {
      marker = stream.readUnsignedByte();
    } while (marker == 0xFF);

    // if marker not found then abort
    if (!EnumBase.isDefined(TypeUtils.getType(JpegMarker.class), (byte) marker))
      return 1;

    // return marker found
    return (byte) marker;
  }

  /**
   * Returns the payload bytes consumed so readHeaders can skip the rest: -9 (0xF7, matching
   * StartOfFrameMarker.SOF55) is the frame header, -8 (0xF8) the LSE preset, -30 (0xE2) and -18
   * (0xEE) are ignored, and any other marker throws.
   */
  private int readSegment(byte marker, BaseStream reader)
  {
    switch (marker)
    {
      case -9:
        return readFrameHeader(reader);
      case -8:
        return readLsePresetSegment(reader);
      case -30:
      case -18:
        return 0; // no data read; the whole segment is skipped
      default:
        String msg = StringUtils.concat(new Object[]{"Unknown/unsupported JPEG marker ", marker & 0xFF, " encountered."});
        throw new BaseXmpException(msg);
    }
  }

  /**
   * Only preset type 1 is supported; it replaces any earlier color transform with a new one filled
   * from five 16-bit fields.
   */
  private int readLsePresetSegment(BaseStream stream)
  {
    int id = stream.readUnsignedByte();

    switch (id)
    {
      case 1:
        this.frameInfo.setColorTransform(new FrameHeader2());
        this.frameInfo.getColorTransform().setWidth(readUInt16(stream));
        this.frameInfo.getColorTransform().setHeight(readUInt16(stream));
        this.frameInfo.getColorTransform().setComponentCount(readUInt16(stream));
        this.frameInfo.getColorTransform().setPrecision(readUInt16(stream));
        this.frameInfo.getColorTransform().setRestartInterval(readUInt16(stream));
        // One id byte plus five 2-byte fields.
        return 11;
      default:
        throw new BaseXmpException(StringUtils.concatStrings(new String[]{"Unknown/unsupported LSE type ", IntFormatter.format(id), " encountered. Only X'01' is supported."}));
    }
  }

  /**
   Read frame header segment in a JPEG.
   The instance data on decoder will also be populated as a result of this call.
  
   @param reader The reader.
  
   @returns Number of bytes read.
   */
  private int readFrameHeader(BaseStream reader)
  {
    // The first byte is the sample precision, kept in the MCU width field.
    this.frameInfo.setMcuWidth(reader.readUnsignedByte());
    this.frameInfo.setHeight(readUInt16(reader));
    this.frameInfo.setWidth(readUInt16(reader));

    this.frameInfo.setNumComponents(reader.readUnsignedByte());
    this.frameInfo.setHorizontalFactors(new byte[this.frameInfo.getNumComponents()]);
    this.frameInfo.setVerticalFactors(new byte[this.frameInfo.getNumComponents()]);
    for (int i = 0; i < this.frameInfo.getNumComponents(); i++)
    {
      byte componentId = (byte) reader.readUnsignedByte();
      int samplingFactors = reader.readUnsignedByte();
      byte pqTqi = (byte) reader.readUnsignedByte();
      // The high nibble is the horizontal factor and the low one the vertical, e.g. 0x21 gives 2
      // and 1; a zero in either nibble is rejected.
      if (((samplingFactors >> 4) & 0xF) == 0 || (samplingFactors & 0xF) == 0)
        throw new BaseXmpException("InvalidCompressedData");
      this.frameInfo.getHorizontalFactors()[i] = (byte) ((samplingFactors >> 4) & 0xF);
      this.frameInfo.getVerticalFactors()[i] = (byte) (samplingFactors & 0xF);
    }

    this.frameInfo.computeScaling();
    // Precision 1, height 2, width 2 and count 1 byte, then 3 per component.
    return 6 + this.frameInfo.getNumComponents() * 3;
  }
}

package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectMap;
import com.belvovio.parser.internal.media.codecs.shared.internal.formats.ImageFormat2;
import com.belvovio.parser.internal.c.a.b.internal.jpeg7.ImageParams;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;

/**
 Internal mutable state of JPEG frame decoder.
 */
public class FrameSession
{
  /**
   Quantization coefficients.
   */
  private int[][] quantTables;
  /**
   Contains Huffman tables.
   */
  private ObjectMap<Integer, HuffmanTable> huffmanTables;

  /**
   Contains JPEG quantisation tables.
   */
  private ObjectMap<Integer, QuantTable> quantTableMap;

  /**
   Settings reader.
   */
  private BufferedByteReader settings;

  /**
   Image buffer.
   */
  private ImageParams buffer = new ImageParams();

  /**
   Image format.
   */
  private ImageFormat2 imageFormat;
  /**
   * This field, scanHeader and colorConverter stay null until their setters are called.
   */
  private FrameHeader2 lsePreset;

  private int restartInterval;

  /**
   Returns a value indicating whether the restart capability is enabled.
   */
  private boolean restartEnabled;

  /**
   State used to resume decoding.
   */
  private ScanHeader restartState;

  /**
   Returns a value indicating whether the image header
   was already read. 
   */
  private boolean headerRead;

  /**
   Image width.
   */
  private int width;

  /**
   Image height.
   */
  private int height;

  private ByteArrayStream colorConverter;
  private FrameHeader3 scanHeader;
  private int scanCount;

  /**
   Ctor.
   */
  public FrameSession(BufferedByteReader reader)
  {
    // Both maps start empty and not null. Their setters may replace them with any value, including
    // null.
    this.huffmanTables = new ObjectMap<Integer, HuffmanTable>();
    this.quantTableMap = new ObjectMap<Integer, QuantTable>();
    settings = reader;
  }

  /**
   Gets or sets Huffman tables.
   */
  public final ObjectMap<Integer, HuffmanTable> getHuffmanTables()
  {
    // Returns the live map, not a copy, so changes made by callers are shared with this session.
    return huffmanTables;
  }

  public final void setHuffmanTables(ObjectMap<Integer, HuffmanTable> value)
  {
    huffmanTables = value;
  }

  /**
   Gets or sets a value indicating whether to enable a restart capability. 
   */
  public final boolean isRestartEnabled()
  {
    return restartEnabled;
  }

  public final void setRestartEnabled(boolean value)
  {
    restartEnabled = value;
  }

  public final ByteArrayStream getColorConverter()
  {
    return colorConverter;
  }

  public final void setColorConverter(ByteArrayStream value)
  {
    colorConverter = value;
  }

  /**
   Gets or sets a value indicating whether image header was read.
   */
  public final boolean isHeaderRead()
  {
    return headerRead;
  }

  public final void setHeaderRead(boolean value)
  {
    headerRead = value;
  }

  public final FrameHeader3 getScanHeader()
  {
    return scanHeader;
  }

  public final void setScanHeader(FrameHeader3 value)
  {
    scanHeader = value;
  }

  /**
   Gets or sets image format.
   */
  public final ImageFormat2 getImageFormat()
  {
    return imageFormat;
  }

  public final void setImageFormat(ImageFormat2 value)
  {
    imageFormat = value;
  }

  /**
   Gets or sets a value used to resume decoding.
   */
  public final ScanHeader getRestartState()
  {
    return this.restartState;
  }

  public final void setRestartState(ScanHeader value)
  {
    this.restartState = value;
  }

  public final FrameHeader2 getLsePreset()
  {
    return lsePreset;
  }

  public final void setLsePreset(FrameHeader2 value)
  {
    lsePreset = value;
  }

  /**
   Gets or sets image width.
   */
  public final int getWidth()
  {
    return width;
  }

  public final void setWidth(int value)
  {
    width = value;
  }

  /**
   Gets or sets image height.
   */
  public final int getHeight()
  {
    return height;
  }

  public final void setHeight(int value)
  {
    height = value;
  }

  /**
   Returns quantisation table.
   */
  public final int[][] getQuantTables()
  {
    return quantTables;
  }

  public final void setQuantTables(int[][] value)
  {
    quantTables = value;
  }

  /**
   Returns jpeg quantisation tables.
   */
  public final ObjectMap<Integer, QuantTable> getQuantTableMap()
  {
    return quantTableMap;
  }

  public final void setQuantTableMap(ObjectMap<Integer, QuantTable> value)
  {
    quantTableMap = value;
  }

  /**
   Gets or sets image buffer.
   */
  public final ImageParams getBuffer()
  {
    // The buffer is created once with the session and has no setter. copyBufferTo fills it in
    // place.
    return buffer;
  }

  /**
   Copies <paramref name="baseBuffer"/> into the <paramref name="buffer"/> field

   @param baseBuffer Buffer.
   */
  public final void copyBufferTo(ImageParams baseBuffer)
  {
    // The copy runs from the argument into this session's buffer, not the other way round.
    baseBuffer.copyTo(this.buffer);
  }

  /**
   Gets or sets settings.
   */
  public final BufferedByteReader getSettings()
  {
    return settings;
  }

  public final void setSettings(BufferedByteReader value)
  {
    settings = value;
  }

  /**
   Gets or sets restart interval.
   */
  public final int getRestartInterval()
  {
    return this.restartInterval;
  }

  public final void setRestartInterval(int value)
  {
    this.restartInterval = value;
  }

  public final int getScanCount()
  {
    return scanCount;
  }

  public final void setScanCount(int value)
  {
    scanCount = value;
  }
}

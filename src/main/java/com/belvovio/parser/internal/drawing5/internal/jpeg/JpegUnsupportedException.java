/*
 * A decode failure raised with a fixed message that keeps the JPEG-related objects it is given.
 * The frame header, stream, Adobe marker, JFIF header, scan context and XMP document are each
 * stored in a final field exactly as passed, with no null checks.
 */
package com.belvovio.parser.internal.drawing5.internal.jpeg;

import com.belvovio.parser.internal.xmp3.XmpDocument;
import com.belvovio.parser.internal.jpeg4.JfifHeader;
import com.belvovio.parser.internal.jpeg4.FrameHeader;
import com.belvovio.parser.internal.jpeg4.AdobeMarker;
import com.belvovio.parser.internal.tiff3.JpegScanContext;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.drawing5.internal.decoding.DecodeException;

public class JpegUnsupportedException extends DecodeException
{
  private final FrameHeader header;
  private final SeekableStream sampling;
  private final AdobeMarker quantization;
  private final JfifHeader huffman;
  private final JpegScanContext scan;
  private final XmpDocument colorSpace;
  
  public JpegUnsupportedException(FrameHeader header, SeekableStream sampling, AdobeMarker quantization, JfifHeader huffman, JpegScanContext scan, XmpDocument colorSpace)
  {
    // The message is the same whatever the arguments hold.
    super("Could extract information about color model from JPEG header");
    
    this.header = header;
    this.sampling = sampling;
    this.quantization = quantization;
    this.huffman = huffman;
    this.scan = scan;
    this.colorSpace = colorSpace;
  }
}

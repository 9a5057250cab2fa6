/*
 * Holds one decoded symbol: its type, length, confidence and quality scores, offsets, error count,
 * end points, angle and a boundary point. The boundary point is exposed through the Figure2
 * interface.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.quadtree.Figure2;
import com.belvovio.parser.internal.text.sst.IntPoint;

class DecodeResult implements Figure2
{
  public SingleDecodeType decodeType = DecodeType.NONE;
  public int codeLength = 0;

  public float confidence = 0.0F;

  public float quality = 0.0F;
  public int startOffset = 0;

  public int endOffset = 0;
  public int errorCount = 0;

  public IntPoint startPoint = new IntPoint();

  public IntPoint endPoint = new IntPoint();
  public float angle = 0.0F;

  public IntPoint boundary = new IntPoint();

  public DecodeResult() {}



  /**
   * The three points are passed to copyTo with this object's own IntPoint instances as targets, so
   * the copy does not share the source's point references.
   */
  public DecodeResult(DecodeResult other)
  {
    decodeType = other.decodeType;
    codeLength = other.codeLength;
    confidence = other.confidence;
    quality = other.quality;
    startOffset = other.startOffset;
    endOffset = other.endOffset;
    errorCount = other.errorCount;
    other.startPoint.copyTo(startPoint);
    other.endPoint.copyTo(endPoint);
    angle = other.angle;
    other.boundary.copyTo(boundary);
  }

  @Override
  public IntPoint getBoundary()
  {
    return boundary;
  }
}

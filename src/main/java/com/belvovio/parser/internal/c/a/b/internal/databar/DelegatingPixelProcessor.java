/*
 * A LinearDecoder for Matrix 2 of 5 only. supportsType accepts any decode type containing
 * MATRIX_2_OF_5, and settings come from DefaultSettings.INSTANCE. getStrategies supplies a
 * DelegatingLongProcessor strategy when that type is requested, and an empty list otherwise.
 */
package com.belvovio.parser.internal.c.a.b.internal.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;

import java.util.List;

class DelegatingPixelProcessor extends LinearDecoder {

  @Override
  protected DecoderSettings settings() {
    return DefaultSettings.INSTANCE;
  }

  /**
   * Builds a new list on every call, so each caller gets its own list. A type without
   * MATRIX_2_OF_5 gives an empty list.
   */
  protected ObjectList<DecodeStrategy> createStrategies(BaseDecodeType decodeType) {
    ObjectList<DecodeStrategy> result = new ObjectList<DecodeStrategy>();

    if (decodeType.containsAny(DecodeType.MATRIX_2_OF_5)) {
      result.addItem(new DelegatingLongProcessor());
    }

    return result;
  }

  @Override
  public boolean supportsType(BaseDecodeType decodeType) {
    return decodeType.containsAny(DecodeType.MATRIX_2_OF_5);
  }

  /**
   * Goes through the copy constructor, which also carries over LinearDecoder's pattern table, step
   * and offset.
   */
  @Override
  public DecoderFactoryBase copy() {
    return new DelegatingPixelProcessor(this);
  }

  public DelegatingPixelProcessor(DecodeContext context, ScanOptions options) {
    super(context, options);
  }

  public DelegatingPixelProcessor(DelegatingPixelProcessor engine) {
    super(engine);
  }

  @Override
  protected List getStrategies(BaseDecodeType decodeType) {
    return createStrategies(decodeType);
  }

}

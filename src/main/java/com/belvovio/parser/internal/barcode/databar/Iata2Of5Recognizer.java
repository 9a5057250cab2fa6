/*
 * Supplies the IATA 2 of 5 decoder factory by pairing the shared Iata2Of5Reader settings with a
 * strategy list built per requested type. The list holds one Iata2Of5Strategy when the type
 * includes IATA_2_OF_5 and is empty otherwise. supportsType applies the same test, so it agrees
 * with whether createStrategies returns a strategy.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.modules.imaging.barcode.internal.collections.ObjectList;

import java.util.List;

class Iata2Of5Recognizer extends TwoOfFiveDecoder
{
  @Override
  protected DetectionSettings getSettings()
  {
    return Iata2Of5Reader.INSTANCE;
  }

  protected ObjectList<DecodeStrategy> createRecognizers(BaseDecodeType type)
  {
    ObjectList<DecodeStrategy> strategies = new ObjectList();
    if (type.containsAny(DecodeType.IATA_2_OF_5)) {
      strategies.addItem(new Iata2Of5Strategy());
    }
    return strategies;
  }

  @Override
  public boolean supportsType(BaseDecodeType type)
  {
    return type.containsAny(DecodeType.IATA_2_OF_5);
  }

  @Override
  public  DecoderFactoryBase copy()
  {
    // Copying goes through the copy constructor, which passes this instance to the superclass copy
    // constructor.
    return new Iata2Of5Recognizer(this);

  }

  public Iata2Of5Recognizer(DecodeOptions2 options2, DecodeOptions options)
  {
    super(options2, options);
  }

  public Iata2Of5Recognizer(Iata2Of5Recognizer other)
  {
    super(other);
  }

  @Override
  protected List createStrategies(BaseDecodeType type)
  {
    return createRecognizers(type);
  }
}

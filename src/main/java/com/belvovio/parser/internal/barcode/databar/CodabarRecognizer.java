/*
 * Supplies the Codabar decoder factory by pairing the shared CodabarTables settings with a
 * strategy list built per requested type. The list holds one CodabarStrategy when the type
 * includes CODABAR and is empty otherwise. supportsType applies the same CODABAR test, so a type
 * that passes it always gets exactly one strategy.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.modules.imaging.barcode.internal.collections.ObjectList;

import java.util.List;

class CodabarRecognizer extends LinearDecoder
{
  @Override
  protected DecoderSettings getSettings()
  {
    return CodabarTables.INSTANCE;
  }

  protected ObjectList<DecodeStrategy> createRecognizers(BaseDecodeType type)
  {
    ObjectList<DecodeStrategy> strategies = new ObjectList();
    if (type.containsAny(DecodeType.CODABAR))
    {
      strategies.addItem(new CodabarStrategy());
    }
    return strategies;
  }

  @Override
  public boolean supportsType(BaseDecodeType type)
  {
    return type.containsAny(DecodeType.CODABAR);
  }

  @Override
  public DecoderFactoryBase copy()
  {
    // Copying goes through the copy constructor, which passes this instance straight to the
    // superclass copy constructor.
    return new CodabarRecognizer(this);
  }

  public CodabarRecognizer(DecodeOptions2 options2, DecodeOptions options)
  {
    super(options2, options);
  }

  public CodabarRecognizer(CodabarRecognizer other)
  {
    super(other);
  }

  @Override
  protected List createStrategies(BaseDecodeType type)
  {
    return createRecognizers(type);
  }
}

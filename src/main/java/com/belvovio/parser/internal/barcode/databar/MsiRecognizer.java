/*
 * Supplies the MSI decoder factory by pairing the shared MsiTables settings with a strategy list
 * built per requested type. The list holds one Type2 strategy when the type includes MSI and is
 * empty otherwise. supportsType applies the same MSI test, so the two methods stay in agreement.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.modules.imaging.barcode.internal.collections.ObjectList;

import java.util.List;

class MsiRecognizer extends AbstractBarcodeDecoder
{
	@Override
	protected DetectionSettings getSettings()
	{
		return MsiTables.INSTANCE;
	}

	protected ObjectList<DecodeStrategy> createRecognizers(BaseDecodeType type)
	{
		ObjectList<DecodeStrategy> strategies = new ObjectList();
		if (type.containsAny(DecodeType.MSI)) {
			strategies.addItem(new Type2());
		}
		return strategies;
	}

	@Override
	public boolean supportsType(BaseDecodeType type)
	{
		return type.containsAny(DecodeType.MSI);
	}


	@Override
	public DecoderFactoryBase copy()
	{
		// The copy is made through the copy constructor, which passes this instance to the
		// superclass copy constructor.
		return new MsiRecognizer(this);
	}

	public MsiRecognizer(DecodeOptions2 options2, DecodeOptions options)
	{
		super(options2, options);
	}

	public MsiRecognizer(MsiRecognizer other)
	{
		super(other);
	}

	@Override
	protected List createStrategies(BaseDecodeType type)
	{
		return createRecognizers(type);
	}
}

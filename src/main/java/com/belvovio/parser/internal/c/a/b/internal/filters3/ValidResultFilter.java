package com.belvovio.parser.internal.c.a.b.internal.filters3;

import com.belvovio.parser.internal.barcode.decoding.DecodeTypes;
import com.belvovio.parser.internal.c.a.b.internal.decoding.DecoderFactoryBase;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;

import java.util.ArrayList;
import java.util.List;

// Ensures that all barcodes in the result have a value
public class ValidResultFilter extends DecoderFactoryBase
{
	@Override
	public List<BarcodeResult> filter(List<BarcodeResult> results)
	{
		// Results are copied into a new list, so the caller's list is never changed.
		List<BarcodeResult> filtered = new ArrayList<BarcodeResult>();
		for ( int i = 0; i < results.size(); ++i )
		{
			// Allow the operation to be aborted
			getAbortCheck().checkAbort(true);

			BarcodeResult item = results.get(i);
			// Textless types are kept without a value
			if ( DecodeTypes.isTextless(item.type) )
			{
				// Textless types pass even with an empty text.
				filtered.add(item);
			}
			// If item has characters, add it
			else if ( item.text.length() > 0 )
			{
				// Any other result with empty text is dropped.
				filtered.add(item);
			}
		}

		return filtered;
	}
}

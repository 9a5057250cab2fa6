/*
 * Drops SUPPLEMENT results when no result has a type in supplementTypes, unless the requested
 * decode type is SUPPLEMENT itself. Three checks run in order: whether any supplement is present,
 * whether supplements were requested, and whether a carrying type was found. Each check can return
 * the unchanged copy early. Every path returns a new list.
 */
package com.belvovio.parser.internal.c.a.b.internal.filters3;

import com.belvovio.parser.internal.c.a.b.internal.decoding.DecoderFactoryBase;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;

import java.util.ArrayList;
import java.util.List;

// Removes supplement barcodes when none of the types that carry a supplement was found
public class SupplementFilter extends DecoderFactoryBase
{
	/**
	 * Static and filled by the first constructor call, then shared by all instances.
	 */
	private static BaseDecodeType[] supplementTypes = null;

	/**
	 * Initializes a new instance of the SupplementFilter class
	 */
	public SupplementFilter()
	{
		if ( supplementTypes == null )
		{
			supplementTypes = new BaseDecodeType[] {
				DecodeType.UPCA,
				DecodeType.UPCE,
				DecodeType.EAN_13,
				DecodeType.EAN_8,
				DecodeType.INTERLEAVED_2_OF_5,
				DecodeType.STANDARD_2_OF_5,
				DecodeType.ISBN,
				DecodeType.ISMN,
				DecodeType.ISSN
			};
		}
	}

	@Override
	public List<BarcodeResult> filter(List<BarcodeResult> barcodes)
	{
		List<BarcodeResult> filtered = new ArrayList<BarcodeResult>();
		filtered.addAll(barcodes);

		boolean foundSup = false;
		for ( int i = 0; i < barcodes.size(); ++i )
		{
			if ( barcodes.get(i).type == DecodeType.SUPPLEMENT )
			{
				foundSup = true;
				break;
			}
		}
		// With no supplement present, nothing can be removed.
		if ( !foundSup )
			return filtered;

		if ( getOptions().decodeType == DecodeType.SUPPLEMENT )
			return filtered;

		boolean foundOther = false;
		for ( int i = 0; i < barcodes.size(); ++i )
		{
			// For example, a SUPPLEMENT with an EAN_13 keeps both, while a SUPPLEMENT found only
			// beside types outside this list is removed.
			if ( barcodes.get(i).type.containsAny(supplementTypes) )
			{
				foundOther = true;
				break;
			}
		}
		if ( foundOther )
			return filtered;

		// Rebuilt from the input so every non-supplement result keeps its original order.
		filtered = new ArrayList<BarcodeResult>();
		for ( int i = 0; i < barcodes.size(); ++i )
		{
			if ( barcodes.get(i).type != DecodeType.SUPPLEMENT )
				filtered.add(barcodes.get(i));
		}

		return filtered;
	}
}

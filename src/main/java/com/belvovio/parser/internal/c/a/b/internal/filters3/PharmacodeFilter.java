package com.belvovio.parser.internal.c.a.b.internal.filters3;

import com.belvovio.parser.internal.c.a.b.internal.decoding.DecoderFactoryBase;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;

import java.util.ArrayList;
import java.util.List;

// Removes any pharmacode found when it is not the expected result
public class PharmacodeFilter extends DecoderFactoryBase
{
	/**
	 * Initializes a new instance of the PharmacodeFilter class
	 */
	public PharmacodeFilter()
	{
	}

	@Override
	public List<BarcodeResult> filter(List<BarcodeResult> barcodes)
	{
		List<BarcodeResult> filtered = new ArrayList<BarcodeResult>();
		filtered.addAll(barcodes);

		final boolean onlyPharmacode = getOptions().decodeType == DecodeType.PHARMACODE;
		final boolean scanAll = getOptions().decodeType == DecodeType.ALL_SUPPORTED_TYPES;

		// Find image area
		Size2 size = getContext().getImage().getSize();
		// The image area is the divisor below. A zero-sized image gives an infinite or NaN ratio.
		double imageArea = size.getWidth() * size.getHeight();
		double pharmacodeArea = 0;

		// Find total pharmacode area
		for ( int i = 0; i < barcodes.size(); ++i )
		{
			// This uses containsAny here, but the loop below compares with ==.
			if ( barcodes.get(i).type.containsAny(DecodeType.PHARMACODE) )
				pharmacodeArea += GeometryUtils.quadrilateralArea(barcodes.get(i).bounds);
		}

		final double areaRatio = pharmacodeArea / imageArea;

		// Keep everything when the pharmacode area is large and either pharmacode
		// was requested or there is at most one result
		if ( (onlyPharmacode || barcodes.size() <= 1) && 0.2 < areaRatio )
			return filtered;

		// Pharmacodes are removed when:
		//  1) pharmacodes and other barcodes were found
		//  2) only pharmacodes were found while scanning all types
		//  3) pharmacode was not requested and the area ratio is below 0.01
		boolean hasPharmacode = false;
		boolean hasOthers = false;
		for ( int i = 0; i < barcodes.size(); ++i )
		{
			if ( barcodes.get(i).type == DecodeType.PHARMACODE )
				hasPharmacode = true;
			else
				hasOthers = true;
		}

		final boolean conditionOne = hasPharmacode && hasOthers;
		final boolean conditionTwo = hasPharmacode && (!hasOthers && scanAll);
		final boolean conditionThr = hasPharmacode && (!onlyPharmacode && areaRatio < 0.01);

		if ( conditionOne || conditionTwo || conditionThr )
		{
			// Remove pharmacode
			filtered = new ArrayList<BarcodeResult>();
			for ( int i = 0; i < barcodes.size(); ++i )
			{
				if ( barcodes.get(i).type != DecodeType.PHARMACODE )
					filtered.add(barcodes.get(i));
			}
		}

		return filtered;
	}
}

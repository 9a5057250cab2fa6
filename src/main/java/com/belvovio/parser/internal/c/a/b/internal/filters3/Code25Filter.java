/*
 * Drops results of the 2 of 5 family and the other types listed in code25Types when their text is
 * short, their confidence low or their bounds small, and keeps every other result unchanged. A
 * first pass notes whether any such result exists and whether any other type exists. With none of
 * the listed types, the input is copied out as it is. A second pass keeps a listed result with
 * more than four characters and confidence above 0.8. Otherwise it applies minimums on confidence,
 * edge size and area that depend on text length. These minimums are stricter when other types were
 * found too.
 */
package com.belvovio.parser.internal.c.a.b.internal.filters3;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.decoding.DecoderFactoryBase;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;

import java.util.ArrayList;
import java.util.List;

// Removes Code2of5 style barcodes that are not easily confirmed
public class Code25Filter extends DecoderFactoryBase
{
	/**
	 * Membership is tested with containsAny, so a result whose type matches any entry counts as
	 * part of this family.
	 */
	protected BaseDecodeType[] code25Types = new BaseDecodeType[] {
		DecodeType.STANDARD_2_OF_5,
		DecodeType.MATRIX_2_OF_5,
		DecodeType.MSI,
		DecodeType.RM_4_SCC,
		DecodeType.IATA_2_OF_5,
		DecodeType.CODE_11
	};

	/**
	 * Heuristically remove items with low confidence
	 *
	 * @param barcodes Input list
	 * @return Output list
	 */
	protected final List<BarcodeResult> filterByConfidence(List<BarcodeResult> barcodes)
	{
		List<BarcodeResult> filtered = new ArrayList<BarcodeResult>();

		// Both flags come from one full pass before any result is judged, because the thresholds
		// in the second pass depend on foundOthers.
		boolean foundCode25 = false;
		boolean foundOthers = false;
		for ( int i = 0; i < barcodes.size(); ++i )
		{
			getAbortCheck().checkAbort(true);

			if ( barcodes.get(i).type.containsAny(code25Types) )
				foundCode25 = true;
			else
				foundOthers = true;
		}

		// Covers empty input as well, which gives a new empty list.
		if ( !foundCode25 )
		{
			filtered.addAll(barcodes);
			return filtered;
		}

		for ( int i = 0; i < barcodes.size(); ++i )
		{
			getAbortCheck().checkAbort(true);

			BarcodeResult barcode = barcodes.get(i);

			if ( !barcode.type.containsAny(code25Types) )
				filtered.add(barcode);
			else
			{
				double quadArea = GeometryUtils.quadrilateralArea(barcode.bounds);
				// This is not a true diagonal but the hypotenuse of the left and right edge
				// lengths; for example, edges of 12 and 16 give 20.
				double quadDiag = MathUtil.hypot(GeometryUtils.distance(barcode.bounds.topLeft, barcode.bounds.bottomLeft), GeometryUtils.distance(barcode.bounds.topRight, barcode.bounds.bottomRight));

				// The quad area and diagonal must be large enough
				if ( 4 < barcode.text.length() && barcode.confidence > 0.8 )
					filtered.add(barcode);
				else if ( foundOthers )
				{
					// With other types present, a result of three or four characters needs
					// confidence of at least 0.9, quadDiag of at least 25 and quadArea of at least
					// 1000. A four-character result with quadDiag 20 is dropped here, and five or
					// more characters skip both size checks.
					if ( 3 <= barcode.text.length() || !(barcode.confidence < 0.9) )
					{
						if ( 5 <= barcode.text.length() || !(quadDiag < 25) )
						{
							if ( 5 <= barcode.text.length() || !(quadArea < 1000) )
								filtered.add(barcode);
						}
					}
				}
				else
				{
					// With only listed types present, the limits are lower: two characters need
					// confidence of at least 0.9, quadDiag of at least 15 and quadArea of at least
					// 500, so the same 20-diagonal four-character result is kept.
					if ( 2 <= barcode.text.length() || !(barcode.confidence < 0.9) )
					{
						if ( 3 <= barcode.text.length() || !(quadDiag < 15) )
						{
							if ( 3 <= barcode.text.length() || !(quadArea < 500) )
								filtered.add(barcode);
						}
					}
				}
			}
		}

		return filtered;
	}

	@Override
	public List<BarcodeResult> filter(List<BarcodeResult> barcodes)
	{
		return filterByConfidence(barcodes);
	}
}

package com.belvovio.parser.internal.c.a.b.internal.filters3;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.core.StringHelper;
import com.belvovio.parser.internal.barcode.decoding.DecodeTypes;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResultFilter;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResultFilters;

import java.util.ArrayList;
import java.util.List;

// Drops one of two overlapping results whose text is similar or whose types are both preferred
public class PriorityFilter extends ResultListUtils
{
	/**
	 * Both overlapping results must match this type for a dissimilar-text pair to be resolved.
	 */
	protected BaseDecodeType preferredType;


	protected static class PriorityMerger implements BarcodeResultFilter
	{
		protected PriorityFilter owner;

		/**
		 * Initializes a new instance of the PriorityMerger class
		 * @param owner The owning PriorityFilter class
		 */
		public PriorityMerger(PriorityFilter owner)
		{
			this.owner = owner;
		}

		@Override
		public final List<BarcodeResult> filter(final List<BarcodeResult> barcodes)
		{
			List<BarcodeResult> result = filterUnflagged(barcodes);

			for ( int i = 0; i < result.size(); ++i )
			{
				for ( int j = 0; j < result.size(); ++j )
				{
					// Allow the operation to be aborted
					owner.getAbortCheck().checkAbort(true);

					if ( i == j )
						continue;

					// Entries already cut in an earlier pass are null and are skipped.
					if ( ( null != result.get(i) ) && ( null != result.get(j) ) )
					{
						BarcodeResult barcodeA = result.get(i);
						BarcodeResult barcodeB = result.get(j);

						// If areas overlap
						if ( GeometryUtils.quadsOverlap(barcodeA.bounds, barcodeB.bounds, 1.5) )
						{
							// If the strings are similar OR both barcodes are of the priority type
							if ( StringHelper.isSimilar(barcodeA.text, barcodeB.text) ||
							   ( ( owner.preferredType.containsAny(barcodeA.type) ) &&
								 ( owner.preferredType.containsAny(barcodeB.type) ) ) )
							{
								// Results of the same type are never merged. The one with lower
								// confidence is cut, and an equal confidence keeps A.
								boolean isSameType = barcodeA.type == barcodeB.type;

								// Different types, both with a positive confidence,
								// whose confidences differ by more than 20
								boolean isDifferentSetValues =
									barcodeA.type != barcodeB.type &&
									(
										barcodeA.confidence > 0.0f &&
										barcodeB.confidence > 0.0f &&
										MathUtil.abs(barcodeA.confidence - barcodeB.confidence) > 20.0f
									);

								// Neither the same type nor a large confidence difference: merge into one result
								if ( !isSameType && !isDifferentSetValues )
								{
									// Keep the preferred result in A's place with the merged bounds and remove B
									boolean shouldReplace = shouldReplace(barcodeA, barcodeB);
									Quadrangle quadMid = GeometryUtils.midpoint(barcodeA.bounds, barcodeB.bounds);
									// The kept result gets the midpoint bounds, and A's slot now
									// holds the winner.
									result.set(i, shouldReplace ? barcodeB : barcodeA);
									result.get(i).bounds = quadMid;
									result.set(j, null);
								}
								else
								{
									// If A is better than B, then cut B
									// otherwise, cut A
									if ( barcodeA.confidence >= barcodeB.confidence )
										result.set(j, null);
									else
										result.set(i, null);
								}
							}
						}
					}
				}
			}

			List<BarcodeResult> filtered = new ArrayList<BarcodeResult>();
			filtered.addAll(removeNulls(result));

			if ( owner.getOptions().settings.getAllowIncorrectBarcodes() )
				filtered.addAll(filterFlagged(barcodes));

			return filtered;
		}
	}

	/**
	 * Initializes a new instance of the PriorityFilter class
	 * @param preferredType Types treated as preferred when both overlapping results match them
	 */
	public PriorityFilter(BaseDecodeType preferredType)
	{
		this.preferredType = preferredType;
	}

	@Override
	public List<BarcodeResult> filter(List<BarcodeResult> barcodes)
	{
		PriorityMerger sfm = new PriorityMerger(this);
		List<BarcodeResult> filtered = BarcodeResultFilters.filterBarcodes(barcodes, sfm, getAbortCheck());
		return filtered;
	}

	/**
	 * Returns true when b should take a's place.
	 */
	protected static boolean shouldReplace(final BarcodeResult a, final BarcodeResult b)
	{
		SingleDecodeType aType = a.type;
		SingleDecodeType bType = b.type;
		boolean aMat = DecodeTypes.isMatrix(aType);
		// The result of this call is discarded.
		DecodeTypes.isMatrix(bType);
		// Despite its name, bMat holds whether A is textless.
		boolean bMat = DecodeTypes.isTextless(aType);
		boolean bLin = DecodeTypes.isTextless(bType);
		boolean aStack = DecodeTypes.isStacked(aType);
		boolean bStack = DecodeTypes.isStacked(bType);

		// Both stacked: prefer the one with the longer text
		if ( aStack && bStack )
			return b.text.length() > a.text.length();


		// If A is a stacked type, B replaces it
		if ( aStack )
			return true;

		// If B is stacked with a confidence above 99 and A is a matrix type,
		// B replaces A
		if ( bStack )
		{
			// A stacked B with confidence above 99 replaces a matrix A.
			if ( b.confidence > 99.0f )
			{
				if ( aMat )
					return true;
			}
		}

		// A MicroPDF417 result is replaced by an overlapping PDF417 result
		if ( aType == DecodeType.MICRO_PDF_417 && bType == DecodeType.PDF_417 )
		{
			return true;
		}

		// If B is textless and A is not, then B should replace A
		if ( bLin && !bMat )
		{
			return true;
		}

		return false;
	}
}
